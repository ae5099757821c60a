/*
 * Holds the connection state for one Xtream-style server and builds the Retrofit API that talks to
 * it. Every request goes through a shared OkHttp client whose interceptor sets a per-host
 * User-Agent. When login fails in a way another agent might fix, authWithAgents tries the other
 * agents and stores the one that works in ServiceLocator settings. addServer switches the base
 * URL, rebuilds the API and resets cached session and catalog state. Responses are parsed by a
 * Gson that turns empty strings in non-text fields into null.
 */
package com.up10.iptv.data

import android.os.Process
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.up10.iptv.IptvApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

class IptvRepository(val session: SessionStore) {
    @Volatile private var agentsMemo: Map<String, String>? = null
    private var credentials: Credentials? = null
    @Volatile private var lastFailWasAuth = false
    private var serverTz: String? = null
    private var testEpg: Map<Int, List<Program>>? = null
    private var userInfo: UserInfo? = null
    /**
     * first() throws on an empty list, so building a repository needs at least one built-in
     * server.
     */
    private var baseUrl: String = normalizeUrl(builtInServers().first())
    private val bg = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // HTTP: 15 s connect, 60 s read, pool de 10 conexões ociosas. Dispatcher com teto de
    // 48 req (total e por host). SafeDns + User-Agent escolhido por host.
    private val http = OkHttpClient.Builder().apply {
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
        .registerTypeAdapter(
            SeriesInfoResponse::class.java,
            JsonDeserializer<SeriesInfoResponse> { json, _, _ ->
                Gson().fromJson(json, SeriesInfoResponse::class.java)
            }
        )
        .setLenient()
        .create()

    /**
     * Declared after http and lenientGson because buildApi reads both. Property initializers run
     * in order, so an earlier declaration would see them uninitialized.
     */
    private var api: XtreamApi = buildApi(baseUrl)
    /**
     * Compose state, so incrementing it makes observing composables recompose.
     */
    var catalogVersion by mutableIntStateOf(0)
        private set
    private val cache = mutableMapOf<String, Any?>()
    private val mutex = Mutex()
    private val semAdultoMemo = ConcurrentHashMap<String, Pair<Int, Any>>()
    private val catalogDir by lazy { File(IptvApp.instance.filesDir, "catalog").apply { mkdirs() } }
    private val refreshing: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())
    private val infoMem = object : LinkedHashMap<String, SeriesInfoResponse>() {}
    private val infoInflight = HashMap<String, Deferred<SeriesInfoResponse>>()
    private val infoLock = Mutex()

    // Em aparelhos 32-bit só uma busca de info por vez.
    private val infoGate = Semaphore(if (Process.is64Bit()) 2 else 1)
    private val infoDir by lazy { File(IptvApp.instance.filesDir, "series_info").apply { mkdirs() } }
    private val infoGson = Gson()
    private val epgCache = ConcurrentHashMap<Int, Pair<Long, List<Program>>>()
    private val epgInFlight = ConcurrentHashMap<Int, Deferred<List<Program>>>()
    private val epgGate = Semaphore(6)
    private val fullGate = Semaphore(3)
    private val fullEpgCache = ConcurrentHashMap<Int, Pair<Long, List<Program>>>()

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
            ServiceLocator.instance().serverAgents, object : TypeToken<Map<String, String>>() {}.type
        )
    }.getOrNull().orEmpty().also { agentsMemo = it }

    private fun saveAgent(host: String?, ua: String) {
        if (host == null) return
        val s = ServiceLocator.instance()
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
        val s = ServiceLocator.instance()
        val m = accounts().toMutableMap()
        val cur = m[key].orEmpty()
        // Only the first two slots are replaced. An existing [a, b, c] becomes [b64(user),
        // b64(pass), c].
        m[key] = listOf(b64(user), b64(pass)) + cur.drop(2)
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
        cache.clear(); catalogVersion++
        semAdultoMemo.clear()
    }

    private suspend fun authWithAgents(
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
    private fun buildApi(url: String): XtreamApi {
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

}
