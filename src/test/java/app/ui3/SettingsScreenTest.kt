/*
 * Checks two tabs of the settings screen after a real login to a PanelServer: the account details
 * under Conta, and a buffer preset picked under Reprodução. openSettings logs in before the
 * activity launches and waits for the Conta tab. Each test then reaches its control with click,
 * tap or row. For the buffer, the test asserts the value in IptvApp.settings and in the 'settings'
 * preferences file.
 */
package app.ui3

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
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
class SettingsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()

    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop() }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    /**
     * Unlike click, this does not scroll first; it is used for the option shown after the buffer
     * row opens.
     */
    private fun tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    /** Scrolls the open tab's list to the row and clicks it. */
    private fun row(text: String) {
        // onNode requires exactly one match, so this assumes a single node with a scroll-to-node
        // action on screen.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        compose.onNode(hasText(text) and hasClickAction()).performClick()
    }

    private fun openSettings() {
        // The session exists before launch, which is why 'Ajustes' can be awaited right after the
        // activity starts.
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
        click("Ajustes")
        waitFor("Conta")
    }

    @Test fun accountTabShowsTheAccount() {
        openSettings()
        click("Conta")
        waitFor("Usuário: demo")
        row("Usuário: demo")
        waitFor("Minha conta")
        // The expected line is built from the repository's own baseUrl, so it matches however the
        // URL was normalized when it was stored.
        waitFor("Servidor: " + IptvApp.repository.baseUrl)
    }

    @Test fun bufferPresetChosenInPlaybackTabIsKept() {
        // Starting from 'normal' makes the asserted 'alto' come from the click rather than from a
        // value left over from before.
        IptvApp.settings.buffer = "normal"
        openSettings()
        click("Reprodução")
        row("Tamanho do buffer dos canais")
        waitFor("Alto")
        tap("Alto")
        // Lets the click's effects settle before settings and preferences are read.
        compose.waitForIdle()
        assertEquals("alto", IptvApp.settings.buffer)
        assertEquals("alto", IptvApp.instance.getSharedPreferences("settings", 0).getString("buffer", null))
    }
}
