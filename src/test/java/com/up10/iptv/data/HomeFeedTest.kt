/*
 * Checks the home feed JSON that MainActivity writes through HomeFeed after sign-in. The feed is
 * built from a PanelServer loaded with the home-panel resources and a TmdbStub. Parental lock,
 * locked categories and a saved watch position are set before login, so they shape the continue,
 * new and trending lists. @After restores the shared settings.
 */
package com.up10.iptv.data

import android.content.Context
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import panel.PanelServer
import tmdb.TmdbStub

@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer(Paths.get("src/test/resources/home-panel")).start()
    private val tmdb = TmdbStub.start()

    @After fun stop() {
        // Restores the parental settings, so later tests are not filtered by this test's lock.
        IptvApp.settings.parentalOn = false; IptvApp.settings.lockedCategories = emptySet()
        runBlocking { IptvApp.repository.logout() }; panel.stop(); tmdb.stop()
    }

    /** Once the session is valid MainActivity refreshes the feed from the panel; the locked Comédia (11) stays out. */
    @Test fun feedFromTheCatalogueAfterSignIn() {
        IptvApp.settings.tmdbUrl = tmdb.url()
        IptvApp.settings.parentalOn = true
        // The key takes the form type:categoryId, here movie category 11.
        IptvApp.settings.lockedCategories = setOf("movie:11")
        // Resuming at 600_000 of 5_700_000 ms (10 of 95 minutes) puts this title in "continue".
        IptvApp.library.saveProgress(WatchEntry("movie:1002", "movie", "1002", "ts", "Resgate no Mar", null, positionMs = 600_000, durationMs = 5_700_000))
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        ActivityScenario.launch(MainActivity::class.java)
        // Waits up to 20 s for the raw JSON to contain "connected":true before parsing it.
        compose.waitUntil(20_000) { HomeFeed.read(ctx)?.contains("\"connected\":true") == true }
        val feed = JSONObject(HomeFeed.read(ctx)!!)
        // Titles are compared as sets, so their order in the feed is not checked.
        fun titles(key: String) = feed.getJSONArray(key).let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("title") }.toSet() }
        assertEquals(setOf("Resgate no Mar"), titles("continue"))
        assertEquals(setOf("Operação Fronteira", "Resgate no Mar", "O Último Voo", "Noite em Lisboa", "Caminho das Pedras", "Sombras do Sertão", "Maré Alta"), titles("newMovies"))
        // Intersect rather than equals: trending may list other titles, and only these must be
        // absent.
        assertEquals(emptySet<String>(), titles("trendingMovies").intersect(setOf("A Vizinha do 302", "Festa na Roça", "Tio Aventureiro")))
    }
}
