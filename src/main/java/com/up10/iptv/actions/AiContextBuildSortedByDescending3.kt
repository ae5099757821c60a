package com.up10.iptv.actions

import java.util.Comparator

/**
 * Sorts map entries by their Int value, largest first. Null values end up last.
 */
class AiContextBuildSortedByDescending3<T>() : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues((b as Map.Entry<*, *>).value as Int?, (a as Map.Entry<*, *>).value as Int?)
    }
}
