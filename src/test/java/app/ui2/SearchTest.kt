/*
 * Covers the two search screens against PanelServer's catalogue and a TmdbStub, whose URL is put
 * into the app's settings before each test. The first test signs in through the repository and
 * opens the movies search. It then walks through an empty query, a whitespace-only query, an
 * unmatched query and a matched one. The second test signs in through the login-screen helper,
 * searches channels, movies and series together, and opens a channel and a series from the
 * results. Queries are set with performTextReplacement, so each replaces the previous text instead
 * of appending to it.
 */
package app.ui2

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import app.ui.login.LoginScreenSignIn
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import panel.PanelServer
import tmdb.TmdbStub

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    private val tmdb = TmdbStub.start()
    /**
     * Drives the login UI through the same compose rule; its own stop() is called from stop().
     */
    private val login = LoginScreenSignIn(compose)

    /**
     * Runs before each test, pointing settings.tmdbUrl at the stub started for this instance.
     */
    @Before fun tmdb() { IptvApp.settings.tmdbUrl = tmdb.url() }

    /** The saved session outlives the test in DataStore's process-wide store, so it is cleared. */
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop(); tmdb.stop(); login.stop() }

    /**
     * Clicks the first of possibly several clickable nodes with this text, where onNode would fail
     * on duplicates.
     */
    private fun tap(text: String) = compose.onAllNodes(hasText(text) and hasClickAction())[0].performClick()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Needs exactly one node with a set-text action; the replacement overwrites whatever the field
     * held.
     */
    private fun type(text: String) = compose.onNode(hasSetTextAction()).performTextReplacement(text)

    @Test fun moviesSearchFromTheirHome() {
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
        tap("Filmes")
        waitFor("Buscar filmes"); tap("Buscar filmes")
        // An empty query shows the hint and no results.
        waitFor("Digite ou toque no 🎤 e fale o nome")
        // performTextInput appends three spaces to the empty field; text of only spaces must still
        // count as empty, so the hint stays.
        compose.onNode(hasSetTextAction()).performTextInput("   ")
        waitFor("Digite ou toque no 🎤 e fale o nome")
        type("xyz")
        waitFor("Não achei \"xyz\""); waitFor("Confira o nome ou peça ao assistente"); waitFor("Perguntar à IA")
        // The query is upper-case with a trailing space, yet one result comes back, and the header
        // echoes it unchanged.
        type("RESGATE ")
        waitFor("1 resultado para \"RESGATE \"")
        // The single result's card (its "▶ Assistir" sits below a phone's screen).
        tap("Resgate no Mar")
        waitFor("Mergulhadores tentam salvar a tripulação de um navio.")
    }

    /** The main screen's "Buscar" section searches channels, movies and series together. */
    @Test fun channelsMoviesAndSeriesOfTheCatalogue() {
        val scenario = login.start(panel.url())
        tap("Buscar")
        waitFor("Digite ou toque no 🎤 e fale o nome")
        type("no")
        // "no" must match exactly three titles: the channel, the movie and the series checked on
        // the next line.
        waitFor("Resultados para \"no\" (3)")
        for (title in listOf("Canal Notícias 24h", "Resgate no Mar", "Aventuras no Quintal")) waitFor(title)
        tap("Canal Notícias 24h")
        // Lets the click's activity launch settle before nextStartedActivity is read on the
        // activity.
        compose.waitForIdle()
        scenario.onActivity { assertEquals(PlayerActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className) }
        // The list handed to the player holds only the tapped channel, stream 101.
        assertEquals(listOf(101), PlayerActivity.channelList.map { it.streamId })
        tap("Aventuras no Quintal")
        waitFor("O sapo Téo e os amigos exploram o quintal.")
    }
}
