/*
 * Coroutine body that polls ActivationSite with no exit condition, so it ends only when its
 * coroutine is cancelled during a delay.
 */
package app.pix

import com.up10.iptv.data.ActivationSite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Verifica a ativação logo de início e depois a cada 8s, sem parar.
internal class ActivationPoller : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		ActivationSite.checkAndActivate()
		while (true) {
			delay(8000L)
			ActivationSite.checkAndActivate()
		}
	}
}
