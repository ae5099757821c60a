/*
 * Exercises voice input with Robolectric's shadow speech recognizer, delivering the recognition
 * callbacks by hand and reading the overlay on screen. fresh() grants RECORD_AUDIO and clears the
 * app-wide AiState. start() stores ai.base() in 'sites', signs in to the panel and launches
 * MainActivity. say() taps a mic, waits for the opening state, advances the main looper past the
 * recognizer delay, and then sends ready, an optional partial result and the final results in that
 * order. Three tests register an inline recognition service first; the last registers only an
 * activity for ACTION_RECOGNIZE_SPEECH, so the answer comes back as an activity result.
 */
package app.voice

import ai.AiStandIn
import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.actions.AiState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSpeechRecognizer
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class VoiceCommandsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    private val ai = AiStandIn().start()
    /**
     * lateinit because the activity exists only after start() or a direct launch; stop() checks
     * isInitialized before closing it.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before fun fresh() {
        shadowOf(IptvApp.instance).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // AiState is process-wide, so question, answer and input are reset before each test to
        // keep text from an earlier test off the screen.
        AiState.question = null; AiState.answer = null; AiState.input = ""
    }

    @After fun stop() { if (::scenario.isInitialized) scenario.close(); runBlocking { IptvApp.repository.logout() }; panel.stop(); ai.stop() }

    private fun waitFor(text: String) = compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForTag(tag: String) = compose.waitUntil(15_000) { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    /** The device's inline speech recognizer: a recognition service the package manager knows. */
    private fun inlineRecognizer() {
        // Registering this component with a RecognitionService.SERVICE_INTERFACE filter makes the
        // package manager report an inline recognizer; the sheet test skips this and registers an
        // activity instead.
        val service = ComponentName("com.example.recognizer", "com.example.recognizer.Service")
        shadowOf(IptvApp.instance.packageManager).addServiceIfNotPresent(service)
        shadowOf(IptvApp.instance.packageManager).addIntentFilterForService(service, IntentFilter(RecognitionService.SERVICE_INTERFACE))
    }

    private fun start() {
        IptvApp.instance.getSharedPreferences("sites", 0).edit().putString("assistente.example", ai.base()).commit()
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
    }

    /** Taps [mic]; the recognizer opens, shows [partial] while listening, then hears [words]. */
    private fun say(mic: String, words: String, partial: String? = null) {
        compose.onNodeWithTag(mic).performClick()
        compose.waitForIdle()
        waitForTag("voice-opening")
        // A recognizer opens 450 ms after the last one was let go (an earlier test's, too).
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS)
        // Read only after the looper has been idled, so it is the recognizer created for this tap
        // rather than one left over from before.
        val recognizer = Shadow.extract<ShadowSpeechRecognizer>(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        // Ready-for-speech comes first, and 'Pode falar' is awaited before any partial or final
        // result is delivered.
        recognizer.triggerOnReadyForSpeech(Bundle())
        waitFor("Pode falar")
        if (partial != null) {
            recognizer.triggerOnPartialResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(partial)) })
            // A partial result is shown in quotes with a trailing ellipsis: for example, 'tira o'
            // appears as "tira o…".
            waitFor("\"$partial…\"")
        }
        // RESULTS_RECOGNITION carries a list of candidate texts; here it holds just the one
        // phrase.
        recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(words)) })
    }

    @Test fun mainMicHearsACommandAndTheOverlayTellsWhatWasHeardAndDone() {
        inlineRecognizer()
        start()
        say("mic-home", "tira o mudo", partial = "tira o")
        // The listening indicator must disappear after the final results, before the heard text
        // and the outcome are checked.
        compose.waitUntil(15_000) { compose.onAllNodesWithTag("voice-listening").fetchSemanticsNodes().isEmpty() }
        waitFor("\"tira o mudo\"")
        waitFor("Som ligado")
    }

    @Test fun nothingUnderstoodIsToldInTheOverlay() {
        inlineRecognizer()
        start()
        // A single space carries no words, so the overlay reports that nothing was understood.
        say("mic-home", " ")
        waitFor("Não entendi. Tente de novo ou digite")
    }

    @Test fun assistantMicAsksTheQuestionHeard() {
        inlineRecognizer()
        start()
        compose.onNode(hasText("Assistente IA") and hasClickAction()).performScrollTo().performClick()
        waitFor("Pergunte à IA")
        say("mic-ai", "Algo como Resgate no Mar")
        // The spoken phrase is asked as the assistant's question, and the reply matches the one a
        // typed question gets in the assistant tests.
        waitFor("Achei 1 título e 0 canais na sua lista para \"Algo como Resgate no Mar\".")
        waitFor("✓ 1 de 1 na sua lista")
    }

    /** Without an inline recognizer, the mic opens the system's recognizer sheet; its answer comes back as the activity's result. */
    @Test fun recognizerSheetAnswersThroughTheActivityResult() {
        val sheet = ComponentName("com.example.recognizer", "com.example.recognizer.Sheet")
        shadowOf(IptvApp.instance.packageManager).addActivityIfNotPresent(sheet)
        shadowOf(IptvApp.instance.packageManager).addIntentFilterForActivity(sheet, IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH))
        start()
        compose.onNodeWithTag("mic-home").performClick()
        compose.waitForIdle()
        scenario.onActivity { activity ->
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.action)
            val heard = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("tira o mudo"))
            // receiveResult returns EXTRA_RESULTS with RESULT_OK for the same request intent, as
            // if the sheet had answered, and this reaches the activity's result handling.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, heard)
        }
        waitFor("\"tira o mudo\"")
        waitFor("Som ligado")
    }
}
