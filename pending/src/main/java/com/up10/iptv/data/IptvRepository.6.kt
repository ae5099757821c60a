/*
 * Keeps the connection state (base URL, API client, credentials) and an in-memory cache, and
 * rebuilds the catalogs when asked. The reload methods empty the cache before they read the
 * sections again, so the sections are requested anew. They report progress through callbacks as a
 * fraction and a message. Session restore reads the stored credentials and then either logs in
 * over HTTP or only rebuilds the local state.
 */
package com.up10.iptv.data

import android.content.Context
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger

class IptvRepository(context: Context) {

    private val session = SessionStore(context.applicationContext)

    private var baseUrl: String? = null
    private var api: XtreamApi? = null
    var credentials: Credentials? = null
        internal set

    // caches em memória
    private val cache = HashMap<String, Any>()
    /**
     * Guards every change to cache: releaseVodCatalogs and reloadCatalog take this lock before
     * they remove or clear entries.
     */
    private val mutex = Mutex()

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
        val favs = live.filter { IptvApp.favorites.isFav("live:${it.streamId}") }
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

}
