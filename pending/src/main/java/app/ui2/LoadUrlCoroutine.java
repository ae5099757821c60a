/*
 * Suspend block run once per launch: invoke builds a fresh copy through create with the given
 * continuation and runs invokeSuspend straight away, and that body returns without suspending. It
 * acts only when W5.m_2.k0 returns false for $url, calling into the captured holder and then, if
 * present, the finish callback.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadUrlCoroutine extends SuspendLambda implements Function2 {
    public final String $url;
    public final i0.i_2 $playerHolder;
    public final D0.c1_2 $onFinished;

    public LoadUrlCoroutine(String str, i0.i_2 focusManager, D0.c1_2 keyboardController, Continuation continuation) {
        super(2, continuation);
        this.$url = str;
        this.$playerHolder = focusManager;
        this.$onFinished = keyboardController;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadUrlCoroutine(this.$url, this.$playerHolder, this.$onFinished, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadUrlCoroutine coroutine = (LoadUrlCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        u0.c_2.N(obj);
        // When W5.m_2.k0 returns true, nothing is touched and Unit is returned.
        if (!W5.m_2.k0(this.$url)) {
            // $playerHolder must be an i0.j_2, otherwise this cast throws ClassCastException.
            i0.j_2 player = (i0.j_2) this.$playerHolder;
            player.b(8, false, true);
            D0.c1_2 onFinished = this.$onFinished;
            // $onFinished is optional; a null value just skips the callback after b has run.
            if (onFinished != null) {
                ((D0.D0_2) onFinished).a();
            }
        }
        return Unit.INSTANCE;
    }
}
