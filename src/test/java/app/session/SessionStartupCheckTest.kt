/*
 * Checks that a saved session the panel refuses is dropped at startup. startWithSavedSession
 * points the "sites" base at a SiteStandIn server, saves the credentials, launches MainActivity
 * and waits for the login screen. It then asserts that the credentials were cleared. Each test
 * compares the latest toast with the reason for its account: a wrong password for demo, or the
 * account vencido.
 */
package app.session

import android.content.Context
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.Credentials
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import panel.PanelServer
import site.SiteStandIn

/** A saved session that the panel now rejects is logged out at the start, with the app's reason. */
@RunWith(RobolectricTestRunner::class)
class SessionStartupCheckTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Each test instance gets its own panel and site server. stop logs out and then shuts both
     * down.
     */
    private val panel = PanelServer().start()
    private val site = SiteStandIn().start()

    @After
    fun stop() {
        runBlocking { IptvApp.repository.logout() }
        panel.stop()
        site.stop()
    }

    private fun startWithSavedSession(user: String, pass: String) {
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("sites", 0).edit()
            .putString("base", site.base()).commit()
        // Saved straight into the session store, so the app starts with a session already in place
        // instead of signing in.
        runBlocking { IptvApp.repository.session.save(Credentials(panel.url(), user, pass)) }
        ActivityScenario.launch(MainActivity::class.java)
        // The ACESSAR button appearing within 15 s marks the end of the startup check.
        compose.waitUntil(15_000) { compose.onAllNodesWithText("ACESSAR").fetchSemanticsNodes().isNotEmpty() }
        assertNull(IptvApp.repository.credentials)
    }

    @Test
    fun changedPasswordLogsOut() {
        // senha-antiga is not the password demo signs in with in the other tests (demo123), so the
        // panel refuses it.
        startWithSavedSession("demo", "senha-antiga")
        assertEquals("Seu usuário ou senha foram alterados. Digite os novos dados de acesso.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun expiredListLogsOutWithTheRenewalHint() {
        startWithSavedSession("vencido", "senha")
        assertEquals("Sua lista venceu. Toque em \"Comprar pacote\" para renovar com Pix.", ShadowToast.getTextOfLatestToast())
    }
}
