/*
 * Suspend lambda that reports a selection to onResult: it passes the captured string which when
 * selectedFlow holds true, and null otherwise. create builds a fresh copy bound to the given
 * continuation, and invoke runs that copy's invokeSuspend at once with Unit and returns Unit, so
 * the body never suspends.
 */
package app.ui.login;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableState;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

import java.util.List;

// Coroutine/Lambda classes
public final class SelectedTitleCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 onResult;
    public final String    which;
    public final MutableState selectedFlow;

    public SelectedTitleCollector(
        Function1 onResult, String which, MutableState selectedFlow, Continuation completion
    ) {
        super(2, completion);
        this.onResult     = onResult;
        this.which        = which;
        this.selectedFlow = selectedFlow;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SelectedTitleCollector ctx = new SelectedTitleCollector(
            onResult, which, selectedFlow, continuation
        );
        return ctx;
    }

    @Override
    public final Object invoke(Object obj, Object cont) {
        SelectedTitleCollector cur = (SelectedTitleCollector) create((CoroutineScope) obj, (Continuation) cont);
        Unit res = Unit.INSTANCE;
        cur.invokeSuspend(res);
        return res;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons cs = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown before any state is read, so onResult is not called in that
        // case.
        ResultKt.throwOnFailure(result);
        List messages = LoginScreenKt.getLoadingMessages();
        // selectedFlow must hold a non-null Boolean; null fails on unboxing. Example: true with
        // which set to a title gives that title, while false gives null.
        String selected = (String) (((Boolean) selectedFlow.getValue()).booleanValue() ? which : null);
        onResult.invoke(selected);
        return Unit.INSTANCE;
    }
}
