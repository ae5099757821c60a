/*
 * Holds one watch-history record with playback position, duration and optional series details;
 * progress and the season-episode label are recomputed from the fields on every read.
 */
package com.up10.iptv.data

data class WatchEntry(
    val key: String,
    val kind: String,
    val id: String,
    val ext: String?,
    val title: String,
    val image: String?,
    val seriesId: Int? = null,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val updatedAt: Long = System.currentTimeMillis(),
    val season: String? = null,
    val episodeNum: Int? = null,
    val seriesName: String? = null,
    val seriesCover: String? = null,
) {
    /** Progresso normalizado 0..1; retorna 0 se durationMs não for positivo. */
    val progress: Float
        get() = if (durationMs > 0L) (positionMs.toFloat() / durationMs.toFloat()).coerceIn(0f, 1f) else 0f

    /** Label "T3 · E2" derivado de season+episodeNum, ou null se faltar. */
    val seasonEpisode: String? get() {
        // Both season and episodeNum must be present; if either is null the label is null, never a
        // partial one.
        val s = season ?: return null
        val n = episodeNum ?: return null
        return "T$s · E$n"
    }
}
