/*
 * Fills a lazy list with a fixed search header item under the key "buscar". The header is followed
 * by one SearchSection for each section vm.getSections() returns when the list content is built.
 */
package app.epg

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

class SearchResultsContent(
  private val vm: LiveViewModel,
  private val searchFocus: FocusRequester,
  private val resultsFocus: FocusRequester,
  private val isTv: Boolean,
  private val context: Context,
  private val query: MutableState<String>,
  private val rowFocus: FocusRequester
) {
  operator fun invoke(v: LazyListScope) {
    v.item(key = "buscar") {
      SearchHeader(vm, searchFocus, resultsFocus, isTv, context, query)
    }
    val blocks = vm.getSections()
    // Sections have no key, so the lazy list tracks them by position.
    v.items(blocks) { section ->
      SearchSection(section, vm, rowFocus)
    }
  }
}
