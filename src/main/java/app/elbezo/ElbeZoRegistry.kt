/*
 * Keeps at most one open ElbeZo per channel id and counts holders, so opening a channel that is
 * already recording reuses the running tap. Every method is synchronized on the object, and
 * release stops a tap when its last holder leaves.
 */
package app.elbezo

import java.util.HashMap

// Registro dos taps ao vivo com contagem de referências. Um tap por canal, reaproveitado
// entre aberturas consecutivas.
object ElbeZoRegistry {
    private val taps = HashMap<Int, ElbeZo>()

    /**
     * Passes false as the second constructor argument, so acquired taps follow the HLS path in
     * run().
     */
    @JvmStatic fun acquire(channelId: Int): ElbeZo = getOrCreate(channelId, false)

    /** A tap that reads the channel by HLS when [hls] is set (falling back to .ts), else the direct .ts stream. */
    @JvmStatic fun acquire(channelId: Int, hls: Boolean): ElbeZo = getOrCreate(channelId, !hls)

    @JvmStatic fun tapUri(tap: ElbeZo, pos: Long): String = "tap://${tap.id}/$pos"

    @Synchronized
    fun getOrCreate(channelId: Int, usesHls: Boolean): ElbeZo {
        val existing = taps[channelId]
        // A closed tap stays in the map until replaced here by a fresh one with a count of 1.
        if (existing != null && !existing.closed) {
            existing.refCount++
            return existing
        }
        val tap = ElbeZo(channelId, usesHls)
        tap.refCount = 1
        taps[channelId] = tap
        return tap
    }

    @Synchronized
    fun find(channelId: Int): ElbeZo? = taps[channelId]?.takeIf { !it.closed }

    @Synchronized
    fun release(tap: ElbeZo?) {
        if (tap == null) return
        if (--tap.refCount <= 0) {
            tap.stop()
            // Removes the entry only if it still points at this instance, since a newer tap for
            // the same id may already have replaced it.
            if (taps[tap.id] === tap) taps.remove(tap.id)
        }
    }
}
