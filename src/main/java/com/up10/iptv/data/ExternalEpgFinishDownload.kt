/*
 * Records a finished download: it stores the per-source results and sets the status from the
 * program-map size against the stream count. It then increments the version and returns the value
 * it had before.
 */
package com.up10.iptv.data

/** Guarda os resultados por fonte, atualiza o status e avança a versão (devolve a anterior). */
internal suspend fun finishDownload(results: List<ExternalEpg.SourceResult>, result: HashMap<Int, MutableList<Program>>, all: List<LiveStream>, now: Long): Int {
    ExternalEpg.lastResults = results
    ExternalEpg.status = ExternalEpg.statusText(result.size, all.size, now)
    return ExternalEpg.version++
}
