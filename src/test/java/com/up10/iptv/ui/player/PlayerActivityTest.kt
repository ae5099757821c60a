package com.up10.iptv.ui.player

import android.os.Looper
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.media3.common.C
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.common.Player
import app.player.PlayerInfo
import app.player2.PlayerLauncher
import com.up10.iptv.data.ChannelGroups
import com.up10.iptv.data.Parental
import com.up10.iptv.data.WatchEntry
import com.up10.iptv.IptvApp
import java.nio.file.Paths
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import panel.PanelServer

/**
 * The player's jobs through PlayerActivity as the app starts it (PlayerLauncher.playChannelList,
 * PlayerActivity.launch), against the panel stand-in with the player's data
 * (src/test/resources/player-panel): one test a job.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val panel = PanelServer(Paths.get("src/test/resources/player-panel")).start()
    private val ctx = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private lateinit var scenario: ActivityScenario<PlayerActivity>

    @Before fun signIn() { runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") } }
    @After fun stop() {
        runBlocking { IptvApp.repository.logout() }; panel.stop()
        IptvApp.settings.parentalOn = false; IptvApp.settings.lockedCategories = emptySet(); Parental.lockNow()
    }

    private fun waitFor(text: String) = compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) { compose.onNode(hasText(text, substring = true) and hasClickAction()).performClick(); compose.waitForIdle() }
    private fun key(code: Int) { scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) }; compose.waitForIdle() }
    private fun back() { scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }; compose.waitForIdle() }
    private fun <T> read(f: (PlayerActivity) -> T): T { var v: T? = null; scenario.onActivity { v = f(it) }; @Suppress("UNCHECKED_CAST") return v as T }
    private fun playing(): String = read { it.player.currentMediaItem!!.localConfiguration!!.uri.toString() }
    private fun live(id: Int) = panel.url() + "/live/demo/demo123/$id.ts"

    /** Lets the clock of the main thread run (player events, delays) until [done]. */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 40_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            compose.mainClock.advanceTimeBy(200)
        }
    }

    private fun openLive(section: Int, index: Int) {
        val sections = runBlocking { IptvApp.repository.liveSections() }
        PlayerLauncher.playChannelList(ctx, sections, section, index)
        scenario = ActivityScenario.launch(shadowOf(ctx).nextStartedActivity)
    }

    @Test fun zapping() {
        openLive(0, 0)
        assertEquals(live(101), playing())
        key(KeyEvent.KEYCODE_DPAD_UP)
        runUntil { playing() == live(102) }
        waitFor("Jornal Brasil HD")
        // The banner shows the programme on air of the channel on screen.
        waitFor(runBlocking { IptvApp.repository.epg(102) }.first { it.isLive(System.currentTimeMillis()) }.title)
        key(KeyEvent.KEYCODE_CHANNEL_DOWN)
        runUntil { playing() == live(101) }
        // Typed number: 4 is Esporte Total, in another category.
        key(KeyEvent.KEYCODE_4)
        waitFor("Esporte Total")
        runUntil { playing() == live(201) }
        // Back (once the channel banner is closed) offers the channel before; OK goes back to it.
        back()
        back()
        waitFor("Voltar para")
        waitFor("VOLTAR de novo para sair")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        runUntil { playing() == live(101) }
        // The channel list: categories, then a channel of another one.
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        click("Esportes")
        click("Esporte Total")
        runUntil { playing() == live(201) }
        assertEquals(listOf(201), PlayerActivity.channelList.map { it.streamId })
        // Back offers the channel played before the list changed.
        back()
        back()
        waitFor("Voltar para"); waitFor("Canal Notícias 24h")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        runUntil { playing() == live(101) }
    }

    /** Language of the track the player's parameters force for [type], if any. */
    private fun forced(type: Int): String? = read { a ->
        a.player.trackSelectionParameters.overrides.values.firstOrNull { it.type == type }?.let { it.mediaTrackGroup.getFormat(it.trackIndices[0]).language }
    }

    private fun playerView(v: android.view.View): androidx.media3.ui.PlayerView? = when (v) {
        is androidx.media3.ui.PlayerView -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { playerView(v.getChildAt(it)) }
        else -> null
    }

    @Test fun optionsMenu() {
        openLive(2, 0)
        runUntil { read { it.player.currentTracks.groups.size } == 4 }
        // The live menu: favourite, then the channel's subtitles (remembered for the channel).
        key(KeyEvent.KEYCODE_MENU)
        click("Favoritar este canal")
        waitFor("Canal Notícias 24h nos favoritos")
        assertTrue(IptvApp.library.isFav("live:101"))
        key(KeyEvent.KEYCODE_MENU)
        click("Legendas")
        click("Legenda · Inglês")
        assertEquals("en", forced(C.TRACK_TYPE_TEXT))
        // The options sheet: audio track and picture format.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        click("Opções")
        click("Áudio")
        click("Inglês")
        assertEquals("en", forced(C.TRACK_TYPE_AUDIO))
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        click("Opções")
        click("Zoom")
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, read { playerView(it.window.decorView)!!.resizeMode })
        // The channel opened again gets its subtitle back.
        scenario.close()
        openLive(2, 0)
        runUntil { forced(C.TRACK_TYPE_TEXT) == "en" }
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, read { playerView(it.window.decorView)!!.resizeMode })
    }

    private fun openMovie(entry: WatchEntry, autoPlay: Boolean = false) {
        PlayerActivity.launch(ctx, entry, PlayerInfo(entry.title, null, null, null, null, null, null, entry.key, entry.title), autoPlay) { null }
        scenario = ActivityScenario.launch(shadowOf(ctx).nextStartedActivity)
    }

    @Test fun overlay() {
        openLive(2, 0)
        val guide = runBlocking { IptvApp.repository.epg(101) }
        val onAir = guide.first { it.isLive(System.currentTimeMillis()) }
        val next = guide.filter { it.startMs >= onAir.endMs }.minBy { it.startMs }
        // The banner of a channel that starts: number, name, the programme on air and the next one.
        for (text in listOf("Canal Notícias 24h", onAir.title, "A SEGUIR", next.title)) waitFor(text)
        // OK shows the controls; pause and resume.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        click("Pausar")
        assertFalse(read { it.player.playWhenReady })
        compose.onNodeWithContentDescription("Pausado").assertExists()
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        assertTrue(read { it.player.playWhenReady })
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        assertFalse(read { it.areControlsVisible() })
        scenario.close()
        // On demand: the title over the controls, and ◀ ▶ seek 10 s.
        openMovie(WatchEntry("movie:1002", "movie", "1002", "ts", "Resgate no Mar", null))
        assertEquals(panel.url() + "/movie/demo/demo123/1002.ts", playing())
        runUntil { read { it.player.playbackState } == Player.STATE_READY }
        val seeks = mutableListOf<Long>()
        scenario.onActivity { a -> a.player.addListener(object : Player.Listener {
            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks += new.positionMs - old.positionMs
            }
        }) }
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor("Resgate no Mar")
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        // The video plays on between the key and the seek, so a few ms may pass.
        assertEquals(2, seeks.size)
        assertEquals(10_000.0, seeks[0].toDouble(), 250.0)
        assertEquals(-10_000.0, seeks[1].toDouble(), 250.0)
    }

    @Test fun onDemand() {
        // A saved position asks first; playing from it saves the position again as it goes.
        openMovie(WatchEntry("movie:1002", "movie", "1002", "ts", "Resgate no Mar", null, positionMs = 35_000, durationMs = 60_000))
        waitFor("Você parou em 00:35 de 01:00.")
        assertFalse(read { it.player.playWhenReady })
        click("Continuar de 00:35")
        runUntil { read { it.player.playWhenReady && it.player.currentPosition >= 35_000 } }
        runUntil { (IptvApp.library.progressOf("movie:1002")?.positionMs ?: 0) > 35_000 }
        scenario.close()
        // The end of an episode counts down to the next one, which then plays.
        val first = WatchEntry("episode:50101", "episode", "50101", "ts", "Cidade Partida S01E01", null, seriesId = 501)
        val second = WatchEntry("episode:50102", "episode", "50102", "ts", "Cidade Partida S01E02", null, seriesId = 501)
        PlayerActivity.launch(ctx, first, PlayerInfo(first.title, null, null, null, null, null, null, first.key, first.title), false) { key ->
            if (key == first.key) second to PlayerInfo(second.title, null, null, null, null, null, null, second.key, second.title) else null
        }
        scenario = ActivityScenario.launch(shadowOf(ctx).nextStartedActivity)
        runUntil { read { it.player.playbackState } == Player.STATE_READY }
        scenario.onActivity { it.player.seekTo(59_000) }
        waitFor("Próximo episódio")
        waitFor("Cidade Partida S01E02")
        runUntil { playing() == panel.url() + "/series/demo/demo123/50102.ts" }
    }

    @Test fun errors() {
        // A channel in two signals (as the grouped lists give it) whose preferred one is offline:
        // the other signal plays, with the reason.
        val sections = runBlocking { IptvApp.repository.liveSections() }.map { it.copy(items = ChannelGroups.group(it.items)) }
        PlayerLauncher.playChannelList(ctx, sections, 2, 1)
        scenario = ActivityScenario.launch(shadowOf(ctx).nextStartedActivity)
        assertEquals(live(102), playing())
        runUntil { playing() == live(103) }
        waitFor("o anterior com problema")
        scenario.close()
        // A stream the panel refuses: retries with the count, then the player's message and its actions.
        openMovie(WatchEntry("movie:9999", "movie", "9999", "ts", "Filme fora do ar", null))
        waitFor("Reconectando… (1/5)")
        runUntil { read { it.errorMessage.value } != null }
        waitFor("Tentar de novo")
        click("Tentar de novo")
        waitFor("Reconectando… (1/5)")
        scenario.close()
        // A live channel that stays down (one signal): its retries count on to the player's message.
        openLive(runBlocking { IptvApp.repository.liveSections() }.indexOfLast { s -> s.items.any { it.streamId == 401 } }, 0)
        waitFor("Reconectando… (1/8)")
        runUntil { read { it.errorMessage.value } != null }
        waitFor("Tentar de novo")
        waitFor("Voltar")
    }

    @Test fun timeshift() {
        openLive(2, 0)
        val onAir = runBlocking { IptvApp.repository.epg(101) }.first { it.isLive(System.currentTimeMillis()) }
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        click("Do início")
        val url = IptvApp.repository.timeshiftUrl(101, onAir.startMs, ((onAir.endMs - onAir.startMs) / 60_000).toInt() + 5)
        runUntil { playing() == url }
        waitFor(onAir.title + " desde o início")
        runUntil { read { it.player.playbackState } == Player.STATE_READY }
        // With the controls open, Back returns to the live signal.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        back()
        runUntil { playing() == live(101) }
    }

    /** The PIN in the dialog: typed in its field, or on its pad. */
    private fun typePin(pin: String) {
        if (compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty()) compose.onNode(hasSetTextAction()).performTextInput(pin)
        else for (d in pin) compose.onNode(hasText(d.toString()) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
    }

    @Test fun lockedChannelAsksForPin() {
        IptvApp.settings.parentalOn = true
        IptvApp.settings.lockedCategories = setOf("live:3")
        Parental.setPin("1234")
        openLive(2, 0)
        key(KeyEvent.KEYCODE_5)
        waitFor("Canal bloqueado")
        assertEquals(live(101), playing())
        typePin("1234")
        runUntil { playing() == live(301) }
    }
}
