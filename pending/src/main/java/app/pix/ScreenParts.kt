/*
 * Renders a Pix licence purchase panel driven by a handful of remembered states. Two
 * LaunchedEffects feed those states: one keyed on tentativa gets the planos and erro holders, and
 * the other, keyed on the chosen plano and tentativa, gets plano, fase, erro, resp and onAtivado.
 * The body then picks one view from fase and resp: the QR card while waiting for payment, a
 * spinner while generating, an expiry notice, or the plan list. Buttons only write state, by
 * clearing plano or bumping tentativa, and the effects react to those key changes.
 */
package app.pix

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.iptv.home.pillButton
import app.iptv.theme.Accent
import app.iptv.theme.TextMuted
import app.iptv.theme.TextPrimary
import com.up10.iptv.data.LicencaCompra

/**
 * qrSize is passed straight to renderQrCode as its fraction, and onAtivado is handed only to
 * PixPurchaseAction.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun content(
    qrSize: Float,
    onAtivado: (String) -> Unit
) {
    // A null list means the plans have not arrived yet; together with a null erro, this is what
    // shows the loading row.
    val planos = remember { mutableStateOf<List<LicencaCompra.Plano>?>(null) }
    val erro = remember { mutableStateOf<String?>(null) }
    // The chosen plan: null keeps the list on screen, and it is also a key of the second effect.
    val plano = remember { mutableStateOf<LicencaCompra.Plano?>(null) }
    // The generated Pix response, shown only while fase is aguardando.
    val resp = remember { mutableStateOf<LicencaCompra.Resp?>(null) }
    // Any fase value other than aguardando, gerando or expirado falls through to the plan list
    // branch.
    val fase = remember { mutableStateOf("") } // "" | "gerando" | "aguardando" | "expirado"
    // sobe a cada nova tentativa e reinicia os efeitos abaixo
    val tentativa = remember { mutableIntStateOf(0) }

    // carrega os planos (de novo a cada tentativa)
    LaunchedEffect(tentativa.intValue) {
        // A change of tentativa cancels this coroutine and launches a new one, so each retry calls
        // the action again, even if a previous call is still running.
        FetchPlansAction(planos, erro).invoke()
    }

    // quando o usuário escolhe um plano (ou pede outro Pix): gera o Pix
    LaunchedEffect(plano.value, tentativa.intValue) {
        // This also runs on first composition while plano is still null, and bumping tentativa
        // with the same plano reruns it, which is how "Gerar outro Pix" makes a new one.
        PixPurchaseAction(plano, fase, erro, resp, onAtivado).invoke()
    }

    Column(Modifier.testTag("pix-licenca")) {
        val msgErro = erro.value
        // The error and its retry button sit above whichever view fase selects, so an error can
        // show alongside the list or the QR card.
        if (msgErro != null) {
            Text(
                msgErro,
                Modifier.padding(bottom = 8.dp),
                color = Color(0xFFFFB74D),
                fontSize = 13.sp,
            )
            // Retry clears erro before bumping tentativa, so both effects rerun; while planos is
            // still null the loading row comes back.
            pillButton(
                "Tentar de novo",
                Icons.Filled.Refresh,
                compact = true,
                onClick = {
                    erro.value = null
                    tentativa.intValue++
                },
            )
        }

        val pix = resp.value
        // Both conditions are needed: a resp with any other fase, or aguardando without a resp,
        // skips the card.
        if (pix != null && fase.value == "aguardando") {
            // ════ Card do QR (Pix gerado) ════
            Column(Modifier.testTag("pix-qr-card")) {
                Row {
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(14.dp))
                            .background(Color.White)
                            .padding(6.dp)
                            .testTag("pix-qr"),
                    ) {
                        // The !! throws if a resp in aguardando carries no pix payload.
                        renderQrCode(data = pix.pix!!, fraction = qrSize)
                    }
                    // weight(1f) gives the text column whatever width the QR box leaves in the
                    // row.
                    Column(Modifier.weight(1f).padding(start = 14.dp)) {
                        Text(
                            pix.plano.orEmpty(),
                            color = TextPrimary,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        Text(
                            pix.valor_texto.orEmpty(),
                            Modifier.testTag("pix-valor"),
                            color = Accent,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                        )
                        Row(Modifier.padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                            CircularProgressIndicator(Modifier.size(14.dp), color = Accent, strokeWidth = 2.dp)
                            Text(
                                "Aguardando",
                                Modifier.padding(start = 6.dp),
                                color = TextPrimary.copy(alpha = 0.85f),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                            )
                        }
                        Text(
                            "Ativa sozinho ao pagar",
                            Modifier.padding(top = 2.dp),
                            color = TextMuted,
                            fontSize = 11.sp,
                            lineHeight = 14.sp,
                        )
                        // This button shows only when there is another plan to pick, and a null
                        // list counts as zero.
                        if ((planos.value?.size ?: 0) > 1) {
                            // Clearing plano changes the second effect's key, and the empty fase
                            // sends the body back to the list branch.
                            pillButton(
                                "Outro plano",
                                Icons.AutoMirrored.Filled.ArrowBack,
                                modifier = Modifier.padding(top = 10.dp),
                                compact = true,
                                onClick = {
                                    // volta para a lista de planos
                                    plano.value = null
                                    resp.value = null
                                    fase.value = ""
                                },
                            )
                        }
                    }
                }
                Column(
                    Modifier.padding(top = 10.dp).testTag("pix-passos"),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    for (passo in listOf(
                        "1. Abra o app do seu banco",
                        "2. Pix › Pagar com QR Code",
                        "3. Aponte a câmera para o código",
                    )) {
                        Text(
                            passo,
                            color = TextPrimary.copy(alpha = 0.85f),
                            fontSize = 12.sp,
                            lineHeight = 16.sp,
                        )
                    }
                }
            }
        } else if (fase.value == "gerando") {
            Row(Modifier, verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(Modifier.size(22.dp), color = Accent, strokeWidth = 3.dp)
                Text("  Gerando o Pix…", color = TextPrimary, fontSize = 14.sp)
            }
        } else if (fase.value == "expirado") {
            // Bumping tentativa keeps the same plano, so the second effect restarts for that plan,
            // and the first effect also reruns and reloads the plans.
            Column(Modifier) {
                Text(
                    "O Pix venceu sem pagamento.",
                    color = Color(0xFFFFB74D),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                pillButton(
                    "Gerar outro Pix",
                    Icons.Filled.Add,
                    primary = true,
                    modifier = Modifier.padding(top = 8.dp),
                    compact = true,
                    onClick = {
                        // nova tentativa → LaunchedEffect(plano, tentativa) gera outro Pix
                        tentativa.intValue++
                    },
                )
            }
        } else {
            // ════ Lista de planos (escolher → Pix) ════
            val lista = planos.value
            // The loading row shows only while neither plans nor an error have arrived; with lista
            // null and erro set, only the error block above is drawn.
            if (lista == null && erro.value == null) {
                Row(Modifier, verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(Modifier.size(20.dp), color = Accent, strokeWidth = 2.dp)
                    Text("  Carregando os planos…", color = TextMuted, fontSize = 13.sp)
                }
            } else if (lista != null && lista.isEmpty()) {
                // An empty list, as opposed to a null one, means loading finished with nothing to
                // sell.
                Text("Nenhum plano à venda no momento. Fale com o suporte.", color = TextMuted, fontSize = 13.sp)
            } else if (lista != null) {
                Text(
                    "ESCOLHA O PLANO · PIX NA TELA",
                    color = TextMuted,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Medium,
                    letterSpacing = 1.sp,
                )
                FlowRow(
                    Modifier.padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    for (p in lista) {
                        // Highlighted plans get the primary pill style.
                        val dest = p.destaque
                        // A tap sets plano, which re-keys the second effect; the screen stays on
                        // the list until fase changes.
                        pillButton(
                            text = p.titulo + " — " + p.preco_texto,
                            primary = dest,
                            onClick = {
                                plano.value = p
                            },
                        )
                    }
                }
                // Aviso do primeiro plano em destaque que tenha observação.
                val aviso = lista.firstOrNull { it.destaque && !it.obs.isNullOrBlank() }
                if (aviso != null) {
                    // The filter guarantees obs is non-blank, so the !! holds, and only the first
                    // highlighted plan that has a note is shown.
                    Text(aviso.obs!!, Modifier.padding(top = 6.dp), color = TextMuted, fontSize = 11.sp)
                }
            }
        }
    }
}
