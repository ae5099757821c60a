/*
 * Launches one async full-EPG fetch per channel through a shared six-permit gate, awaits them all
 * and maps each channel to its programs.
 */
package com.up10.iptv.data

import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

/**
 * Fetches the full EPG of every channel, at most six requests at a time.
 */
suspend fun loadFullEpg(channels: List<LiveStream>): Map<LiveStream, List<Program>> = coroutineScope {
    val gate = Semaphore(6)
    channels.map { async { gate.loadFullEpgChannel(it) } }.awaitAll().toMap()
}
