/*
 * Checks the startup warning for a trial near its end. A trial start 5 days and one minute back is
 * stored under inicio_teste in the "licenca" preferences. LicenseVerifier then runs once inside
 * runBlocking, and the latest toast must give 2 days remaining.
 */
package app.session

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LicenseVerifierTest {
    @Test
    fun trialNearItsEndWarnsAtStartup() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        ctx.getSharedPreferences("licenca", 0).edit()
            .putLong("inicio_teste", System.currentTimeMillis() - 5 * 86_400_000L - 60_000L).commit()
        runBlocking { LicenseVerifier(ctx).run(this) }
        assertEquals("Teste grátis: 2 dias restantes · Configurações > Conta > Licença", ShadowToast.getTextOfLatestToast())
    }
}
