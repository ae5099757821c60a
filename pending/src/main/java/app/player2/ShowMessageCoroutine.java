/*
 * Coroutine body that, when its message is non-null, shows the message as a toast on the captured
 * PlayerActivity and then sets CastManager.lastMessage to null. A null message does nothing.
 * create copies the message and activity into a new instance, and invoke creates one and runs
 * invokeSuspend directly, which never suspends.
 */
package app.player2;

import app.cast.CastManager;
import com.up10.iptv.ui.player.PlayerActivity;

/**
 * Coroutine body that shows a pending message on the player and then clears it.
 */
public final class ShowMessageCoroutine extends G5.j_2 implements N5.e {
    public final String message;
    public final PlayerActivity activity;

    public ShowMessageCoroutine(E5.d_2 continuation, PlayerActivity playerActivity, String str) {
        super(2, continuation);
        this.message = str;
        this.activity = playerActivity;
    }

    @Override
    public final E5.d_2 create(Object obj, E5.d_2 continuation) {
        String str = this.message;
        return new ShowMessageCoroutine(continuation, this.activity, str);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        ShowMessageCoroutine coroutine = (ShowMessageCoroutine) create((Y5.z_2) object, (E5.d_2) object2);
        A5.p_2 unit = A5.p_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        F5.a_2 obj = F5.a_2.COROUTINE_SUSPENDED;
        u0.c_2.N(object);
        String str = this.message;
        // A null message skips both steps, so lastMessage is cleared only after something has been
        // shown.
        if (str != null) {
            boolean flag = PlayerActivity.finishOnResume;
            this.activity.showToast(str);
            R.q0_2 state = CastManager.state;
            // lastMessage is cleared after the toast call, not before.
            CastManager.lastMessage.setValue(null);
        }
        return A5.p_2.a;
    }
}
