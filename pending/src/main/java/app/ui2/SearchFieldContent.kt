/*
 * Lays out a search row: a rounded single-line text field bound to the text state, optionally
 * followed by a microphone button. The first argument to invoke is the row modifier. The field
 * takes all remaining width, registers with the focus requester, and is passed through
 * PlayerComponents.withTvPadding together with fieldColors and micEnabled. Edits go through an
 * AiStateCallbacks built with 5 and text, and a clear button appears only while the text is
 * non-empty. When micEnabled is true, the button uses the fieldColors requester and fires an
 * ErrorReportAction built with 4, the context and the hint.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui2.PlayerComponents
import com.up10.iptv.actions.AiStateCallbacks
import com.up10.iptv.actions.ErrorReportAction

class SearchFieldContent(
    private val focus: FocusRequester,
    private val fieldColors: FocusRequester,
    private val micEnabled: Boolean,
    private val text: MutableState<String>,
    private val hint: String,
    private val context: Context,
    private val micTag: String,
) : BoxWithConstraintsContent {

    @Composable
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        val modifier: Modifier = p1 as Modifier
        Row(modifier, verticalAlignment = Alignment.CenterVertically) {
            // Reading text.value during composition subscribes the row, so each edit recomposes
            // it, and the clear button appears or disappears in the same pass.
            val value = text.value
            val searchField = Modifier.weight(1f, fill = true).focusRequester(focus)
            val fieldModifier = PlayerComponents.withTvPadding(searchField, fieldColors, micEnabled)
            // Clear button only while there is text.
            val trailing: (@Composable () -> Unit)? = if (text.value.isNotEmpty()) {
                { ClearTextButton(text) }
            } else {
                null
            }
            val white = Color.White
            val colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = white.copy(alpha = 0.1f),
                unfocusedContainerColor = white.copy(alpha = 0.06f),
                focusedBorderColor = white,
                unfocusedBorderColor = white.copy(alpha = 0.14f),
            )
            // Keyed only on the text holder, so the change handler survives typing and is rebuilt
            // only when a different MutableState is passed in.
            val onChange = remember(text) {
                AiStateCallbacks(5, text)
            }
            OutlinedTextField(
                value = value,
                onValueChange = onChange,
                modifier = fieldModifier,
                placeholder = { SearchPlaceholder(micTag) },
                leadingIcon = { SearchLeadingIcon() },
                trailingIcon = trailing,
                singleLine = true,
                shape = CircleShape,
                colors = colors,
            )
            if (micEnabled) {
                // The microphone button shares the fieldColors requester, which was also handed to
                // withTvPadding for the field.
                val micModifier = Modifier.padding(start = 6.dp).focusRequester(fieldColors)
                val tag = "mic-$hint"
                // Rebuilt only when context or hint changes. Because the tag is derived from hint,
                // rows with different hints get distinct tags, for example mic-Movies and
                // mic-Series.
                val onMic = remember(context, hint) {
                    ErrorReportAction(4, context, hint)
                }
                PlayerComponents.micButton(micModifier, 44.dp, tag, onMic)
            }
        }
    }
}
