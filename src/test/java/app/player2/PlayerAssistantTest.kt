/*
 * Tests the player's assistant features on a PlayerActivity started the way
 * PlayerLauncher.playChannelList starts it. PanelServer serves the "player-panel" resources, and
 * AiStandIn answers at the "assistente.example" site. Each test signs in and opens the first
 * channel of the first live section. It then drives the player with key events and clicks, letting
 * Robolectric's main looper and the Compose clock run until a condition holds. One test turns
 * subtitle translation on and feeds a cue. The other opens the microphone through a shadow speech
 * recognizer and checks that a spoken command changes the volume.
 */
package app.player2

import ai.AiStandIn
import android.Manifest
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.C
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.ui.player.PlayerActivity
import java.nio.file.Paths
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSpeechRecognizer
import panel.PanelServer

/** The assistant's and voice's jobs in the player: subtitle translation and the "Falar" control. */
@RunWith(RobolectricTestRunner::class)
class PlayerAssistantTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val panel = PanelServer(Paths.get("src/test/resources/player-panel")).start()
    private val ai = AiStandIn().start()
    /**
     * A Robolectric-built ComponentActivity is the context PlayerLauncher starts from; the intent
     * it starts is read back from its shadow.
     */
    private val ctx = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private lateinit var scenario: ActivityScenario<PlayerActivity>

    @Before fun signIn() {
        // The assistant's address goes into the "sites" preferences before sign-in and before any
        // player starts.
        IptvApp.instance.getSharedPreferences("sites", 0).edit().putString("assistente.example", ai.base()).commit()
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
    }

    /** Translation is an app-wide switch (SubtitleCollector). */
    @After fun stop() {
        // The scenario exists only if the test reached openLive, so closing it is guarded.
        if (::scenario.isInitialized) scenario.close()
        // SubtitleCollector's enabled switch and text are app-wide, so they are reset here;
        // otherwise translation stays on in the next test.
        SubtitleCollector.enabled.value = false; SubtitleCollector.text.value = null
        runBlocking { IptvApp.repository.logout() }; panel.stop(); ai.stop()
    }

    private fun waitFor(text: String) = compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) { compose.onNode(hasText(text, substring = true) and hasClickAction()).performClick(); compose.waitForIdle() }
    private fun key(code: Int) { scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) }; compose.waitForIdle() }
    /**
     * onActivity runs the block on the main thread before returning, so v holds f's result. The
     * cast lets a nullable T pass through.
     */
    private fun <T> read(f: (PlayerActivity) -> T): T { var v: T? = null; scenario.onActivity { v = f(it) }; @Suppress("UNCHECKED_CAST") return v as T }

    /** Lets the clock of the main thread run (player events, delays) until [done]. */
    private fun runUntil(done: () -> Boolean) {
        // Each turn sleeps 20 ms of real time so the servers' threads can progress. It then
        // advances the main looper and the Compose clock by 200 ms each. It fails with "timed out"
        // after 40 s of real time.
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
        // playChannelList only records a started activity on ctx, so the test launches that intent
        // itself.
        scenario = ActivityScenario.launch(shadowOf(ctx).nextStartedActivity)
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test fun subtitlesTranslatedByTheAssistant() {
        openLive(0, 0)
        // Waits until the stream exposes a text track before opening the subtitle menu.
        runUntil { read { a -> a.player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT } } }
        // The subtitle choice offers the translation; turning it on turns a subtitle on.
        key(KeyEvent.KEYCODE_MENU)
        click("Legendas")
        click("Traduzir para português (IA)")
        waitFor("Traduzindo…")
        // Turning translation on must also enable a subtitle: text tracks are no longer among the
        // disabled types.
        assertEquals(false, read { it.player.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT) })
        // The text renderer shows a line: it is gathered, sent to the assistant and shown translated.
        scenario.onActivity { PlayerListener2(it, 0).onCues(CueGroup(listOf(Cue.Builder().setText("Hello my friend").build()), 0L)) }
        runUntil { shown("olá meu amigo") }
        // Exactly one node tagged "cc-translation", so the translated line is not shown twice.
        assertEquals(1, compose.onAllNodesWithTag("cc-translation").fetchSemanticsNodes().size)
    }

    @Test fun playerMicHearsAndAnswersInThePlayer() {
        val service = ComponentName("com.example.recognizer", "com.example.recognizer.Service")
        // A service answering RecognitionService.SERVICE_INTERFACE, plus the RECORD_AUDIO grant,
        // lets the app find a recognizer and open the microphone.
        shadowOf(IptvApp.instance.packageManager).addServiceIfNotPresent(service)
        shadowOf(IptvApp.instance.packageManager).addIntentFilterForService(service, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        shadowOf(IptvApp.instance).grantPermissions(Manifest.permission.RECORD_AUDIO)
        openLive(0, 0)
        // Volume 0.3 makes the final check of 1f prove the spoken command took effect.
        scenario.onActivity { it.player.volume = 0.3f }
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        click("Falar")
        waitFor("Abrindo o microfone")
        // The recognizer opens a moment later (after the playing video is paused).
        runUntil { ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null }
        val recognizer = Shadow.extract<ShadowSpeechRecognizer>(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        recognizer.triggerOnReadyForSpeech(Bundle())
        waitFor("Pode falar")
        // The result list carries one phrase, delivered as the recognition service would deliver
        // it.
        recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("tira o mudo")) })
        runUntil { shown("Som ligado") }
        // The heard phrase is echoed in quotes beside the answer.
        waitFor("\"tira o mudo\"")
        assertEquals(1f, read { it.player.volume })
    }
}
