package app.ui.series

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import app.state.SeriesNavigation
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.WatchEntry
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import panel.PanelServer
import tmdb.TmdbStub

@RunWith(RobolectricTestRunner::class)
class SeriesTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    private val tmdb = TmdbStub.start()

    /** The saved session outlives the test in DataStore's process-wide store, so it is cleared. */
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop(); tmdb.stop() }

    /** Clicks the first clickable node with the text (a title can stand in several rows). */
    private fun click(text: String) = compose.onAllNodes(hasText(text) and hasClickAction())[0].performScrollTo().performClick()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun openSeriesSection(): ActivityScenario<MainActivity> {
        IptvApp.settings.tmdbUrl = tmdb.url()
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
        click("Séries")
        return scenario
    }

    private fun openSeries() = openSeriesSection().also { waitFor("Cidade Partida"); click("Cidade Partida") }

    /** The entry the player was started with, after checking that the player was started. */
    private fun played(scenario: ActivityScenario<MainActivity>): WatchEntry {
        compose.waitForIdle()
        scenario.onActivity { assertEquals(PlayerActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className) }
        return PlayerActivity.currentWatchEntry!!
    }

    private fun episode(id: Int, season: String, num: Int, positionMs: Long) =
        WatchEntry("ep:$id", "episode", "$id", "ts", "Cidade Partida - T$season E$num", null, 501, positionMs, 2_640_000, season = season, episodeNum = num)

    @Test fun seasonsEpisodesPlayNextAndMyList() {
        val scenario = openSeries()
        // get_series_info: the plot, two seasons and the first season's episodes.
        for (text in listOf("Duas famílias dividem o mesmo bairro.", "2020 · Drama · 2 temporadas", "2 episódios", "A chegada.")) waitFor(text)
        // The season chips scroll sideways inside the page, which scrolls down to them first.
        compose.onNodeWithText("2 episódios").performScrollTo(); click("Temporada 2"); waitFor("3 episódios"); waitFor("O fim da trégua.")
        click("▶ Assistir T1 · E1")
        val entry = played(scenario)
        assertEquals(listOf("ep:50101", "50101", 501, "1", 1, 0L), listOf(entry.key, entry.id, entry.seriesId, entry.season, entry.episodeNum, entry.positionMs))
        // The next episode: the following one of the season, then the first of the next season, then none.
        val next = PlayerActivity.pendingAction!!
        assertEquals("ep:50102", next(entry)!!.first.key)
        assertEquals("ep:50201", next(next(entry)!!.first)!!.first.key)
        assertNull(next(episode(50203, "2", 3, 0)))

        click("Minha lista")
        assertTrue(IptvApp.library.isFav("series:501"))
        click("Minha lista")
        assertFalse(IptvApp.library.isFav("series:501"))
    }

    /** A series another screen asked for by id opens as soon as the catalogue has loaded. */
    @Test fun aSeriesAskedForByIdOpensWithTheCatalogue() {
        SeriesNavigation.pending = 501
        openSeriesSection()
        waitFor("Duas famílias dividem o mesmo bairro.")
    }

    @Test fun resumeAndNextAfterAFinishedEpisode() {
        IptvApp.library.saveProgress(episode(50102, "1", 2, 600_000))
        val scenario = openSeries()
        // The button finds the saved episode among the loaded seasons.
        waitFor("2 episódios")
        click("▶ Continuar T1 · E2 · restam 34 min")
        assertEquals(listOf("ep:50102", 600_000L), played(scenario).let { listOf(it.key, it.positionMs) })

        // Watched to the end: the detail offers the first episode of the next season, from the start.
        IptvApp.library.saveProgress(episode(50102, "1", 2, 2_600_000))
        click("▶ Próximo T2 · E1")
        assertEquals(listOf("ep:50201", 0L), played(scenario).let { listOf(it.key, it.positionMs) })
    }
}
