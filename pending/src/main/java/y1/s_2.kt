/*
 * Runs the given block through invoke and returns its result unchanged.
 */
package y1

internal suspend fun s_2(block: E_2): Any? =
    block.invoke()
