/*
 * After Y5.B_2.i(150L) returns, rebuilds the player's selection parameters with builder.m(2,
 * false) and applies them through impl.z.
 */
package app.player2

import androidx.media3.exoplayer.ExoPlayer

suspend fun PlayerTuneCoroutine(player: ExoPlayer) {
    Y5.B_2.i(150L)
    // Re-enables track type 2 on the player's selection parameters; failures are ignored
    runCatching {
        val impl = player as a2.A_2
        val parameters = impl.X() as n2.i_2
        val builder = n2.h_2(parameters)
        builder.m(2, false)
        impl.z(n2.i_2(builder))
    }
}
