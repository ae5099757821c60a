/*
 * When auto-play is on and nothing is loading, calls onShow, waits 600 ms, then calls onHide.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun HeroAutoPlayEffect(
    onShow: () -> Unit,
    onHide: () -> Unit,
    autoPlayEnabled: MutableState<Boolean>
) {
    if (autoPlayEnabled.value && !LoadingState.isLoading()) {
        onShow()
        // If the calling coroutine is cancelled during this wait, onHide is never called.
        delay(600)
        onHide()
    }
}
