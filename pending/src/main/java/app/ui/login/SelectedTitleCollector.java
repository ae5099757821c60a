/*
 * Suspend lambda that reports a selection to onResult: it passes the captured string which when
 * selectedFlow holds true, and null otherwise. create builds a fresh copy bound to the given
 * continuation, and invoke runs that copy's invokeSuspend at once with Unit and returns Unit, so
 * the body never suspends.
 */
package app.ui.login;

import A5.Unit;
import E5.Continuation;
import G5.SuspendLambda;
import F5.CoroutineSingletons;
import N5.Function1;
import N5.Function2;
import R.MutableState;
import Y5.CoroutineScope;
import u0.ResultUtils;

import java.util.List;

// Coroutine/Lambda classes
public final class SelectedTitleCollector extends SuspendLambda implements Function2 {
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
        ResultUtils.throwOnFailure(result);
        List messages = LoginScreenKt.loadingMessages;
        // selectedFlow must hold a non-null Boolean; null fails on unboxing. Example: true with
        // which set to a title gives that title, while false gives null.
        String selected = (String) (((Boolean) selectedFlow.getValue()).booleanValue() ? which : null);
        onResult.invoke(selected);
        return Unit.INSTANCE;
    }
}
