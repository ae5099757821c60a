/*
 * Writes three ExoPlayer readings, the second clamped at zero, into the receiver's value as a
 * Triple in an endless loop.
 */
package app.player2

import androidx.compose.runtime.ProduceStateScope
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

// Publishes the player's positions every 500 ms until cancelled
suspend fun ProduceStateScope<Triple<Long, Long, Long>>.pollPlaybackState(
    player: ExoPlayer
): Nothing {
    while (true) {
        val exoPlayer = player
        value = Triple(
            exoPlayer.currentPosition,
            exoPlayer.duration.coerceAtLeast(0L),
            exoPlayer.bufferedPosition
        )
        delay(500L)
    }
}
