/*
 * Writes three ExoPlayer readings, the second clamped at zero, into the receiver's value as a
 * Triple in an endless loop.
 */
package app.player2

import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

// Publishes the player's positions every 500 ms until cancelled
suspend fun R.w0_2.pollPlaybackState(
    player: ExoPlayer
): Nothing {
    while (true) {
        val exoPlayer = player as a2.A_2
        value = Triple(
            exoPlayer.g0(),
            exoPlayer.A0().coerceAtLeast(0L),
            exoPlayer.w0()
        )
        delay(500L)
    }
}
