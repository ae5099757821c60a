/*
 * What a poster card shows: the library key of the title, its display title and poster, rating,
 * whether it is in "Minha lista", watch progress, a corner tag and the time left. Built by
 * seriesCard, the series detail and the catalogue pages; grids key their cards by id.
 */
package app.ui2

data class CardInfo(
    val key: String,
    val title: String,
    val poster: String?,
    val rating: String?,
    val fav: Boolean,
    val progress: Float? = null,
    val tag: String? = null,
    val remainingMs: Long? = null,
) {
    val id: String get() = key
}
