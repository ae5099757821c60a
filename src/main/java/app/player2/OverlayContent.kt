/*
 * Renders one of five fixed overlay pieces chosen by an integer kind. Two are messages about a
 * recording that holds the plan's single connection, one is a network-test hint, one is a gradient
 * that darkens the bottom, and one is a centred paused badge. The companion holds one shared
 * instance per kind, so callers pick the content by name instead of by number. The pieces add no
 * layout container of their own beyond the Boxes shown, so the calling parent decides where they
 * sit.
 */
package app.player2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.ui2.glassSurface

// Dialog and overlay contents of the player; the kind selects which one is drawn.
internal class OverlayContent(
    private val kind: Int,
) {

    /**
     * Any kind outside 0 to 3 falls into the else branch and draws the paused badge, so kind 4 and
     * kind 7 look the same.
     */
    @Composable
    operator fun invoke(scope: Any) {
        when (kind) {
            // A single body text whose 20 sp line height spaces the wrapped lines of the long
            // message.
            0 -> {
                Text(
                    "Durante a gravação não dá para abrir outro canal: seu plano permite 1 conexão por vez e a gravação cairia. Pare a gravação para trocar de canal.",
                    color = AppColors.textPrimary.copy(alpha = 0.85f),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
            }

            // The net-warn test tag lets UI tests locate this hint.
            1 -> {
                Text(
                    "Teste sua conexão em Configurações › Suporte ao cliente › Testar internet",
                    modifier = Modifier.testTag("net-warn"),
                    color = AppColors.textSecondary,
                    fontSize = 14.sp,
                )
            }

            // The two Text calls have no wrapping Column here, so the caller's layout decides how
            // they stack. The tip's 8 dp top padding separates it from the main message when they
            // stack vertically.
            2 -> {
                Text(
                    "Seu plano permite 1 conexão por vez: assistir outro canal, filme ou série agora derruba a gravação (e a imagem trava). Assista o canal que está gravando – ele usa a mesma conexão – ou espere a gravação terminar.",
                    color = AppColors.textPrimary.copy(alpha = 0.85f),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                )
                Text(
                    "Dica: as gravações já feitas podem ser assistidas normalmente em Gravações.",
                    modifier = Modifier.padding(top = 8.dp),
                    color = AppColors.textSecondary,
                    fontSize = 12.sp,
                )
            }

            // With stops at 0.35 and 0.65, the top 35% of the height stays clear, alpha rises to
            // 0.55 at 65% of the height and reaches 0.85 at the bottom edge.
            3 -> {
                // Scrim that darkens towards the bottom.
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                0.0f to Color.Transparent,
                                0.35f to Color.Transparent,
                                0.65f to Color.Black.copy(alpha = 0.55f),
                                1.0f to Color.Black.copy(alpha = 0.85f),
                            )
                        )
                )
            }

            else -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // A 104 dp glass circle around a 56 dp icon leaves a 24 dp ring on each side:
                    // (104 − 56) / 2 = 24. The outer full-size Box exists only to centre the
                    // circle.
                    Box(
                        modifier = Modifier
                            .size(104.dp)
                            .glassSurface(CircleShape, 0.55f),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            Icons.Filled.Pause,
                            "Pausado",
                            modifier = Modifier.size(56.dp),
                            tint = Color.White,
                        )
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val RECORDING_SWITCH_BLOCKED = OverlayContent(0)

        @JvmField
        val NETWORK_WARNING = OverlayContent(1)

        @JvmField
        val RECORDING_CONFLICT = OverlayContent(2)

        @JvmField
        val BOTTOM_SCRIM = OverlayContent(3)

        @JvmField
        val PAUSED_BADGE = OverlayContent(4)
    }

}
