package app.ui.browse

import app.ui.login.LoginScreenSignIn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import panel.PanelServer
import tmdb.TmdbStub

@RunWith(RobolectricTestRunner::class)
class KidsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    private val tmdb = TmdbStub.start()
    private val login = LoginScreenSignIn(compose)

    /** The saved session outlives the test in DataStore's process-wide store, so it is cleared. */
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop(); tmdb.stop(); login.stop() }

    private fun click(text: String) = compose.onAllNodes(hasText(text) and hasClickAction())[0].performClick()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun openKids(): ActivityScenario<MainActivity> {
        IptvApp.settings.tmdbUrl = tmdb.url()
        val scenario = login.start(panel.url())
        // The section rail's "Kids", after the live screen's own "Kids" category.
        compose.onAllNodes(hasText("Kids") and hasClickAction()).onLast().performClick()
        return scenario
    }

    /** Checks that the player was started and returns nothing else. */
    private fun playerStarted(scenario: ActivityScenario<MainActivity>) {
        compose.waitForIdle()
        scenario.onActivity { assertEquals(PlayerActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className) }
    }

    @Test fun channelsOnAirCartoonsAndMovies() {
        val scenario = openKids()
        // The kids channel with its programme on air (the panel's cartoon channel runs all day).
        val onAir = runBlocking { IptvApp.repository.epg(301) }.first { it.isLive(System.currentTimeMillis()) }
        waitFor("Desenhos Kids"); waitFor(onAir.title)
        click("Desenhos Kids")
        playerStarted(scenario)
        assertEquals(listOf(301), PlayerActivity.channelList.map { it.streamId })

        click("\ud83c\udfac Desenhos")
        waitFor("Aventuras no Quintal"); waitFor("A Turma do Quintal")
        click("A Turma do Quintal")
        playerStarted(scenario)
        assertEquals("movie:1201", PlayerActivity.currentWatchEntry?.key)
        // A cartoon series starts at its first episode.
        click("Aventuras no Quintal")
        compose.waitUntil(10_000) { PlayerActivity.currentWatchEntry?.key == "ep:60101" }
        playerStarted(scenario)
    }

    @Test fun ownSearchAndFavourites() {
        IptvApp.library.toggleFav("movie:1201")
        IptvApp.library.toggleFav("live:301")
        openKids()
        waitFor("Desenhos Kids")
        click("\ud83d\udd0d")
        compose.onNode(hasSetTextAction()).performTextInput("quintal")
        waitFor("Aventuras no Quintal"); waitFor("A Turma do Quintal")
        compose.onNode(hasSetTextAction()).performTextReplacement("zzz")
        waitFor("Nada encontrado para \"zzz\"")

        click("\u2b50 Favoritos")
        waitFor("\ud83c\udfac Filmes favoritos")
        compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText("\ud83d\udcfa Canais favoritos"))
        compose.onAllNodesWithText("\ud83e\uddf8 Desenhos favoritos").fetchSemanticsNodes().let { assertEquals(0, it.size) }
    }
}
