package app.epg

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.Parental
import com.up10.iptv.data.RecentChannels
import com.up10.iptv.ui.player.PlayerActivity
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import panel.PanelServer

/** The live section's extras ("Vitrine + guia" unless said), from the app's start against the panel stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class LiveExtrasTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer(Paths.get("src/test/resources/guide-panel")).start()

    /** The saved session outlives the test in DataStore's process-wide store, so it is cleared. */
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop() }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun gone(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** A node of the live section, scrolled into view in the showcase list (or the guide's grid). */
    private fun node(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        val list = if (compose.onAllNodes(hasTestTag("live-showcase")).fetchSemanticsNodes().isNotEmpty()) "live-showcase" else "guide-grid"
        compose.waitUntil(10_000) { runCatching { compose.onNode(hasTestTag(list)).performScrollToNode(matcher) }.isSuccess }
        return compose.onAllNodes(matcher).onFirst()
    }

    /** A channel's cell in the guide rows. */
    private fun channel(name: String) = node(hasText(name) and hasClickAction() and hasAnyAncestor(hasTestTag("guide-row")))

    private fun start(): ActivityScenario<MainActivity> {
        // The recent channels live in the process as the app keeps them; each test starts with none.
        RecentChannels.INSTANCE.clear()
        IptvApp.settings.tmdbUrl = panel.url()
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
        return scenario
    }

    /** Holding a channel adds it to the favourites (card, Favoritos row and category); holding it again takes it out. */
    @Test fun favouriteChannels() {
        start()
        channel("Jornal Brasil HD")
        node(hasText("Favoritos") and hasClickAction()).performClick()
        waitFor("Nenhum canal encontrado")
        node(hasText("Todos") and hasClickAction()).performClick()
        channel("Jornal Brasil HD").performTouchInput { longClick() }
        waitFor("Jornal Brasil HD adicionado aos Favoritos")
        node(hasText("Favoritos") and hasClickAction().not()).assertExists()
        node(hasText("Favoritos") and hasClickAction()).performClick()
        gone("Nenhum canal encontrado")
        assertEquals(1, compose.onAllNodes(hasTestTag("guide-row")).fetchSemanticsNodes().size)
        channel("Jornal Brasil HD").performTouchInput { longClick() }
        waitFor("Jornal Brasil HD removido dos Favoritos")
        waitFor("Nenhum canal encontrado")
    }

    /** Choosing a channel puts it in the preview with its programme; the preview opens it full screen. */
    @Test fun livePreview() {
        val scenario = start()
        val onAir = runBlocking { IptvApp.repository.epg(201) }.first { it.isLive(System.currentTimeMillis()) }
        channel("Esporte Total").performClick()
        waitFor("3 · Esporte Total")
        waitFor(onAir.description)
        compose.onNode(hasText("OK = tela cheia") and hasClickAction()).performClick()
        compose.waitForIdle()
        scenario.onActivity {
            val started = shadowOf(it).nextStartedActivity
            assertEquals(PlayerActivity::class.java.name, started.component?.className)
            assertEquals(201, PlayerActivity.channelList[started.getIntExtra("index", -1)].streamId)
        }
    }

    /** A channel played from the live section shows in the Assistidos row. */
    @Test fun recentChannels() {
        start()
        channel("Jornal Brasil HD").performClick()
        waitFor("2 · Jornal Brasil HD")
        assertEquals(0, compose.onAllNodesWithText("Assistidos").fetchSemanticsNodes().size)
        channel("Jornal Brasil HD").performClick()
        node(hasText("Assistidos"))
        node(hasText("Jornal Brasil HD") and hasClickAction() and hasAnyAncestor(hasTestTag("guide-row")).not()).assertExists()
    }

    /** Digits typed on the remote go to that channel number. */
    @Test fun channelNumberEntry() {
        start()
        channel("Canal Notícias 24h").requestFocus()
        compose.onNode(isFocused()).performKeyInput { pressKey(Key.Three) }
        waitFor("Canal 3")
        waitFor("3 · Esporte Total")
        gone("Canal 3")
    }

    /** Types [digits] on the PIN dialog's pad. */
    private fun pin(digits: String) {
        for (d in digits) compose.onNode(hasText(d.toString()) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
    }

    /** With parental control on, a locked category and a locked channel open only after the PIN. */
    @Test fun lockedCategoryAndChannelAskForThePin() {
        IptvApp.settings.parentalOn = true
        IptvApp.settings.lockedCategories = setOf("live:2")
        Parental.setPin("1234")
        IptvApp.settings.liveLayout = "guide"
        start()
        waitFor("Canal Notícias 24h")
        // The locked category stays in the list, and its channels leave the others.
        assertEquals(0, compose.onAllNodes(hasText("Esporte Total") and hasAnyAncestor(hasTestTag("guide-row"))).fetchSemanticsNodes().size)
        compose.onNode(hasText("Esportes") and hasClickAction() and hasAnyAncestor(hasTestTag("guide-cats"))).performClick()
        waitFor("Categoria bloqueada")
        pin("0000")
        waitFor("Senha incorreta")
        pin("1234")
        gone("Categoria bloqueada")
        channel("Esporte Total").assertExists()

        compose.onNode(hasText("Todos") and hasClickAction() and hasAnyAncestor(hasTestTag("guide-cats"))).performClick()
        channel("Canal Notícias 24h").requestFocus()
        compose.onNode(isFocused()).performKeyInput { pressKey(Key.Three) }
        waitFor("Canal bloqueado")
        pin("1234")
        waitFor("3 · Esporte Total")
    }

    /** The streaming platforms' shelves of movies and series; a card shows its details in the preview. */
    @Test fun platformRows() {
        start()
        node(hasText("Noite na Serra"))
        node(hasText("Vila Nova"))
        node(hasText("Cozinha de Vó") and hasClickAction()).performClick()
        waitFor("Três netas reabrem o restaurante da família.")
        waitFor("2023 · Comédia")
    }
}
