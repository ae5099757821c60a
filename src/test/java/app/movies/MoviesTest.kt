package app.movies

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.WatchEntry
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import panel.PanelServer
import tmdb.TmdbStub

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MoviesTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    private val tmdb = TmdbStub.start()

    /** The saved session outlives the test in DataStore's process-wide store, so it is cleared. */
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop(); tmdb.stop() }

    /** Clicks the first clickable node with the text (a title can stand in several rows). */
    private fun click(text: String) = compose.onAllNodes(hasText(text) and hasClickAction())[0].performScrollTo().performClick()

    /** Clicks the first clickable node with the text, where nothing scrolls. */
    private fun tap(text: String) = compose.onAllNodes(hasText(text) and hasClickAction())[0].performClick()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun start(): ActivityScenario<MainActivity> {
        IptvApp.settings.tmdbUrl = tmdb.url()
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
        click("Filmes")
        return scenario
    }

    /** The entry the player was started with, after checking that the player was started. */
    private fun played(scenario: ActivityScenario<MainActivity>): WatchEntry {
        compose.waitForIdle()
        scenario.onActivity { assertEquals(PlayerActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className) }
        return PlayerActivity.currentWatchEntry!!
    }

    @Test fun detailPlayAndMyList() {
        val scenario = start()
        waitFor("Operação Fronteira"); click("Operação Fronteira")
        // get_vod_info: plot, year, duration and genre, with the stream's rating.
        for (text in listOf("Uma agente enfrenta contrabandistas na fronteira.", "2021 · 1h 48min · Ação", " 7.1   ")) waitFor(text)
        click("▶ Assistir")
        val entry = played(scenario)
        assertEquals(listOf("movie:1001", "1001", "ts", 0L), listOf(entry.key, entry.id, entry.ext, entry.positionMs))
        assertEquals("Operação Fronteira", PlayerActivity.playerSettings?.title)

        click("Minha lista")
        assertTrue(IptvApp.library.isFav("movie:1001"))
        click("Minha lista")
        assertFalse(IptvApp.library.isFav("movie:1001"))
    }

    /** Titles of the cards on screen from left to right, top to bottom. */
    private fun cardOrder(titles: List<String>): List<String> = titles
        .map { t -> t to compose.onAllNodes(hasText(t) and hasClickAction()).fetchSemanticsNodes().first().boundsInRoot }
        .sortedWith(compareBy({ it.second.top }, { it.second.left })).map { it.first }

    @Test fun catalogueByCategory() {
        IptvApp.library.toggleFav("movie:1002")
        Thread.sleep(5)
        IptvApp.library.toggleFav("movie:1001")
        start()
        waitFor("Categorias"); tap("Categorias")
        // The first page: the newest additions first.
        waitFor("A Vizinha do 302")
        assertEquals(listOf("A Vizinha do 302", "Operação Fronteira", "A Turma do Quintal", "Resgate no Mar"),
            cardOrder(listOf("Resgate no Mar", "A Turma do Quintal", "Operação Fronteira", "A Vizinha do 302")))
        // The category list: the favourites, last added first, then one page per category.
        tap("Adicionados recentemente")
        tap("Favoritos")
        waitFor("Operação Fronteira")
        assertEquals(0, compose.onAllNodesWithText("A Vizinha do 302").fetchSemanticsNodes().size)
        assertEquals(listOf("Operação Fronteira", "Resgate no Mar"), cardOrder(listOf("Resgate no Mar", "Operação Fronteira")))
        tap("Favoritos")
        tap("Comédia")
        waitFor("A Vizinha do 302")
        assertEquals(0, compose.onAllNodesWithText("Operação Fronteira").fetchSemanticsNodes().size)
        // Left on a card of the first column opens the category list (DpadKeyHandler).
        compose.onAllNodes(hasText("A Vizinha do 302") and hasClickAction())[0].apply { requestFocus(); performKeyInput { pressKey(Key.DirectionLeft) } }
        waitFor("Adicionados recentemente")
        tap("A Vizinha do 302")
        waitFor("Confusões num prédio do centro.")
    }

    @Test fun resumeWhereItStopped() {
        IptvApp.library.saveProgress(WatchEntry("movie:1002", "movie", "1002", "ts", "Resgate no Mar", null, positionMs = 600_000, durationMs = 5_700_000))
        val scenario = start()
        waitFor("Resgate no Mar"); click("Resgate no Mar")
        waitFor("  restam 1h 25min")
        click("▶ Continuar")
        assertEquals(600_000L, played(scenario).positionMs)
        click("Do início")
        assertEquals(0L, played(scenario).positionMs)
    }
}
