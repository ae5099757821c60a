/*
 * Draws a card-styled lazy column whose content is a SuggestionListContent, built from the tag,
 * suggestion, filter, query and action lists plus the shared callbacks and focus state. invoke
 * receives the outer modifier as its first argument. cardSurface shapes that modifier with 22dp
 * rounded corners and a 0.5 value, and 8dp of inner padding is added afterwards. Scrolling is tied
 * to the LazyListState passed in as modifierChain, so the caller owns the scroll position.
 */
package app.ui2

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

class ActionButtonContent(
    private val modifierChain: LazyListState,
    private val enabled: Boolean,
    private val tags: List<String>,
    private val focusState: MutableIntState,
    private val suggestions: Set<String>,
    private val filters: List<String>,
    private val query: List<String>,
    private val onQueryChange: MutableState<(String) -> Unit>,
    private val actions: List<Any?>,
    private val leading: @Composable String.(Modifier, Boolean, MutableState<Boolean>, Boolean?) -> Unit,
    private val colors: FocusRequester,
    private val trailing: MutableState<(String) -> Unit>,
    private val onSubmit: MutableState<(String) -> Unit>,
) : BoxWithConstraintsContent {
    @Composable
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // The first argument must be a Modifier or the cast throws; the other two arguments are
        // not read.
        val modifier = p1 as Modifier
        Content(modifier)
    }

    @Composable
    private fun Content(modifier: Modifier) {
        val cardModifier = cardSurface(
            modifier,
            RoundedCornerShape(22.dp),
            0.5f,
        ).padding(8.dp)
        // leading, colors, trailing and onSubmit are not keys, so a new value for only those keeps
        // the previously built content and its old references.
        val content = remember(enabled, tags, focusState, suggestions, filters, query, onQueryChange, actions) {
            SuggestionListContent(
                enabled,
                tags,
                leading,
                suggestions,
                filters,
                query,
                focusState,
                onQueryChange,
                colors,
                trailing,
                onSubmit,
                actions,
            )
        }
        LazyColumn(
            modifier = cardModifier,
            state = modifierChain,
            content = content,
        )
    }
}
