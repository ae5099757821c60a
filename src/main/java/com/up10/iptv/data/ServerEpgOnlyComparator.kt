package com.up10.iptv.data

/**
 * Orders programs by ascending start time; equal starts compare as equal.
 */
internal val ServerEpgOnlyComparator: Comparator<Program> =
    compareBy<Program> { it.startMs }
