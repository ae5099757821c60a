/*
 * Coroutine body with no captured state that calls markFirstScreen on the Startup singleton each
 * time it runs.
 */
package app.screens.home;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.ResultKt;

import com.up10.iptv.data.Startup;

public final class FirstScreenJob extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The caller supplies the arity here, while create always rebuilds the job with 2, matching
     * the two-argument invoke.
     */
    public FirstScreenJob(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FirstScreenJob(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FirstScreenJob) create((CoroutineScope) obj,
                (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Runs once per job invocation without suspending, so every launch calls markFirstScreen
        // again.
        Startup.INSTANCE.markFirstScreen();
        return Unit.INSTANCE;
    }
}
