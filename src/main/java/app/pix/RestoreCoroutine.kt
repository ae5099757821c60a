/*
 * Restores an existing Play purchase through PlayLicenca.restaurar, then reports its error-or-null
 * outcome to the screen states via applyActivationResult.
 */
package app.pix

import com.up10.iptv.data.LojaGoogle
import com.up10.iptv.data.PlayLicenca
import androidx.compose.runtime.MutableState

suspend fun restoreCoroutine(
    loja: LojaGoogle,
    sucesso: MutableState<Boolean>,
    feedback: MutableState<String?>,
    processando: MutableState<Boolean>,
) {
    applyActivationResult(sucesso, feedback, processando, PlayLicenca.restaurar(loja))
}
