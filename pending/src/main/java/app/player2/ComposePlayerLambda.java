/*
 * Captures every argument of one LazyRowLayout.PlayerPanel call, including the ExoPlayer and the
 * onStart and onStop callbacks, and replays that call on each invoke. The first invoke argument,
 * cast to R.s_2, is the composer. Nothing is recomputed between calls: the same player instance
 * and strings are passed each time, so showing different values takes a new lambda.
 */
package app.player2;

import androidx.media3.exoplayer.ExoPlayer;
import app.ui.helpers.LazyRowLayout;

/**
 * Restart lambda that recomposes {@link LazyRowLayout#PlayerPanel} with the captured arguments.
 */
public final class ComposePlayerLambda implements N5.e {
    public final boolean visible;
    public final String title;
    public final String subtitle;
    /**
     * Held by reference for as long as this lambda lives, and handed unchanged to PlayerPanel on
     * every invoke.
     */
    public final ExoPlayer player;
    public final boolean enabled;
    public final boolean active;
    public final N5.a_2 onAction;
    public final N5.c_2 onStart;
    public final N5.c_2 onStop;
    public final int flags;

    public ComposePlayerLambda(boolean visible0, String title0, String subtitle0, ExoPlayer player0, boolean enabled0, boolean active0, N5.a_2 onAction0, N5.c_2 onStart0, N5.c_2 onStop0, int flags0) {
        this.visible = visible0;
        this.title = title0;
        this.subtitle = subtitle0;
        this.player = player0;
        this.enabled = enabled0;
        this.active = active0;
        this.onAction = onAction0;
        this.onStart = onStart0;
        this.onStop = onStop0;
        this.flags = flags0;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        R.s_2 composer = (R.s_2) p1;
        // Bit 0 of flags is always set before R.A_2.H is applied, as in the other restart lambdas.
        int iH = R.A_2.H(this.flags | 1);
        ExoPlayer exoPlayer = this.player;
        N5.c_2 function1 = this.onStart;
        N5.c_2 function12 = this.onStop;
        LazyRowLayout.PlayerPanel(this.visible, this.title, this.subtitle, exoPlayer, this.enabled, this.active, this.onAction, function1, function12, composer, iH);
        return A5.p_2.a;
    }
}
