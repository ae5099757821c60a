/*
 * The app's logo as the kids screen's header shows it.
 */
package widgets

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.ui.theme.rememberAppLogo

@Composable
fun AppLogo(modifier: Modifier = Modifier) {
    Icon(rememberAppLogo(), null, modifier.size(40.dp), AppColors.accent)
}
