/*
 * Handles the result of a Cast load request: holder is the MediaItem that was loaded, and
 * CastManager is updated with the outcome or a Portuguese error message. (The shrinker had merged
 * two queue callbacks of the cast library into this class as kinds 0 and 1; the library's own
 * classes are the ones that run.)
 */
package app.player

import app.cast.CastManager
import app.cast.MediaItem

import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.cast.framework.media.RemoteMediaClient

class StatusCallback(@JvmField val holder: Any?, @JvmField val kind: Int) : ResultCallback<RemoteMediaClient.MediaChannelResult> {
        override fun onResult(result: RemoteMediaClient.MediaChannelResult) {
                    // Any status code at or below zero counts as success.
                    val success = result.status.statusCode <= 0
                    val media = holder as MediaItem
                    if (success) {
                        // On success, CastManager is marked busy and given the title and media,
                        // and any earlier error is cleared.
                        CastManager.setPlaying(true)
                        CastManager.setStatus(media.title)
                        CastManager.setQueuedMedia(media)
                        CastManager.setError(null)
                    } else {
                        // The message depends on whether the item is a channel; both suggest
                        // screen mirroring.
                        val msg =
                            if (media.isChannel) "A TV não conseguiu abrir este canal (o servidor pode não permitir). Tente \"Espelhar a tela\"."
                            else "A TV não conseguiu abrir este vídeo. Tente \"Espelhar a tela\"."
                        CastManager.setError(msg)
                    }
        }
    }
