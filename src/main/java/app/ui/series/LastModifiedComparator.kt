/*
 * Comparator RecentlyUpdatedSeriesLambda sorts with (kind 5): series by last-modified time, newest
 * first; the time is the numeric last_modified (seconds), missing or non-numeric counting as 0.
 */
package app.ui.series

import com.up10.iptv.data.SeriesItem

class LastModifiedComparator(val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int =
        compareValues((b as SeriesItem).lastModified?.toLongOrNull() ?: 0L, (a as SeriesItem).lastModified?.toLongOrNull() ?: 0L)
}
