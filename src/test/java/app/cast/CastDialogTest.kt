/*
 * Robolectric tests of the player's cast button and cast dialog. Each test signs in to
 * PanelServer, has PlayerLauncher or PlayerActivity.launch start the player from a plain
 * ComponentActivity, launches the recorded intent, presses the centre key until "Ver na TV" shows
 * and clicks it, then checks the dialog's text and what each renderer was sent. The renderers a
 * test offers are the description URLs put in dlnaRenderers. CastManager, CastController,
 * DlnaClient, CastState and the settings keep their state across tests, so stop() disconnects,
 * closes the player and puts each of them back to its default.
 */
package app.cast

import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.player.PlayerInfo
import app.player2.PlayerLauncher
import com.up10.iptv.IptvApp
import com.up10.iptv.data.WatchEntry
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import panel.PanelServer
import renderer.RendererStandIn

/** The player's cast button and the cast dialog, against the renderer stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CastDialogTest {
    /**
     * An empty rule, because the screen comes from the launched PlayerActivity and not from
     * setContent.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * JUnit builds a new instance for each test, so each test gets its own panel and both
     * renderers, and stop() stops them.
     */
    private val panel = PanelServer().start()
    private val sala = RendererStandIn("TV da Sala").start()
    private val quarto = RendererStandIn("TV do Quarto").start()
    /**
     * Used only to start the player: the started intent is read back from it with shadowOf and
     * launched by ActivityScenario.
     */
    private val ctx = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    /**
     * Kept so stop() can close it; it stays null if the test failed before the player opened.
     */
    private var player: ActivityScenario<PlayerActivity>? = null

    @Before fun signIn() {
        // Login is a suspend call, so it runs blocking before the test starts.
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        IptvApp.settings.castHost = "127.0.0.1"
    }

    @After fun stop() {
        // Disconnect first and wait until no device is current, before the player and the shared
        // settings are torn down.
        CastManager.disconnect()
        runMainLooperUntil { CastController.currentDevice == null }
        // closing the player ends the dialog and with it the discovery
        player?.close()
        // The discovered devices, renderer list, cast mode and end-of-playback listener go back to
        // their defaults so the next test starts empty.
        DlnaClient.devices.value = emptyList()
        IptvApp.settings.dlnaRenderers = ""
        IptvApp.settings.castMode = "auto"
        CastState.playbackEndListener = null
        runBlocking { IptvApp.repository.logout() }
        sala.stop()
        quarto.stop()
        panel.stop()
    }

    /**
     * Substring match with a 15 s bound, so longer labels such as "Passando na TV: TV da Sala"
     * also count.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Opens the first live channel (or what [open] starts) in the player and presses its cast button. */
    private fun openCastDialog(
        open: () -> Unit = { PlayerLauncher.playChannelList(ctx, runBlocking { IptvApp.repository.liveSections() }, 0, 0) },
    ): ActivityScenario<PlayerActivity> {
        open()
        // Under Robolectric the launch only records an intent on ctx; this is where the player
        // actually starts.
        val scenario = ActivityScenario.launch<PlayerActivity>(shadowOf(ctx).nextStartedActivity)
        player = scenario
        // The centre key shows the player's controls, and "Ver na TV" is among them.
        scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) }
        waitFor("Ver na TV")
        // Index 0, since more than one node may carry the text.
        compose.onAllNodesWithText("Ver na TV")[0].performClick()
        return scenario
    }

    /**
     * With no renderer configured, the dialog shows the empty state and its help texts.
     */
    @Test fun withNoTvTheDialogSaysSoAndOffersHelp() {
        openCastDialog()
        waitFor("Nenhuma TV encontrada")
        waitFor("Como fazer funcionar")
        waitFor("Espelhar a tela")
        // Google Cast cannot start here (no Play services): no cast framework, no route.
        assertNull(CastManager.castContext)
        assertTrue(CastManager.getRoutes().isEmpty())
    }

    /**
     * With a single renderer the dialog connects to it without a pick, and in the default cast
     * mode the channel's own URL (101, the first live channel) goes to the TV.
     */
    @Test fun theOnlyTvIsConnectedByItself() {
        IptvApp.settings.dlnaRenderers = sala.descriptionUrl()
        val scenario = openCastDialog()
        waitFor("Passando na TV: TV da Sala")
        assertEquals(IptvApp.repository.liveTsUrl(101), sala.uri())
        // the TV plays it, so the phone's player pauses
        compose.waitUntil(10_000) { var paused = false; scenario.onActivity { paused = !it.player.playWhenReady }; paused }
    }

    @Test fun aTvPickedFromTheListPlaysTheChannelAndTheControlsDriveIt() {
        // Two renderers, one description URL per line, so the dialog lists them and waits for a
        // tap.
        IptvApp.settings.dlnaRenderers = sala.descriptionUrl() + "\n" + quarto.descriptionUrl()
        openCastDialog()
        waitFor("Toque na TV:")
        waitFor("TV da Sala")
        compose.onNodeWithText("TV do Quarto").performClick()
        waitFor("Passando na TV: TV do Quarto")
        assertEquals(IptvApp.repository.liveTsUrl(101), quarto.uri())
        // The renderer that was not picked never received a URI.
        assertEquals("", sala.uri())
        compose.onNodeWithText("Pausar").performClick()
        // The dialog's Pausar reaches the renderer as a paused transport state, and the button
        // then reads Continuar.
        runMainLooperUntil { quarto.state() == "PAUSED_PLAYBACK" }
        waitFor("Continuar")
        compose.onNodeWithText("Parar de transmitir").performClick()
        runMainLooperUntil { CastController.currentDevice == null }
        // Stopping sends Stop to the renderer, and the list closes afterwards.
        assertEquals("Stop", quarto.actions().last())
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Toque na TV:").fetchSemanticsNodes().isEmpty() }
        assertFalse(CastManager.isPlaying())
    }

    @Test fun anEpisodeThatEndsOnTheTvIsFollowedThereByTheNextOne() {
        IptvApp.settings.dlnaRenderers = sala.descriptionUrl()
        // Direct mode, so the TV is sent the panel's episode URL itself.
        IptvApp.settings.castMode = "direct"
        val first = WatchEntry("episode:50101", "episode", "50101", "ts", "Cidade Partida S01E01", null, seriesId = 501)
        val second = WatchEntry("episode:50102", "episode", "50102", "ts", "Cidade Partida S01E02", null, seriesId = 501)
        fun info(e: WatchEntry) = PlayerInfo(e.title, null, null, null, null, null, null, e.key, e.title)
        // The next-entry updater maps the first episode to the second one and anything else to
        // null.
        openCastDialog { PlayerActivity.launch(ctx, first, info(first), true) { key -> if (key == first.key) second to info(second) else null } }
        waitFor("Passando na TV: TV da Sala")
        assertEquals(IptvApp.repository.episodeUrl("50101", "ts"), sala.uri())
        // On the TV it plays on to its end, and the next episode goes there.
        CastManager.seekTo(590_000)
        // The seek to 590_000 ms nears the episode's end; the longer bound of 40 covers the end
        // and the cast of the next episode.
        runMainLooperUntil(40) { CastManager.mediaTitle == "Cidade Partida S01E02" }
        assertEquals(IptvApp.repository.episodeUrl("50102", "ts"), sala.uri())
    }
}
