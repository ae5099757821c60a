/*
 * Device class published by DeviceLayout.ScreenLayout: the kind of device, the usable size in dp,
 * the scale factor against the 900x520 dp design size, and the display density and font scale
 * that ConfigSizedBox scales. LocalScreenConfig is the same CompositionLocal under the name the
 * screens read.
 */
package app.ui2

import androidx.compose.runtime.ProvidableCompositionLocal

enum class DeviceType { TV, TABLET, PHONE }

data class ScreenConfig(
    val type: DeviceType,
    val widthDp: Int,
    val heightDp: Int,
    val scaleFactor: Float,
    val density: Float,
    val fontScale: Float,
) {
    val isTv: Boolean get() = type == DeviceType.TV

    /** Phones get the compact layouts; tablets and TVs the wide ones. */
    val isCompact: Boolean get() = type == DeviceType.PHONE

    /** Everything but a TV is driven by touch; a TV by remote and D-pad. */
    val isTouch: Boolean get() = type != DeviceType.TV

    val isPortrait: Boolean get() = heightDp > widthDp

    /** Phone-sized device (the settings' phone text size applies only there). */
    val isPhone: Boolean get() = type == DeviceType.PHONE
}

val LocalScreenConfig: ProvidableCompositionLocal<ScreenConfig> get() = DeviceLayout.screenConfigLocal
