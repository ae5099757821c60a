/*
 * Parsed voice intent holding a live channel with other channels alongside.
 */
package app.voice

import com.up10.iptv.data.LiveStream

data class ChannelCommand(val channel: LiveStream, val others: List<LiveStream>) : ParsedIntent() {
    override fun toString(): String = "Channel(channel=$channel, others=$others)"
}
