/*
 * Coroutine body that waits 400 ms, then smooth-scrolls the list by the negative of its current
 * visible offset.
 */
package app.ui.series

import app.iptv.home.smoothScrollBy
import app.list.ShutdownState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Após 400ms, faz um scroll-by na lista pelo oposto do deslocamento visível atual. */
class DelayedListScroller(private val listState: ShutdownState) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        delay(400)
        // Negation reverses the current offset, e.g. an offset of 120 scrolls by -120.
        smoothScrollBy(listState, 0f - listState.layout.visibleOffset())
    }
}
