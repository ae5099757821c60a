/*
 * Suspending action: when invoked while enabled is true and LoadingState reports no load, it waits
 * 350 ms and then writes the item into onOpen.favorites.
 */
package app.epg

import androidx.compose.runtime.MutableState
import app.ui2.LoadingState
import com.up10.iptv.data.PlatformItem
import kotlinx.coroutines.delay

/** Marks the item as the current one after 350 ms, only when enabled and nothing is loading. */
class PlatformSelectDelay(private val onOpen: LiveViewModel, private val item: PlatformItem, private val enabled: MutableState<Boolean>) {
  suspend operator fun invoke() {
    if (enabled.value && !LoadingState.isLoading()) {
      delay(350)
      onOpen.platformItem.value = item
    }
  }
}
