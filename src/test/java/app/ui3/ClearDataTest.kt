/*
 * Tests the data-clearing options in Ajustes. Watch progress for one movie and one episode is
 * saved straight into IptvApp.library before sign-in, and then the movies-only "Continuar
 * assistindo" row is cleared through a confirmation dialog. library.continueCount shows that only
 * the movie entry went. The test then waits until the catalogue directory under filesDir has files
 * and clears the cache from "Aparelho e dados", expecting that directory to end up empty.
 */
package app.ui3

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.WatchEntry
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class ClearDataTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()

    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop() }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    /**
     * Clicks without scrolling, for a tab label that is already on screen.
     */
    private fun back(tab: String) = compose.onNode(hasText(tab) and hasClickAction()).performClick()
    private fun row(text: String) {
        // Scrolling the container to the row first works even when a lazy list has not composed
        // that row yet.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        compose.onNode(hasText(text) and hasClickAction()).performClick()
    }

    @Test fun continueWatchingAndCachesAreCleared() {
        val library = IptvApp.library
        // 600 000 of 5 700 000 ms is ten minutes into a 95-minute movie, an unfinished entry with
        // a "movie" type.
        library.saveProgress(WatchEntry("movie:1002", "movie", "1002", "ts", "Resgate no Mar", null, positionMs = 600_000, durationMs = 5_700_000))
        library.saveProgress(WatchEntry("episode:5001", "episode", "5001", "mp4", "Episódio 1", null, seriesId = 500, positionMs = 60_000, durationMs = 1_800_000))
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes"); click("Ajustes"); waitFor("Continuar assistindo"); click("Continuar assistindo")
        // Only the movies' row is emptied; the series' stays.
        waitFor("1 filme(s) · para tirar só um, toque e segure no card")
        row("Apagar Continuar assistindo – filmes")
        waitFor("Apagar Continuar assistindo – filmes?")
        // Restricted to the dialog, so the confirming "Apagar" is pressed and not some other
        // clickable node with that text.
        compose.onNode(hasText("Apagar") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        waitFor("0 filme(s) · para tirar só um, toque e segure no card")
        assertEquals(0, library.continueCount("movie"))
        assertEquals(1, library.continueCount("episode"))
        // The catalogue saved on disk and the image caches go.
        val catalog = File(IptvApp.instance.filesDir, "catalog")
        // Waiting until the catalogue has been written makes the later empty check meaningful;
        // orEmpty() covers listFiles() returning null while the directory does not exist.
        compose.waitUntil(10_000) { catalog.listFiles().orEmpty().isNotEmpty() }
        back("Continuar assistindo")
        click("Aparelho e dados")
        row("Limpar cache")
        // "Limpo" appears once clearing is done, and only then is the directory checked.
        waitFor("Limpo")
        assertTrue(catalog.listFiles().orEmpty().isEmpty())
    }
}
