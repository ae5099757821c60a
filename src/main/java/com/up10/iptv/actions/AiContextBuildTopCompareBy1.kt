package com.up10.iptv.actions

import java.util.Comparator

/**
 * Ascending order by each Pair's first element, using that value's own compareTo. A null first
 * element sorts ahead of any value.
 */
class AiContextBuildTopCompareBy1<T>() : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues(
            (a as Pair<*, *>).first as Comparable<*>?,
            (b as Pair<*, *>).first as Comparable<*>?
        )
    }
}
