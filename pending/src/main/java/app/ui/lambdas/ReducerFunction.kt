/*
 * Implements several two-argument reducers in one Function2, chosen by kind. Kind 0 copies each
 * registry's saved values into the holder's savedStates map and returns that map or null. Kinds 2
 * to 4 fold over elements, counting them or picking the first s0_2. The remaining kinds return an
 * argument, a stream id or an item key.
 */
package app.ui.lambdas

import A5.i_2
import Y5.s0_2
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.PlatformItem
import d6.v_2

class ReducerFunction(
    @JvmField val kind: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (kind) {
            0 -> {
                val holder = second as KeyedStateHolder
                val registries = holder.registries
                val keys = registries.b
                val values = registries.c
                val metadata = registries.a
                // Each long in metadata covers eight slots, as index = group * 8 + slot shows;
                // lastGroup is size - 2, so with fewer than two longs the walk is skipped.
                val lastGroup = metadata.size - 2
                val savedStates = holder.savedStates
                // Walks the occupied slots of the registry table, eight control bytes per group.
                if (lastGroup >= 0) {
                    var group = 0
                    while (true) {
                        var word = metadata[group]
                        // A group is skipped only when every byte has its high bit set and its low
                        // bit clear, the mask holding the high bit of each byte; within a group, a
                        // byte below 128 marks an occupied slot.
                        if ((word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // Before the last group, group - lastGroup is negative and 8 slots are
                            // scanned; on the last group it is 0, whose inverse is -1, so 7 slots
                            // are scanned and the loop ends.
                            val slots = 8 - ((group - lastGroup).inv() ushr 31)
                            for (slot in 0 until slots) {
                                if ((word and 0xffL) < 128L) {
                                    val index = (group shl 3) + slot
                                    val key = keys[index]
                                    val saved = (values[index] as StateRegistry).saveValues()
                                    // Registries with nothing to save lose their entry, so
                                    // savedStates holds no empty results.
                                    if (saved.isEmpty()) {
                                        savedStates.remove(key)
                                    } else {
                                        savedStates.put(key, saved)
                                    }
                                }
                                word = word shr 8
                            }
                            if (slots != 8) {
                                break
                            }
                        }
                        if (group == lastGroup) {
                            break
                        }
                        group++
                    }
                }
                if (savedStates.isEmpty()) null else savedStates
            }
            1 -> second
            2 -> (first as Int) + 1
            3 -> {
                var result = first
                val element = second as E5.g_2?
                if (element is s0_2<*>) {
                    val count = (first as? Int) ?: 1
                    // For an s0_2 element, a count of 2 becomes 3 and a count of 0 returns the
                    // element itself; a non-Int accumulator is read as 1, giving 2.
                    result = if (count == 0) element else count + 1
                }
                result
            }
            4 -> {
                var found = first as s0_2<*>?
                val element = second as E5.g_2?
                if (found == null) {
                    // Keeps the first s0_2 seen; later elements never replace it.
                    found = element as? s0_2<*>
                }
                found
            }
            5 -> first as v_2?
            6 -> ((second as i_2<*, *>).k as LiveStream).streamId
            7 -> (second as PlatformItem).key
            8 -> (second as LiveStream).streamId
            else -> (second as LiveStream).streamId
        }
    }
}
