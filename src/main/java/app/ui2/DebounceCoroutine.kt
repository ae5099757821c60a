/*
 * Waits 500 ms, then stores the text, and a cancellation during the wait skips the write and keeps
 * the earlier value.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Publishes the text only after it stayed unchanged for 500 ms.
suspend fun debounceCoroutine(
    searchText: String,
    debouncedState: MutableState<String>,
) {
    delay(500L)
    debouncedState.value = searchText
}
