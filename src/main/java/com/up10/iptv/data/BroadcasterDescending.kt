/*
 * Channels whose name, after norm, matches BROADCASTER sort first, because swapping a and b
 * reverses the Boolean false-before-true order.
 */
package com.up10.iptv.data

import kotlin.Comparator

class broadcasterDescending(private val r: GamesRepository) : Comparator<LiveStream> {

    override fun compare(
        a: LiveStream,
        b: LiveStream
    ) = compareValues(
        GamesRepository.BROADCASTER.containsMatchIn(r.norm(b.name)),
        GamesRepository.BROADCASTER.containsMatchIn(r.norm(a.name))
    )
}
