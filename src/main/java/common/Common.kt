/*
 * Screen-wide values and the spinner the kids and search screens read: the device profile (the
 * main screen's ScreenConfig), the space to leave at the top for system bars, and the loading
 * indicator shown while a list is on its way.
 */
package common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.ui2.DeviceLayout
import app.ui2.ScreenConfig

val LocalDeviceProfile: ProvidableCompositionLocal<ScreenConfig> get() = DeviceLayout.screenConfigLocal

/** Espaço no topo para as barras do sistema (0 quando a tela já começa abaixo delas). */
val LocalTopInset: ProvidableCompositionLocal<Dp> = staticCompositionLocalOf { 0.dp }

@Composable
fun LoadingIndicator() {
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = AppColors.accent)
    }
}
