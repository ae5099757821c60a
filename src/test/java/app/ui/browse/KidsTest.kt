package app.ui.browse

import app.ui.login.LoginScreenSignIn
import androidx.compose.ui.test.hasClickAction
import com.up10.iptv.data.KidsGuard
import com.up10.iptv.data.Parental
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasAnyAncestor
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
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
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
    @After fun stop() {
        runBlocking { IptvApp.repository.logout() }; panel.stop(); tmdb.stop(); login.stop()
        IptvApp.settings.parentalOn = false; IptvApp.settings.pinHash = ""; IptvApp.settings.kidsLock = false; Parental.lockNow()
    }

    private fun click(text: String) = compose.onAllNodes(hasText(text) and hasClickAction())[0].performClick()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun pin(digits: String) {
        for (d in digits) compose.onNode(hasText(d.toString()) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
    }

    /** A row of the settings' section list (the last list on a wide screen). */
    private fun row(text: String) {
        compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(text))
        click(text)
    }

    /** Signs in on the login screen, runs [settings] on the main screen, then opens Kids. */
    private fun openKids(settings: () -> Unit = {}): ActivityScenario<MainActivity> {
        IptvApp.settings.tmdbUrl = tmdb.url()
        val scenario = login.start(panel.url())
        settings()
        // The section rail's "Kids", after the live screen's own "Kids" category.
        compose.onAllNodes(hasText("Kids") and hasClickAction()).onLast().performClick()
        return scenario
    }

    /** Checks that the player was started and returns nothing else. */
    private fun playerStarted(scenario: ActivityScenario<MainActivity>) {
        compose.waitForIdle()
        scenario.onActivity { assertEquals(PlayerActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className) }
    }

    /** A +18 tag after a space or at the end, in a name or a plot, keeps the item out of Kids. */
    @Test fun plusEighteenTagsAreAdult() {
        assertFalse(KidsGuard.allow("live:900", "Canal +18", live = true))
        assertFalse(KidsGuard.allow("movie:900", "Festa no Quintal", "Animação", "Só para maiores: 18+"))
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

    /** With "Proteger saída da área Kids" on, leaving Kids asks for the PIN: a wrong one and Cancelar stay. */
    @Test @Config(qualifiers = "w1280dp-h720dp-land") // the keypad's Cancelar within the screen
    fun protectedExitAsksForThePin() {
        openKids {
            compose.onNode(hasText("Ajustes") and hasClickAction()).performScrollTo().performClick()
            waitFor("Controle parental"); click("Controle parental")
            // Turning parental control on creates the PIN, typed twice.
            row("Ativar controle parental")
            waitFor("Criar senha"); pin("1234"); waitFor("Confirme a nova senha"); pin("1234")
            row("Proteger saída da área Kids")
            compose.waitUntil(5_000) { IptvApp.settings.kidsLock }
        }
        waitFor("Desenhos Kids")
        click("Filmes")
        waitFor("Sair da área Kids")
        pin("0000"); waitFor("Senha incorreta")
        click("Cancelar")
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Sair da área Kids").fetchSemanticsNodes().isEmpty() }
        waitFor("Desenhos Kids")
        click("Filmes")
        waitFor("Sair da área Kids"); pin("1234")
        waitFor("Buscar filmes")
    }
}
