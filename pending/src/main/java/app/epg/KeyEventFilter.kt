/*
 * Builds a key-event handler whose behaviour depends on kind. Kind 0 runs action on a Key.g press.
 * Kind 1 runs action on release of Key.u or Key.K. Any other kind requests focus through action on
 * a Key.e or Key.f press while inactive.
 */
package app.epg

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

class KeyEventFilter(
    private val kind: Int,
    private val action: Any,
    private val active: Boolean
) : (KeyEvent) -> Boolean {

    override fun invoke(e: KeyEvent): Boolean {
        return when (kind) {
            0 -> {
                if (active && e.type == KeyEventType.KeyDown && e.key == Key.g) {
                    (action as Function0<*>).invoke(); true
                } else false
            }
            1 -> {
                // Acts on key release; the matching key press is consumed without acting
                if (active) when {
                    e.type == KeyEventType.KeyUp &&
                            (e.key == Key.u ||
                                    e.key == Key.K) -> {
                        (action as Function0<*>).invoke(); true
                    }
                    // Any other event type for these keys is swallowed so no other handler sees
                    // it. Returning false elsewhere lets the event continue.
                    e.key == Key.u ||
                            e.key == Key.K -> true
                    else -> false
                } else false
            }
            else -> {
                if (!active &&
                    e.type == KeyEventType.KeyDown &&
                    (e.key == Key.e ||
                            e.key == Key.f)
                ) {
                    // runCatching drops a failed cast or request, and this branch never consumes
                    // the event.
                    runCatching { (action as FocusRequester2).request() }
                }
                false
            }
        }
    }
}
