/*
 * Holds one login session (Xtream panel, M3U list or Stalker portal) and builds stream URLs and
 * EPG lookups from it. login picks the protocol and fills credentials and baseUrl, and the URL
 * builders and isM3u read that state, so they only give usable URLs after a successful login.
 * failover reuses the current credentials against other saved servers by calling login again. EPG
 * for the grid is served fast first and then widened by a full fetch that one caller at a time may
 * run.
 */
package com.up10.iptv.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.up10.iptv.IptvApp
import app.iptv.home.A_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

class IptvRepository {
    private lateinit var api: XtreamApi
    val http: A_2
    private val session: SessionStore

    /** Versão do catálogo; a UI observa este contador. */
    var catalogVersion by mutableIntStateOf(0)
        private set

    /** Uma busca da grade completa por vez. */
    private val fullGate = Semaphore(1)
    var credentials: Credentials? = null
        private set
    var baseUrl: String = ""
        private set
    var userInfo: UserInfo? = null; var serverTz: String? = null
    /**
     * Reads the panel's connection limit from a text field; " 3 " gives 3, while "0", "-1", blank,
     * non-numeric or a missing userInfo all fall back to 1.
     */
    val maxConnections: Int get() = userInfo?.maxConnections?.trim()?.toIntOrNull()?.takeIf { it > 0 } ?: 1
    val defaultAgent: String
    internal val altAgents: List<String>

    @Volatile
    var lastFailWasAuth: Boolean = false
        private set

    /** EPG fixa para testes: quando presente, a grade usa esta em vez do servidor. */
    var testEpg: Map<Int, List<Program>>? = null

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
    suspend fun gridEpg(streamId: Int, onPartial: (List<Program>) -> Unit): List<Program> {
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
                Section(category.categoryName, streams.filter { it.categoryId == category.categoryId })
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
}
