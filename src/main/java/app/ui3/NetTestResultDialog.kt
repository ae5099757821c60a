/*
 * Renders a finished NetTest.Result as the result dialog body, reading only fields of the result
 * and calling no test code. It shows the grade summary and one chip per quality in grade.watch,
 * then speed, ping and stability. Optional lines for the router link, the channel server and the
 * tips appear only when their data is present.
 */
package app.ui3

import app.theme.AppColors
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.iptv.home.textLabel
import com.up10.iptv.data.NetTest

/** Conteúdo do estado de resultado (nota, o que dá para assistir, números, ligação com o roteador, servidor, dicas). */
internal class NetTestResultDialog(
    private val result: NetTest.Result,
) {
    @Composable
    fun ColumnScope.Content() {
    Column(modifier = Modifier.testTag("net-result")) {
        textLabel(result.grade.summary, size = Dimens.fontSize(15), color = AppColors.textPrimary, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each entry unpacks into a quality name and a flag. The test tag carries both, so a
            // failed 4K chip is tagged "net-q-4K-false" and tests can find it by outcome.
            for ((q, ok) in result.grade.watch) {
                textLabel(
                    "${if (ok) "✓ " else "✗ "}$q",
                    modifier = Modifier
                        .background(Color.White.copy(alpha = 0.06f), RoundedCornerShape(8.dp))
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                        .testTag("net-q-$q-$ok"),
                    size = Dimens.fontSize(14),
                    color = if (ok) Color(0xFF4FE0A0) else Color(0xFFFF6B6B),
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Spacer(Modifier.height(10.dp))
        // Stability comes from cv through strict thresholds: 0.7 reads "oscilando muito", 0.5
        // reads "oscilando", and exactly 0.35 still reads "estável".
        val summary = "Velocidade: ${TransportInfoQuery.mbps(result.mbps)} · Resposta: ${result.pingMs}" +
            " ms · Estabilidade: ${ if (result.cv > 0.6) "oscilando muito" else if (result.cv > 0.35) "oscilando" else "estável"
            }"
        textLabel(summary, size = Dimens.fontSize(13), color = AppColors.textSecondary)
        // The router line appears only when linkMbps is known. toInt truncates, so 866.7 shows as
        // 866, and the signal suffix is added only when wifiRssi is non-null.
        result.conn.linkMbps?.let { link ->
            val sinal = result.conn.wifiRssi?.let { " · sinal $it dBm" } ?: ""
            textLabel(
                "Ligação com o roteador: ${link.toInt()} Mbps$sinal",
                size = Dimens.fontSize(13),
                color = AppColors.textSecondary,
            )
        }
        // serverSlow is checked first, so its warning replaces the plain server line. The last
        // branch runs only when serverMbps is null and is not slow by that check.
        if (NetTest.serverSlow(result.mbps, result.serverMbps)) {
            // Internet local boa, servidor dos canais lento.
            textLabel(
                "A sua internet está boa, mas o servidor dos canais está lento agora. Não é a sua " +
                    "conexão: aguarde alguns minutos ou fale com o suporte.",
                modifier = Modifier.padding(top = 8.dp).testTag("net-server-slow"),
                size = Dimens.fontSize(14),
                color = Color(0xFFFFC857),
            )
        } else if (result.serverMbps != null) {
            textLabel(
                "Servidor dos canais: ${TransportInfoQuery.mbps(result.serverMbps)}",
                size = Dimens.fontSize(13),
                color = AppColors.textSecondary,
            )
        } else {
            textLabel(
                "Servidor dos canais: não testado (tem vídeo aberto no app)",
                size = Dimens.fontSize(13),
                color = AppColors.textSecondary,
            )
        }
        // An empty tip list hides the "Dicas" heading as well, not just the bullets.
        if (result.grade.tips.isNotEmpty()) {
            textLabel("Dicas", modifier = Modifier.padding(top = 10.dp), size = Dimens.fontSize(14), color = AppColors.textPrimary, fontWeight = FontWeight.Bold)
            for (tip in result.grade.tips) {
                textLabel("• $tip", size = Dimens.fontSize(13), color = AppColors.textSecondary)
            }
        }
    }
    }
}
