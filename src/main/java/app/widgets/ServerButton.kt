/*
 * A button of the server dialog's action row (the pill button; [primary] in the accent colour).
 */
package app.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.i18n.Translations
import buttons.PillButton

@Composable
fun ServerButton(text: String, icon: ImageVector, primary: Boolean = false, modifier: Modifier = Modifier, onClick: () -> Any?) {
    PillButton(Translations.translate(text), icon, modifier, accent = primary, onClick = { onClick() })
}
