/*
 * Drives an account-and-settings transfer both ways through the running UI under Robolectric. In
 * the first half, a DeviceTransfer.Sender built from a Payload pointing at otherPanel is the far
 * end. network() relays its LocalNetwork service to the app's finder, and the code dialog is tried
 * wrong and then right. In the second half, the app's own send screen shows a code, and a
 * DeviceTransfer.Finder uses it to pull the payload. The IptvApp repository and settings carry
 * state from one half to the next, and @After logs out so the next test starts signed out.
 */
package com.up10.iptv.data

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import kotlinx.coroutines.runBlocking
import nsd.LocalNetwork
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class DeviceTransferTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Two servers, so a received account can be told apart from the one signed in at launch.
     */
    private val panel = PanelServer().start()
    private val otherPanel = PanelServer().start()

    /**
     * Logout resets the repository that IptvApp holds across tests.
     */
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop(); otherPanel.stop() }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /**
     * performScrollTo first, so an item below the visible area can still be clicked.
     */
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    /**
     * Matches only clickable nodes inside a dialog, so the same text elsewhere on screen is not
     * picked.
     */
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
    private fun row(text: String) {
        // Scrolling the list container to the text first brings that row into the tree, so the
        // onNode lookup below can find it.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        compose.onNode(hasText(text) and hasClickAction()).performClick()
    }

    /** Plays the network between the two ends: the sender's service reaches the finder, resolved to this machine. */
    private fun network(name: String) {
        val app = IptvApp.instance
        // Announces only once both the finder is discovering and the sender's service is
        // registered under name.
        compose.waitUntil(10_000) { LocalNetwork.discovering(app, DeviceTransfer.SERVICE_TYPE) && LocalNetwork.registered(app, name, DeviceTransfer.SERVICE_TYPE) != null }
        val service = LocalNetwork.registered(app, name, DeviceTransfer.SERVICE_TYPE)!!
        LocalNetwork.announce(app, service)
        // Idling the main looper on each check lets queued callbacks run, so the finder can reach
        // the resolving state.
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); LocalNetwork.resolving(app, service) }
        LocalNetwork.resolve(app, service)
    }

    @Test fun accountAndSettingsGoFromOneDeviceToTheOther() {
        val app = IptvApp.instance
        // Signs in to panel before launch, so the received server later replaces a different one.
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes"); click("Ajustes"); waitFor("Conta"); click("Conta")
        // This device receives from another one (signed in to another server, with its own settings).
        val sender = DeviceTransfer.Sender(app, DeviceTransfer.Payload(otherPanel.url(), "demo", "demo123", mapOf("buffer" to "alto", "accent" to "Roxo")), "4321", "TV da sala")
        sender.start()
        row("Receber de outro aparelho")
        waitFor("Procurando aparelhos na rede…")
        network("TV da sala")
        waitFor("TV da sala"); inDialog("TV da sala")
        // A wrong code is tried first, so both ends must report it.
        compose.onNodeWithTag("transfer-codigo").performTextInput("1111")
        inDialog("Receber")
        waitFor("Código errado")
        // Checked by prefix, so the rest of the sender's message may vary.
        compose.waitUntil(5_000) { sender.status.value.startsWith("Código errado no outro aparelho (2 tentativa") }
        // Replacement, not input: the field must hold 4321, not 11114321.
        compose.onNodeWithTag("transfer-codigo").performTextReplacement("4321")
        inDialog("Receber")
        waitFor("Conta e ajustes recebidos")
        // The repository keeps its base URL normalized, so the expected value goes through
        // normalizeUrl too.
        assertEquals(IptvApp.repository.normalizeUrl(otherPanel.url()), IptvApp.repository.baseUrl)
        assertEquals("alto", IptvApp.settings.buffer)
        assertEquals("Roxo", IptvApp.settings.accent)
        // The sender finishes on its own thread, so the test waits for done before reading its
        // final status.
        compose.waitUntil(5_000) { sender.done.value }
        assertEquals("Conta e ajustes enviados", sender.status.value)
        inDialog("Fechar")
        // And it sends its own to another device: the code it shows lets that one in.
        row("Enviar para outro aparelho")
        compose.waitUntil(5_000) { compose.onAllNodes(hasTestTag("transfer-code")).fetchSemanticsNodes().isNotEmpty() }
        // The shown code is read from the node's text semantics.
        val code = compose.onNodeWithTag("transfer-code").fetchSemanticsNode().config[SemanticsProperties.Text].first().text
        val finder = DeviceTransfer.Finder(app).apply { start() }
        network(DeviceTransfer.deviceName())
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); finder.found.isNotEmpty() }
        // getOrThrow makes a failed receive fail the test with its own error.
        val got = runBlocking { finder.receive(finder.found.single(), code) }.getOrThrow()
        // The account sent is the one received in the first half.
        assertEquals(otherPanel.url(), got.server)
        assertEquals("alto", got.settings["buffer"])
        waitFor("Conta e ajustes enviados")
        finder.stop()
        // The sent settings carry locked_cats, a key the received payload did not include.
        assertTrue(got.settings.containsKey("locked_cats"))
    }
}
