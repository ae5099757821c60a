/*
 * Immutable record of one scheduled or finished recording. Changes are made with copy, so the id
 * and the other fields carry over. Two computed properties derive the ordered output list and
 * whether all output sits on external storage.
 */
package com.up10.iptv.rec

import storage.StoragePaths
import java.util.UUID

/**
 * When no id is passed, a fresh random UUID is made, but copy keeps the existing one. allParts
 * prefers a non-empty parts list and otherwise uses filePath alone: empty parts with filePath
 * "a.ts" give ["a.ts"], and both null give an empty list, which makes onExternal false.
 */
data class Recording(
    val id: String = UUID.randomUUID().toString(),
    val streamId: Int,
    val channelName: String,
    val channelIcon: String?,
    val title: String,
    val startMs: Long,
    val endMs: Long,
    val status: RecStatus = RecStatus.SCHEDULED,
    /** Output path of a single-output recording; see [parts]. */
    val filePath: String? = null,
    val sizeBytes: Long = 0L,
    val error: String? = null,
    /** Number of stream drops during this recording. */
    val drops: Int = 0,
    /** Estimated milliseconds missed during drops. */
    val lostMs: Long = 0L,
    /** True while the finished recording is being converted. */
    val converting: Boolean = false,
    /** Reasons for the drops, joined for display. */
    val dropReasons: String? = null,
    /** Summary of how the time the file misses was spent. */
    val mode: String? = null,
    /** Output parts in order; null for single-output rows (use [filePath]). */
    val parts: List<String>? = null,
    /** Storage explanation kept with the recording. */
    val storageNote: String? = null,
    /** Wall time of the first byte written (0 until data arrived). */
    val firstByteAt: Long = 0L,
    /** True when the finished file has data and reads as MPEG-TS. */
    val playable: Boolean = false,
) {
    /** All part references in capture order. Empty [parts] is treated as absent. */
    val allParts: List<String> get() = parts?.takeIf { it.isNotEmpty() }
        ?: filePath?.let { listOf(it) }
        ?: emptyList()
    /** True when there is at least one part and every part is on external storage. */
    val onExternal: Boolean get() = allParts.isNotEmpty() && allParts.all { p ->
        StoragePaths.isExternal(p)
    }
}
