/*
 * Runs a one-shot coroutine body that calls i0.o_2.b on a stored target and never lets a failure
 * escape. Create copies the target into a new instance and records the scope. Invoke then runs
 * invokeSuspend on that copy at once.
 */
package app.ui2;

public final class SafeCallCoroutine extends G5.j_2 implements N5.e {
    /**
     * Only set by create. An instance built directly through the constructor keeps it null.
     */
    public Object scope;
    public final i0.o_2 target;

    public SafeCallCoroutine(i0.o_2 target, E5.d_2 continuation) {
        super(2, continuation);
        this.target = target;
    }

    @Override
    public final E5.d_2 create(Object scope, E5.d_2 continuation) {
        SafeCallCoroutine safeCallCoroutine = new SafeCallCoroutine(target, continuation);
        safeCallCoroutine.scope = scope;
        return safeCallCoroutine;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        SafeCallCoroutine safeCallCoroutine = (SafeCallCoroutine) create((Y5.z_2) scope, (E5.d_2) continuation);
        A5.p_2 unit = A5.p_2.a;
        safeCallCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        F5.a_2 coroutineSingletons = F5.a_2.COROUTINE_SUSPENDED;
        u0.c_2.N(result);
        Y5.z_2 coroutineScope = (Y5.z_2) scope;
        i0.o_2 target = this.target;
        // Any Throwable from the call, including errors, is caught and handed to u0.c_2.i, so
        // invokeSuspend always returns the unit value.
        try {
            i0.o_2.b(target);
        } catch (Throwable throwable) {
            u0.c_2.i(throwable);
        }
        return A5.p_2.a;
    }
}
