/*
 * Click action that captures one key character, two mutable states and a focus requester, then on
 * invoke forwards them to LicenseScreensKt.appendKeyChar and returns Unit.
 */
package app.pix;

import kotlin.Unit;

import androidx.compose.ui.focus.FocusRequester;

import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

public final class DeferredCall implements Function0 {
    public final char keyChar;
    public final FocusRequester callback;
    public final MutableState state;
    public final MutableState value;

    public DeferredCall(char keyChar, MutableState state, MutableState value, FocusRequester callback) {
        this.keyChar = keyChar;
        this.state = state;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Arguments go in the order key, state, value, callback, which is not the constructor's
        // order.
        LicenseScreensKt.appendKeyChar(this.keyChar, this.state, this.value, this.callback);
        return Unit.INSTANCE;
    }
}
