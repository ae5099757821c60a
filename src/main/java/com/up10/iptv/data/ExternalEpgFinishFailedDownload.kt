/*
 * Records a failed download's per-source results, and changes the status only when no external
 * programs are held.
 */
package com.up10.iptv.data

internal suspend fun finishFailedDownload(results: List<ExternalEpg.SourceResult>) {
    ExternalEpg.lastResults = results
    // Sem programas do guia externo, o status avisa que o EPG do servidor segue em uso.
    if (ExternalEpg.programs.isEmpty()) ExternalEpg.status = "Guia externo: nenhuma fonte respondeu (usando o EPG do servidor)"
}
