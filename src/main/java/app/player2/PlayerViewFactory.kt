/*
 * Factory and update lambdas, shaped for AndroidView, that attach one ExoPlayer to either a
 * TextureView or a PlayerView with its built-in controls turned off.
 */
package app.player2

import android.content.Context
import android.view.LayoutInflater
import android.view.TextureView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * Cria a TextureView que recebe o vídeo do player.
 */
fun textureViewFactory(player: ExoPlayer): (Context) -> TextureView = { c ->
    val view = TextureView(c)
    player.setVideoTextureView(view)
    view
}

/**
 * Cria o PlayerView sem controles, inflado do layout quando configurado.
 */
fun playerViewFactory(player: ExoPlayer): (Context) -> PlayerView = { ctx ->
    val view = if (PlayerViewOptions.inflateFromLayout) {
        LayoutInflater.from(ctx).inflate(2131558485, null, false) as PlayerView
    } else {
        PlayerView(ctx, null)
    }
    view.useController = false
    view.player = player
    view
}

fun playerViewUpdate(player: ExoPlayer): (PlayerView) -> Unit = { view ->
    if (view.player !== player) {
        // The player is reassigned only when the view holds a different instance, so repeated
        // updates with the same ExoPlayer leave the view untouched.
        view.player = player
    }
}
