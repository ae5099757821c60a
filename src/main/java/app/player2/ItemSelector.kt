/*
 * One function object whose kind picks the field it reads from a series, for the extractors
 * SeriesRecommendationsLambda hands to Recommender.build: 17 key ("series:<id>"), 18 category, 19
 * genre, 20 rating, 21 last-modified time (seconds, 0 when missing), 22 name.
 */
package app.player2

import com.up10.iptv.data.SeriesItem

class ItemSelector(val kind: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        val s = item as SeriesItem
        return when (kind) {
            17 -> "series:" + s.seriesId
            18 -> s.categoryId
            19 -> s.genre
            20 -> s.rating
            21 -> s.lastModified?.toLongOrNull() ?: 0L
            else -> s.name
        }
    }
}
