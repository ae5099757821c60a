/*
 * Sorts the device into TV, tablet or phone and publishes a ScreenConfig through
 * screenConfigLocal. ScreenLayout must wrap the tree first. ConfigSizedBox then reads that config
 * and replaces LocalDensity with density × scaleFactor, so the same dp values shrink on small
 * screens. TV takes its size straight from Configuration and gets no background or insets. Phones
 * and tablets measure the space left after display cutout and navigation bar insets.
 * lockOrientation uses the same TV-or-600dp rule to force landscape.
 */
package app.ui2

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import app.theme.AppColors

object DeviceLayout {

    /** Provides resolved screen configuration to the entire composition tree. */
    val screenConfigLocal: ProvidableCompositionLocal<ScreenConfig> =
        compositionLocalOf { ScreenConfig(DeviceType.PHONE, 0, 0, 1f, 1f, 1f) }

    /**
     * Same default as screenConfigLocal: phone, zero size and unit scales; ScreenLayout provides
     * only screenConfigLocal.
     */
    val fallbackConfigLocal: ProvidableCompositionLocal<ScreenConfig> =
        compositionLocalOf { ScreenConfig(DeviceType.PHONE, 0, 0, 1f, 1f, 1f) }

    @Composable
    fun ScreenLayout(
        content: @Composable () -> Unit
    ) {
        val context = LocalContext.current
        val config = LocalConfiguration.current

        // remember has no keys, so the TV check runs once per composition and is not repeated on
        // configuration changes.
        val isTv = remember {
            isTvDevice(context)
        }

        // TV wins over size; otherwise a smallest width of 600 dp or more means tablet, so a 599
        // dp device is a phone.
        val type = when {
            isTv -> DeviceType.TV
            config.smallestScreenWidthDp >= 600 -> DeviceType.TABLET
            else -> DeviceType.PHONE
        }

        // Raw density comes from displayMetrics, not LocalDensity, so ConfigSizedBox scales from
        // the real display value.
        val density = context.resources.displayMetrics.density
        // Font scale is clamped, so a system value of 1.3 becomes 1.15 and 0.8 becomes 0.85.
        val fontScale = config.fontScale.coerceIn(0.85f, 1.15f)

        if (isTv) {
            // TV: screen size comes straight from Configuration.
            val screenConfig = ScreenConfig(
                type,
                config.screenWidthDp,
                config.screenHeightDp,
                computeScaleFactor(config.screenWidthDp, config.screenHeightDp),
                density,
                fontScale,
            )
            CompositionLocalProvider(screenConfigLocal provides screenConfig) {
                content()
            }
            // The early return keeps TV out of the inset-padded Box below.
            return
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.background())
                .windowInsetsPadding(WindowInsets.displayCutout.union(WindowInsets.navigationBars))
        ) {
            // Phone/Tablet: scale from the available layout size.
            BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
                // Size is the constrained space in dp truncated to Int; a maxWidth of 411.4 dp
                // becomes 411.
                val screenConfig = ScreenConfig(
                    type,
                    maxWidth.value.toInt(),
                    maxHeight.value.toInt(),
                    computeScaleFactor(maxWidth.value.toInt(), maxHeight.value.toInt()),
                    density,
                    fontScale,
                )

                CompositionLocalProvider(
                    screenConfigLocal provides screenConfig
                ) {
                    content()
                }
            }
        }
    }

    /**
     * Column when [isTv], otherwise Row.
     */
    @Composable
    fun AdaptiveColumn(
        isTv: Boolean,
        modifier: Modifier = Modifier,
        content: @Composable () -> Unit
    ) {
        if (isTv) {
            Column(modifier = modifier) { content() }
        } else {
            Row(modifier = modifier) { content() }
        }
    }

    /**
     * Provides a [Density] scaled by the current [ScreenConfig].
     */
    @Composable
    fun ConfigSizedBox(
        content: @Composable () -> Unit
    ) {
        // Without a ScreenLayout ancestor this reads the default config, so LocalDensity becomes
        // 1f × 1f, one pixel per dp.
        val screenConfig = screenConfigLocal.current
        CompositionLocalProvider(
            LocalDensity provides Density(
                screenConfig.density * screenConfig.scaleFactor,
                screenConfig.fontScale
            )
        ) {
            content()
        }
    }

    fun lockOrientation(activity: Activity) {
        activity.requestedOrientation =
            if (isTvDevice(activity) ||
                activity.resources.configuration.smallestScreenWidthDp >= 600
            ) {
                // TV and tablets are held in landscape, following the sensor between the two
                // landscape sides.
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_FULL_USER
            }
    }

    // ── Helpers ────────────────────────────────────────

    fun isTvDevice(context: Context): Boolean {
        // as? yields null if the service is not a UiModeManager, and then the first test is simply
        // false.
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        // Any one test is enough, so a device that lacks a touchscreen is treated as a TV even if
        // it reports no TV mode or leanback.
        return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
                || context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                || !context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
    }

    /**
     * Scale factor relative to a 900×520 dp design size, kept within [0.55, 1].
     * Returns 1.0 when either size is not positive.
     */
    fun computeScaleFactor(maxWidthDp: Int, maxHeightDp: Int): Float {
        if (maxWidthDp <= 0 || maxHeightDp <= 0) return 1.0f
        val scaleW = maxWidthDp / 900f
        val scaleH = maxHeightDp / 520f
        // The smaller ratio wins, capped at 1 and floored at 0.55. For 1280×720: 1.42 and 1.38
        // give 1. For 640×360: 0.711 and 0.692 give 0.692. For 360×200: 0.385 is raised to 0.55.
        return minOf(1.0f, scaleH, scaleW).coerceAtLeast(0.55f)
    }
}
