/*
 * Drives the account screen's server dialog end to end under Robolectric against two PanelServer
 * instances. The test seeds the 'servidor_site' preferences with both server URLs and signs in to
 * panel. It then opens Ajustes, Conta and Servidores, and uses the connection test, the add
 * button, a saved entry and the M3U form in that order, checking repository.baseUrl after each
 * switch. stop() logs out, stops both servers and clears 'servidor_site' so the saved list does
 * not carry into the next test.
 */
package app.ui3

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class ServerDialogTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Each test instance starts its own two servers at construction: panel is the one signed in
     * first, other is the one tested and then added.
     */
    private val panel = PanelServer().start()
    private val other = PanelServer().start()

    @After fun stop() {
        runBlocking { IptvApp.repository.logout() }; panel.stop(); other.stop()
        // commit() writes synchronously, so the cleared preferences are on disk when stop()
        // returns.
        IptvApp.instance.getSharedPreferences("servidor_site", 0).edit().clear().commit()
    }

    /**
     * Polls for up to 10 s until at least one node shows the text; substring = true also accepts
     * messages that carry more text around it.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    /** Clicks in the dialog, scrolled into its body's view when it sits there. */
    private fun tap(text: String) {
        val node = compose.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog()))
        // performScrollTo throws when the node has no scrollable ancestor, as with a button
        // outside the dialog's scrolling body, and runCatching lets the click go ahead regardless.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    @Test fun testAddAndSwitchServers() {
        // The two URLs are joined by a newline under 'urls', and both are in place before the
        // activity launches.
        IptvApp.instance.getSharedPreferences("servidor_site", 0).edit().putString("urls", panel.url() + "\n" + other.url()).commit()
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes"); click("Ajustes"); waitFor("Conta"); click("Conta")
        // The 'Servidores' row may lie outside the visible part of the tab, so the scrollable list
        // is moved to it before it is matched and clicked.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Servidores"))
        compose.onNode(hasText("Servidores") and hasClickAction()).performClick()
        waitFor("SALVOS · OK PARA USAR")
        // Seeing other.url() in the dialog confirms the seeded list was read.
        waitFor(other.url())
        // The connection test signs in without switching: a refused account, then a good one.
        compose.onNodeWithTag("srv-url").performTextInput(other.url())
        compose.onNodeWithTag("srv-user").performTextInput("vencido")
        compose.onNodeWithTag("srv-pass").performTextInput("senha")
        compose.onNodeWithTag("srv-testar").performClick()
        waitFor("Contate seu provedor", substring = true)
        compose.onNodeWithTag("srv-user").performTextReplacement("demo")
        compose.onNodeWithTag("srv-pass").performTextReplacement("demo123")
        compose.onNodeWithTag("srv-testar").performClick()
        waitFor("Servidor OK: conta ativa · 2 tela(s)", substring = true)
        // After a successful test the repository still points at panel: both sides go through
        // normalizeUrl, so they compare in the same form.
        assertEquals(IptvApp.repository.normalizeUrl(panel.url()), IptvApp.repository.baseUrl)
        // Adding connects to it.
        tap("Adicionar e conectar")
        waitFor("Conectado em", substring = true)
        assertEquals(IptvApp.repository.normalizeUrl(other.url()), IptvApp.repository.baseUrl)
        // A saved server connects with the account in use.
        tap(panel.url())
        // No message confirms this switch, so the wait polls baseUrl itself until it equals
        // panel's normalized URL.
        compose.waitUntil(10_000) { IptvApp.repository.baseUrl == IptvApp.repository.normalizeUrl(panel.url()) }
        // An M3U list must be an http link.
        tap("Lista M3U")
        compose.onNodeWithTag("srv-m3u").performTextInput("ftp://lista")
        tap("Adicionar e conectar")
        waitFor("Informe o link da lista M3U (começa com http)")
    }
}
