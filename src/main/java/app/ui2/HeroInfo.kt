/*
 * Holds optional hero text, artwork and trailer or preview links, with a preview start offset
 * defaulting to zero.
 */
package app.ui2

data class HeroInfo(
    val plot: String? = null,
    val backdrop: String? = null,
    val year: String? = null,
    val genre: String? = null,
    val serverTrailer: String? = null,
    val previewUrl: String? = null,
    val previewStartMs: Long = 0L,
)
