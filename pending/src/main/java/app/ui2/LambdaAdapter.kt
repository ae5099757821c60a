/*
 * Wraps fn as a two-argument function chosen by kind: 0 and 1 return the KeyedItem key of
 * fn(second), and 2 returns fn(second) itself.
 */
package app.ui2

internal class LambdaAdapter(
    private val kind: Int,
    private val fn: (Any?) -> Any?
) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (kind) {
            0 -> (fn(second) as KeyedItem).key
            1 -> (fn(second) as KeyedItem).key
            2 -> fn(second)
            else -> {
                (first as w0.r_2).a()
                fn(second as Float)
                Unit
            }
        }
    }
}
