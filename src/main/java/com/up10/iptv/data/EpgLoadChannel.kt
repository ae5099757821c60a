/*
 * Fetches one channel's programme guide under a shared semaphore, counts channels with guide data
 * and finished channels, and reports progress on the main thread.
 */
package com.up10.iptv.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger

internal suspend fun IptvRepository.loadEpgChannel(
    gate: Semaphore,
    ch: LiveStream,
    withEpg: AtomicInteger,
    done: AtomicInteger,
    list: List<LiveStream>,
    onProgress: (Float, String) -> Unit,
) {
    // The permit limits concurrent epg calls, and the done counter is bumped after the permit is
    // released.
    gate.withPermit {
        val resp = epg(ch.streamId)
        if (resp.isNotEmpty()) withEpg.incrementAndGet()
    }
    val n = done.incrementAndGet()
    // Progress is reported every 5 channels and once at the end.
    if (n % 5 != 0 && n != list.size) return
    withContext(Dispatchers.Main) { reportEpgProgress(onProgress, n, list) }
}
