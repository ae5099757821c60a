/*
 * Schedules a callback on the main looper after a finished key release.
 */
package app.voice

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent

/**
 * Runs the action 300 ms after a key-up event that was not canceled.
 */
object KeyUpDelay {
    val handler = Handler(Looper.getMainLooper())

    fun onKeyUp(event: KeyEvent, action: () -> Unit) {
        // Key-down events and canceled releases post nothing.
        if (event.action == KeyEvent.ACTION_UP && !event.isCanceled) {
            handler.postDelayed({ action() }, 300L)
        }
    }
}
