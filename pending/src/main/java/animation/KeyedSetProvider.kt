/*
 * Builds a KeyedSpec from the table's int-keyed map. Every occupied slot adds its key to an id
 * list and adds an entry, with its value passed through the converter, to a key-to-entry table.
 * The id list is then made to hold 0 and lastKey and is sorted, which is why it is sized two
 * beyond the map.
 */
package animation

import collection.IntArrayList
import collection.MutableIntTable
import errors.Preconditions
import java.util.Arrays

class KeyedSetProvider(val table: KeyTable) : SpecProvider {
    override fun build(converter: ValueConverter): KeyedSpec {
        val map = table.entries
        val ids = IntArrayList(map.size + 2)
        val converted = MutableIntTable(map.size)
        val keys = map.keys
        val values = map.values
        val metadata = map.metadata
        val lastGroup = metadata.size - 2
        if (lastGroup >= 0) {
            var group = 0
            while (true) {
                var word = metadata[group]
                // Each metadata byte describes one slot; a group whose slots are all free is skipped
                if ((word.inv() shl 7 and word and -9187201950435737472L) != -9187201950435737472L) {
                    // slotCount is 8 for every group before lastGroup and 7 for lastGroup itself,
                    // because the shifted complement of the difference is 1 only when the two are
                    // equal. With lastGroup 1, group 0 scans 8 slots and group 1 scans 7.
                    val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                    var slot = 0
                    while (slot < slotCount) {
                        // A low byte below 128 marks an occupied slot. Shifting the word right by
                        // 8 brings the next slot's byte to the bottom.
                        if ((word and 255L) < 128L) {
                            // The slot position is the group times 8 plus the slot, which indexes
                            // the keys and values arrays.
                            val index = (group shl 3) + slot
                            val key = keys[index]
                            val entry = values[index] as KeyEntry
                            ids.add(key)
                            converted.put(key, ConvertedEntry(converter.toVector(entry.value) as ValueVector, entry.offset, entry.mode))
                        }
                        word = word shr 8
                        slot++
                    }
                    // Only the shortened last group ends the walk here.
                    if (slotCount != 8) {
                        break
                    }
                }
                if (group == lastGroup) {
                    break
                }
                group++
            }
        }
        // Keys 0 and lastKey are added only when the map lacks them, so neither appears twice.
        if (!map.containsKey(0)) {
            // Insert key 0 at the front
            val count = ids.size
            if (count < 0) {
                Preconditions.throwIndexError("Index must be between 0 and size")
            }
            ids.ensureCapacity(count + 1)
            val content = ids.content
            val current = ids.size
            if (current != 0) {
                content.copyInto(content, 1, 0, current)
            }
            content[0] = 0
            ids.size++
        }
        if (!map.containsKey(table.lastKey)) {
            ids.add(table.lastKey)
        }
        val size = ids.size
        // Sorting afterwards places the inserted 0 and the appended lastKey in ascending order
        // with the other keys.
        if (size != 0) {
            Arrays.sort(ids.content, 0, size)
        }
        return KeyedSpec(ids, converted, table.lastKey, SpecDefaults.standard)
    }
}
