/*
 * Renders the payment step for a generated Pix: the QR code, the amount and package name, short
 * paying instructions, a spinner whose caption follows the polling status, and the copy-and-paste
 * code in a small monospaced box. Every value is read from MutableState, so the screen recomposes
 * as the purchase flow writes to it.
 */
package app.pix

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.ui.theme.textPrimary as TextPrimary
import app.ui.theme.textSecondary as TextSecondary
import com.up10.iptv.data.ListaSite

@Composable
fun PixPaymentContent(
    pixCode: MutableState<String>,
    amount: MutableState<Double>,
    selectedPackage: MutableState<ListaSite.Pacote?>,
    status: MutableState<String>,
) {
    val m = Modifier
    val code = pixCode.value
    // The QR code and the copy-and-paste box below both show pixCode, so they always match.
    QrImage(code, 230)
    Spacer(m.size(22.dp))

    Column(m.fillMaxWidth()) {
        // Linha compacta do que está sendo pago (valor + pacote).
        val pacote = selectedPackage.value
        val valor = amount.value
        // With no package selected the label is empty and the line reads "Pacote de ".
        val rotulo = pacote?.nome ?: ""
        // The amount is formatted to two decimals and any dot becomes a comma, so with a
        // dot-decimal default locale 19.9 shows as R$ 19,90.
        Text(
            "R$ %.2f".format(valor).replace('.', ','),
            color = TextPrimary,
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
        )
        Text("Pacote de $rotulo", color = TextSecondary, fontSize = 13.sp)

        // Passo a passo curto.
        Text(
            text = "1. Abra o app do seu banco\n" +
                "2. Pix \u203a Pagar com QR Code\n" +
                "3. Aponte a c\u00e2mera para o c\u00f3digo",
            modifier = m.padding(top = 12.dp),
            color = TextPrimary,
            fontSize = 13.sp,
            lineHeight = 19.sp,
        )

        Row(m.padding(top = 14.dp), verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(m.size(16.dp), AppColors.accent(), strokeWidth = 2.dp)
            // Only pendente changes the caption; aguardando and any other status show the waiting
            // text, and the spinner appears in both cases.
            val msg = if (status.value == "pendente") {
                "  Pagamento recebido \u00b7 renovando sua lista\u2026"
            } else {
                "  Aguardando o pagamento\u2026"
            }
            Text(msg, color = TextSecondary, fontSize = 12.sp)
        }

        // Copia-e-cola em caixinha com fundo sutil e fonte monoespaçada.
        Text("Pix copia e cola:", m.padding(top = 10.dp), color = TextSecondary, fontSize = 10.sp)
        val roundedShape = RoundedCornerShape(8.dp)
        // Long codes are cut to two lines with an ellipsis, so the box keeps a fixed height while
        // pixCode still holds the full code.
        Text(
            text = pixCode.value,
            modifier = m.fillMaxWidth()
                .background(Color.Black.copy(alpha = 0.3F), roundedShape)
                .border(1.dp, Color.White.copy(alpha = 0.08F), roundedShape)
                .padding(6.dp),
            color = TextPrimary.copy(alpha = 0.8F),
            fontSize = 9.sp,
            fontFamily = FontFamily.Monospace,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}
