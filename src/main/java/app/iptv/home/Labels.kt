/*
 * textLabel (a Text that shows its Portuguese text in the chosen language through Translations,
 * sized by [size]) and pillButton (the pill button of the dialogs' action rows), in the form the
 * network test's dialogs call them.
 */
package app.iptv.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import app.i18n.Translations
import buttons.PillButton

@Composable
fun textLabel(
    text: String,
    modifier: Modifier = Modifier,
    size: TextUnit = TextUnit.Unspecified,
    color: Color = Color.Unspecified,
    fontWeight: FontWeight? = null,
) {
    Text(Translations.translate(text), modifier, color = color, fontSize = size, fontWeight = fontWeight)
}

@Composable
fun pillButton(text: String, tint: ImageVector?, primary: Boolean = false, modifier: Modifier = Modifier, onClick: () -> Unit) {
    PillButton(Translations.translate(text), tint, modifier, accent = primary, onClick = onClick)
}
