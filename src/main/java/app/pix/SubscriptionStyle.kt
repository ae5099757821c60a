package app.pix

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import buttons.PillButton
import app.theme.AppColors

/** Cores e botão da tela de assinatura. */
val primaryColor = AppColors.accent
val textoSecundario = AppColors.textMuted
val corErro = AppColors.danger

/** Botão em pílula; [highlighted] usa a cor de destaque. */
@Composable
fun Button(text: String, icon: ImageVector? = null, highlighted: Boolean = false, modifier: Modifier = Modifier, onClick: () -> Unit) {
    PillButton(text, icon, modifier, accent = highlighted, onClick = onClick)
}
