/*
 * Holds the server credentials and base address, serves per-stream program guides from
 * time-limited caches, and keeps the saved M3U list entries. Short guide requests go through
 * serverShortEpg: it reuses a fresh cache entry, or else all callers for a stream share one lazily
 * started fetch, limited by epgGate. Full guides are cached for an hour and fall back to the short
 * guide when the server returns nothing current. In external guide mode, both server paths return
 * empty lists.
 */
package com.up10.iptv.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.up10.iptv.IptvApp
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

class IptvRepository {
    private var baseUrl: String = ""
    private var credentials: Credentials? = null

    private val bg: CoroutineScope
    private val defaultAgent: String
    /**
     * Per-host agent that agentFor checks before the saved agents and the default.
     */
    private val tryingAgent = ConcurrentHashMap<String, String>()
    private var api: XtreamApi

    /**
     * Each value pairs the fetch time in epoch milliseconds with the programs fetched then.
     */
    private val epgCache = ConcurrentHashMap<Int, Pair<Long, List<Program>>>()
    private val fullEpgCache = ConcurrentHashMap<Int, Pair<Long, List<Program>>>()

    private suspend fun seriesSectionsRaw(): List<Section<SeriesItem>> = cached("series") {
        val (categories, items) = catalog("series", SeriesItem::class.java) { api.series(u, p) }
        withContext(Dispatchers.Default) { seriesSectionsBuild(categories, items) }
    }

    /**
     * Returns the cached list whatever its age, or null if the stream was never fetched.
     */
    fun cachedEpg(streamId: Int): List<Program>? = epgCache[streamId]?.second

    fun clearEpg() {
        epgCache.clear()
        fullEpgCache.clear()
    }

    /** Injeta credenciais e, opcionalmente, uma base alternativa. */
    fun credentialsForTests(credentials: Credentials?, baseUrl: String?) {
        setCredentials(credentials)
        if (baseUrl != null) this.baseUrl = baseUrl
    }

    suspend fun epg(streamId: Int): List<Program> {
        // An injected test guide bypasses the server and mergeEpg entirely.
        val injected = testEpg?.get(streamId)
        if (injected != null) return injected
        val server = serverShortEpg(streamId)
        return mergeEpg(streamId, server)
    }

    private val epgInFlight = ConcurrentHashMap<Int, Deferred<List<Program>>>()
    private val epgGate: Semaphore

    private var testEpg: Map<Int, List<Program>>? = null

    fun agentFor(host: String): String =
        tryingAgent[host] ?: agents()[host] ?: defaultAgent

    private suspend fun serverFullEpg(streamId: Int): List<Program> = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        if (ExternalEpg.mode == "external") {
            emptyList()
        } else {
            val cached = fullEpgCache[streamId]
            // Example: an entry cached 30 minutes ago is still used, because 1,800,000 is less
            // than 3,600,000.
            if (cached != null && now - cached.first < FULL_EPG_TTL_MS) cached.second
            else if (isM3u) {
                emptyList()
            } else {
                val listings =
                    runCatching { api.fullEpg(u, p, streamId).listings.orEmpty() }.getOrElse { emptyList() }
                val all = listings.mapNotNull { toProgram(it) }.filter { it.endMs > now }.sortedBy { it.endMs }
                // An empty or fully ended full guide is replaced by the short guide, and that
                // result is cached for the full TTL.
                val list = if (all.isEmpty()) serverShortEpg(streamId) else all
                fullEpgCache[streamId] = now to list
                list
            }
        }
    }

    private suspend fun serverShortEpg(streamId: Int): List<Program> {
        val now = System.currentTimeMillis()
        return if (ExternalEpg.mode == "external") {
            emptyList()
        } else {
            val cached = epgCache[streamId]
            if (cached != null) {
                val (ts, data) = cached
                val fresh = now - ts < EPG_TTL_MS
                // Fresh data is reused if it is empty or still has a program that has not ended;
                // if every program has ended, it is fetched again even inside ten minutes.
                if (fresh && (data.isEmpty() || data.any { it.endMs > now })) return data
            }
            // Started lazily, so a deferred that loses the race below never runs before it is
            // cancelled.
            val deferred = bg.async(start = CoroutineStart.LAZY) {
                epgGate.withPermit { fetchEpg(streamId) }
            }
            // putIfAbsent returns the deferred already registered, so concurrent callers for one
            // stream await a single fetch.
            val inflight = epgInFlight.putIfAbsent(streamId, deferred) ?: deferred
            if (inflight !== deferred) deferred.cancel()
            try {
                inflight.await()
            } finally {
                // Two-argument remove only drops this exact deferred, leaving any newer fetch
                // registered for the stream.
                epgInFlight.remove(streamId, inflight)
            }
        }
    }

    var catalogVersion by mutableIntStateOf(0)
        private set

    private fun setCredentials(credentials: Credentials?) {
        this.credentials = credentials
        Demo.atualizar(credentials)
    }

    private fun toProgram(listing: EpgListing): Program? {
        val start = listing.startTs?.toLongOrNull() ?: return null
        val stop = listing.stopTs?.toLongOrNull() ?: return null
        // Example: an offset of 2 hours adds 7,200,000 ms to both the start and the end of each
        // program.
        val offMs =
            IptvApp.dataSettings.epgOffsetHours * 3_600_000L
        return Program(
            title = TitleClean.epg(b64(listing.title)),
            description = b64(listing.description),
            startMs = start * 1000 + offMs,
            endMs = stop * 1000 + offMs,
        )
    }

    fun accountFor(url: String): Pair<String, String>? {
        val pair = accounts()[normalizeUrl(url)]
        // The stored value must have exactly two elements with a non-blank first one; anything
        // else gives null.
        return if (pair?.size == 2 && !pair[0].isBlank()) Pair(pair[0], pair[1]) else null
    }

    companion object {
        private const val EPG_TTL_MS = 600_000L
        private const val FULL_EPG_TTL_MS = 3_600_000L
    }

    fun addM3uList(link: String, name: String, epg: String) {
        val cleanLink = link.trim().toString()
        if (cleanLink.isBlank()) return
        val existing = savedM3uLists().find { it.link == cleanLink }
        // Blank name or guide fields keep the values of an existing entry with the same link.
        val cleanName = name.trim().toString().ifBlank { existing?.name.orEmpty() }
        val cleanEpg = epg.trim().toString().ifBlank { existing?.epg.orEmpty() }
        val entry = SavedM3u(cleanLink, cleanName, cleanEpg)
        // The old entry for this link is removed and the new one is appended, so links stay unique
        // and an updated list moves to the end.
        saveM3uLists(savedM3uLists().filterNot { it.link == cleanLink } + entry)
    }
}
