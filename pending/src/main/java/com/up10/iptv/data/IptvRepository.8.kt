package com.up10.iptv.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IptvRepository {
    private var userInfo: UserInfo? = null
    private var credentials: Credentials? = null
    private lateinit var baseUrl: String
    private lateinit var api: XtreamApi
    /**
     * verifySession sets this when a false result came from a refused login and clears it when the
     * account was inactive. Other outcomes leave it unchanged.
     */
    @Volatile private var lastFailWasAuth = false
    /** Timezone do servidor, lida do server_info da resposta do auth. */
    private var serverTz: String? = null

    suspend fun trocarServidor(list: List<String>): String? {
        val creds = credentials ?: return null
        if (creds.username == "\u0001m3u") return null
        val cur = baseUrl
        val order = list.map { normalizeUrl(it) }.distinct()
        for (cand in order) {
            if (cand == cur) return null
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
        val creds = getCredentials() ?: return@withContext false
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
        if (isM3u) null else cachedInfo("vod:$id", VodInfo::class.java) { api.vodInfo(id) }
    }

    fun addServer(url: String, user: String?, pass: String?) {
        // Sem efeito.
    }

    fun removeServer(url: String) {
        // Sem efeito.
    }

    data class SavedM3u(val link: String, val name: String, val epg: String)

    data class ServerLink(val server: String, val user: String?, val pass: String?)
}
