/*
 * The frame pieces the settings screens draw with: FocusCard (a row card that shows focus and the
 * selected state and passes focus on to its content), SettingsDialog (the settings screens' dialog:
 * icon and title in the given colour over the shared glass dialog) and SettingsSurface (the
 * settings area's background).
 */
package widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.i18n.Translations
import app.theme.AppColors
import app.ui.GlassDialog

/** Card clicável de uma linha: contorno branco com foco, fundo de destaque quando [selected]. */
@Composable
fun FocusCard(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 12.dp,
    content: @Composable RowScope.(focused: Boolean) -> Unit,
) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    val shape = RoundedCornerShape(cornerRadius)
    Row(
        modifier
            .clip(shape)
            .background(if (selected) AppColors.accent.copy(alpha = 0.22f) else Color.Transparent)
            .border(2.dp, if (focused) Color.White else Color.Transparent, shape)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) { content(focused) }
}

/** Diálogo das telas de ajustes; [color] pinta o ícone e o título (vermelho para erros). */
@Composable
fun SettingsDialog(
    onDismiss: () -> Unit,
    title: String,
    icon: ImageVector,
    subtitle: String? = null,
    width: Dp = 460.dp,
    color: Color = AppColors.accent,
    content: @Composable () -> Unit = {},
    buttons: (@Composable () -> Unit)? = null,
) {
    // O corpo rola quando não cabe, para os botões ficarem sempre na tela.
    val maxBody = (LocalConfiguration.current.screenHeightDp * 0.5f).dp
    GlassDialog(
        onDismiss, Translations.translate(title), icon, color, subtitle?.let { Translations.translate(it) }, width,
        body = { Column(Modifier.heightIn(max = maxBody).verticalScroll(rememberScrollState())) { content() } },
        actions = { buttons?.invoke() },
    )
}

/** Fundo da área de ajustes. */
@Composable
fun SettingsSurface(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(modifier.background(AppColors.background).padding(16.dp)) { content() }
}
