/*
 * Runs VoiceController.bindRecognitionService for a captured Context as a coroutine body. create
 * makes a fresh instance for the new completion, and invoke runs it at once and returns unit.
 */
package app.voice;

import android.content.Context;

public final class StartupSuspend extends G5.j_2 implements N5.e {
    public final Context context;

    public StartupSuspend(Context context, E5.d_2 completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final E5.d_2 create(Object value, E5.d_2 completion) {
        return new StartupSuspend(this.context, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        StartupSuspend task = (StartupSuspend) create((Y5.z_2) scope, (E5.d_2) completion);
        A5.p_2 unit = A5.p_2.a;
        // The body's own return value is discarded and unit is returned instead. Both are
        // A5.p_2.a, since the body never suspends.
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        F5.a_2 suspended = F5.a_2.COROUTINE_SUSPENDED;
        u0.c_2.N(result);
        VoiceController.INSTANCE.bindRecognitionService(this.context);
        return A5.p_2.a;
    }
}
