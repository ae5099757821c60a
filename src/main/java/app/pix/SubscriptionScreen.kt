/*
 * Renders the Google Play subscription screen and drives the purchase and restore flows. Three
 * remembered states are shared with the coroutines: processando blocks new taps and shows a wait
 * line, feedback holds the message, and sucesso picks its color. A tap sets processando and clears
 * feedback before launching a coroutine in the composition scope. Every coroutine path ends by
 * setting processando back to false, either through applyActivationResult or directly.
 */
package app.pix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.app.Activity
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LojaGoogle
import com.up10.iptv.data.PlayLicenca
import com.up10.iptv.data.criarLojaGoogle
import kotlinx.coroutines.launch

// ---------- Tela de assinatura (Google Play Billing) ----------

/** Cor das mensagens de sucesso. */
val CorSucesso = Color(0xFF21C07A)

/**
 * Assinar e restaurar pelo Google Play (LojaGoogle);
 * a compra é ativada pela PlayLicenca.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SubscriptionContent(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val accent = primaryColor
    // This is null when the context is not an Activity; plan buttons then do nothing on tap, since
    // the purchase flow needs an Activity.
    val activity = context as? Activity
    // The store is created once per composition; a null result means Play billing is unavailable,
    // and the first branch below is shown instead of plans.
    val loja = remember { criarLojaGoogle(context) }
    val scope = rememberCoroutineScope()

    // Planos vindos da Google Play; null enquanto ainda carregam.
    val planos = remember { mutableStateOf<List<LojaGoogle.Plano>?>(null) }
    val processando = remember { mutableStateOf(false) }
    // This starts with PlayLicenca.aviso, so a pending notice shows on open; sucesso is false
    // then, so the notice uses the error color.
    val feedback = remember { mutableStateOf<String?>(PlayLicenca.aviso) }
    val sucesso = remember { mutableStateOf(false) }

    // This is keyed on loja, so it runs once. A null loja or null list becomes an empty list,
    // which the branches treat as failed loading, distinct from null meaning still loading.
    LaunchedEffect(loja) { planos.value = loja?.planos().orEmpty() }

    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        when {
            loja == null -> Text(
                "Pagamento pelo Google indisponível nesta versão.",
                color = textoSecundario,
                fontSize = 13.sp
            )

            planos.value == null -> Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(Modifier.size(18.dp), color = accent, strokeWidth = 2.dp)
                Text(
                    "  Buscando os planos na Google Play…",
                    color = textoSecundario,
                    fontSize = 13.sp
                )
            }

            // The !! cannot fail here, because the previous branch already handled null.
            planos.value!!.isEmpty() -> Text(
                "Os planos não carregaram. Confira se este aparelho tem a Play Store com uma conta Google e a internet.",
                color = textoSecundario,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )

            else -> planos.value!!.forEach { plano ->
                val nome = when (plano.id) {
                    "mensal" -> "Mensal"
                    "anual" -> "Anual"
                    else -> plano.id.replaceFirstChar { it.uppercase() }
                }
                // The monthly plan is highlighted, and each button gets a test tag built from the
                // plan id, for example play-plano-anual.
                Button(
                    text = "Assinar $nome · ${plano.preco} ${plano.periodo}",
                    icon = Icons.Filled.WorkspacePremium,
                    highlighted = plano.id == "mensal",
                    modifier = Modifier.testTag("play-plano-${plano.id}"),
                    onClick = {
                        if (activity != null && !processando.value) {
                            // This is set before launching, so a second tap during the purchase is
                            // ignored; feedback is cleared so an old message does not linger.
                            processando.value = true
                            feedback.value = null
                            scope.launch {
                                // loja is non-null here because the first branch already took the
                                // null case.
                                purchaseCoroutine(loja, activity, plano, sucesso, feedback, processando)
                            }
                        }
                    }
                )
            }
        }
        if (loja != null) {
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Restore needs no Activity, so unlike the plan buttons it only checks
                // processando.
                Button(
                    text = "Restaurar compra",
                    onClick = {
                        if (!processando.value) {
                            processando.value = true
                            feedback.value = null
                            scope.launch { restoreCoroutine(loja, sucesso, feedback, processando) }
                        }
                    }
                )
            }
        }
        if (processando.value) Text("Aguarde…", color = textoSecundario, fontSize = 13.sp)
        // The message is green only after a successful activation; errors and the initial notice
        // use corErro.
        feedback.value?.let {
            Text(
                it,
                modifier = Modifier.testTag("play-msg"),
                color = if (sucesso.value) CorSucesso else corErro,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
        }
        Text(
            text = "A cobrança é feita pela Google Play e renova sozinha. " +
                "Cancele quando quiser em \"Gerenciar assinatura\". " +
                "Uma assinatura vale para 1 aparelho: " +
                "\"Restaurar compra\" passa a assinatura para este aparelho.",
            color = textoSecundario,
            fontSize = 11.sp,
            lineHeight = 15.sp
        )
    }
}

/** Mostra o desfecho da ativação: null é sucesso, senão é a mensagem de erro. */
fun applyActivationResult(
    sucesso: MutableState<Boolean>,
    feedback: MutableState<String?>,
    processando: MutableState<Boolean>,
    erro: String?,
) {
    // For example, erro null gives sucesso true and the text "Assinatura ativada! " followed by
    // the current license status description; erro "x" gives sucesso false and shows "x".
    // processando is cleared last, which hides the wait line.
    sucesso.value = erro == null
    feedback.value = erro ?: ("Assinatura ativada! " + describeStatus(IptvApp.licenseManager().status))
    processando.value = false
}
