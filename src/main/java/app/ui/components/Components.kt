/*
 * Shared pieces of the screens: LocalDeviceInfo (the device class published by
 * DeviceLayout.ScreenLayout), ScreenSurface (a full screen on the app background) and focusRing
 * (an outline drawn while a control has focus).
 */
package app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.ui2.DeviceLayout
import app.ui2.ScreenConfig

val LocalDeviceInfo: ProvidableCompositionLocal<ScreenConfig> get() = DeviceLayout.screenConfigLocal

@Composable
fun ScreenSurface(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(modifier.background(AppColors.background)) {
        content()
    }
}

fun Modifier.focusRing(visible: Boolean, shape: Shape, color: Color): Modifier =
    if (visible) this.border(2.dp, color, shape) else this
