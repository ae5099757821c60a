/*
 * Makes an M3U playlist the active source. It checks the link, clears the caches, loads the
 * playlist, picks an EPG URL and then persists the session.
 */
package com.up10.iptv.data

import app.services.ServiceLocator
import kotlinx.coroutines.sync.withLock

/**
 * Entra com uma lista .m3u: baixa/lê a playlist e vira a sessão ativa
 * (sem userInfo). Quebra com mensagem se falhar.
 *
 * O EPG informado em [epg] tem prioridade; senão usa o do cabeçalho da lista.
 */
suspend fun IptvRepository.loginM3u(link: String, name: String = "", epg: String = "") {
    val url = link.trim()
    if (!url.startsWith("http", ignoreCase = true))
        throw IllegalStateException("Informe o link da lista M3U (começa com http)")
    // Limpa todo o cache (trocar de fonte invalida listas antigas).
    mutex.withLock { cache.clear() }; epgCache.clear(); fullEpgCache.clear()
    // Credentials are set before the load and reset to null if it fails, so a broken link leaves
    // no session behind.
    credentials = Credentials(url, "\u0001m3u", name.trim()) // define a fonte ANTES da 1ª carga
    val p = runCatching { M3uSource.load(http, url, catalogDir, true) }
        .getOrElse { credentials = null; throw IllegalStateException(it.message ?: "Não foi possível abrir a lista M3U") }
    // EPG: o informado na tela tem prioridade; senão o do cabeçalho da lista.
    val epgUrl = epg.trim().ifEmpty { p.epgUrl ?: "" }
    if (epgUrl.isNotBlank()) ServiceLocator.settings().epgExtraUrl = epgUrl
    userInfo = null // sem status da conta
    catalogVersion++; session.save(credentials!!) // invalida telas + persiste
    // Lembra a lista. Isolado: se isso falhar, a lista JÁ carregou.
    runCatching { addM3uList(url, name, epg) }
}
