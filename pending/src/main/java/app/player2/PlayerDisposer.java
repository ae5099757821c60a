/*
 * Tears down a player in a fixed order. It runs the given action, detaches the listener and
 * releases the player, returns any ElbeZo held in the shared slot to the registry, and finally
 * clears every static PlayerViewHolder field.
 */
package app.player2;

import androidx.media3.ui.PlayerView;

import app.elbezo.ElbeZo;
import app.elbezo.ElbeZoRegistry;
import app.ui2.DelegatingAction;
import R.Disposable;

public final class PlayerDisposer implements Disposable {

    public final DelegatingAction player;

    public final PlayerHolder holder;
    public final PlayerListener listener;
    public final ElbeZo[] surfaces;
    public final Object key;

    public PlayerDisposer(DelegatingAction player, PlayerHolder holder, PlayerListener listener, ElbeZo[] players, Object window) {
        this.player = player;
        this.holder = holder;
        this.listener = listener;
        this.surfaces = players;
        this.key = window;
    }

    @Override
    public final void dispose() {
        this.player.run();
        this.holder.player.removeListener(this.listener);
        this.holder.player.release();
        ElbeZo surface = this.surfaces[0];
        if (surface != null) {
            surface.removeOwner(this.key);
            ElbeZoRegistry.INSTANCE.release(surface);
        }
        // The slot is cleared even when it is already empty, so any other holder of the same array
        // sees no tap after disposal.
        this.surfaces[0] = null;
        // Resetting the static holder means nothing from this player, whether callback, view, key
        // or holder, is left for a later caller to pick up.
        PlayerViewHolder.callback = null;
        PlayerView view = PlayerViewHolder.view;
        PlayerViewHolder.view = null;
        PlayerViewHolder.key = null;
        PlayerViewHolder.holder = null;
    }
}
