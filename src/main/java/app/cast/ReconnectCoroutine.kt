/*
 * Recasts the item with the proxy forced, off the main thread, and tells the user whether the
 * phone-side reconnect worked.
 */
package app.cast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Re-anuncia a URL atual na TV. */
suspend fun CastController.reconnect(device: CastController.DlnaDevice, item: CastController.CastRequest) {
    val error = withContext(Dispatchers.IO) { castStart(device, item, true) }
    CastState.lastMessage.value = if (error == null) "O canal caiu na TV · reconectado pelo celular (mantenha o app aberto)"
                   else "O canal caiu na TV: $error"
}
