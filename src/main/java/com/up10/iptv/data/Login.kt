/*
 * Signs in to an Xtream server. It normalizes the URL, authenticates, and rejects failed or
 * inactive accounts before making this account the active session. If the server or user changed,
 * it first clears the cached lists and EPG. When remember is set, it stores the server,
 * invalidates the screens and persists the session.
 */
package com.up10.iptv.data

import java.net.URI

import kotlinx.coroutines.sync.withLock

// --- Auth ---
suspend fun IptvRepository.loginXtream(server: String, user: String, pass: String, remember: Boolean) {
    // The M3U marker username sends the call to the playlist login, passing server as the link and
    // pass as the name.
    if (user == "\u0001m3u") {
        loginM3u(server, pass, "")
        return
    }

    val base = runCatching { normalizeUrl(server) }.getOrElse { throw IllegalStateException(loginError(it, null).toString()) }
    // Host do servidor (usado na mensagem de erro); null em servidor estranho.
    val host = runCatching { URI(base).host }.getOrNull()
    val response = runCatching { authWithAgents(base, user, pass) }
        .getOrElse { throw IllegalStateException(loginError(it, host).toString()) }
    val info = response.userInfo
    if (info == null || info.auth != 1) throw IllegalStateException("Usuário ou senha inválidos")
    val status = info.status
    // A null status is accepted. Any other value except Active, ignoring case, blocks the login
    // with the status in the message.
    if (status != null && !status.equals("Active", ignoreCase = true)) {
        throw IllegalStateException("Conta $status. Contate seu provedor.")
    }

    // Trocar de servidor ou de usuário invalida as listas em memória e o EPG.
    if (base != baseUrl || user != credentials?.username) {
        if (base != baseUrl) {
            baseUrl = base; api = buildApi(base)
        }
        mutex.withLock { cache.clear() }
        epgCache.clear()
        fullEpgCache.clear()
    }
    credentials = Credentials(base, user, pass)
    userInfo = info
    // Fuso do servidor, quando informado.
    response.serverInfo?.timezone?.ifBlank { null }?.let { serverTz = it }
    if (remember) saveAccount(base, user, pass)
    if (remember) catalogVersion++
    if (remember) session.save(credentials!!)
}
