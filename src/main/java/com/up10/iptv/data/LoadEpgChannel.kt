/*
 * Fetches one channel's EPG under a semaphore permit; any failure yields the channel with an empty
 * list.
 */
package com.up10.iptv.data

import com.up10.iptv.IptvApp
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun Semaphore.loadEpgChannel(ch: LiveStream): Pair<LiveStream, List<Program>> =
    withPermit {
        ch to runCatching { IptvApp.repository.epg(ch.streamId) }.getOrDefault(emptyList())
    }
