package com.up10.iptv.actions

import java.util.Comparator

/**
 * Sorts by each Pair's first element as a Double, largest first. Null values come last.
 */
class AiContextBuildTopSortedByDescending1<T>() : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues((b as Pair<*, *>).first as Double?, (a as Pair<*, *>).first as Double?)
    }
}
