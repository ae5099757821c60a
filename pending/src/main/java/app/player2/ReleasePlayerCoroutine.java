/*
 * Coroutine body of arity two that passes the captured i0.o_2 object to i0.o_2.b once, routing any
 * Throwable to u0.c_2.i so it never escapes. create builds a fresh instance for each start and
 * stores the scope argument on it. invoke creates that instance and runs invokeSuspend straight
 * away, so the body finishes without suspending and returns A5.p_2.a.
 */
package app.player2;

/**
 * Coroutine body that runs the captured requester once, ignoring any failure.
 */
public final class ReleasePlayerCoroutine extends G5.j_2 implements N5.e {
    /**
     * Set only by create; invokeSuspend reads it, but the call it makes does not use it.
     */
    public Object scope;
    public final i0.o_2 player;

    public ReleasePlayerCoroutine(i0.o_2 requester, E5.d_2 continuation) {
        super(2, continuation);
        this.player = requester;
    }

    @Override
    public final E5.d_2 create(Object obj, E5.d_2 continuation) {
        ReleasePlayerCoroutine coroutine = new ReleasePlayerCoroutine(this.player, continuation);
        coroutine.scope = obj;
        return coroutine;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        ReleasePlayerCoroutine coroutine = (ReleasePlayerCoroutine) create((Y5.z_2) object, (E5.d_2) object2);
        A5.p_2 unit = A5.p_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        F5.a_2 obj = F5.a_2.COROUTINE_SUSPENDED;
        // u0.c_2.N receives the incoming result before any work starts.
        u0.c_2.N(object);
        Y5.z_2 coroutineScope = (Y5.z_2) this.scope;
        i0.o_2 requester = this.player;
        try {
            i0.o_2.b(requester);
        } catch (Throwable th) {
            // failures are captured as a result and otherwise ignored
            u0.c_2.i(th);
        }
        return A5.p_2.a;
    }
}
