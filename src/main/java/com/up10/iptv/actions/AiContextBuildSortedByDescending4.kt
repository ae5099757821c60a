package com.up10.iptv.actions

import com.up10.iptv.data.WatchEntry
import java.util.Comparator

/**
 * Descending order by WatchEntry.updatedAt: swapping the arguments puts the most recently updated
 * entries first.
 */
class AiContextBuildSortedByDescending4<T>() : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues((b as WatchEntry).updatedAt, (a as WatchEntry).updatedAt)
    }
}
