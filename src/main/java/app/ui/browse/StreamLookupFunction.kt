/*
 * One function object whose meaning is fixed by mode: obj is ignored for spans and is cast to Int
 * or Recording otherwise.
 */
package app.ui.browse

import androidx.compose.foundation.lazy.grid.GridItemSpan
import com.up10.iptv.data.LiveStream
import com.up10.iptv.rec.Recording
import com.up10.iptv.ui.player.PlayerActivity

/**
 * Mode 0: grid span of [amount] cells; mode 1: the player's channel [amount] plus the
 * given step, wrapping around the list; other modes: a recording whose end is moved
 * [amount] minutes later.
 */
class StreamLookupFunction(
    val amount: Int,
    val mode: Int
) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        val amount = this.amount
        when (mode) {
            0 -> {
                return GridItemSpan(amount)
            }
            1 -> {
                val step = obj as Int
                val list = PlayerActivity.channels
                // Kotlin's % keeps the sign, so i can be negative, and adding the size before a
                // second % wraps it. With size 10, amount 0 and step -1, i is -1 and the index is
                // 9; with amount 9 and step 1 the index is 0. The list must be non-empty, since %
                // 0 throws ArithmeticException.
                val i = (amount + step) % list.size
                return list.getOrNull((PlayerActivity.channels.size + i) % PlayerActivity.channels.size) as LiveStream?
            }
            else -> {
                val recording = obj as Recording
                // The 60000L multiplier widens amount to Long before the addition, so amount 5
                // adds 300000 ms.
                return recording.copy(endMs = amount * 60000L + recording.endMs)
            }
        }
    }
}
