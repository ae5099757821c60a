/*
 * Ramps the player volume linearly toward 0.6 when both ducking and lowerOnPause are true,
 * otherwise toward 0, in 12 writes spaced 80 ms apart.
 */
package app.player2

import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

suspend fun volumeFadeJob(ducking: Boolean, lowerOnPause: Boolean, player: ExoPlayer) {
    val targetVolume = if (ducking && lowerOnPause) 0.6f else 0f
    val startVolume = player.volume
    val steps = 12
    var i = 1
    while (true) {
        // Example: with a start of 1.0 and a target of 0, step 3 writes 0.75, and step 12 lands
        // exactly on the target.
        val factor = (targetVolume - startVolume) * i / steps + startVolume
        player.volume = factor
        delay(80)
        if (i == steps) {
            break
        }
        i++
    }
}
