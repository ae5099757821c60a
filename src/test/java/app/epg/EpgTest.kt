package app.epg

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import app.ui3.EpgReloadTask
import app.ui3.ExternalEpgRefresh
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.ExternalEpg
import java.nio.file.Paths
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import panel.PanelServer

/** Where the guide's programmes come from: the panel, a reload, the external XMLTV guide. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class EpgTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer(Paths.get("src/test/resources/guide-panel")).start()

    /** The saved session outlives the test in DataStore's process-wide store, so it is cleared. */
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop() }

    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    /** A category of the guide's sidebar. */
    private fun category(name: String) = compose.onNode(hasText(name) and hasClickAction() and hasAnyAncestor(hasTestTag("guide-cats"))).performScrollTo().performClick()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun start() {
        IptvApp.settings.liveLayout = "guide"
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
    }

    /** A channel the panel has no programme for shows the app's message until the external gzipped XMLTV guide, matched by name, fills it. */
    @Test fun externalGuideFillsTheChannelThePanelLacks() {
        start()
        waitFor("Variedades")
        category("Variedades")
        waitFor("TV Comunitária")
        waitFor("Sem programação")

        // The external guide address is set in the settings, which refresh the external guide.
        click("Ajustes")
        IptvApp.settings.epgExtraUrl = "${panel.url()}/epg/guia.xml.gz"
        runBlocking { ExternalEpgRefresh()() }
        assertTrue(ExternalEpg.status, ExternalEpg.status.startsWith("Guia externo: 2 de 4 canais"))
        click("TV ao vivo")
        val hour = ZonedDateTime.now(ZoneId.of("America/Sao_Paulo")).hour
        waitFor(if (hour < 8) "Cine Madrugada" else if (hour < 16) "Feira da Cidade" else "Conexão Bairro")
        compose.onAllNodesWithText("Sem programação").fetchSemanticsNodes().let { assertEquals(0, it.size) }
        // The panel's own guide keeps its channels: the external programmes of a matched channel don't replace it.
        category("Todos")
        waitFor("Canal Notícias 24h")
        assertEquals(0, compose.onAllNodesWithText("Plantão Externo").fetchSemanticsNodes().size)
    }

    /** Reloading the guide reports its progress and the grid follows the reloaded programmes. */
    @Test fun reloadWithProgressRefreshesTheGrid() {
        start()
        val onAir = runBlocking { IptvApp.repository.epg(101) }.first { it.isLive(System.currentTimeMillis()) }
        fun range(startMs: Long, endMs: Long) = app.widgets.formatClock(startMs) + " – " + app.widgets.formatClock(endMs)
        waitFor(range(onAir.startMs, onAir.endMs))

        IptvApp.settings.epgOffsetHours = 1
        val progress = mutableListOf<String>()
        val result = runBlocking { EpgReloadTask()() { _, stage -> progress += stage } }
        assertEquals("Programação atualizada: 3 de 4 canais com EPG", result)
        assertTrue(progress.toString(), progress.first() == "Carregando lista de canais…" && progress.any { it.startsWith("Agenda: ") })
        waitFor(range(onAir.startMs + 3_600_000L, onAir.endMs + 3_600_000L))
    }
}
