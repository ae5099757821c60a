/*
 * Caches stream data fetched through the api client at three levels, keyed by the current server
 * and user so that accounts do not share entries. General results stay in an in-memory map. Info
 * objects go through a six-entry recently-used memory map, then JSON files on disk, then one
 * shared in-flight fetch per key. Catalogs are saved as on-disk snapshots that are served at once
 * and refreshed in the background when stale. EPG listings are filtered and sorted, then stamped
 * into epgCache with a time.
 */
package com.up10.iptv.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.up10.iptv.IptvApp
import java.io.File
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class IptvRepository {

    private var credentials: Credentials? = null
    private var baseUrl: String = ""
    private val bg = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val lenientGson = Gson()
    private var api: XtreamApi
    private val cache: MutableMap<String, Any> = LinkedHashMap()
    private val mutex = Mutex()
    private val refreshing: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * The third constructor argument true orders entries by access, so removeEldestEntry evicts
     * the least recently read entry once a seventh is added.
     */
    private val infoMem = object : LinkedHashMap<String, Any>(8, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Any>) = size > 6
    }
    /**
     * Holds one running fetch per key so that concurrent callers await the same Deferred; it is
     * read and changed only under infoLock.
     */
    private val infoInflight = HashMap<String, Deferred<Any?>>()
    private val infoLock = Mutex()
    private val infoGson = Gson()
    /**
     * Maps a stream id to the time it was stamped and its upcoming programs.
     */
    private val epgCache = ConcurrentHashMap<Int, Pair<Long, List<Program>>>()

    private val catalogDir: File by lazy {
        File(IptvApp.instance.cacheDir, "catalog").apply { mkdirs() }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> cached(key: String, fetch: suspend () -> T): T {
        // The lock covers only the lookup and the store, not fetch. Callers that miss at the same
        // moment each fetch, and the later store replaces the earlier one.
        mutex.withLock { cache[key] }?.let { return it as T }
        val fresh = fetch()
        mutex.withLock { cache[key] = fresh as Any }
        return fresh
    }

    /** Memory first, then a disk copy younger than 7 days, then one shared in-flight fetch per key. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T : Any> cachedInfo(key: String, cls: Class<T>, fetch: suspend () -> T): T? {
        infoLock.withLock { infoMem[key] }?.let { return it as T }
        // Hashing baseUrl together with key keeps files from different servers apart.
        val file = File(infoDir, Integer.toHexString("$baseUrl|$key".hashCode()) + ".json")
        // 7 days
        if (file.exists() && System.currentTimeMillis() - file.lastModified() < 604_800_000L) {
            // A file that cannot be read or parsed gives null and falls through to a network
            // fetch.
            val fromDisk = runCatching { infoGson.fromJson(file.readText(), cls) }.getOrNull()
            if (fromDisk != null) {
                infoLock.withLock { infoMem[key] = fromDisk }
                return fromDisk
            }
        }
        val job = infoLock.withLock {
            // getOrPut returns an existing Deferred, so fetch starts only once per key. It runs in
            // its own IO scope rather than the caller's.
            infoInflight.getOrPut(key) { CoroutineScope(Dispatchers.IO).async { fetch() } }
        }
        // A failed fetch or cast becomes null. Every waiter removes the key, which does nothing
        // once it is already gone.
        val fresh = runCatching { job.await() as T }.getOrNull()
        infoLock.withLock {
            infoInflight.remove(key)
            if (fresh != null) infoMem[key] = fresh
        }
        if (fresh != null) {
            // A failed write is ignored, and the memory copy still serves later calls.
            runCatching { file.writeText(infoGson.toJson(fresh)) }
        }
        return fresh
    }

    /**
     * Serves a saved snapshot when it has items; one older than 6 hours is
     * refreshed in the background. Otherwise fetches and saves.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> catalog(
        kind: String,
        cls: Class<T>,
        fetch: suspend () -> Pair<List<*>, List<T>>
    ): Pair<List<*>, List<T>> = withContext(Dispatchers.IO) {
        val file = catalogFile(kind)
        // Builds CatalogSnapshot<T> as a parameterized type so that Gson restores items as cls
        // rather than as generic maps.
        val type: Type = TypeToken.getParameterized(CatalogSnapshot::class.java, cls).type
        val snapshot = if (file.exists()) {
            runCatching {
                file.bufferedReader().use {
                    lenientGson.fromJson(it, TypeToken.get(type)) as CatalogSnapshot<T>
                }
            }.getOrNull()
        } else {
            null
        }
        if (snapshot != null && snapshot.items.isNotEmpty()) {
            // 21,600,000 ms is 6 hours. A snapshot saved 7 hours ago (25,200,000 ms) is returned
            // now and refreshed. refreshing.add returns false while that kind is already
            // refreshing.
            if (System.currentTimeMillis() - snapshot.savedAt > 21_600_000L && refreshing.add(kind)) {
                bg.launch {
                    // runCatching makes sure remove is still reached when fetch throws.
                    runCatching { saveCatalog(file, type, fetch()) }
                    refreshing.remove(kind)
                }
            }
            return@withContext Pair(snapshot.cats, snapshot.items)
        }
        // With no usable snapshot, an exception from fetch reaches the caller; only the save is
        // guarded.
        val fresh = fetch()
        runCatching { saveCatalog(file, type, fresh) }
        fresh
    }

    private fun catalogFile(kind: String): File {
        // In M3U mode credentials must already be set, or !! throws.
        val server = if (isM3u()) credentials!!.server else baseUrl
        return File(catalogDir, Integer.toHexString("$server|${getU()}".hashCode()) + "_" + kind + ".json")
    }

    private suspend fun fetchEpg(streamId: Int): List<Program> {
        if (isM3u()) return emptyList()
        val now = System.currentTimeMillis()
        val result = runCatching { api.shortEpg(getU(), getP(), streamId, 80).listings ?: emptyList() }
        // A failed request yields an empty list; programs that have already ended are dropped.
        val programs = result.getOrDefault(emptyList())
            .mapNotNull { toProgram(it) }
            .filter { it.endMs > now }
            .sortedBy { it.startMs }
        // A failed fetch is stamped 8 minutes earlier.
        epgCache[streamId] = Pair(if (result.isFailure) now - 480_000 else now, programs)
        return programs
    }
}
