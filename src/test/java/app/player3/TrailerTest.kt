package app.player3

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import app.youtube.YouTubePlayerWebView
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import panel.PanelServer
import player.PlayerJsInterface
import tmdb.TmdbStub
import trailers.TrailerSite

@RunWith(RobolectricTestRunner::class)
class TrailerTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    private val tmdb = TmdbStub.start()
    private val site = TrailerSite.start()

    /** The saved session outlives the test in DataStore's process-wide store, so it is cleared. */
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop(); tmdb.stop(); site.stop() }

    /**
     * Clicks the first clickable node with the text (a title can stand in several rows), through its
     * click action: rows that arrive late may move it between finding it and a tap on its place.
     */
    private fun click(text: String) = compose.onAllNodes(hasText(text) and hasClickAction())[0].performScrollTo().performSemanticsAction(SemanticsActions.OnClick)

    private fun waitFor(text: String) = compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The trailer WebView of the dialog's window. */
    private fun webView(): YouTubePlayerWebView {
        fun find(v: View): YouTubePlayerWebView? = v as? YouTubePlayerWebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        compose.waitForIdle()
        return ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").firstNotNullOf { find(it) }
    }

    /** The page reports an event through its bridge object, as its script does. */
    private fun page(web: YouTubePlayerWebView, event: (PlayerJsInterface) -> Unit) {
        event(shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as PlayerJsInterface)
        shadowOf(Looper.getMainLooper()).idle()
        compose.waitForIdle()
    }

    private fun openMovie(title: String) {
        waitFor(title); click(title)
        waitFor("Trailer"); click("Trailer")
    }

    @Test fun findsTrailersAndPlaysThemInTheSitePlayer() {
        IptvApp.settings.tmdbUrl = tmdb.url()
        IptvApp.settings.trailerSite = site.url()
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
        click("Filmes")
        openMovie("Operação Fronteira")
        // The site's search finds the dubbed trailer first, then the subtitled one.
        waitFor("Carregando trailer 1 de 2…")
        var web = webView()
        val loaded = shadowOf(web).lastLoadDataWithBaseURL
        assertEquals(site.url(), loaded.baseUrl)
        // The player page, with the player variables written in.
        assertTrue(loaded.data.contains("YouTubePlayerBridge.sendReady()") && !loaded.data.contains("<<injected"))
        // Once the page's player is ready the app asks it for the video; playing hides the caption.
        page(web) { it.sendReady() }
        assertEquals("javascript:loadVideo('OpFrontDub1',0.0)", shadowOf(web).lastLoadedUrl)
        page(web) { it.sendStateChange("1") }
        compose.onAllNodesWithText("Carregando trailer 1 de 2…").fetchSemanticsNodes().let { assertTrue(it.isEmpty()) }
        // At the end the next trailer plays; when the site refuses the last one the screen says so.
        page(web) { it.sendStateChange("0") }
        waitFor("Carregando trailer 2 de 2…")
        web = webView()
        page(web) { it.sendReady() }
        assertEquals("javascript:loadVideo('OpFrontLeg2',0.0)", shadowOf(web).lastLoadedUrl)
        page(web) { it.sendError("150") }
        waitFor("O YouTube não liberou este trailer dentro do aplicativo")
        compose.onNode(hasText("Fechar") and hasClickAction()).performClick()

        // A title the site has no trailer for.
        compose.onNode(hasContentDescription("Voltar") and hasClickAction()).performScrollTo().performClick()
        openMovie("A Vizinha do 302")
        waitFor("Trailer não encontrado para \"A Vizinha do 302\"")
    }
}
