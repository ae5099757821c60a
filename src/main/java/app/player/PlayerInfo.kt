/*
 * What the player shows about the title it plays (title, subtitle, artwork, details) and the
 * library key of the series or movie. Built by the series detail (buildPlaybackInfo) and by
 * PlayerLauncher.playVod from a WatchEntry; the activity keeps it in PlayerActivity.playerSettings.
 */
package app.player

data class PlayerInfo(
    val title: String?,
    val subtitle: String?,
    val cover: String?,
    val rating: String?,
    val releaseDate: String?,
    val duration: String?,
    val genre: String?,
    val plot: String?,
    val key: String?,
    val name: String?,
    val isSeries: Boolean = false,
) {
    /** Form without subtitle and series flag: (title, image, rating, date, duration, genre, plot, key, name). */
    constructor(
        title: String?, cover: String?, rating: String?, releaseDate: String?, duration: String?,
        genre: String?, plot: String?, key: String?, name: String?,
    ) : this(title, null, cover, rating, releaseDate, duration, genre, plot, key, name)
}
