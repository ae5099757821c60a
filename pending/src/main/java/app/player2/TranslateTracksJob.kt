/*
 * Waits briefly, drains the shared queue of pending subtitle lines and sends the newest few for
 * translation. On success it replaces the shared subtitle text. On failure it records an error and
 * may switch translation off.
 */
package app.player2

import com.up10.iptv.actions.AiService
import kotlinx.coroutines.delay

private suspend fun TranslateTracksJob() {
    delay(700)
    val pending = synchronized(SubtitleTranslation.pending) {
        SubtitleTranslation.pending.toList().also { SubtitleTranslation.pending.clear() }
    }
        .reversed()
        .take(4)
    if (pending.isEmpty()) return
    // Elapsed milliseconds since the last request, divided by 1000 and clamped to 1..90: 250000 ms
    // gives 250, coerced to 90, while a near-zero gap gives 1.
    val minutes = ((System.currentTimeMillis() - SubtitleTranslation.lastRequestAt) / 1000).toInt()
        .coerceIn(1, 90)
    SubtitleTranslation.lastRequestAt = System.currentTimeMillis()
    val response = AiService.translate(pending, minutes)
    if (response.ok) {
        val translated = (response.traducoes ?: emptyList())
            .lastOrNull { it.isNotBlank() }
        SubtitleTranslation.text.value = translated ?: SubtitleTranslation.text.value
    } else {
        SubtitleTranslation.error.value = response.erro ?: "Tradução indisponível"
        if (response.limite_atingido) SubtitleTranslation.enabled.value = false
    }
}
