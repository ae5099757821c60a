/*
 * Chooses one composable body from the integer kind. Kinds 0 to 4 render either a single pill
 * button or the compact activation screen, and any other value renders the support setting item.
 * Every branch passes onClose to its control, so a click or a copy always reaches the same
 * callback.
 */
package app.ui.browse

import actions.ActivationAction
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.iptv.home.pillButton
import app.pix.ActivationScreen
import app.ui2.DelegatingAction
import app.ui3.SettingItem

/** Conteúdo dos diálogos GlassDialog e do item de suporte, escolhido por [kind]. */
class DialogContentLambda(private val kind: Int, private val onClose: () -> Unit) {

    @Composable
    operator fun invoke() {
        // Kinds 2 and 3 render identical non-primary buttons; for example, kind 3 shows a plain
        // "Fechar" button that calls onClose directly.
        when (kind) {
            0 -> {
                // Keyed on onClose, so the wrapper is rebuilt only when a different callback
                // arrives and otherwise survives recomposition.
                val onClickDialogContentKid2 = remember(onClose) { DelegatingAction(onClose, 11) }
                pillButton(
                    text = "Fechar",
                    bg = Panel2,
                    onClick = onClickDialogContentKid2,
                    primary = true,
                )
            }
            // The remember call has no key, so one action instance is kept for as long as this
            // branch stays in the composition.
            1 -> ActivationScreen(action = remember { ActivationAction(21) }, onCopy = onClose, compact = true)
            2 -> pillButton(
                text = "Fechar",
                bg = Panel2,
                onClick = onClose,
            )
            3 -> pillButton(
                text = "Fechar",
                bg = Panel2,
                onClick = onClose,
            )
            4 -> pillButton(
                text = "OK",
                bg = AccentOrange,
                onClick = onClose,
                primary = true,
            )
            else -> SettingItem(
                title = "‹ Suporte ao cliente",
                subtitle = "Comandos de voz e assistente IA",
                icon = SupportIcon,
                onClick = onClose,
            )
        }
    }
}
