/*
 * Builds the remove confirmation dialog. The default branch wraps a kind-0 instance of this same
 * class, sharing [viewModel], [key] and [dialogState], in a HoldSafeRow. Kind 0 emits that row's
 * two pill buttons. The remove button runs a ViewModelAction over the view model, key and dialog
 * state. The cancel button runs an AiStateResetter over the dialog state.
 */
@file:Suppress("UNCHECKED_CAST")

package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.actions.ViewModelAction
import app.composition.rememberContent
import app.icons.removeIcon
import app.iptv.home.HoldSafeRow
import app.iptv.home.pillButton
import app.symbols.cancelIcon
import app.theme.RemoveColor
import com.up10.iptv.actions.AiStateResetter

/** Content of the remove confirmation dialog; [kind] 0 is the button row, else the dialog body. */
class RemoverDialogContent(
    val viewModel: AppViewModel,
    val key: Any?,
    val dialogState: MutableState<Boolean>,
    val kind: Int,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                scopeArg as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // Skips only when bit 4 of changed is set and bit 0 is clear. Changed 16 skips if
                // the composer allows it, while 17 always recomposes.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val icon = removeIcon()
                    val color = RemoveColor
                    composer.startReplaceGroup(-2142960862)
                    val viewModel = viewModel
                    val key = key
                    // Both checks run because plain or is used. The remembered remove action is
                    // rebuilt whenever either the view model or the key instance changes.
                    val invalid = composer.changedInstance(viewModel) or composer.changedInstance(key)
                    var onRemove = composer.rememberedValue()
                    val empty = Composer.Empty
                    val state = dialogState
                    if (invalid || onRemove === empty) {
                        onRemove = ViewModelAction(viewModel, key, state, 7)
                        composer.updateRememberedValue(onRemove)
                    }
                    composer.endReplaceGroup()
                    pillButton("Remover", icon, false, color, null, false, onRemove as () -> Unit, composer, 6, 52)
                    val closeIcon = cancelIcon()
                    composer.startReplaceGroup(-2142957466)
                    var onCancel = composer.rememberedValue()
                    // The cancel action is built on first composition only, since the check tests
                    // the empty sentinel alone.
                    if (onCancel === empty) {
                        onCancel = AiStateResetter(8, state)
                        composer.updateRememberedValue(onCancel)
                    }
                    composer.endReplaceGroup()
                    pillButton("Cancelar", closeIcon, false, 0L, null, false, onCancel as () -> Unit, composer, 1572870, 60)
                }
            }
            else -> {
                scopeArg as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val state = dialogState
                    // A new kind-0 instance carrying the same three values is handed to
                    // rememberContent, so the row's buttons act on this dialog's view model, key
                    // and state.
                    HoldSafeRow(
                        rememberContent(1036396962, RemoverDialogContent(viewModel, key, state, 0), composer),
                        composer,
                        6,
                    )
                }
            }
        }
        return Unit
    }
}
