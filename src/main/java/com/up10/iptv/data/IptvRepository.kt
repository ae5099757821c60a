/*
 * Holds the connection state for one Xtream-style server and builds the Retrofit API that talks to
 * it. Every request goes through a shared OkHttp client whose interceptor sets a per-host
 * User-Agent. When login fails in a way another agent might fix, authWithAgents tries the other
 * agents and stores the one that works in ServiceLocator settings. addServer switches the base
 * URL, rebuilds the API and resets cached session and catalog state. Responses are parsed by a
 * Gson that turns empty strings in non-text fields into null.
 */
/*
 * Caches stream data fetched through the api client at three levels, keyed by the current server
 * and user so that accounts do not share entries. General results stay in an in-memory map. Info
 * objects go through a six-entry recently-used memory map, then JSON files on disk, then one
 * shared in-flight fetch per key. Catalogs are saved as on-disk snapshots that are served at once
 * and refreshed in the background when stale. EPG listings are filtered and sorted, then stamped
 * into epgCache with a time.
 */
/*
 * Holds the current credentials and reaches the server through one HttpClient. Catalogs are cached
 * as JSON files under the app cache directory, and the live and movie catalogs pass through cached
 * and catalog before being turned into sections on Dispatchers.Default. Series info is read by a
 * lenient Gson that accepts two episode layouts. The server EPG is combined with external EPG
 * according to ExternalEpg.mode. Per-server user agents, saved accounts and M3U lists are stored
 * as JSON in the settings store, and agentsMemo keeps the agents map in memory.
 */
/*
 * Holds the server credentials and base address, serves per-stream program guides from
 * time-limited caches, and keeps the saved M3U list entries. Short guide requests go through
 * serverShortEpg: it reuses a fresh cache entry, or else all callers for a stream share one lazily
 * started fetch, limited by epgGate. Full guides are cached for an hour and fall back to the short
 * guide when the server returns nothing current. In external guide mode, both server paths return
 * empty lists.
 */
/*
 * Holds one login session (Xtream panel, M3U list or Stalker portal) and builds stream URLs and
 * EPG lookups from it. login picks the protocol and fills credentials and baseUrl, and the URL
 * builders and isM3u read that state, so they only give usable URLs after a successful login.
 * failover reuses the current credentials against other saved servers by calling login again. EPG
 * for the grid is served fast first and then widened by a full fetch that one caller at a time may
 * run.
 */
/*
 * Keeps the connection state (base URL, API client, credentials) and an in-memory cache, and
 * rebuilds the catalogs when asked. The reload methods empty the cache before they read the
 * sections again, so the sections are requested anew. They report progress through callbacks as a
 * fraction and a message. Session restore reads the stored credentials and then either logs in
 * over HTTP or only rebuilds the local state.
 */
/*
 * Serves channel, series and EPG data from either an M3U list or an Xtream-style server, and each
 * method branches on isM3u to pick the source. Server calls run on the IO dispatcher through api
 * and pass u and p, while M3U lookups go through M3uSource. Section lists and series details live
 * in the cache map, and writes to it are guarded by mutex. serverTz and baseUrl only feed
 * timeshiftUrl, and userInfo is set from outside.
 */
package com.up10.iptv.data

import android.os.Process
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.up10.iptv.IptvApp
import java.io.BufferedWriter
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Repositório de dados do IPTV.
 */
class IptvRepository(val session: SessionStore) {
    /**
     * Volatile makes a write from one thread visible to readers on other threads.
     */
    @Volatile private var agentsMemo: Map<String, String>? = null
    var credentials: Credentials? = null
        internal set
    /**
     * verifySession sets this when a false result came from a refused login and clears it when the
     * account was inactive. Other outcomes leave it unchanged.
     */
    @Volatile
    var lastFailWasAuth: Boolean = false
        private set
    /** Timezone do servidor, lida do server_info da resposta do auth. */
    var userInfo: UserInfo? = null
        internal set
    var serverTz: String? = null
        internal set
    /** EPG fixa para testes: quando presente, a grade usa esta em vez do servidor. */
    var testEpg: Map<Int, List<Program>>? = null
        private set
    /**
     * first() throws on an empty list, so building a repository needs at least one built-in
     * server.
     */
    var baseUrl: String = normalizeUrl(builtInServers().first())
        internal set
    private val bg = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // HTTP: 15 s connect, 60 s read, pool de 10 conexões ociosas. Dispatcher com teto de
    // 48 req (total e por host). SafeDns + User-Agent escolhido por host.
    val http = OkHttpClient.Builder().apply {
        connectTimeout(15, TimeUnit.SECONDS)
        readTimeout(60, TimeUnit.SECONDS)
        connectionPool(ConnectionPool(10, 5, TimeUnit.MINUTES))
        val dispatcher = Dispatcher()
        dispatcher.maxRequests = 48
        dispatcher.maxRequestsPerHost = 48
        dispatcher(dispatcher)
        retryOnConnectionFailure(true)
        dns(SafeDns)
        // The header set here replaces any User-Agent the request already had.
        addInterceptor { chain ->
            val req = chain.request()
            chain.proceed(req.newBuilder().header("User-Agent", agentFor(req.url.host)).build())
        }
    }.build()
    private val defaultAgent = "MegaTV/3.41.2"
    private val altAgents = listOf("IPTVSmartersPlayer", "VLC/3.0.20 LibVLC/3.0.20", "okhttp/4.12.0")
    /**
     * Keyed by host. authWithAgents sets an entry before each retry and removes it in a finally
     * block, so no entry is left behind after success or failure.
     * Per-host agent that agentFor checks before the saved agents and the default.
     */
    private val tryingAgent = ConcurrentHashMap<String, String>()

