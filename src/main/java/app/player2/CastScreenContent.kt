/*
 * Renders the body of the cast panel. It picks one of four states from CastManager's shared state:
 * an active cast with playback controls, a connection in progress, a list of DLNA devices and cast
 * routes to tap, or a searching or "no TV found" message. Flags and data arrive through the
 * constructor, and actions leave through callbacks. Tapping a device or route first starts the
 * connection through DlnaClient or CastManager, then calls onDeviceClick. The caller shares the
 * two MutableState flags: searchFinished is only read here, while showHelp is both read and set.
 * After any state, an error line and either a help link or the help panel with a screen mirroring
 * button follow.
 */
package app.player2

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CastConnected
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.cast.CastManager
import app.cast.DlnaClient
import app.cast.DlnaDevice
import app.cast.openScreenMirroring
import app.theme.AppColors
import app.ui.TvButton

/**
 * Conteúdo da tela de cast.
 * Dados/flags vêm por parâmetro; ações por callback.
 */
class CastScreenContent(
    val isCasting: Boolean,
    val onChannelsClick: (() -> Unit)?,
    val onStopClick: () -> Unit,
    val devices: List<DlnaDevice>,
    val context: Context,
    val onChannelStep: ((Int) -> Unit)?,
    val searchFinished: MutableState<Boolean>,
    val showHelp: MutableState<Boolean>,
    val onDeviceClick: () -> Unit,
    val routeIconTint: Color
) {
    /**
     * Declared as a ColumnScope extension, so it can only be called from inside a caller's Column.
     * It stacks its own Column of 10 dp spaced children inside that Column.
     */
    @Composable
    fun ColumnScope.invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // activeCast is read once into a local, so the state branch and the help link check
            // further down agree within a single composition pass.
            val activeCast = CastManager.currentMedia
            if (activeCast != null) {
                Text(
                    text = CastManager.getDeviceName()?.let { "Passando na TV: $it" } ?: "Enviando para a TV…",
                    color = AppColors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // This extra line appears only during an active cast whose stream goes through the
                // phone. It asks the user to keep the app open.
                if (CastManager.viaPhone) {
                    Text(
                        text = "📶 Passando pelo celular · mantenha o app aberto",
                        modifier = Modifier.testTag("cast-via-phone"),
                        color = AppColors.textSecondary,
                        fontSize = 13.sp
                    )
                }
                // Controles do cast.
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // With isCasting, the row holds channel step buttons on either side of pause.
                    // Otherwise it holds 10 s seek buttons in the same positions: back on the
                    // left, pause in the middle, forward on the right.
                    if (isCasting) {
                        if (onChannelStep != null) {
                            // onChannelStep receives -1 for the previous channel and +1 for the
                            // next. When the callback is null, both buttons are left out and only
                            // the pause button remains in the row.
                            TvButton("Canal", Icons.Filled.SkipPrevious, onClick = { onChannelStep(-1) })
                        }
                    } else {
                        // seekTo takes a signed offset in ms, -10000 here and +10000 for the forward
                        // button below, which matches the "10 s" label.
                        TvButton("10 s", Icons.Filled.Replay10, onClick = { CastManager.seekTo(-10_000L) })
                    }
                    // Both the label and the icon come from CastManager.isPlaying. While playing,
                    // the button shows "Pausar" with a pause icon. While paused, it shows
                    // "Continuar" with a play icon. primary = true gives it the emphasised style.
                    TvButton(
                        if (CastManager.isPlaying()) "Pausar" else "Continuar",
                        if (CastManager.isPlaying()) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        primary = true,
                        onClick = { CastManager.togglePlayPause() }
                    )
                    if (!isCasting) {
                        TvButton("10 s", Icons.Filled.Forward10, onClick = { CastManager.seekTo(10_000L) })
                    } else if (onChannelStep != null) {
                        TvButton("Canal", Icons.Filled.SkipNext, onClick = { onChannelStep(1) })
                    }
                }
                // The channel list button needs both isCasting and a non-null onChannelsClick.
                if (isCasting && onChannelsClick != null) {
                    TvButton("Canais", Icons.Filled.List, onClick = { onChannelsClick() })
                }
                // The hint matches the mode: channel changes are followed in casting mode, and the
                // next episode is sent on its own otherwise.
                Text(
                    text = if (isCasting)
                        "Trocou de canal no celular? A TV troca junto." else
                        "No fim do episódio, o próximo vai sozinho para a TV.",
                    color = AppColors.textSecondary,
                    fontSize = 12.sp
                )
                // Stopping is handed to the caller's onStopClick. The panel does not call
                // CastManager itself to stop.
                TvButton(
                    "Parar de transmitir",
                    Icons.Filled.Stop,
                    color = AppColors.danger,
                    onClick = { onStopClick() }
                )
            } else if (CastManager.connectingTo != null) {
                // This state shows only when there is no active cast and connectingTo is set. It
                // outranks the device list, so the list is hidden while a connection is pending.
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(22.dp),
                            color = AppColors.accent(),
                            strokeWidth = 3.dp
                        )
                        Spacer(Modifier.width(12.dp))
                        Text(
                            text = "Conectando em ${CastManager.connectingTo}…",
                            color = AppColors.textPrimary,
                            fontSize = 15.sp
                        )
                    }
                    // The hint tells the user to accept the TV's permission prompt on the TV
                    // remote while the spinner runs.
                    Text(
                        text = "Se a TV perguntar \"Permitir?\", confirme com o controle da TV.",
                        modifier = Modifier.padding(top = 6.dp),
                        color = AppColors.textSecondary,
                        fontSize = 12.sp
                    )
                }
            } else if (CastManager.getRoutes().isNotEmpty() || devices.isNotEmpty()) {
                // This state is reached when at least one cast route or DLNA device is known. An
                // empty devices list still shows the routes, and the reverse also holds.
                Text(
                    text = "Toque na TV:",
                    color = AppColors.textSecondary,
                    fontSize = 13.sp
                )
                // DLNA devices are listed first and cast routes after them. Both use the same
                // rounded, translucent row layout.
                devices.forEach { device ->
                    Row(
                        modifier = Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .background(Color.White.copy(alpha = 0.08f))
                            .clickable {
                                // The connection is started before onDeviceClick, so the caller is
                                // notified only after the connect request for this device has been
                                // issued.
                                DlnaClient.connect(device)
                                onDeviceClick()
                            }
                            .padding(14.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A row gets the connected icon only when its id equals
                        // DlnaClient.currentDevice's id. With no current device, the comparison is
                        // against null and every row shows the plain TV icon.
                        Icon(
                            imageVector = if (DlnaClient.currentDevice?.id == device.id)
                                Icons.Filled.CastConnected else Icons.Filled.Tv,
                            contentDescription = null,
                            modifier = Modifier.size(26.dp),
                            tint = Color(0xFF9FC3FF)
                        )
                        Spacer(Modifier.width(12.dp))
                        // weight(1f) lets the text column take all leftover width. This keeps the
                        // chevron at the right edge, and maxLines = 1 stops long names from
                        // growing the row.
                        Column(Modifier.weight(1f)) {
                            Text(
                                text = device.name,
                                color = AppColors.textPrimary,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1
                            )
                            // Marca amigável a partir do fabricante informado pela TV.
                            val brand = when {
                                // The first matching case wins, and the substring checks ignore
                                // case. A blank model name, including whitespace only, becomes
                                // "Smart TV", so the line reads "TV Smart TV". Any other value,
                                // such as "Bravia X", is shown as "TV Bravia X".
                                device.modelName.contains("samsung", ignoreCase = true) -> "Samsung"
                                device.modelName.contains("lg", ignoreCase = true) -> "LG"
                                device.modelName.isBlank() -> "Smart TV"
                                else -> device.modelName
                            }
                            Text(
                                text = "TV $brand",
                                color = AppColors.textSecondary,
                                fontSize = 12.sp,
                                maxLines = 1
                            )
                        }
                        Icon(
                            imageVector = Icons.Filled.ChevronRight,
                            contentDescription = null,
                            tint = AppColors.textSecondary
                        )
                    }
                }
                // Cast routes use the same row layout, but a tap calls selectRoute. Their icon is
                // tinted with the caller's routeIconTint, and there is no connected-state icon.
                CastManager.getRoutes().forEach { route ->
                    Row(
                        modifier = Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .background(Color.White.copy(alpha = 0.08f))
                            .clickable {
                                CastManager.selectRoute(route)
                                onDeviceClick()
                            }
                            .padding(14.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Tv,
                            contentDescription = null,
                            modifier = Modifier.size(26.dp),
                            tint = routeIconTint
                        )
                        Spacer(Modifier.width(12.dp))
                        Column(Modifier.weight(1f)) {
                            Text(
                                text = route.name,
                                color = AppColors.textPrimary,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1
                            )
                            // A null or blank description is dropped, and the row then shows only
                            // the route name.
                            val description = route.description?.takeIf { !it.isBlank() }
                            if (description != null) {
                                Text(
                                    text = description,
                                    color = AppColors.textSecondary,
                                    fontSize = 12.sp,
                                    maxLines = 1
                                )
                            }
                        }
                        Icon(
                            imageVector = Icons.Filled.ChevronRight,
                            contentDescription = null,
                            tint = AppColors.textSecondary
                        )
                    }
                }
            } else {
                // This is the fallback when nothing is casting, nothing is connecting and no
                // devices or routes are known.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The spinner shows only while the search is still running. Once
                    // searchFinished is true, the same row shows "Nenhuma TV encontrada" instead.
                    if (!searchFinished.value) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = AppColors.accent(),
                            strokeWidth = 3.dp
                        )
                        Spacer(Modifier.width(12.dp))
                    }
                    Text(
                        text = if (searchFinished.value) "Nenhuma TV encontrada" else "Procurando TVs na sua casa…",
                        color = AppColors.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                // Busca terminou sem TV: abre a ajuda automaticamente.
                if (searchFinished.value) {
                    // The flag is written during composition, and nothing in this panel sets it
                    // back to false. So after a fruitless search the help panel stays open, even
                    // if TVs appear later.
                    showHelp.value = true
                }
            }

            // The error message appears under whichever state is active, in a fixed warning
            // colour.
            CastManager.errorMessage?.let { err ->
                Text(
                    text = err,
                    color = Color(0xFFFFB547),
                    fontSize = 13.sp
                )
            }
            // The link shows only when help is hidden, there is no error and nothing is casting.
            // Any error message opens the help panel even while showHelp is false, and this
            // includes during an active cast.
            if (!showHelp.value && CastManager.errorMessage == null) {
                if (activeCast == null) {
                    Text(
                        text = "Precisa de ajuda?",
                        modifier = Modifier.clickable { showHelp.value = true }.padding(vertical = 4.dp),
                        color = AppColors.accent(),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(Color.White.copy(alpha = 0.05f))
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // The panel gives the three steps to get casting working, then suggests screen
                    // mirroring as a fallback.
                    Text(
                        text = "Como fazer funcionar",
                        color = AppColors.textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = "1. Ligue a TV (Chromecast, Google TV, Android TV, Samsung ou LG Smart TV).",
                        color = AppColors.textSecondary,
                        fontSize = 13.sp
                    )
                    Text(
                        text = "2. Deixe o celular no MESMO Wi-Fi da TV.",
                        color = AppColors.textSecondary,
                        fontSize = 13.sp
                    )
                    Text(
                        text = "3. Abra esta tela de novo e toque no nome da TV.",
                        color = AppColors.textSecondary,
                        fontSize = 13.sp
                    )
                    Text(
                        text = "Não deu? Use \"Espelhar a tela\": a TV mostra o celular inteiro.",
                        color = AppColors.textSecondary,
                        fontSize = 13.sp
                    )
                }
                // The mirroring button uses the Context passed to the constructor. It always comes
                // with the help panel and never with the collapsed link.
                TvButton("Espelhar a tela", Icons.Filled.Tv, onClick = { openScreenMirroring(context) })
            }
        }
    }
}
