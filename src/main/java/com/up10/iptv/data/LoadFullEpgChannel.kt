/*
 * Fetches one channel's full EPG under a semaphore permit; any failure yields the channel with an
 * empty list.
 */
package com.up10.iptv.data

import com.up10.iptv.IptvApp
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun Semaphore.loadFullEpgChannel(ch: LiveStream): Pair<LiveStream, List<Program>> =
    withPermit {
        ch to runCatching { IptvApp.repository.fullEpg(ch.streamId) }.getOrDefault(emptyList())
    }
