/*
 * Coroutine body that, when its message is non-null, shows the message as a toast on the captured
 * PlayerActivity and then sets CastManager.lastMessage to null. A null message does nothing.
 * create copies the message and activity into a new instance, and invoke creates one and runs
 * invokeSuspend directly, which never suspends.
 */
package app.player2;

import app.cast.CastManager;
import com.up10.iptv.ui.player.PlayerActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that shows a pending message on the player and then clears it.
 */
public final class ShowMessageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String message;
    public final PlayerActivity activity;

    public ShowMessageCoroutine(Continuation continuation, PlayerActivity playerActivity, String message) {
        super(2, continuation);
        this.message = message;
        this.activity = playerActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.message;
        return new ShowMessageCoroutine(continuation, this.activity, str);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        ShowMessageCoroutine coroutine = (ShowMessageCoroutine) create((CoroutineScope) object, (Continuation) object2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons obj = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(object);
        String str = this.message;
        // A null message skips both steps, so lastMessage is cleared only after something has been
        // shown.
        if (str != null) {
            this.activity.showToast(str);
            // lastMessage is cleared after the toast call, not before.
            CastManager._lastMessage.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
