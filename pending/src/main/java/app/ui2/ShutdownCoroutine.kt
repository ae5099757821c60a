/*
 * Runs focus calls one frame apart and ignores their failures, then sets running to false and
 * calls b on host when it is present.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.android.awaitFrame

private suspend fun shutdown(focusRequester: i0.i_2, focusRequester2: i0.o_2, running: MutableState<Boolean>, host: D0.c1_2?) {
    awaitFrame()
    runCatching {
        (focusRequester as i0.j_2).b(8, true, true)
    }
    awaitFrame()
    runCatching {
        i0.o_2.b(focusRequester2)
    }
    awaitFrame()
    running.value = false
    host?.let {
        (it as D0.D0_2).b()
    }
}
