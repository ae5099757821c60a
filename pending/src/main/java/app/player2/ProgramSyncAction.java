/*
 * A click action that either reloads data for the channel that is already selected or switches to
 * a new channel. It compares channelId with the value in the playerState counter. On a match it
 * calls LiveScreenKt.loadChannelsOnce with the captured state. Otherwise it stores the new id and
 * launches a LoadSectionCoroutine in the captured scope.
 */
package app.player2;

import java.util.List;

import animation.PlayerSink;
import concurrency.CoroutineBuilders;
import concurrency.CoroutineScope;
import core.Unit;
import functions.ClickAction;
import functions.Function2;
import R.ActivationStatus;
import R.Counter;
import runtime.MutableState;
import app.compose.internal.ModifierChain;

public final class ProgramSyncAction implements ClickAction {

    public final int channelId;
    public final CoroutineScope scope;
    public final ActivationStatus playerState;
    public final List items;
    public final MutableState mode;
    public final PlayerSink onSynced;

    public final Function2 clock;
    public final ActivationStatus position;
    public final ModifierChain callback;

    public ProgramSyncAction(int channelId, CoroutineScope scope, ActivationStatus playerState, List items, MutableState mode, PlayerSink onSynced, Function2 clock, ActivationStatus position, ModifierChain callback) {
        this.channelId = channelId;
        this.scope = scope;
        this.playerState = playerState;
        this.items = items;
        this.mode = mode;
        this.onSynced = onSynced;
        this.clock = clock;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public final Object run() {
        float spacing = LiveScreenKt.itemSpacing;
        // Example: if the counter holds 5 and channelId is 5, the reload branch runs and the
        // counter stays unchanged. If channelId is 7, the counter becomes 7 and a section load is
        // launched instead.
        if (this.channelId == ((Counter) this.playerState).getValue()) {
            LiveScreenKt.loadChannelsOnce(this.items, this.scope, this.mode, this.onSynced, this.clock, this.position, this.playerState);
        } else {
            ((Counter) this.playerState).set(this.channelId);
            LoadSectionCoroutine owner = new LoadSectionCoroutine(this.callback, this.channelId, null);
            // The launch does not block, so run returns Unit before the launched coroutine has
            // finished.
            CoroutineBuilders.launch(this.scope, null, null, owner, 3);
        }
        return Unit.INSTANCE;
    }
}
