/*
 * Shows a dialog for entering an 8-digit activation code and swaps it for a success view once the
 * server accepts the code. The dialog keeps its state in remembered MutableStates and hands them
 * to submitCode. Both the keyboard Done action and the Ativar button go through submitCode. That
 * function validates the code, calls ListaSite.codigoAtivar in the composition's coroutine scope,
 * and writes the outcome back into those states, which recomposes the dialog. After success, the
 * confirm button passes the accepted account to onAtivado.
 */
package app.pix

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.up10.iptv.data.ListaSite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.GlassDialog
import app.ui.components.DialogButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pin
import androidx.compose.material.icons.filled.CheckCircle
import app.theme.AppColors
import androidx.compose.material.icons.filled.Close
import app.compose.internal.Formatter

object ActivationScreen {

    // TELA DE ATIVAÇÃO por código: digitar os 8 números e ativar.
    // Troca o conteúdo por uma confirmação verde quando o código é aceito.
    @Composable
    fun showActivation(onClose: () -> Unit, onAtivado: (ListaSite.ContaCodigo) -> Unit) {
        val isTv = TvField.isTv()
        // These states outlive recompositions but not the dialog's composition, and submitCode is
        // their only writer apart from the text field.
        val codigo = remember { mutableStateOf("") }
        val errorMessage = remember { mutableStateOf<String?>(null) }
        val activating = remember { mutableStateOf(false) }
        val activatedConta = remember { mutableStateOf<ListaSite.ContaCodigo?>(null) }
        // The scope is cancelled when the dialog leaves composition, which also cancels any
        // activation still running.
        val scope = rememberCoroutineScope()
        // The value returned here supplies both the extra modifier and the readOnly flag for the
        // code field, based on whether the app is running on a TV.
        val fieldColors = TvField.rememberTvField(isTv)
        // Everything below (title, subtitle, icon, colour, body and actions) branches on this one
        // snapshot, so setting activatedConta switches the whole dialog at once.
        val conta = activatedConta.value
        val title = if (conta != null) "Código ativado!" else "Digite o seu código"
        val subtitle = if (conta != null) null else "8 números · comprado na sua loja"
        GlassDialog(
            onClose = onClose,
            title = title,
            icon = if (conta != null) Icons.Filled.CheckCircle else Icons.Filled.Pin,
            // Verde = sucesso.
            color = if (conta != null) Color(0xFF4FE0A0) else AppColors.accent,
            subtitle = subtitle,
            width = 520.dp,
            body = {
                if (conta != null) {
                    // When ate is null, the " até …" clause is dropped and the line reads "Acesso
                    // liberado. Bom divertimento!".
                    val ate = conta.ate
                    Text(
                        "Acesso liberado" + (ate?.let { " até $it" } ?: "") + ". Bom divertimento!",
                        fontWeight = FontWeight.SemiBold, fontSize = 16.sp, color = AppColors.textPrimary
                    )
                    // The support line appears only when a store is known, and the phone number
                    // with its separator is appended only when it is not blank.
                    val loja = ListaSite.loja()
                    if (loja != null) {
                        val suporte = "Suporte: " + loja.nome + (if (!loja.fone.isBlank()) " · " + loja.fone else "")
                        Text(
                            suporte, fontSize = 13.sp, color = AppColors.textSecondary,
                            modifier = Modifier.padding(top = 8.dp)
                        )
                    }
                } else {
                    // The transformation is remembered so it is not rebuilt on every
                    // recomposition. It changes only what is displayed, and codigo keeps the raw
                    // text that submitCode measures.
                    val codeTransformation = remember<VisualTransformation> { Formatter(1) }
                    // Any edit clears the previous error, so a stale message never sits under new
                    // input.
                    OutlinedTextField(
                        value = codigo.value,
                        onValueChange = { novo ->
                            codigo.value = novo
                            errorMessage.value = null
                        },
                        modifier = Modifier.fillMaxWidth().testTag("codigo-campo").then(fieldColors.modifier),
                        readOnly = fieldColors.readOnly,
                        textStyle = TextStyle(
                            color = AppColors.textPrimary, fontSize = 30.sp, fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace, letterSpacing = 4.sp, textAlign = TextAlign.Center
                        ),
                        placeholder = { Text("00000000") },
                        visualTransformation = codeTransformation,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = { submitCode(scope, activating, codigo, errorMessage, activatedConta) }
                        ),
                        singleLine = true,
                        shape = RoundedCornerShape(16.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = Color.White.copy(alpha = 0.08f),
                            unfocusedContainerColor = Color.White.copy(alpha = 0.04f),
                            focusedBorderColor = Color.White,
                            unfocusedBorderColor = Color.White.copy(alpha = 0.2f)
                        )
                    )
                    // On TV the field is handled through fieldColors, so this hint tells the user
                    // to press OK on it first.
                    if (isTv) {
                        Text(
                            "Para digitar, aperte OK no campo.", fontSize = 11.sp, color = AppColors.textSecondary,
                            modifier = Modifier.padding(top = 4.dp)
                        )
                    }
                    // The error comes either from the local length check or from the server
                    // result, and it stays until the next edit or the next submission.
                    val erro = errorMessage.value
                    if (erro != null) {
                        Text(
                            erro, fontSize = 14.sp, color = Color(0xFFFF8A9A),
                            modifier = Modifier.padding(top = 10.dp).testTag("codigo-erro")
                        )
                    }
                    // The spinner is shown from the moment submitCode sets activating until the
                    // coroutine finishes.
                    if (activating.value) {
                        Row(
                            modifier = Modifier.padding(top = 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(18.dp), color = AppColors.accent, strokeWidth = 2.dp
                            )
                            Text("  Ativando…", fontSize = 13.sp, color = AppColors.textSecondary)
                        }
                    }
                    Text(
                        "Não tem código? Compre na loja que instalou a sua TV Box.",
                        fontSize = 12.sp, color = AppColors.textSecondary,
                        modifier = Modifier.padding(top = 12.dp)
                    )
                }
            },
            actions = {
                if (conta != null) {
                    // This button does not close the dialog itself; it only hands the accepted
                    // account to onAtivado.
                    DialogButton(
                        "Começar a assistir", Icons.Filled.CheckCircle, primary = true,
                        onClick = { onAtivado(conta) })
                } else {
                    // While activating, the label changes to "Ativando…", and further clicks are
                    // dropped by the guard in submitCode.
                    DialogButton(
                        if (activating.value) "Ativando…" else "Ativar", Icons.Filled.Pin, primary = true,
                        modifier = Modifier.testTag("codigo-ativar"),
                        onClick = { submitCode(scope, activating, codigo, errorMessage, activatedConta) })
                    DialogButton("Fechar", Icons.Filled.Close, onClick = { onClose() })
                }
            }
        )
    }

    // Confere se o código tem 8 números e ativa no servidor; ignora enquanto já estiver ativando.
    fun submitCode(
        scope: CoroutineScope,
        activating: MutableState<Boolean>,
        codigo: MutableState<String>, errorMessage: MutableState<String?>,
        activatedConta: MutableState<ListaSite.ContaCodigo?>
    ) {
        // This guard stops a second request when Done and the button fire together or the button
        // is pressed repeatedly.
        if (activating.value) return
        // Only the character count is checked. For example, "1234567" (7 characters) sets the
        // message and never reaches the server.
        if (codigo.value.length != 8) {
            errorMessage.value = "O código tem 8 números."
            return
        }
        // The flag is set before launching, so the guard already blocks a repeat call in the same
        // frame.
        activating.value = true
        errorMessage.value = null
        scope.launch {
            // Ok stores the account, which switches the dialog to the success view. Erro shows the
            // server's message, and SemConta shows a generic retry message.
            when (val result = ListaSite.codigoAtivar(codigo.value)) {
                is ListaSite.Codigo.Ok -> activatedConta.value = result.conta
                is ListaSite.Codigo.Erro -> errorMessage.value = result.msg
                is ListaSite.Codigo.SemConta -> errorMessage.value = "Não foi possível ativar agora. Tente de novo."
            }
            // The flag is reset after all three outcomes, which re-enables the Ativar label and
            // allows another attempt after an error.
            activating.value = false
        }
    }
}
