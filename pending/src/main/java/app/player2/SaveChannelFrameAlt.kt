/*
 * The same pass-through as saveChannelFrame: it forwards the bitmap to ChannelFrames.save.
 */
package app.player2

import android.graphics.Bitmap
import com.up10.iptv.data.ChannelFrames

suspend fun saveChannelFrameAlt(channelId: Int, frame: Bitmap) {
    ChannelFrames.save(channelId, frame)
}
