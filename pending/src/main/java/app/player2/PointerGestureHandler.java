/*
 * Lets a pointer-input modifier start one of two gesture loops on the given w0.u_2 scope. Mode 0
 * hands a PointerTapAction to w.e1_2.d; any other mode hands a ChannelClickHandler to w.F_2.d;
 * both objects are built from onTap, the scope and offset. The result is either the suspended
 * marker, returned so the coroutine can suspend, or A5.p_2.a once the detector has finished.
 */
package app.player2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import app.epg.ChannelClickHandler;

/**
 * Pointer input handler that runs a gesture detector with the captured callback; {@code mode} selects the detector.
 */
public final class PointerGestureHandler implements PointerInputEventHandler {
    public final int mode;
    public final N5.c_2 onTap;
    public final long offset;

    public PointerGestureHandler(N5.c_2 onTap0, long offset0, int mode0) {
        this.mode = mode0;
        this.onTap = onTap0;
        this.offset = offset0;
    }

    /**
     * Mode 0 selects detectTaps; every other value selects detectChannelClicks.
     */
    @Override
    public final Object invoke(w0.u_2 pointerInputScope, E5.d_2 continuation) {
        switch (this.mode) {
            case 0: {
                return this.detectTaps(this.onTap, this.offset, pointerInputScope, continuation);
            }
        }
        return this.detectChannelClicks(this.onTap, this.offset, pointerInputScope, continuation);
    }

    private Object detectTaps(N5.c_2 function1, long j, w0.u_2 pointerInputScope, E5.d_2 continuation) {
        Object objE = w.e1_2.d(pointerInputScope, null, new PointerTapAction(function1, pointerInputScope, j), continuation, 7);
        // COROUTINE_SUSPENDED must be returned unchanged so the caller suspends; any other result
        // is replaced by A5.p_2.a.
        return objE == F5.a_2.COROUTINE_SUSPENDED ? objE : A5.p_2.a;
    }

    private Object detectChannelClicks(N5.c_2 function1, long j, w0.u_2 pointerInputScope, E5.d_2 continuation) {
        // Same pattern as detectTaps with a different helper and callback object; null and 7 are
        // passed in the same positions.
        Object objE = w.F_2.d(pointerInputScope, null, new ChannelClickHandler(function1, pointerInputScope, j), continuation, 7);
        return objE == F5.a_2.COROUTINE_SUSPENDED ? objE : A5.p_2.a;
    }
}
