/*
 * Acts as an Int-to-value function over the same kind and items pair that ListItemRenderer takes.
 */
package app.ui3

/**
 * Looks up the list entry at the given index and always answers null.
 */
class ListIndexAction(
    private val kind: Int,
    private val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return when (kind) {
            0 -> {
                // The read still throws IndexOutOfBoundsException for an index outside items.
                items[index]
                null
            }
            else -> {
                items[index]
                null
            }
        }
    }
}
