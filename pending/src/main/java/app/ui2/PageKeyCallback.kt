/*
 * When the event, cast to i0.s_2, reports a(), it records slot for index, passes index to
 * counter.h, and stores key and card.id as keys[0] and keys[1].
 */
package app.ui2

internal class PageKeyCallback(
    private val slots: MutableMap<Int, Int>,
    private val index: Int,
    private val slot: Int,
    private val keys: Array<String>,
    private val key: String,
    private val card: CardItem,
    private val counter: R.h0_2
) : (i0.r_2) -> Unit {
    override fun invoke(event: i0.r_2) {
        if ((event as i0.s_2).a()) {
            slots[index] = slot
            (counter as R.n0_2).h(index)
            keys[0] = key
            keys[1] = card.id
        }
    }
}
