/*
 * Chooses the body of the package dialog from the loading flag and the purchase status. While
 * loading, it shows a spinner until the package list arrives, then one button per package that
 * writes the choice into selectedPackage. After that it shows an error, a generating spinner, a
 * renewal message, an expiry notice or the payment content, in that order of priority.
 */
package app.pix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import app.theme.AppColors
import app.ui.IconTextButton
import app.ui.theme.textPrimary as TextPrimary
import app.ui.theme.textSecondary as TextSecondary
import app.ui2.DeviceLayout.AdaptiveColumn
import app.ui2.LocalScreenConfig
import com.up10.iptv.data.ListaSite

@Composable
fun ColumnScope.PackageDialogContent(
    loading: Boolean,
    renewed: Boolean,
    packages: MutableState<List<ListaSite.Pacote>?>,
    selectedPackage: MutableState<ListaSite.Pacote?>,
    status: MutableState<String>,
    errorMessage: MutableState<String?>,
    expiresAt: MutableState<String?>,
    pixCode: MutableState<String>,
    amount: MutableState<Double>,
) {
    val u = Alignment.CenterVertically
    val m = Modifier
    if (loading) {
        // A null list means it has not arrived yet; an empty list instead shows the hint text with
        // no buttons.
        if (packages.value == null) {
            Row(m, Arrangement.Start, u) {
                CircularProgressIndicator(m.size(22.dp), AppColors.accent(), strokeWidth = 3.dp)
                Text(
                    "  Carregando os pacotes\u2026",
                    color = TextPrimary,
                    fontSize = 14.sp,
                )
            }
        } else {
            Column(m, Arrangement.spacedBy(10.dp)) {
                Text(
                    "Escolha o pacote para gerar o Pix. Os dias que ainda faltam na sua lista continuam valendo.",
                    color = TextSecondary,
                    fontSize = 13.sp,
                )
                // Remembered so the same requester survives recomposition and stays attached to
                // the first button.
                val firstRequester = remember { FocusRequester() }
                // O delay espera a lista entrar na árvore de foco antes
                // de focar o primeiro pacote.
                val pacotes = packages.value
                // Keyed on the list, so focus is requested again only when a new list instance
                // arrives.
                LaunchedEffect(pacotes) { DismissAfterDelay(firstRequester) }
                for ((i, p) in (pacotes ?: emptyList()).withIndex()) {
                    val focused = i == 0
                    // Only the first item gets the requester and the focused flag, so it is the
                    // one selected when the list appears.
                    val itemModifier = if (i == 0) m.focusRequester(firstRequester) else m
                    Box(itemModifier) {
                        val nome = p.nome
                        val preco = p.precoTexto
                        val porMes = p.porMes
                        // A package with porMes gets it in parentheses, so a line reads nome ·
                        // preco  (porMes); without it the price ends the line.
                        val ext = if (porMes == null) "" else "  ($porMes)"
                        val texto = nome +
                            " \u00b7 " +
                            preco +
                            ext
                        IconTextButton(texto, Icons.Filled.ShoppingCart, focused) {
                            // Clicking only stores the package here; nothing in this function
                            // starts a purchase.
                            selectedPackage.value = p
                        }
                    }
                }
            }
        }
    } else when (status.value) {
        "erro" -> {
            // A null errorMessage falls back to a generic failure text.
            Text(
                errorMessage.value ?: "N\u00e3o foi poss\u00edvel gerar o Pix.",
                color = Color(0xFFFF8A9A),
                fontSize = 14.sp,
            )
        }
        "gerando" -> {
            Row(m, Arrangement.Start, u) {
                CircularProgressIndicator(m.size(22.dp), AppColors.accent(), strokeWidth = 3.dp)
                Text("  Gerando o Pix\u2026", color = TextPrimary, fontSize = 14.sp)
            }
        }
        else -> if (renewed) {
            // Any status other than erro or gerando reaches here, and renewed wins over expirado;
            // expiresAt adds the until part only when it is non-null.
            Text(
                "Sua lista foi renovada" + (expiresAt.value?.let { " at\u00e9 $it" } ?: "") + ". Bom divertimento!",
                color = TextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
        } else if (status.value == "expirado") {
            Text(
                "O Pix venceu. Gere um novo para renovar.",
                color = Color(0xFFFFB547),
                fontSize = 14.sp,
            )
        } else {
            // Every remaining status, such as aguardando or pendente, shows the payment content,
            // laid out according to whether the screen config reports two panes.
            AdaptiveColumn(LocalScreenConfig.current.isTv) {
                PixPaymentContent(pixCode, amount, selectedPackage, status)
            }
        }
    }
}
