package com.up10.iptv.actions

import com.up10.iptv.data.WatchEntry
import java.util.Comparator

/**
 * Orders WatchEntry items newest first by updatedAt, by comparing b before a in compareValues.
 */
class AiContextBuildSortedByDescending2<T>() : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues((b as WatchEntry).updatedAt, (a as WatchEntry).updatedAt)
    }
}
