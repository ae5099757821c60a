/*
 * Holds a numeric id, optional names, a channel list and an optional map.
 */
package app.voice

import com.up10.iptv.data.LiveStream

class ChannelBundle(
    val id: Long,
    val names: Array<String>,
    val chans: List<LiveStream>,
    val map: HashMap<String, ArrayList<Int>>
)
