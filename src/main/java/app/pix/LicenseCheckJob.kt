/*
 * Coroutine body that calls PlayLicenca.verificar once and then finishes.
 */
package app.pix

import com.up10.iptv.data.PlayLicenca
import kotlinx.coroutines.CoroutineScope

// Verifica a licença do Play uma vez.
internal class LicenseCheckJob : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(scope: CoroutineScope) {
		PlayLicenca.verificar()
	}
}
