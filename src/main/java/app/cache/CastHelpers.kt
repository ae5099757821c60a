/*
 * The cast pieces of CastHelpers' companion: the cast button, the bottom mini bar shown while a TV
 * plays, and the cast dialog with its device list (CastScreenContent). They read CastManager for
 * connection and playback state; the dialog keeps DlnaClient running while it is shown, scans once
 * and retries auto-connect as the device lists grow. The companion's other helpers (brand banner,
 * stadium background, theme, header checks, handler and preference utilities) stay in pending/.
 */
package app.cache

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.CastConnected
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.cast.CastManager
import app.cast.DlnaClient
import app.cast.DlnaDevice
import app.cast.MediaItem
import app.player2.CastScreenContent
import app.theme.AppColors
import app.ui.GlassDialog

class CastHelpers {

    companion object {
        /**
         * Connection is judged only by whether CastManager reports a device name. That one flag
         * picks the icon, its tint and the text used both as content description and visible
         * label. With showLabel the pill uses 12 by 7 dp padding and an 18 dp icon beside the
         * text; without it, 9 by 8 dp padding and a larger 22 dp icon alone.
         */
        @Composable
        fun CastButton(showLabel: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
            val connected = CastManager.getDeviceName() != null
            val shape = CircleShape
            // Clipping comes before background and clickable so both the fill and the press ripple
            // follow the circle. Padding comes after clickable, so the padded area also takes
            // taps.
            Row(
                modifier = modifier
                    .clip(shape)
                    .background(Color(0xCC0E1118))
                    .border(1.dp, Color.White.copy(alpha = 0.25f), shape)
                    .clickable { onClick() }
                    .padding(
                        horizontal = if (showLabel) 12.dp else 9.dp,
                        vertical = if (showLabel) 7.dp else 8.dp,
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = if (connected) Icons.Filled.CastConnected else Icons.Filled.Cast,
                    contentDescription = if (connected) "Na TV" else "Ver na TV",
                    modifier = Modifier.size(if (showLabel) 18.dp else 22.dp),
                    tint = if (connected) Color(0xFF4FC3F7) else Color.White,
                )
                if (showLabel) {
                    Spacer(Modifier.width(6.dp))
                    Text(
                        if (connected) "Na TV" else "Ver na TV",
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                }
            }
        }

        /**
         * Draws a bottom bar only while CastManager has a connected device. Tapping the bar opens
         * CastDialog, the round play button calls togglePlayback and the stop button calls stop.
         */
        @Composable
        fun CastMiniBar() {
            // Nothing to show while no device is connected
            val deviceName = CastManager.getDeviceName() ?: return
            // showDialog lives in this composable's slot, so it is discarded when the early return
            // above skips this call, for example after the device disconnects.
            var showDialog by remember { mutableStateOf(false) }
            // Read once per composition; the dialog's media lambda returns this captured value
            // rather than reading CastManager again.
            val media = CastManager.currentMedia
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
                // The bar is capped at 560 dp and placed at the bottom centre by the parent Box.
                // Navigation bar insets and the 12 dp margin are applied before the width limit.
                Row(
                    modifier = Modifier
                        .navigationBarsPadding()
                        .padding(12.dp)
                        .widthIn(max = 560.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(18.dp))
                        .background(Color(0xF01B2438))
                        .border(1.dp, Color(0x339FC3FF), RoundedCornerShape(18.dp))
                        .clickable { showDialog = true }
                        .padding(horizontal = 14.dp, vertical = 10.dp)
                        .testTag("cast-mini"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.Filled.CastConnected,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = Color(0xFF9FC3FF),
                    )
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) gives the text column whatever space the icon and the two fixed
                    // 44 dp buttons leave.
                    Column(Modifier.weight(1f)) {
                        Text(
                            "Passando na TV \u00b7 $deviceName",
                            color = AppColors.textSecondary,
                            fontSize = 12.sp,
                            maxLines = 1,
                        )
                        Text(
                            CastManager.mediaTitle ?: "Toque para controlar",
                            color = AppColors.textPrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                        )
                    }
                    Box(
                        modifier = Modifier
                            .size(44.dp)
                            .clip(RoundedCornerShape(22.dp))
                            .clickable { CastManager.togglePlayPause() }
                            .testTag("cast-mini-play"),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The icon shows the action a tap would take: Pause while playing,
                        // PlayArrow otherwise.
                        Icon(
                            imageVector = if (CastManager.isPlaying()) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                            contentDescription = if (CastManager.isPlaying()) "Pausar" else "Continuar",
                            modifier = Modifier.size(28.dp),
                            tint = AppColors.textPrimary,
                        )
                    }
                    Box(
                        modifier = Modifier
                            .size(44.dp)
                            .clip(RoundedCornerShape(22.dp))
                            .clickable { CastManager.disconnect() }
                            .testTag("cast-mini-stop"),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Stop,
                            contentDescription = "Parar de transmitir",
                            modifier = Modifier.size(26.dp),
                            tint = AppColors.danger,
                        )
                    }
                }
            }
            // onCasting is a no-op here, and isLive falls back to false when no media is known.
            if (showDialog) {
                CastDialog(
                    media = { media },
                    onDismiss = { showDialog = false },
                    onCasting = {},
                    isLive = media?.isLive ?: false,
                )
            }
        }

        /**
         * Keeps DLNA discovery running only while the dialog is in composition and scans once. It
         * retries CastManager.autoConnect whenever either device list changes size, until one
         * attempt succeeds, then renders CastDeviceList inside AppDialog.
         */
        @Composable
        fun CastDialog(
            media: () -> MediaItem?,
            onDismiss: () -> Unit,
            onCasting: () -> Unit,
            isLive: Boolean,
            onDeviceSelected: ((Any?) -> Unit)? = null,
            onStop: (() -> Unit)? = null,
        ) {
            val context = LocalContext.current
            // Keyed on Unit, so DlnaClient starts once when the dialog appears and stops when it
            // leaves, however often it recomposes.
            DisposableEffect(Unit) {
                DlnaClient.start(context)
                onDispose { DlnaClient.stop() }
            }
            val autoConnected: MutableState<Boolean> = remember { mutableStateOf(false) }
            val scanFinished: MutableState<Boolean> = remember { mutableStateOf(false) }
            val connecting: MutableState<Boolean> = remember { mutableStateOf(false) }
            // Runs one scan per dialog opening; scanFinished becomes true only after scan returns.
            LaunchedEffect(Unit) {
                DlnaClient.scan()
                scanFinished.value = true
            }
            val devices = DlnaClient.devices.value
            // The keys are the two list sizes, so adding or removing a device on either side
            // restarts the effect; a change that keeps both sizes does not. For example, devices
            // going from 0 to 1 triggers a try, and 1 to 2 triggers another if the first returned
            // false. Once autoConnect returns true, the guard skips every later run, and media()
            // is evaluated fresh on each attempt.
            LaunchedEffect(CastManager.getRoutes().size, devices.size) {
                if (!autoConnected.value) {
                    autoConnected.value = CastManager.autoConnect(devices, media())
                }
            }
            // Keyed on isPlaying, so onCasting fires each time playback switches from false to
            // true, and also on first composition if it is already playing.
            LaunchedEffect(CastManager.isPlaying()) {
                if (CastManager.isPlaying()) onCasting()
            }
            val connectedColor = Color(0xFF21A366)
            val deviceName = CastManager.getDeviceName()
            // Shows the connected device name when there is one, otherwise the same-network hint.
            val subtitle = deviceName?.let { "Conectado em $it" }
                ?: "A TV e o celular precisam estar no mesmo Wi-Fi"
            GlassDialog(onDismiss, "Ver na TV", Icons.Filled.Cast, AppColors.accent, subtitle, body = {
                // The MutableState holders themselves are passed, not their current values,
                // together with DlnaClient.devices and the media lambda.
                CastDeviceList(
                    isLive,
                    onStop,
                    onDismiss,
                    devices,
                    context,
                    onDeviceSelected,
                    scanFinished,
                    connecting,
                    media,
                    connectedColor,
                )
            }, actions = {})
        }

        /**
         * The body of the cast dialog: the cast panel (CastScreenContent) for the dialog's item.
         * Tapping a TV or route sends the item ([media]) to it through CastManager.load; the
         * panel's stop button ends the cast, runs [onStop] and closes the dialog.
         */
        @Composable
        fun CastDeviceList(
            isLive: Boolean,
            onStop: (() -> Unit)?,
            onDismiss: () -> Unit,
            devices: List<DlnaDevice>,
            context: Context,
            onDeviceSelected: ((Any?) -> Unit)?,
            scanFinished: MutableState<Boolean>,
            showHelp: MutableState<Boolean>,
            media: () -> MediaItem?,
            connectedColor: Color,
        ) {
            val panel = CastScreenContent(
                isLive,
                null,
                { CastManager.disconnect(); onStop?.invoke(); onDismiss() },
                devices,
                context,
                null,
                scanFinished,
                showHelp,
                { media()?.let { item -> CastManager.load(item); onDeviceSelected?.invoke(item) } },
                connectedColor,
            )
            Column { with(panel) { invoke() } }
        }
    }
}
