package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import buttons.PillButton

/** Botão com ícone e texto de uma lista de escolhas; [focused] destaca o item escolhido de início. */
@Composable
fun IconTextButton(text: String, icon: ImageVector, focused: Boolean, onClick: () -> Unit) {
    PillButton(text, icon, accent = focused, onClick = onClick)
}
