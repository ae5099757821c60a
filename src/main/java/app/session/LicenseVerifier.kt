/*
 * Shows up to two startup toasts about licensing: a store notice from PlayLicenca, then a warning
 * when a trial or active license is close to its end.
 */
package app.session

import android.content.Context
import android.widget.Toast
import app.pix.describeStatus
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Demo
import com.up10.iptv.data.LicenseStatus
import com.up10.iptv.data.PlayLicenca
import kotlinx.coroutines.CoroutineScope

internal class LicenseVerifier(private val context: Context) {
    suspend fun run(scope: CoroutineScope) {
        val avisoLojaAutorizada = PlayLicenca.verificar()
        // The notice is shown only when verificar() returns text and PlayLicenca.aviso is also
        // set.
        if (avisoLojaAutorizada != null && PlayLicenca.aviso != null) {
            Toast.makeText(context, avisoLojaAutorizada, Toast.LENGTH_LONG).show()
        }

        val licenseStatus = IptvApp.licenseManager().status
        val daysLeft = when (licenseStatus) {
            is LicenseStatus.Trial -> licenseStatus.daysLeft
            is LicenseStatus.Active -> licenseStatus.daysLeft
            else -> null
        }
        val paidActive = licenseStatus is LicenseStatus.Active && PlayLicenca.token != null
        // A Trial with 3 days left shows the warning; an Active license with a PlayLicenca token,
        // or demo mode, stays silent.
        if (daysLeft != null && daysLeft <= 3 && !paidActive && !Demo.ativo) {
            Toast.makeText(
                context,
                describeStatus(licenseStatus) + " · Configurações > Conta > Licença",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
