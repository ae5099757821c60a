/*
 * textLabel: a Text that shows its Portuguese text in the chosen language through Translations,
 * sized by [size], in the form the network test's dialogs call it.
 */
package app.iptv.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import app.i18n.Translations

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
