/*
 * Opens a live channel by handing the playback layer only the stream's id.
 */
package com.up10.iptv.actions

import android.content.Context
import app.ui2.openLiveChannel
import com.up10.iptv.data.LiveStream

suspend fun liveStreamIdJob(context: Context, stream: LiveStream) {
    openLiveChannel(context, stream.streamId)
}
