package com.up10.iptv.data

/**
 * Sorts programs by startMs ascending; programs sharing a start tie.
 */
internal val ServerFullEpgComparator: Comparator<Program> =
    compareBy<Program> { it.startMs }
