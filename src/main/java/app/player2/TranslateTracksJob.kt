/*
 * Waits briefly, drains the shared queue of pending subtitle lines and sends the newest few for
 * translation. On success it replaces the shared subtitle text. On failure it records an error and
 * may switch translation off.
 */
package app.player2

import com.up10.iptv.actions.AiService
import kotlinx.coroutines.delay

suspend fun TranslateTracksJob() {
    delay(700)
    val pending = synchronized(SubtitleCollector.pending) {
        SubtitleCollector.pending.toList().also { SubtitleCollector.pending.clear() }
    }
        .takeLast(4)
    if (pending.isEmpty()) return
    // Elapsed milliseconds since the last request, divided by 1000 and clamped to 1..90: 250000 ms
    // gives 250, coerced to 90, while a near-zero gap gives 1.
    val minutes = ((System.currentTimeMillis() - SubtitleCollector.lastRequestAt) / 1000).toInt()
        .coerceIn(1, 90)
    SubtitleCollector.lastRequestAt = System.currentTimeMillis()
    val response = AiService.traduzir(pending, minutes)
    if (response.ok) {
        val translated = (response.traducoes ?: emptyList())
            .lastOrNull { it.isNotBlank() }
        SubtitleCollector.text.value = translated ?: SubtitleCollector.text.value
    } else {
        SubtitleCollector.error.value = response.erro ?: "Tradução indisponível"
        if (response.limite_atingido) SubtitleCollector.enabled.value = false
    }
}
