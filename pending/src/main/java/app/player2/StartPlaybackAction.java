/*
 * A click action that stores everything a channel selection needs. When run, it writes the channel
 * id into the playerState counter and then hands the remaining captured values to
 * LiveScreenKt.handleChannelSelect. It returns Unit, so it fits wherever an action with no result
 * is expected.
 */
package app.player2;

import java.util.List;

import concurrency.CoroutineScope;
import core.Unit;
import functions.ClickAction;
import R.ActivationStatus;
import R.Counter;
import runtime.MutableState;
import app.compose.internal.ModifierChain;

public final class StartPlaybackAction implements ClickAction {

    public final int channelId;
    public final ActivationStatus playerState;
    public final List items;
    public final MutableState mode;
    public final CoroutineScope scope;

    public final ActivationStatus position;
    public final MutableState surface;
    public final int retries;

    public final ActivationStatus onReady;
    public final ModifierChain callback;

    public StartPlaybackAction(int channelId, ActivationStatus playerState, List items, MutableState mode, CoroutineScope scope, ActivationStatus position, MutableState surface, int retries, ActivationStatus onReady, ModifierChain callback) {
        this.channelId = channelId;
        this.playerState = playerState;
        this.items = items;
        this.mode = mode;
        this.scope = scope;
        this.position = position;
        this.surface = surface;
        this.retries = retries;
        this.onReady = onReady;
        this.callback = callback;
    }

    @Override
    public final Object run() {
        float spacing = LiveScreenKt.itemSpacing;
        ((Counter) this.playerState).set(this.channelId);
        // The counter is updated first and is not passed along. handleChannelSelect receives the
        // other captured values, with channelId as the last argument.
        LiveScreenKt.handleChannelSelect(this.items, this.mode, this.scope, this.position, this.surface, this.retries, this.onReady, this.callback, this.channelId);
        return Unit.INSTANCE;
    }
}
