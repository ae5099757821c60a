/*
 * Orders programs by start time in milliseconds, earliest first.
 */
package com.up10.iptv.data

class ProgramStartComparator : Comparator<Program> {
    override fun compare(o1: Program, o2: Program) = o1.startMs.compareTo(o2.startMs)
}
