/*
 * Reacts to lifecycle events for a player. On stop, it halts playback and returns the ElbeZo held
 * in the one-slot players array to the registry. On start, it either rebuilds the stream through
 * StreamingUiKt.respondWithLogo or resumes the existing player if that player has content. The
 * array is shared with the caller, so clearing its slot here is visible to the caller too.
 */
package app.player2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.media3.ui.PlayerView;

import app.iptv.home.StreamingUiKt;
import app.elbezo.ElbeZo;
import app.elbezo.ElbeZoRegistry;
import runtime.MutableState;

public final class PlayerLifecycleObserver implements LifecycleEventObserver {

    public final PlayerHolder holder;
    public final ElbeZo[] players;
    public final String url;
    public final Integer seekPosition;

    public final Object surface;
    public final MutableState restartOnStart;

    public PlayerLifecycleObserver(PlayerHolder holder, ElbeZo[] players, String url, Integer seekPosition, Object window, MutableState restartOnStart) {
        this.holder = holder;
        this.players = players;
        this.url = url;
        this.seekPosition = seekPosition;
        this.surface = window;
        this.restartOnStart = restartOnStart;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // The switch uses the enum's ordinal, so the case numbers depend on the declaration order
        // of Lifecycle.Event. Every other event falls through to default and is ignored.
        int ordinal = event.ordinal();
        PlayerHolder playerVar = this.holder;
        ElbeZo[] players = this.players;
        Object window = this.surface;
        switch (ordinal) {
            // ON_STOP
            case 4: {
                playerVar.player.stop();
                ElbeZo tapVar = players[0];
                if (tapVar != null) {
                    tapVar.removeOwner(window);
                    ElbeZoRegistry.INSTANCE.release(tapVar);
                }
                // The slot is cleared even when it was already empty, so a second stop does not
                // release the same tap again.
                players[0] = null;
                break;
            }
            // ON_START
            case 1:
                // When restartOnStart holds true, the stream is rebuilt from url and seekPosition,
                // and the prepare and play path below is skipped.
                if ((Boolean) this.restartOnStart.getValue()) {
                    PlayerView view = PlayerViewHolder.view;
                    StreamingUiKt.respondWithLogo(playerVar.player, this.url, this.seekPosition, players, window);
                    break;
                }
                // Only a player whose timeline still has at least one window is prepared and
                // played; an empty timeline leaves the player idle.
                if (playerVar.player.getCurrentTimeline().getWindowCount() > 0) {
                    playerVar.player.prepare();
                    playerVar.player.play();
                }
                break;
            default:
                break;
        }
    }
}
