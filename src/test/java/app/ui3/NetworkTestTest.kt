/*
 * Runs the internet test from Ajustes › Suporte against SpeedServer, a local server built with
 * 200.0, whose base URL is stored under a host key in the "sites" preferences before the activity
 * starts. The test checks the mobile-data warning, the verdict and its advice, and that
 * NetTest.history keeps exactly one result. That result must show in the "Testes anteriores" list
 * the next time the row is opened. stop() logs out and stops both servers.
 */
package app.ui3

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.NetTest
import kotlinx.coroutines.runBlocking
import nettest.SpeedServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class NetworkTestTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    private val speed = SpeedServer(200.0).start()

    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop(); speed.stop() }

    /**
     * The flag is passed to onAllNodesWithText as its substring argument; 20 s leaves room for a
     * test said to take about 15 s.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
    private fun row(text: String) {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        compose.onNode(hasText(text) and hasClickAction()).performClick()
    }

    @Test fun speedPingAndVerdictKeptInHistory() {
        // commit() writes the entry synchronously, before the activity is launched.
        IptvApp.instance.getSharedPreferences("sites", 0).edit().putString("speed.cloudflare.com", speed.base()).commit()
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes"); click("Ajustes"); waitFor("Suporte"); click("Suporte")
        row("Testar a internet")
        waitFor("Teste de internet")
        // Robolectric's network is mobile data: the intro warns and the button asks to test anyway.
        waitFor("Atenção: você está nos dados móveis. O teste usa até 50 MB do seu pacote.")
        waitFor("O teste leva cerca de 15 segundos e confere:")
        // The intro's button is labelled for testing despite mobile data, which fits the warning
        // just checked.
        inDialog("Testar mesmo assim")
        // A 200 Mb/s link with a near ping: everything up to 4K plays.
        waitFor("Internet Ótima · nota 10/10")
        waitFor("Dá para assistir tudo, até 4K, sem travar")
        waitFor("✓ 4K")
        waitFor("• Dados móveis gastam o pacote: prefira o Wi-Fi ou o cabo")
        inDialog("Fechar")
        // single() requires exactly one stored test after this run.
        val past = NetTest.history(IptvApp.instance).single()
        assertEquals("Ótima", past.label)
        row("Testar a internet")
        waitFor("Testes anteriores")
        // Substring match, since the history row holds more text around the verdict and score.
        waitFor("Ótima (10/10)", substring = true)
    }
}
