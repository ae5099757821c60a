/*
 * Polls ActivationSite.checkAndActivate every eight seconds until it reports done, then stores
 * that final status; it never returns while results stay pending.
 */
package app.pix

import com.up10.iptv.data.ActivationSite
import androidx.compose.runtime.MutableState

/** Para no primeiro desfecho definitivo; enquanto estiver pendente, segue consultando. */
suspend fun activationCoroutine(status: MutableState<ActivationSite.Status?>) {
    while (true) {
        val (new, done) = ActivationSite.checkAndActivate()
        if (done) {
            status.value = new
            return
        }
        kotlinx.coroutines.delay(8000)
    }
}
