/*
 * A suspending pass-through that hands one channel's bitmap to ChannelFrames.save.
 */
package app.player2

import android.graphics.Bitmap
import com.up10.iptv.data.ChannelFrames

suspend fun saveChannelFrame(channelId: Int, frame: Bitmap) {
    ChannelFrames.save(channelId, frame)
}
