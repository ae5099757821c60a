/*
 * Renders the body of the network test's intro dialog from the detected connection and the saved
 * history. From top to bottom it shows the numbered checks from TransportInfoQuery.steps, the
 * current connection label, a warning chosen by conn.type, and one line per earlier test. The
 * history is read through remember, so it is fetched when Content first enters composition and not
 * on later recompositions.
 */
package app.ui3

import app.theme.AppColors
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.iptv.home.textLabel
import com.up10.iptv.data.NetTest
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Conteúdo do diálogo inicial: o que o teste faz, conexão detectada, avisos de dados móveis e de
 * falta de internet e o histórico de testes anteriores.
 */
internal class NetTestIntroDialog(
    private val conn: NetTest.Conn,
    private val context: Context,
) {
    @Composable
    fun ColumnScope.Content() {
    Column(modifier = Modifier.testTag("net-intro")) {
        textLabel("O teste leva cerca de 15 segundos e confere:", size = Dimens.fontSize(14), color = AppColors.textPrimary)
        Spacer(Modifier.height(8.dp))
        // withIndex counts from zero, so the first step prints as "1. ..." and the third as "3.
        // ...".
        for ((i, step) in TransportInfoQuery.steps.withIndex()) {
            textLabel("${i + 1}. $step", size = Dimens.fontSize(14), color = AppColors.textSecondary)
        }
        Spacer(Modifier.height(8.dp))
        textLabel("No final você recebe uma nota (Ruim, Regular, Boa ou Ótima) e o que dá para assistir: 4K, Full HD, HD ou SD.", size = Dimens.fontSize(14), color = AppColors.textPrimary)
        textLabel(
            "Conexão agora: ${conn.label}",
            modifier = Modifier.padding(top = 8.dp),
            size = Dimens.fontSize(14),
            color = AppColors.accent(),
            fontWeight = FontWeight.Bold,
        )
        // conn.type is matched against exact strings, so any other value shows neither warning,
        // and at most one of the two can show.
        if (conn.type == "dados") {
            textLabel(
                "Atenção: você está nos dados móveis. O teste usa até 50 MB do seu pacote.",
                modifier = Modifier.padding(top = 6.dp).testTag("net-dados"),
                size = Dimens.fontSize(14),
                color = Color(0xFFFFC857),
            )
        }
        if (conn.type == "sem") {
            textLabel(
                "Sem internet: confira o cabo ou o Wi-Fi e tente de novo.",
                modifier = Modifier.padding(top = 6.dp),
                size = Dimens.fontSize(14),
                color = Color(0xFFFF6B6B),
            )
        }
        // Histórico lido uma única vez por composição.
        val past = remember { NetTest.history(context) }
        if (past.isNotEmpty()) {
            textLabel("Testes anteriores", modifier = Modifier.padding(top = 12.dp), size = Dimens.fontSize(13), color = AppColors.textSecondary, fontWeight = FontWeight.Bold)
            // The formatter is rebuilt on each recomposition of this branch and always uses
            // Brazilian Portuguese, whatever the device locale.
            val fmt: Format = SimpleDateFormat("dd/MM HH:mm", Locale("pt", "BR"))
            for (p in past) {
                textLabel(
                    "${fmt.format(p.at)} · ${p.label} (${p.score}/10) · ${TransportInfoQuery.mbps(p.mbps)} · ${p.conn}",
                    size = Dimens.fontSize(12),
                    color = AppColors.textSecondary,
                )
            }
        }
    }
    }
}
