/*
 * Renders the item at one index of a platform row as a focusable card and keeps the row's focus
 * memory informed. While composed, it registers a FocusRequester under the row key and item key,
 * unregisters it on disposal, and reports each time the card gains focus.
 */
package app.epg

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import com.up10.iptv.data.PlatformItem
import com.up10.iptv.data.PlatformRow

/** Um item da fileira de plataforma, com foco registrado na memória da fileira. */
class PlatformRowItem(private val items: List<PlatformItem>, private val rowKey: String, private val row: PlatformRow, private val vm: LiveViewModel) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    val item = items[index]
    val focusMemory = LocalRowFocus.current
    val requester = remember { FocusRequester() }
    if (focusMemory != null) {
      // Keyed on both keys, so if a different item lands at this index, the old key is
      // unregistered and the new one registered.
      DisposableEffect(rowKey, item.key) {
        focusMemory.register(rowKey, item.key, index, requester)
        onDispose { focusMemory.unregister(rowKey, item.key) }
      }
    }
    Box(
      modifier = Modifier
        .focusRequester(requester)
        .onFocusChanged { if (it.isFocused) focusMemory?.onFocused(rowKey, item.key) }
    ) {
      PlatformCard(item, index + 1, row.platform, vm)
    }
  }
}
