package app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import buttons.PillButton

/** Botão da fila de ações de um diálogo; [primary] usa a cor de destaque. */
@Composable
fun DialogButton(text: String, icon: ImageVector, primary: Boolean = false, modifier: Modifier = Modifier, onClick: () -> Unit) {
    PillButton(text, icon, modifier, accent = primary, onClick = onClick)
}
