package com.up10.iptv.actions

import java.util.Comparator

/**
 * Sorts by each Triple's third element, read as a nullable Int, largest first. Swapping a and b
 * reverses the order.
 */
class AiContextBuildSortedByDescending1<T>() : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues((b as Triple<*, *, *>).third as Int?, (a as Triple<*, *, *>).third as Int?)
    }
}
