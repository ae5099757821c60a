/*
 * Bundles one PlayerActivity, a position and a mode into an object whose b() performs one player
 * action for that position. The actions are seeking with key handling (optionally raising the
 * playback-error flag first), choosing a category or auto-quality entry, selecting or switching a
 * channel, or restarting the stream. All state lives on the activity; the task only picks which
 * activity methods run and in what order. Any mode outside 0 to 7 falls through to channel
 * selection, which also clears the pending dialog.
 */
package app.player2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import com.up10.iptv.ui.player.PlayerActivity;

/**
 * Zero-argument action on {@link PlayerActivity} for a given position; {@code mode} selects what it does.
 */
public final class PlayerActivityTask implements Function0<Object> {
    /**
     * Selects the action in b(); only 0 to 7 are matched, and any other value selects a channel.
     */
    public final int mode;
    public final PlayerActivity activity;
    public final int position;

    public PlayerActivityTask(PlayerActivity activity0, int position0, int mode0) {
        this.mode = mode0;
        this.activity = activity0;
        this.position = position0;
    }

    /**
     * Modes 3 and 4 both only switch channel, and 6 and 7 both restart the stream; for example
     * mode 2 with position 5 stores 5 in signalIndex and then calls switchToSourceAt(5).
     */
    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                return this.seekAndHandle(this.position, this.activity);
            }
            case 1: {
                return this.showErrorSeekAndHandle(this.position, this.activity);
            }
            case 2: {
                return this.selectCategory(this.position, this.activity);
            }
            case 3: {
                return this.switchChannel(this.position, this.activity);
            }
            case 4: {
                return this.switchChannel(this.position, this.activity);
            }
            case 5: {
                return this.selectAutoQuality(this.position, this.activity);
            }
            case 6: {
                return this.restartStream(this.position, this.activity);
            }
            case 7: {
                return this.restartStream(this.position, this.activity);
            }
        }
        return this.selectChannel(this.position, this.activity);
    }

    private Object selectChannel(int i, PlayerActivity playerActivity) {
        // The pending dialog is cleared before the index is stored and the channel is switched, so
        // the switch runs with no dialog held.
        playerActivity.pendingDialog.setValue(null);
        playerActivity.channelIndex.setIntValue(i);
        PlayerActivity.switchToChannel(playerActivity, i);
        return Unit.INSTANCE;
    }

    private Object selectAutoQuality(int i, PlayerActivity playerActivity) {
        playerActivity.autoQualityIndex.setIntValue(i);
        return Unit.INSTANCE;
    }

    private Object selectCategory(int i, PlayerActivity playerActivity) {
        playerActivity.signalIndex.setIntValue(i);
        playerActivity.switchToSourceAt(i);
        return Unit.INSTANCE;
    }

    private Object showErrorSeekAndHandle(int i, PlayerActivity playerActivity) {
        // Same steps as seekAndHandle, but the playback-error flag is raised first.
        playerActivity.setShowPlaybackError(true);
        playerActivity.setPendingSeekIndex(i);
        playerActivity.handleKeyCommand(i);
        return Unit.INSTANCE;
    }

    private Object seekAndHandle(int i, PlayerActivity playerActivity) {
        // The pending seek index is stored before handleKeyCommand receives the same position.
        playerActivity.setPendingSeekIndex(i);
        playerActivity.handleKeyCommand(i);
        return Unit.INSTANCE;
    }

    private Object restartStream(int i, PlayerActivity playerActivity) {
        // Status text and error flag are cleared before restartStreamAt, so neither is still set
        // when the restart begins.
        playerActivity.setStatusText(null);
        playerActivity.setShowPlaybackError(false);
        playerActivity.restartStreamAt(i);
        return Unit.INSTANCE;
    }

    /**
     * Unlike selectChannel, this touches neither the pending dialog nor channelIndex.
     */
    private Object switchChannel(int i, PlayerActivity playerActivity) {
        PlayerActivity.switchToChannel(playerActivity, i);
        return Unit.INSTANCE;
    }
}
