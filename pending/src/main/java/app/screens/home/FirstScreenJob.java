/*
 * Coroutine body with no captured state that calls markFirstScreen on the Startup singleton each
 * time it runs.
 */
package app.screens.home;

import coroutines.CoroutineScope;

import continuations.Continuation;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;

import functions.Function2;

import lang.Unit;

import results.ResultUtils;

import com.up10.iptv.data.Startup;

public final class FirstScreenJob extends SuspendLambda implements Function2 {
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
        ResultUtils.throwOnFailure(obj);
        // Runs once per job invocation without suspending, so every launch calls markFirstScreen
        // again.
        Startup.INSTANCE.markFirstScreen();
        return Unit.INSTANCE;
    }
}
