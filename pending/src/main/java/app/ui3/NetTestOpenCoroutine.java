/*
 * Coroutine body that moves a pending open request from a NetTest into a UI state holder. If
 * getOpenRequested() is true, it sets the holder to TRUE and then clears the request, so each
 * request causes one state change. create copies both references into a fresh instance, and invoke
 * runs that instance's invokeSuspend right away.
 */
package app.ui3;

import R.i0_2;

import com.up10.iptv.data.NetTest;

public final class NetTestOpenCoroutine extends G5.j_2 implements N5.e {
    public final NetTest netTest;
    public final i0_2 openRequestedField;

    public NetTestOpenCoroutine(NetTest netTest, i0_2 mutableState, E5.d_2 continuation) {
        super(2, continuation);
        this.netTest = netTest;
        this.openRequestedField = mutableState;
    }

    @Override
    public final E5.d_2 create(Object obj, E5.d_2 continuation) {
        return new NetTestOpenCoroutine(this.netTest, this.openRequestedField, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((NetTestOpenCoroutine) create(obj, (E5.d_2) continuation)).invokeSuspend(A5.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        F5.a_2 coroutineSingletons = F5.a_2.COROUTINE_SUSPENDED;
        u0.c_2.N(obj);
        if (this.netTest.getOpenRequested()) {
            this.openRequestedField.setValue(Boolean.TRUE);
            this.netTest.setOpenRequested(false);
        }
        return A5.p_2.a;
    }
}
