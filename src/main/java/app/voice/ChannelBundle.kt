/*
 * Holds a numeric id, optional names, a channel list and an optional map.
 */
package app.voice

class ChannelBundle(
    val id: Long,
    val names: Array<String?>?,
    val chans: List<Any?>,
    val map: HashMap<Any?, Any?>?
)
