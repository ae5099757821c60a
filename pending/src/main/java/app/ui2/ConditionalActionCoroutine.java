/*
 * Suspend block that calls $onClick only if $showDialogState holds true at the moment it runs.
 * invoke makes a fresh copy through create and runs invokeSuspend directly; the body never
 * suspends, so the check and the call happen in one pass before Unit is returned.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ConditionalActionCoroutine extends SuspendLambda implements Function2 {
    public final Function0 $onClick;
    public final MutableState $showDialogState;

    /**
     * The continuation goes to the SuspendLambda base with arity 2, matching the two arguments
     * invoke accepts.
     */
    public ConditionalActionCoroutine(Function0 function0, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.$onClick = function0;
        this.$showDialogState = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ConditionalActionCoroutine(this.$onClick, this.$showDialogState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ConditionalActionCoroutine coroutine = (ConditionalActionCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        u0.c_2.N(obj);
        // Reads the state once; it must hold a non-null Boolean, and false means nothing is
        // invoked.
        if (((Boolean) this.$showDialogState.getValue()).booleanValue()) {
            this.$onClick.invoke();
        }
        return Unit.INSTANCE;
    }
}