    private val lenientGson: Gson = GsonBuilder()
        // Strings vazias em campos não-texto viram null em vez de quebrar o parse.
        .registerTypeAdapterFactory(object : TypeAdapterFactory {
            override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
                // getDelegateAdapter skips this factory, so the wrapper never wraps itself.
                val delegate = gson.getDelegateAdapter(this, type)
                return object : TypeAdapter<T>() {
                    override fun write(out: JsonWriter, value: T) = delegate.write(out, value)

                    override fun read(reader: JsonReader): T? {
                        // For a non-String target, a JSON string is unwrapped first. "" becomes
                        // null, and "42" for an Int field is re-read as a primitive and yields 42.
                        if (type.rawType != String::class.java && reader.peek() == JsonToken.STRING) {
                            val text = reader.nextString()
                            if (text.isEmpty()) return null
                            return delegate.fromJsonTree(JsonPrimitive(text))
                        }
                        return delegate.read(reader)
                    }
                }
            }
        })
    /** Aceita os episódios da série tanto como objeto (chave = temporada) quanto como lista de temporadas. */
        .registerTypeAdapter(
            SeriesInfoResponse::class.java,
            JsonDeserializer<SeriesInfoResponse> { json, _, context ->
                val infoJson = json.asJsonObject

                val infoElement = infoJson.get("info")
                // An "info" value that is missing or is not an object, such as an array, leaves
                // info null instead of failing the whole response.
                val info: SeriesItem? = if (infoElement != null && infoElement is JsonObject)
                    context.deserialize(infoElement, SeriesItem::class.java)
                else null

                // The TypeToken keeps the generic List<Episode> type at runtime, so Gson builds
                // Episode objects rather than generic maps.
                val episodeType = object : com.google.gson.reflect.TypeToken<List<Episode>>() {}.type
                val episodes = mutableMapOf<String, List<Episode>>()

                // A missing "episodes" value, or one that is neither an array nor an object,
                // leaves the map empty.
                val epsElement = infoJson.get("episodes")
                if (epsElement != null) {
                    when (epsElement) {
                        is JsonArray -> {
                            epsElement.forEachIndexed { idx, seasonElem ->
                                if (seasonElem is JsonArray) {
                                    val eps: List<Episode> = context.deserialize(seasonElem, episodeType)
                                    // The season key comes from the first episode's season, or
                                    // from position plus one when the list is empty or has no
                                    // season. For example, [[], [an episode with season 3]] gives
                                    // keys "1" (empty list) and "3". A later list with the same
                                    // key replaces the earlier one, and non-array entries are
                                    // skipped.
                                    val season = eps.firstOrNull()?.season ?: (idx + 1)
                                    episodes[season.toString()] = eps
                                }
                            }
                        }
                        is JsonObject -> epsElement.entrySet().forEach { (key, value) ->
                            if (value is JsonArray) episodes[key] = context.deserialize(value, episodeType)
                        }
                        else -> {}
                    }
                }
                SeriesInfoResponse(info, episodes)
            },
        )
        .setLenient()
        .create()

    /**
     * Declared after http and lenientGson because buildApi reads both. Property initializers run
     * in order, so an earlier declaration would see them uninitialized.
     */
    internal var api: XtreamApi = buildApi(baseUrl)
    /**
     * Compose state, so incrementing it makes observing composables recompose.
     */
    var catalogVersion by mutableIntStateOf(0)
        internal set
    internal val cache = mutableMapOf<String, Any?>()
    /**
     * Guards every change to cache: releaseVodCatalogs and reloadCatalog take this lock before
     * they remove or clear entries.
     */
    internal val mutex = Mutex()
    private val semAdultoMemo = ConcurrentHashMap<String, Pair<Int, Any>>()
    /**
     * The directory is created on first access and then reused.
     */
    internal val catalogDir by lazy { File(IptvApp.instance.filesDir, "catalog").apply { mkdirs() } }
    private val refreshing: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())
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

    // Em aparelhos 32-bit só uma busca de info por vez.
    private val infoGate = Semaphore(if (Process.is64Bit()) 2 else 1)
    private val infoDir by lazy { File(IptvApp.instance.filesDir, "series_info").apply { mkdirs() } }
    private val infoGson = Gson()
    /**
     * Maps a stream id to the time it was stamped and its upcoming programs.
     * Each value pairs the fetch time in epoch milliseconds with the programs fetched then.
     */
    internal val epgCache = ConcurrentHashMap<Int, Pair<Long, List<Program>>>()
    private val epgInFlight = ConcurrentHashMap<Int, Deferred<List<Program>>>()
    private val epgGate = Semaphore(6)
    internal val fullEpgCache = ConcurrentHashMap<Int, Pair<Long, List<Program>>>()

    // Vale trocar de User-Agent quando o servidor recusa com status típico de borda ou
    // devolve algo que não dá pra ler; falta de rede e timeout não.
    private fun agentWorthRetry(e: Throwable): Boolean {
        // Walks the whole cause chain, so a wrapped HttpException or parse error still counts. For
        // example, HTTP 403 gives true, while a lone UnknownHostException gives false.
        val chain = generateSequence(e) { it.cause }.toList()
        val code = chain.filterIsInstance<HttpException>().firstOrNull()?.code()
        if (code in setOf(400, 401, 403, 405, 406, 444, 451, 500, 503)) return true
        return chain.any {
            it is JsonParseException || it is EOFException || it is IllegalStateException ||
                (it is IOException && it !is UnknownHostException && it !is SocketTimeoutException &&
                    it !is ConnectException)
        }
    }

    /**
     * A failed or null parse is memoized as an empty map, so stored agents are not read again
     * until saveAgent replaces the memo.
     */
    private fun agents(): Map<String, String> = agentsMemo ?: runCatching {
        Gson().fromJson<Map<String, String>>(
            settingsStore.serverAgents, object : TypeToken<Map<String, String>>() {}.type
        )
    }.getOrNull().orEmpty().also { agentsMemo = it }

    private fun saveAgent(host: String?, ua: String) {
        if (host == null) return
        val s = settingsStore
        val m = agents().toMutableMap()
        // Keys are HostCrypto.hash(host), not the raw host. If hashing throws, the unchanged map
        // is still written back.
        try { m[HostCrypto.hash(host)] = ua } catch (_: Throwable) {}
        s.serverAgents = Gson().toJson(m)
        agentsMemo = m
    }

    /**
     * Any parse failure or missing value yields an empty map.
     */
    private fun accounts(): Map<String, List<String>> = runCatching {
        Gson().fromJson<Map<String, List<String>>>(
            settingsStore.serverAccounts, object : TypeToken<Map<String, List<String>>>() {}.type
        )
    }.getOrNull().orEmpty()

    fun saveAccount(baseUrl: String, user: String, pass: String) {
        val key = normalizeUrl(baseUrl)
        val s = settingsStore
        val m = accounts().toMutableMap()
        val cur = m[key].orEmpty()
        // Only the first two slots are replaced, Base64-encoded. An existing [a, b, c] becomes
        // [b64(user), b64(pass), c].
        m[key] = listOf(user, pass).map { Base64.encodeToString(it.toByteArray(), Base64.NO_WRAP) } + cur.drop(2)
        s.serverAccounts = Gson().toJson(m)
    }

    fun addServer(url: String, user: String? = null, pass: String? = null) {
        if (!isValidServerUrl(url)) throw IllegalArgumentException("URL de servidor inválida: informe http:// ou https:// com um domínio ou IP reais.")
        val normalized = normalizeUrl(url)
        if (user != null && pass != null) saveAccount(normalized, user, pass)
        // Called only after validation, so an invalid URL leaves the current server untouched.
        baseUrl = normalized
        session.serverUrl = baseUrl
        api = buildApi(baseUrl)
        // Credentials, user info and server time zone belong to the old server and are dropped.
        // The cache is cleared and catalogVersion is bumped so observers reload.
        credentials = null; userInfo = null; serverTz = null
        runBlocking { mutex.withLock { cache.clear() } }; catalogVersion++
        semAdultoMemo.clear()
    }

    internal suspend fun authWithAgents(
        base: String,
        user: String,
        pass: String,
    ): AuthResponse {
        val host = runCatching { URI(base).host }.getOrNull()
        val api = buildApi(base)
        val first = runCatching { api.auth(user, pass) }
        // A successful first call is returned even if userInfo is null. Only the retries require
        // user_info.
        first.getOrNull()?.let { return it }
        val error = first.exceptionOrNull()!!
        // With no parsable host there is no key to store an agent under, so the original error is
        // rethrown.
        if (host == null || !agentWorthRetry(error)) throw error
        // Tenta os outros User-Agents (menos o atual do host) até um devolver user_info.
        val skipAgent = agentFor(host)
        // Four candidates minus the one just used. If the current agent is the default, three
        // retries are left.
        for (ua in (listOf(defaultAgent) + altAgents).filter { it != skipAgent }) {
            tryingAgent[host] = ua
            try {
                val r = runCatching { api.auth(user, pass) }.getOrNull()
                if (r?.userInfo != null) { saveAgent(host, ua); return r }
            } finally {
                tryingAgent.remove(host)
            }
        }
        // If no agent succeeds, the original error is thrown, not the last retry's error.
        throw error
    }

    /**
     * The trailing slash makes Retrofit resolve relative endpoint paths under the server URL.
     */
    internal fun buildApi(url: String): XtreamApi {
        return Retrofit.Builder()
            .baseUrl("$url/")
            .client(http)
            .addConverterFactory(GsonConverterFactory.create(lenientGson))
            .build()
            .create(XtreamApi::class.java)
    }

    /**
     * Returns "" for null or blank input. Otherwise it decodes Base64 as UTF-8 and returns the
     * input unchanged if decoding throws.
     */
    private fun b64(s: String?): String = if (s.isNullOrBlank()) "" else
        try { String(Base64.decode(s, Base64.DEFAULT), Charsets.UTF_8) } catch (_: Throwable) { s }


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
        val memKey = "$baseUrl|$key"
        infoLock.withLock { infoMem[memKey] }?.let { return it as T }
        // Hashing baseUrl together with key keeps files from different servers apart.
        val file = File(infoDir, Integer.toHexString(memKey.hashCode()) + ".json")
        // 7 days
        if (file.exists() && System.currentTimeMillis() - file.lastModified() < 604_800_000L) {
            // A file that cannot be read or parsed gives null and falls through to a network
            // fetch.
            val fromDisk = runCatching { infoGson.fromJson(file.readText(), cls) }.getOrNull()
            if (fromDisk != null) {
                infoLock.withLock { infoMem[memKey] = fromDisk }
                return fromDisk
            }
        }
        val job = infoLock.withLock {
            // getOrPut returns an existing Deferred, so fetch starts only once per key. It runs in
            // its own IO scope rather than the caller's.
            infoInflight.getOrPut(memKey) { CoroutineScope(Dispatchers.IO).async { fetch() } }
        }
        // A failed fetch or cast becomes null. Every waiter removes the key, which does nothing
        // once it is already gone.
        val fresh = runCatching { job.await() as T }.getOrNull()
        infoLock.withLock {
            infoInflight.remove(memKey)
            if (fresh != null) infoMem[memKey] = fresh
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
    private suspend fun <T : Any> catalog(
        kind: String,
        cls: Class<T>,
        fetch: suspend () -> Pair<List<Category>, List<T>>
    ): Pair<List<Category>, List<T>> = withContext(Dispatchers.IO) {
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
        val server = if (isM3u) credentials!!.server else baseUrl
        return File(catalogDir, Integer.toHexString("$server|${u}".hashCode()) + "_" + kind + ".json")
    }

    private suspend fun fetchEpg(streamId: Int): List<Program> {
        if (isM3u) return emptyList()
        val now = System.currentTimeMillis()
        val result = runCatching { api.shortEpg(u, p, streamId, 80).listings ?: emptyList() }
        // A failed request yields an empty list; programs that have already ended are dropped.
        val programs = result.getOrDefault(emptyList())
            .mapNotNull { toProgram(it) }
            .filter { it.endMs > now }
            .sortedBy { it.startMs }
        // A failed fetch is stamped 8 minutes earlier.
        epgCache[streamId] = Pair(if (result.isFailure) now - 480_000 else now, programs)
        return programs
    }

    /**
     * While this is null, u and p give empty strings, and m3u fails on its non-null assertion, so
     * credentials must be set before any M3U load.
     */
    internal val p: String
        get() = credentials?.password ?: ""

    private val settingsStore: SettingsStore
        get() = IptvApp.settings

    internal val u: String
        get() = credentials?.username ?: ""

    /** Seção "Todos", depois uma por categoria com itens e, por fim, "Outros" com os sem categoria conhecida. */
    internal fun <T : Any> group(
        categories: List<Category>, items: List<T>, categoryOf: (T) -> String?,
    ): List<Section<T>> {
        // Items with a null category are grouped under "".
        val map = items.groupBy { t -> categoryOf(t) ?: "" }
        // Categories that have no items produce no section.
        val rank = categories.mapIndexedNotNull { _, category ->
            map[category.id]?.let { Section(category, it) }
        }
        val categoryIds = categories.map(Category::id).toSet()
        val outros = items.filter { t -> categoryOf(t) !in categoryIds }
        return listOf(Section(Category("all", "Todos"), items)) + rank +
                if (outros.isNotEmpty()) listOf(Section(Category("other", "Outros"), outros)) else emptyList()
    }

    private suspend fun liveSectionsRaw(): List<Section<LiveStream>> =
        cached("live") {
            val (cats, live) = catalog("live", LiveStream::class.java, { loadLiveSectionsRaw() })
            // Sections are built on Dispatchers.Default so the grouping work runs off the caller's
            // thread.
            withContext(Dispatchers.Default) { liveSectionsInjected(cats, live) }
        }

    /**
     * With force, the list is reloaded. Otherwise the parsed data already in M3uSource.data is
     * reused.
     */
    internal fun m3u(force: Boolean = false): M3uSource.Parsed =
        if (force) M3uSource.load(http, credentials!!.server, catalogDir, true)
        else M3uSource.data ?: M3uSource.load(http, credentials!!.server, catalogDir, false)

    /** Junta o EPG do servidor com o externo conforme o modo configurado em [ExternalEpg]. */
    private fun mergeEpg(streamId: Int, programs: List<Program>): List<Program> {
        val nowMs = System.currentTimeMillis()
        val epgMode = ExternalEpg.mode
        // In "server" mode the list is returned untouched and ended programs are not filtered out.
        if (epgMode == "server") return programs

        val external = ExternalEpg.programsFor(streamId, programs)?.filter { p -> p.endMs > nowMs } ?: emptyList()
        val offsetMin = ExternalEpg.serverShiftMin(streamId)
        val adjustedServer = if (offsetMin != 0) {
            // The offset is in minutes and is subtracted. An offset of 60 subtracts 3,600,000 ms,
            // so a program from 20:00 to 21:00 becomes 19:00 to 20:00, and programs that have
            // already ended are dropped.
            val shiftMs = offsetMin * 60_000L
            programs.map { p -> p.copy(startMs = p.startMs - shiftMs, endMs = p.endMs - shiftMs) }.filter { p -> p.endMs > nowMs }
        } else programs

        // In "external" mode the external list is returned even when it is empty.
        if (epgMode == "external" || (epgMode == "external_first" && external.isNotEmpty()))
            return external
        if (adjustedServer.isEmpty()) return external
        if (external.isEmpty()) return adjustedServer

        // Do externo só entra o que começa depois do fim do EPG do servidor.
        val serverEnd = adjustedServer.last().endMs
        val mergedExtra = external.filter { p -> p.startMs >= serverEnd }
        val merged = adjustedServer + mergedExtra
        return merged
    }

    private suspend fun movieSectionsRaw(): List<Section<VodStream>> =
        cached("vod") {
            val (cats, vod) = catalog("vod", VodStream::class.java, { loadMovieSectionsRaw() })
            withContext(Dispatchers.Default) { movieSectionsGrouping(cats, vod) }
        }

    /** Tenta com limite de 8 s; se estourar (ou vier nulo), tenta de novo com o mesmo limite, que então lança. */
    internal suspend fun <T> quick(bloco: suspend () -> T): T =
        withTimeoutOrNull(8000) { bloco() } ?: withTimeout(8000) { bloco() }

    private fun saveAccounts(map: Map<String, List<String>>) {
        val gson = Gson()
        val json = gson.toJson(map)
        settingsStore.serverAccounts = json
    }

    /** Grava em um arquivo ".tmp" e depois o renomeia; catálogo sem itens não é salvo. */
    internal fun <T : Any> saveCatalog(
        file: File,
        type: Type,
        spec: Pair<List<Category>, List<T>>,
    ) {
        // An empty item list returns early and leaves any earlier snapshot on disk.
        if (spec.second.isEmpty()) return
        val file1 = File(file.parentFile, "${file.name}.tmp")
        val writer = OutputStreamWriter(file1.outputStream(), Charsets.UTF_8)
        val buf = BufferedWriter(writer, 8192)
        // use closes the writer, which flushes the buffer, before the rename.
        buf.use { out ->
            lenientGson.toJson(
                CatalogSnapshot(System.currentTimeMillis(), spec.first, spec.second),
                type, out,
            )
        }
        // The finished temporary file takes the place of the target.
        file1.renameTo(file)
    }

    private fun saveM3uLists(list: List<SavedM3u>) {
        // Each entry is saved as a three-element list in the order link, name, epg.
        val entries = list.map { saved -> listOf(saved.link, saved.name, saved.epg) }
        val gson = Gson()
        val json = gson.toJson(entries)
        settingsStore.savedM3u = json
    }

    private fun <T> semAdulto(kind: String, sections: List<Section<T>>, getCategory: (T) -> String?): List<Section<T>> =
        sections

    private suspend fun seriesSectionsRaw(): List<Section<SeriesItem>> = cached("series") {
        val (categories, items) = catalog("series", SeriesItem::class.java) { loadSeriesSections() }
        withContext(Dispatchers.Default) { buildSeriesSections(categories, items) }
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


    fun agentFor(host: String): String =
        tryingAgent[host] ?: agents()[HostCrypto.hash(host)] ?: defaultAgent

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
            IptvApp.settings.epgOffsetHours * 3_600_000L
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
        return if (pair?.size == 2 && !pair[0].isBlank()) Pair(b64(pair[0]), b64(pair[1])) else null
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

    /** Versão do catálogo; a UI observa este contador. */
    /** Uma busca da grade completa por vez. */
    private val fullGate = Semaphore(1)
    /**
     * Reads the panel's connection limit from a text field; " 3 " gives 3, while "0", "-1", blank,
     * non-numeric or a missing userInfo all fall back to 1.
     */
    val maxConnections: Int get() = userInfo?.maxConnections?.trim()?.toIntOrNull()?.takeIf { it > 0 } ?: 1
    /** Episódio: Xtream casa por id; M3U usa a URL do catálogo. */
    fun episodeUrl(id: String, ext: String?) =
        if (isM3u) id.toIntOrNull()?.let { M3uSource.url(it) } ?: ""
        else "$baseUrl/series/$u/$p/$id.${ext ?: "mp4"}"
    /** Fonte M3U: ids são índices da lista, não do painel; sem failover. */
    val isM3u: Boolean get() = credentials?.username == "\u0001m3u"
    /** Esta URL é a lista carregada agora? */
    fun isCurrentM3u(link: String) = isM3u && credentials?.server == link.trim()
    /** Último servidor usado. */
    suspend fun lastServer(): String? = session.lastServer()

    /**
     * Tenta a mesma conta (usuario/senha) nos outros servidores do histórico, na
     * ordem. Devolve o servidor que aceitou o login ou null.
     */
    suspend fun failover(): String? {
        // The M3U check comes right after reading credentials because an M3U source has no panel
        // account to retry elsewhere.
        val creds = credentials ?: return null
        if (creds.username == "\u0001m3u") return null
        // Servers are tried in saved-history order, skipping the current one, and the first
        // successful login wins.
        for (server in savedServers().filter { it != baseUrl }) {
            val account = accountFor(server)
            // Conta salva de outro usuário nesse servidor: pula
            if (account != null && !account.first.equals(creds.username, ignoreCase = true)) continue
            // Each login failure is swallowed so the loop moves on; a saved account's username and
            // password win over the current ones, and login persists by default, so a success also
            // switches the session.
            val result = runCatching {
                login(server, account?.first ?: creds.username, account?.second ?: creds.password)
            }
            if (result.isSuccess) return server
        }
        return null
    }

    /** Esquece a conta salva de um servidor. */
    fun forgetAccount(url: String) {
        val keep = accounts().toMutableMap().apply { remove(normalizeUrl(url)) }
        saveAccounts(when (keep.size) { 0 -> emptyMap(); 1 -> keep.toMap(); else -> keep })
    }

    /** EPG completa do servidor, mesclada com a já conhecida. */
    suspend fun fullEpg(streamId: Int): List<Program> = withContext(Dispatchers.IO) {
        mergeEpg(streamId, serverFullEpg(streamId))
    }

    /**
     * EPG para a grade: a rápida basta se já cobre as próximas 30 h; senão entrega
     * a rápida ao chamador e busca a completa, ficando com a que vai mais longe.
     */
    suspend fun gridEpg(streamId: Int, onPartial: (List<Program>) -> Unit = {}): List<Program> {
        // Test EPG short-circuits everything, including the partial callback.
        testEpg?.get(streamId)?.let { return it }
        val quick = epg(streamId)
        // Horizon is 108,000,000 ms = 30 h ahead; if the quick list's last program ends at or
        // after it, no full fetch happens.
        val horizon = System.currentTimeMillis() + 108_000_000L
        if (quick.isNotEmpty() && quick.last().endMs >= horizon) return quick
        onPartial(quick)
        // The semaphore lets only one full fetch run at a time; other grid requests suspend here
        // until the permit frees.
        val full = fullGate.withPermit { fullEpg(streamId) }
        val fullEnd = full.lastOrNull()?.endMs ?: 0L
        // Full wins only if it reaches strictly later; an empty full list counts as ending at 0,
        // so quick is kept.
        return if (fullEnd > (quick.lastOrNull()?.endMs ?: 0L)) full else quick
    }

    internal fun isHlsUrl(u: String): Boolean =
        u.substringBefore('#').substringBefore('?').contains(".m3u8", ignoreCase = true)

    internal fun isTsUrl(u: String): Boolean =
        u.substringBefore('#').substringBefore('?').substringAfterLast('/').endsWith(".ts", ignoreCase = true)

    fun liveM3u8Url(streamId: Int): String =
        if (isM3u) M3uSource.url(streamId) ?: ""
        else "$baseUrl/live/$u/$p/$streamId.m3u8"

    fun liveTsUrl(streamId: Int): String =
        if (isM3u) M3uSource.url(streamId) ?: ""
        else "$baseUrl/live/$u/$p/$streamId.ts"

    /**
     * Any liveFormat other than exactly "m3u8", including empty, yields a .ts URL; M3U sources
     * return "" when the index has no URL.
     */
    fun liveUrl(s: LiveStream): String =
        if (isM3u) M3uSource.url(s.streamId) ?: ""
        else "$baseUrl/live/$u/$p/${s.streamId}." +
            (if (IptvApp.settings.liveFormat != "m3u8") "ts" else "m3u8")

    suspend fun liveSections(): List<Section<LiveStream>> =
        semAdulto("live", liveSectionsRaw()) { it.name }

    /** Seções ao vivo de outra conta/servidor, sem trocar a sessão atual. */
    suspend fun liveSectionsOf(server: String, user: String, pass: String): List<Section<LiveStream>> =
        withContext(Dispatchers.IO) {
            // A separate API is built for the other server, so credentials, baseUrl and api of the
            // current session stay untouched.
            val other = buildApi(normalizeUrl(server))
            val categories = other.liveCategories(user, pass)
            val streams = other.liveStreams(user, pass)
            // Streams whose categoryId matches no category are left out of every section.
            semAdulto("live", categories.map { category ->
                Section(category, streams.filter { it.categoryId == category.id })
            }) { it.name }
        }

    /** Canais ao vivo de outra conta/servidor, sem trocar a sessão atual. */
    suspend fun liveStreamsOf(server: String, user: String, pass: String): List<LiveStream> =
        withContext(Dispatchers.IO) {
            buildApi(normalizeUrl(server)).liveStreams(user, pass)
        }

    suspend fun login(serverUrl: String, user: String, pass: String, persist: Boolean = true) {
        withContext(Dispatchers.IO) {
            require(serverUrl.isNotBlank()) { s.urlServidorObrigatoria }
            // trim em ambos: colar usuario/senha com espaço é tolerado em vez de
            // resultar em 401.
            val user = user.trim()
            val pass = pass.trim()
            // M3U links skip the Xtream and Stalker attempts entirely.
            if (M3uSource.isM3uLink(serverUrl)) { loginM3u(serverUrl); return@withContext }
            // Xtream primeiro; Stalker Portal depois.
            val base = normalizeUrl(serverUrl)
            // 401 do Xtream é a resposta da senha errada (não falha de rede) — cai
            // no Stalker por ÚLTIMO, senão o senhaIncorreta da tela nunca apareceria.
            var xtreamAuthFail = false
            // The try yields either loginXtream's result or loginFailure(e); a SEM_FALLBACK error
            // is rethrown at once, an AUTH_FALHOU one sets the flag and continues.
            val xt = try { loginXtream(base, user, pass, persist) }
                catch (e: Throwable) {
                    if (e.marcado(AUTH_FALHOU)) xtreamAuthFail = true
                    else if (e.marcado(SEM_FALLBACK)) throw e
                    loginFailure(e)
                }
            // A non-null result ends the login here; only null falls through to the Stalker
            // attempt.
            if (xt != null) { loginFailure(xt); return@withContext }
            // Xtream não casou. Antes de tentar Stalker, confere se a URL tinha
            // cara de painel Xtream: aí a falha é do acesso ao servidor.
            val host = runCatching {
                // An unparsable URL gives an empty host, which is then handed to looksLikePanel.
                java.net.URI(base).toURL().host
            }.getOrDefault("")
            if (M3uSource.looksLikePanel(host)) throw tagMarked(SEM_FALLBACK, Exception(s.acessoServidorFalhou))
            // If Stalker also fails after an Xtream 401, its error is rethrown tagged AUTH_FALHOU
            // so the wrong-password case reaches the screen.
            try { loginStalker(base) }
                catch (e: Throwable) { if (xtreamAuthFail) throw tagMarked(AUTH_FALHOU, e); loginFailure(e) }
        }
    }

    // caches em memória
    /** Libera os catálogos VOD/Séries mantidos em RAM. */
    suspend fun releaseVodCatalogs() {
        mutex.withLock {
            cache.remove("vod")
            cache.remove("series")
        }
    }

    suspend fun reloadAll(onProgress: (Float, String) -> Unit): String {
        // The catalog is reloaded first so the section reads below start from an empty cache. The
        // counts cover only the first section of each kind and fall back to 0 when there is none.
        reloadCatalog()
        clearEpg()
        onProgress(0.05f, "Conectando ao servidor…")
        val live = liveSections().firstOrNull()?.items?.size ?: 0
        onProgress(0.40f, "Canais atualizados: $live")
        val vod = movieSections().firstOrNull()?.items?.size ?: 0
        onProgress(0.75f, "Filmes atualizados: $vod")
        val series = seriesSections().firstOrNull()?.items?.size ?: 0
        onProgress(1.0f, "Séries atualizadas: $series")
        catalogVersion++
        return "$live canais · $vod filmes · $series séries"
    }

    suspend fun reloadCatalog() {
        if (isM3u) {
            withContext(Dispatchers.IO) {
                // A failed M3U refetch is swallowed here, so the cache is still cleared and the
                // live sections are still reloaded.
                runCatching { m3u(force = true) }
            }
        }
        mutex.withLock { cache.clear() }
        withContext(Dispatchers.IO) {
            // recarrega o catálogo de canais com o cache já limpo
            liveSections()
        }
    }


    suspend fun reloadEpg(onProgress: (Float, String) -> Unit): String = coroutineScope {
        clearEpg()
        onProgress(0.02f, "Carregando lista de canais…")
        val live = liveSections().firstOrNull()?.items.orEmpty()
        val favs = live.filter { IptvApp.library.isFav("live:${it.streamId}") }
        // Favourites go first, so distinctBy keeps their copy and take(400) drops non-favourites
        // first. For example, 500 channels with 3 favourites give 503 entries, 500 after dedup,
        // and the first 400 still include all 3.
        val channels = (favs + live).distinctBy { it.streamId }.take(400)
        if (channels.isEmpty()) return@coroutineScope "Nenhum canal encontrado"
        val done = AtomicInteger(0)
        val withEpg = AtomicInteger(0)
        // Allows at most 8 channels to load EPG at the same time.
        val limiter = Semaphore(8)
        channels.map { ch ->
            async {
                limiter.acquire()
                try {
                    // A failure on one channel is swallowed, but the finally block still counts
                    // that channel as done.
                    runCatching {
                        val today = epg(ch) ?: EpgResult()
                        val nowNext = epgNowNext(ch.streamId).orEmpty()
                        if (EpgTable.hasAnyData(today) || nowNext.isNotEmpty()) {
                            withEpg.incrementAndGet()
                        }
                    }
                } finally {
                    limiter.release()
                    // Progress maps completed channels into 0.05 to 0.95. For example, 200 of 400
                    // gives 0.05 + 0.5 × 0.90 = 0.50.
                    val n = done.incrementAndGet()
                    val total = channels.size
                    onProgress(
                        0.05f + (n.toFloat() / total) * 0.90f,
                        "Agenda: ${channels.getOrNull(n - 1)?.name ?: ""}"
                    )
                }
            }
        }.forEach { it.await() }
        catalogVersion++
        "Programação atualizada: ${withEpg.get()} de ${channels.size} canais com EPG"
    }

    fun removeM3uList(link: String) {
        val next = savedM3uLists().filterNot { it.link == link }
        saveM3uLists(next)
    }

    suspend fun restoreSession(): Boolean {
        val creds = session.load() ?: return false
        // Any failure during login, network or auth, makes the result false.
        return runCatching {
            login(creds.server, creds.username, creds.password, persist = false)
        }.isSuccess
    }

    /**
     * Restaura sessão sem login HTTP bloqueante (inicialização rápida).
     */
    suspend fun restoreSessionFast(): Boolean {
        val creds = session.load() ?: return false
        // This username marks an M3U session. Only the credentials are set, and no API client is
        // built.
        if (creds.username == "\u0001m3u") {
            credentials = Credentials(creds.server, "\u0001m3u", creds.password)
            return true
        }
        val server = normalizeUrl(creds.server)
        // The API client is rebuilt only when the normalized server differs from the current base
        // URL.
        if (server != baseUrl) {
            baseUrl = server
            api = buildApi(server)
        }
        credentials = Credentials(server, creds.username, creds.password)
        return true
    }


  /**
   * Keys include "live", "vod", "series" and "series:<id>". Values are untyped, so readers must
   * cast.
   */
  /** Listas M3U salvas; entradas sem URL são ignoradas. */
  fun savedM3uLists(): List<SavedM3u> {
    // The setting holds a JSON array of string arrays. Malformed JSON or a null setting yields an
    // empty list instead of throwing.
    val entries = runCatching {
      Gson().fromJson<List<List<String?>>>(
        settingsStore.savedM3u,
        object : TypeToken<List<List<String?>>>() {}.type,
      )
    }.getOrNull() ?: emptyList()
    val out = ArrayList<SavedM3u>()
    for (entry in entries) {
      val url = entry.getOrNull(0)?.takeUnless { it.isBlank() } ?: continue
      out += SavedM3u(url, entry.getOrNull(1) ?: "", entry.getOrNull(2) ?: "")
    }
    return out
  }

  fun savedServers(): List<String> = builtInServers().map { normalizeUrl(it) }

  suspend fun seedForTests(
    live: List<Section<LiveStream>>,
    vod: List<Section<VodStream>>,
    series: List<Section<SeriesItem>>,
  ) {
    // All three keys are written under the lock, so readers holding it never see a partly seeded
    // cache.
    mutex.withLock {
      cache["live"] = live
      cache["vod"] = vod
      cache["series"] = series
    }
  }

  /** Na M3U, recarrega a lista uma vez se a série ainda não estiver nela. */
  suspend fun seriesInfo(id: Int): SeriesInfoResponse = withContext(Dispatchers.IO) {
    if (isM3u) {
      // A first miss reloads the list through m3u() and retries once. A second miss throws.
      M3uSource.seriesInfo(id) ?: run {
        m3u()
        M3uSource.seriesInfo(id) ?: throw IllegalStateException("série não encontrada na lista")
      }
    } else {
      // Cached under "series:<id>". A null result from cachedInfo becomes an exception.
      cachedInfo("series:$id", SeriesInfoResponse::class.java) {
        api.getSeriesInfo(u, p, id)
      } ?: throw IllegalStateException("sem resposta do servidor")
    }
  }

  suspend fun seriesSections(): List<Section<SeriesItem>> =
    semAdulto("series", seriesSectionsRaw()) { it.name }

  /** EPG curto do servidor; vazio na M3U ou em caso de erro. */
  suspend fun serverEpgOnly(streamId: Int): List<Program> = withContext(Dispatchers.IO) {
    if (isM3u) return@withContext emptyList()
    val listings = runCatching {
      // Requests 30 entries. Any exception or null listings gives an empty list, entries toProgram
      // cannot convert are dropped, and the rest are sorted by start time.
      api.shortEpg(u, p, streamId, 30).listings ?: emptyList()
    }.getOrDefault(emptyList())
    listings.mapNotNull { toProgram(it) }.sortedBy { it.startMs }
  }

  fun setTestEpg(map: Map<Int, List<Program>>?) {
    testEpg = map
  }

  fun setUserInfo(info: UserInfo?) { userInfo = info }

  /** Na M3U, só canais com URL .ts aceitam a ação. */
  fun tapOk(streamId: Int): Boolean {
    // Server mode always accepts.
    if (!isM3u) return true
    val url = M3uSource.url(streamId)
    return url != null && isTsUrl(url)
  }

  suspend fun testServer(server: String, user: String, pass: String): Result<String> =
    withContext(Dispatchers.IO) {
      // If normalizeUrl fails, the call returns a failure right away, and no host goes into the
      // message.
      val url = runCatching { normalizeUrl(server) }.getOrElse {
        return@withContext Result.failure(IllegalArgumentException(loginError(it, null)))
      }
      // The host is used only in the error message and is null when the URL cannot be parsed.
      val host = runCatching { URI(url).host }.getOrNull()
      runCatching { authWithAgents(url, user, pass) }.fold(
        onSuccess = { auth ->
          val info = auth.userInfo
          if (info == null || info.auth != 1) {
            Result.failure(IllegalStateException("O servidor respondeu, mas o usuário ou a senha estão errados."))
          } else {
            val status = info.status
            // A missing status counts as active. The comparison ignores case.
            if (status != null && !status.equals("Active", ignoreCase = true)) {
              Result.failure(IllegalStateException("Conta " + status + ". Contate seu provedor."))
            } else {
              val screens = info.maxConnections?.let { " · " + it + " tela(s)" } ?: ""
              // expDate is read as seconds since the epoch, so it is multiplied by 1000 for Date.
              // A non-numeric value leaves out the expiry text.
              val expiry = info.expDate?.toLongOrNull()?.let {
                " · vence em " + SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(it * 1000))
              } ?: ""
              Result.success(
                "Servidor OK: conta ativa" + screens + expiry +
                  (if (SafeDns.ultimo == "seguro") " · DNS seguro" else ""),
              )
            }
          }
        },
        onFailure = { Result.failure(IllegalStateException(loginError(it, host))) },
      )
    }

  /** Horário de início formatado no fuso do servidor; duração mínima de 1. */
  fun timeshiftUrl(streamId: Int, startMillis: Long, duration: Int): String {
    // An unset serverTz falls back to the device zone. An unrecognised ID gives GMT from
    // TimeZone.getTimeZone.
    val timeZone = serverTz?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
    val format: DateFormat = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
    format.timeZone = timeZone
    // A duration of 0 or -5 becomes 1. The start time uses the pattern yyyy-MM-dd:HH-mm in the
    // chosen zone.
    return baseUrl + "/timeshift/" + u + "/" + p + "/" + duration.coerceAtLeast(1) + "/" +
      format.format(Date(startMillis)) + "/" + streamId + ".ts"
  }

    suspend fun trocarServidor(list: List<String>): String? {
        val creds = credentials ?: return null
        if (creds.username == "\u0001m3u") return null
        val cur = baseUrl
        val order = list.map { normalizeUrl(it) }.distinct()
        for (cand in order) {
            if (cand == cur) continue
            try {
                login(cand, creds.username, creds.password)
                return cand
            } catch (_: Throwable) { /* fora do ar/inválido → tenta o próximo */ }
        }
        // If a failed attempt left a different base URL, this restores the original URL and api.
        // The saved credentials are then applied again.
        if (baseUrl != cur) { baseUrl = cur; api = buildApi(cur) }
        setCredentials(creds)
        return null
    }

    // ---- Xtream ----

    /** Confirma se o login salvo ainda é válido.
     *  true = válido, false = login recusado ou conta inativa, null = sem conclusão
     *  (erro de servidor/rede/timeout). */
    suspend fun verifySession(): Boolean? = withContext(Dispatchers.IO) {
        val creds = credentials ?: return@withContext false
        if (creds.username == "\u0001m3u") return@withContext try {
            m3u(); true
        } catch (_: Throwable) { null }
        val res = try {
            api.auth(creds.username, creds.password)
        } catch (_: Throwable) {
            return@withContext null // erro de rede/servidor/timeout: sem conclusão
        }
        val ui = res.userInfo
        if (ui == null || ui.auth != 1) return@withContext false.also { lastFailWasAuth = true }
        // The status check is a substring match, so a null status passes, as does any status
        // containing "Active".
        if (ui.status != null && !ui.status.contains("Active")) {
            lastFailWasAuth = false
            return@withContext false
        }
        setUserInfo(ui)
        // Só substitui o timezone guardado quando o servidor mandou um não vazio.
        res.serverInfo?.timezone?.takeIf { it.isNotBlank() }?.let { serverTz = it }
        true
    }

    suspend fun vodInfo(id: Int): VodInfo? = withContext(Dispatchers.IO) {
        // When isM3u is set, this returns null without calling the api. Otherwise the result is
        // cached under a key such as "vod:42".
        if (isM3u) null else cachedInfo("vod:$id", VodInfo::class.java) { api.vodInfo(u, p, id).info!! }
    }


    fun removeServer(url: String) {
        // Sem efeito.
    }

    data class SavedM3u(val link: String, val name: String, val epg: String)

    data class ServerLink(val server: String, val user: String?, val pass: String?)

    /** Endereço do painel sem barra final nem caminho da API; sem esquema vira http://. */
    fun normalizeUrl(url: String): String {
        var u = url.trim()
        require(u.isNotEmpty()) { s.urlServidorObrigatoria }
        if (!u.startsWith("http://", ignoreCase = true) && !u.startsWith("https://", ignoreCase = true)) u = "http://$u"
        u = u.substringBefore('#').substringBefore('?').trimEnd('/')
        u = u.removeSuffix("/player_api.php").removeSuffix("/get.php").removeSuffix("/xmltv.php")
        return u.trimEnd('/')
    }

    /** http(s) com um domínio ou IP. */
    private fun isValidServerUrl(url: String): Boolean = runCatching {
        val uri = URI(normalizeUrl(url))
        (uri.scheme == "http" || uri.scheme == "https") && !uri.host.isNullOrBlank()
    }.getOrDefault(false)

    /** Texto para a tela a partir da falha de acesso ao servidor. */
    fun loginError(e: Throwable, host: String?): String {
        val onde = host?.let { " ($it)" } ?: ""
        val chain = generateSequence(e) { it.cause }.toList()
        val code = chain.filterIsInstance<HttpException>().firstOrNull()?.code()
        return when {
            e is IllegalArgumentException -> e.message ?: "URL de servidor inválida"
            chain.any { it is UnknownHostException } -> "Servidor não encontrado$onde. Confira o endereço."
            chain.any { it is SocketTimeoutException } -> "O servidor$onde não respondeu a tempo."
            chain.any { it is ConnectException } -> "Não foi possível conectar ao servidor$onde."
            code == 401 || code == 403 -> "Usuário ou senha inválidos"
            code != null -> "O servidor$onde respondeu com erro $code."
            chain.any { it is JsonParseException || it is EOFException } -> "O endereço$onde não respondeu como um painel IPTV."
            else -> "Falha ao acessar o servidor$onde: ${e.message ?: e.javaClass.simpleName}"
        }
    }

    /** Falha do login Xtream segue para a tela; sucesso (não-Throwable) não faz nada. */
    private fun loginFailure(e: Any?): Unit? {
        if (e is Throwable) throw e
        return null
    }

    /** Portal Stalker: exige o MAC do aparelho cadastrado no painel, que este app não tem. */
    private fun loginStalker(base: String) {
        throw IllegalStateException(s.acessoServidorFalhou + " ($base)")
    }

    suspend fun movieSections(): List<Section<VodStream>> =
        semAdulto("vod", movieSectionsRaw()) { it.name }

    /** Sai da conta: apaga usuário/senha salvos (o servidor fica) e limpa o estado em memória. */
    suspend fun logout() {
        session.clear()
        setCredentials(null)
        userInfo = null; serverTz = null
        mutex.withLock { cache.clear() }
        clearEpg()
        catalogVersion++
    }

    /** Bônus grátis da conta é do site de venda (licença); nada a fazer aqui. */
    suspend fun ensureFreeBonus(user: String, isDemo: Boolean) {}

    /** Canais com programa passando agora que o perfil infantil aceita. */
    suspend fun channelsAiringNow(channels: List<LiveStream>): List<LiveStream> {
        val now = System.currentTimeMillis()
        return channels.filter { ch -> epg(ch.streamId).any { it.isLive(now) && KidsGuard.programOk(it.title) } }
    }

    /** Filme: Xtream casa por id; M3U usa a URL do catálogo. */
    fun movieUrl(id: String, ext: String?) =
        if (isM3u) id.toIntOrNull()?.let { M3uSource.url(it) } ?: ""
        else "$baseUrl/movie/$u/$p/$id.${ext ?: "mp4"}"

    /** Aquece o cache de detalhes do filme; falha é ignorada. */
    suspend fun prefetchVod(id: Int) { runCatching { vodInfo(id) } }

    /** Aquece o cache de detalhes da série; falha é ignorada. */
    suspend fun prefetchSeries(id: Int) { runCatching { seriesInfo(id) } }

    /** Refaz as seções (e a seção Kids) depois de mudar as regras infantis. */
    suspend fun rebuildKids() {
        KidsGuard.clearMemo()
        mutex.withLock { cache.remove("live"); cache.remove("vod"); cache.remove("series") }
        catalogVersion++
    }

    suspend fun ensureExternalEpg() = ExternalEpg.ensure()

    suspend fun refreshExternalEpg() = ExternalEpg.refresh()

    suspend fun epg(ch: LiveStream): EpgResult? = EpgResult(epg(ch.streamId))

    /** Agora e a seguir, do EPG curto do servidor. */
    suspend fun epgNowNext(streamId: Int): List<Program>? {
        val now = System.currentTimeMillis()
        return serverEpgOnly(streamId).filter { it.endMs > now }.take(2)
    }
}

private const val AUTH_FALHOU = "auth"
private const val SEM_FALLBACK = "sem_fallback"

private class MarkedException(val tag: String, cause: Throwable) : Exception(cause.message, cause)

private fun Throwable.marcado(tag: String): Boolean =
    generateSequence(this) { it.cause }.any { it is MarkedException && it.tag == tag }

private fun tagMarked(tag: String, e: Throwable): Throwable = MarkedException(tag, e)

private object s {
    const val urlServidorObrigatoria = "Informe o endereço do servidor"
    const val acessoServidorFalhou = "Não foi possível acessar o servidor"
}
