/*
 * Scans a changed set for its first qualifying element and forwards the whole set once. For a
 * T.h_2, the slot metadata words are read directly and a group is processed only if it has a full
 * slot; other sets are checked with a plain iteration.
 */
package R

/**
 * Forwards a changed set to [channel] when it holds an object that is not a [b0.B_2],
 * or one for which `d(4)` is true.
 */
internal fun SetFilterLambda(channel: a6.c_2): (Set<Any>, b0.f_2) -> Unit = lambda@{ changed, _ ->
    if (changed is T.h_2) {
        val set = changed.k
        val elements = set.b
        val metadata = set.a
        // lastIndex is the final group word scanned; the last word of metadata is never read.
        val lastIndex = metadata.size - 2
        if (lastIndex >= 0) {
            var i = 0
            while (true) {
                var slot = metadata[i]
                // Skip groups whose eight slots are all empty or deleted.
                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    // i == lastIndex gives 0.inv() = -1, and ushr 31 yields 1, so count is 7; any
                    // earlier i gives a non-negative inverse and a count of 8.
                    val count = 8 - ((i - lastIndex).inv() ushr 31)
                    for (j in 0 until count) {
                        // A low byte below 128 marks a full slot; the word is shifted one byte per
                        // slot to reach the next one.
                        if ((slot and 0xFFL) < 128L) {
                            val element = elements[(i shl 3) + j]
                            if (element !is b0.B_2 || element.d(4)) {
                                channel.o(changed)
                                return@lambda
                            }
                        }
                        slot = slot shr 8
                    }
                    // A partial count only occurs on the last group, so the scan ends there.
                    if (count != 8) {
                        return@lambda
                    }
                }
                if (i == lastIndex) {
                    return@lambda
                }
                i++
            }
        }
        return@lambda
    }
    // any also stops at the first match; an empty set sends nothing.
    if (changed.any { it !is b0.B_2 || it.d(4) }) {
        channel.o(changed)
    }
}

/** Sends the first [length] bytes of each buffer to [channel] as a copy. */
internal fun ByteChunkLambda(channel: a6.c_2): (ByteArray, Int) -> Unit = { bytes, length ->
    channel.o(bytes.copyOf(length))
}
