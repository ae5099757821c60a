/*
 * One async fetch per channel shares an eight-permit gate, and the results are awaited together
 * and turned into a map.
 */
package com.up10.iptv.data

import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

/**
 * Fetches the EPG of every channel, at most eight requests at a time.
 */
suspend fun loadEpg(channels: List<LiveStream>): Map<LiveStream, List<Program>> = coroutineScope {
    val gate = Semaphore(8)
    // Duplicate channels collapse to one map entry, and the last one wins.
    channels.map { async { gate.loadEpgChannel(it) } }.awaitAll().toMap()
}
