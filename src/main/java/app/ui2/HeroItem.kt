/*
 * Describes one grid entry: identity, display text, optional image and rating, and the play,
 * favourite and load callbacks.
 */
package app.ui2

data class HeroItem(
    val key: String,
    val title: String,
    val image: String?,
    val rating: String?,
    val label: String,
    val play: (() -> Unit)?,
    val playLabel: String,
    val isFav: (() -> Boolean)?,
    val toggleFav: (() -> Unit)?,
    val load: (HeroItem) -> Unit
)
