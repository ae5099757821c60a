package app.pix

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.ui.GlassDialog
import app.ui.components.DialogButton
import com.up10.iptv.data.ListaSite

/**
 * Renovação da lista com Pix (o "Comprar pacote" do login): carrega os pacotes à venda
 * (LoadPackagesCoroutine), gera o Pix do pacote escolhido e acompanha o pedido (PixPurchaseFlow);
 * PackageDialogContent mostra cada etapa.
 */
@Composable
fun PixPackagesDialog(username: String, onClose: () -> Unit) {
    val packages = remember { mutableStateOf<List<ListaSite.Pacote>?>(null) }
    val selectedPackage = remember { mutableStateOf<ListaSite.Pacote?>(null) }
    val status = remember { mutableStateOf("") }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val expiresAt = remember { mutableStateOf<String?>(null) }
    val pixCode = remember { mutableStateOf("") }
    val amount = remember { mutableStateOf(0.0) }
    val order = remember { mutableIntStateOf(0) }
    LaunchedEffect(Unit) { LoadPackagesCoroutine(errorMessage, status, packages, selectedPackage).run() }
    // Escolher um pacote gera o Pix dele e acompanha o pedido até pagar ou vencer.
    LaunchedEffect(selectedPackage.value) {
        PixPurchaseFlow(username, selectedPackage, errorMessage, status, order, pixCode, amount, expiresAt)
    }
    GlassDialog(
        onClose = onClose,
        title = "Renovar com Pix",
        icon = Icons.Filled.ShoppingCart,
        color = AppColors.accent,
        subtitle = username,
        width = 560.dp,
        body = {
            Column {
                PackageDialogContent(
                    loading = selectedPackage.value == null && status.value != "erro",
                    renewed = status.value == "pago",
                    packages, selectedPackage, status, errorMessage, expiresAt, pixCode, amount,
                )
            }
        },
        actions = { DialogButton("Fechar", Icons.Filled.Close, onClick = onClose) },
    )
}
