package app.ui3

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.SafeDns
import doh.DohServer
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class SecureDnsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    /**
     * Both names map to loopback, so a successful lookup reaches the local panel on its own port.
     */
    private val doh = DohServer(mapOf("painel.teste" to listOf("127.0.0.1"), "reserva.teste" to listOf("127.0.0.1"))).start()

    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop(); doh.stop(); SafeDns.limparParaTestes() }

    private fun waitFor(text: String, substring: Boolean = false) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    private fun back(tab: String) = compose.onNode(hasText(tab) and hasClickAction()).performClick()
    private fun row(text: String) {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        compose.onNode(hasText(text) and hasClickAction()).performClick()
    }
    /**
     * The form fields are found by test tag; after the three fields are filled, "srv-testar"
     * starts the check.
     */
    private fun testServer(url: String) {
        row("Servidores")
        waitFor("SALVOS · OK PARA USAR")
        compose.onNodeWithTag("srv-url").performTextInput(url)
        compose.onNodeWithTag("srv-user").performTextInput("demo")
        compose.onNodeWithTag("srv-pass").performTextInput("demo123")
        compose.onNodeWithTag("srv-testar").performClick()
    }

    @Test fun namesResolvedByTheSecureResolverUntilItIsTurnedOff() {
        val sites = IptvApp.instance.getSharedPreferences("sites", 0).edit()
        // Both keys get the same DohServer base, and commit() writes them before sign-in and
        // launch.
        sites.putString("1.1.1.1", doh.base()).putString("8.8.8.8", doh.base()).commit()
        SafeDns.limparParaTestes()
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        ActivityScenario.launch(MainActivity::class.java)
        // Keeps the panel's port and changes only the host, so name resolution is the only
        // difference from panel.url().
        val byName = "http://painel.teste:" + URI(panel.url()).port
        waitFor("Ajustes"); click("Ajustes"); waitFor("Conta"); click("Conta")
        // painel.teste exists only in the secure resolver's zone.
        testServer(byName)
        waitFor("Servidor OK: conta ativa", substring = true)
        waitFor("· DNS seguro", substring = true)
        // asked() lists the names DohServer was queried for.
        assertTrue(doh.asked().contains("painel.teste"))
        compose.onNode(hasText("Fechar") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        // Off, the device's resolver is asked and does not know the (other) name.
        back("Conta")
        click("Aparelho e dados")
        row("DNS seguro")
        // After the tap, the setting must read false before the second server test.
        assertFalse(IptvApp.settings.dnsSeguro)
        back("Aparelho e dados"); click("Conta")
        testServer("http://reserva.teste:" + URI(panel.url()).port)
        // Waits for "Testando" to disappear instead of for a message, since the failure text
        // itself is not checked.
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Testando", substring = true).fetchSemanticsNodes().isEmpty() }
        assertEquals(0, compose.onAllNodesWithText("Servidor OK", substring = true).fetchSemanticsNodes().size)
        // The name never reached DohServer, so the lookup went elsewhere once the option was off.
        assertFalse(doh.asked().contains("reserva.teste"))
    }
}
