/*
 * Checks the main screen's sections and home rows after a real sign-in through LoginScreenSignIn.
 * Three local servers back it: a panel built on src/test/resources/home-panel, a TMDB stub, and a
 * sports server fed an empty data file. signInAndStart points the settings and the "sites"
 * preferences at those servers, then launches the app and signs in. Each test navigates by
 * clicking section entries and waiting for text. stop logs out and shuts every server down, since
 * each test instance starts its own.
 */
package app.screens.home

import app.ui.login.LoginScreenSignIn
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import com.up10.iptv.IptvApp
import com.up10.iptv.data.HighlightsRepository
import com.up10.iptv.data.WatchEntry
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import panel.PanelServer
import sports.SportsServer
import tmdb.TmdbStub

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Built on the home-panel resource directory, whose catalogue supplies the titles the tests
     * wait for.
     */
    private val panel = PanelServer(Paths.get("src/test/resources/home-panel")).start()
    private val tmdb = TmdbStub.start()
    private val sports = SportsServer(Paths.get("stubs/sports/data/empty.json")).start()
    private val login = LoginScreenSignIn(compose)

    /** The saved session outlives the test in DataStore's process-wide store, so it is cleared. */
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop(); tmdb.stop(); sports.stop(); login.stop() }

    /** Starts the app and signs in on the login screen, as a user does. */
    private fun signInAndStart() {
        // Set before the launch, so TMDB requests go to the local stub.
        IptvApp.settings.tmdbUrl = tmdb.url()
        // Maps every host in SportsServer.HOSTS to the local sports server's URL. The map is
        // written before the activity is launched.
        IptvApp.instance.getSharedPreferences("sites", 0).edit().apply { SportsServer.HOSTS.forEach { putString(it, sports.url()) } }.apply()
        // Launches MainActivity and signs in with the default demo account, returning once Ajustes
        // is on screen.
        login.start(panel.url())
    }

    /**
     * Scrolls the clickable section entry into view before clicking it, for entries lower in the
     * list.
     */
    private fun open(section: String) = compose.onNode(hasText(section) and hasClickAction()).performScrollTo().performClick()

    /**
     * Waits for an exact text match rather than a substring, and times out after 10 s.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun sectionsOpenAndSwitch() {
        signInAndStart()
        // The live guide and the catalogues are full right after the sign-in.
        waitFor("Canal Notícias 24h")
        open("Filmes"); waitFor("Buscar filmes"); waitFor("Operação Fronteira")
        open("Séries"); waitFor("Buscar séries"); waitFor("Cidade Partida")
        open("Jogos"); waitFor("Jogos do dia")
        for (s in listOf("Gravações")) {
            // Opening the section must leave exactly two nodes on screen that carry its name.
            open(s); compose.onAllNodesWithText(s).assertCountEquals(2)
        }
        open("Assistente IA"); waitFor("Pergunte à IA")
        // The account tab's list is scrolled until Sair da conta is composed, which shows the
        // logout entry can be reached.
        open("Ajustes"); waitFor("Conta"); open("Conta"); compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Sair da conta"))
    }

    @Test fun homeRowsFromTheCatalogue() {
        // A saved position of 600,000 of 5,700,000 ms (10 of 95 minutes) gives Continuar
        // assistindo an entry before the sign-in.
        IptvApp.library.saveProgress(WatchEntry("movie:1002", "movie", "1002", "ts", "Resgate no Mar", null, positionMs = 600_000, durationMs = 5_700_000))
        signInAndStart()
        // force = true asks for a fresh load of the highlights, and the test blocks until it
        // returns.
        runBlocking { HighlightsRepository.load(force = true) }
        open("Séries"); waitFor("Atualizadas recentemente")
        open("Filmes"); waitFor("Adicionados recentemente")
        for (row in listOf("Continuar assistindo", "Destaques", "Em alta esta semana (ranking TMDB)", "⭐ Mais bem avaliados")) {
            // Each row is awaited, scrolled into view and then checked as displayed.
            waitFor(row); compose.onNodeWithText(row).performScrollTo().assertIsDisplayed()
        }
    }

    @Test fun logoutReturnsToLogin() {
        signInAndStart()
        open("Ajustes"); waitFor("Conta"); open("Conta")
        // Scrolls the account list so the logout entry is composed before open clicks it.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Sair da conta")); open("Sair da conta")
        waitFor("ACESSAR")
        // Logout must clear the repository's credentials, not only bring back the ACESSAR button.
        assertNull(IptvApp.repository.credentials)
    }
}
