/*
 * Runs VoiceController.bindRecognitionService for a captured Context as a coroutine body. create
 * makes a fresh instance for the new completion, and invoke runs it at once and returns unit.
 */
package app.voice;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StartupSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public StartupSuspend(Context context, Continuation completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new StartupSuspend(this.context, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        StartupSuspend task = (StartupSuspend) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The body's own return value is discarded and unit is returned instead. Both are
        // Unit.INSTANCE, since the body never suspends.
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        VoiceController.INSTANCE.bindRecognitionService(this.context);
        return Unit.INSTANCE;
    }
}
