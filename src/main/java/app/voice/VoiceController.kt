/*
 * Coordinates one-shot voice input, using either the system recognizer screen launched for a
 * result or an inline SpeechRecognizer, and exposes Compose state for the UI. startVoice first
 * takes the mic from the hands-free SpeechController and pauses playback, then stores the result
 * callback. It then either launches the screen, whose answer comes back through
 * handleActivityResult, or checks permission and posts startRecognizer on the main handler.
 * stopVoice and releaseRecognizer undo this: they clear the state, destroy the recognizer, resume
 * playback and re-enable hands-free. Being a singleton object, all of this state is shared by
 * every caller.
 */
package app.voice

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import app.i18n.Translations
import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity

object VoiceController {
    /**
     * Request codes that tag the permission prompt and the recognizer screen, so their answers can
     * be told apart when they return.
     */
    const val REQUEST_AUDIO = 7701
    const val REQUEST_VOICE = 7702

    val clock: () -> Long = { System.currentTimeMillis() }

    /**
     * Time of the last bind attempt that got past the checks; bindRecognitionService ignores calls
     * within 60 s of it.
     */
    private var lastBindTime = 0L
    /**
     * Connection from the last successful bind; it is unbound before a new bind replaces it.
     */
    private var serviceConnection: EmptyServiceConnection? = null

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Delayed startRecognizer posted by startVoice; stopVoice removes it if it has not run yet.
     */
    private var pendingStart: Runnable? = null
    /**
     * Stamped by releaseRecognizer; startVoice measures its 450 ms gap from this.
     */
    @Volatile private var lastStopTime = 0L

    val listeningState = mutableStateOf(false)
    @JvmField
    val partialText = mutableStateOf("")
    @JvmField
    val micLevel = mutableFloatStateOf(0f)
    /**
     * Screen name passed to the latest startVoice call.
     */
    val screen = mutableStateOf("home")
    /** Outcome of the last attempt: what was heard, what happened, when, and how many outcomes so far */
    val saidText = mutableStateOf("")
    val statusText = mutableStateOf("")
    var lastErrorTime = 0L
    val sessionCount = mutableIntStateOf(0)

    /**
     * Inline recognizer in use, or null when none is open.
     */
    @JvmField
    var recognizer: SpeechRecognizer? = null
    /**
     * finished, startTime and micLevelDb are reset each time startRecognizer creates a recognizer.
     */
    @JvmField
    var finished = false
    @JvmField
    var startTime = 0L
    @JvmField
    var micLevelDb = -100f
    /**
     * Closure that reruns startVoice with its original arguments; stored when the audio permission
     * prompt is shown.
     */
    var pendingPermissionRequest: (() -> Unit)? = null
    /**
     * Holds what CastPlugin.pausePlayback returned when the inline path started; true raises the
     * start delay to at least 150 ms.
     */
    @JvmField
    var delayAudio = false
    @JvmField
    var wasPlaying = false

    /**
     * Set by startVoice; handleActivityResult takes it and clears it before invoking, so each
     * launch delivers at most one result.
     */
    @JvmField
    var resultCallback: ((String) -> Unit)? = null

    var currentScreen = "tela"
    /**
     * startVoice copies the old currentScreen here and sets currentScreen to "tela".
     */
    @JvmField
    var previousScreen = "tela"
    @JvmField
    var retryCount = 0
    /**
     * Every code here is also in retryErrorCodes.
     */
    @JvmField
    val recoverableErrorCodes = setOf(
        SpeechRecognizer.ERROR_NO_MATCH,
        SpeechRecognizer.ERROR_SPEECH_TIMEOUT
    )
    @JvmField
    val retryErrorCodes = setOf(
        SpeechRecognizer.ERROR_NO_MATCH,
        SpeechRecognizer.ERROR_CLIENT,
        SpeechRecognizer.ERROR_RECOGNIZER_BUSY,
        SpeechRecognizer.ERROR_SPEECH_TIMEOUT,
        SpeechRecognizer.ERROR_AUDIO
    )

    /**
     * True if either the inline engine or an activity for the recognize intent is present; an
     * exception from the engine check counts as unavailable.
     */
    fun isVoiceAvailable(ctx: Context): Boolean {
        return runCatching { SpeechRecognizer.isRecognitionAvailable(ctx) }
            .getOrDefault(false) || canResolveVoiceActivity(ctx)
    }

    /**
     * True from a successful screen launch until handleActivityResult; while true, startVoice and
     * bindRecognitionService return early.
     */
    private val googleUiOpen = mutableStateOf(false)
    val feedback = mutableStateOf("")

    fun isGoogleUiOpen(): Boolean = googleUiOpen.value

    fun lastSaid(): String = saidText.value

    @JvmStatic
    fun setFeedback(msg: String) {
        feedback.value = msg
    }

    /**
     * Every call increments sessionCount, so repeating the same text and status still yields a
     * changed value.
     */
    @JvmStatic
    fun recordOutcome(said: String, whatHappened: String) {
        saidText.value = said
        statusText.value = whatHappened
        lastErrorTime = clock()
        sessionCount.intValue++
    }

    /**
     * Takes the first of up to 3 results, trimmed; a null intent or empty list gives "". Text is
     * passed to the callback; a cancel without text only sets feedback; any other empty result
     * also records a failed outcome.
     */
    fun handleActivityResult(intent: Intent?, resultCode: Int) {
        googleUiOpen.value = false
        CastPlugin.resumePlayback()
        resumeHandsFree()
        val text = intent
            ?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            ?.firstOrNull()
            ?.trim()
            .orEmpty()
        val callback = resultCallback
        resultCallback = null
        when {
            text.isNotEmpty() -> {
                setFeedback("Tela de voz do Google: entendi \"$text\"")
                callback?.invoke(text)
            }
            resultCode == Activity.RESULT_CANCELED ->
                setFeedback("Tela de voz do Google: fechada sem texto")
            else -> {
                setFeedback("Tela de voz do Google: não entendeu")
                recordOutcome("", "Não entendi. Tente de novo ou digite")
            }
        }
    }

    /**
     * Resolves the same intent that would be launched, with an empty prompt; any exception counts
     * as no match.
     */
    fun canResolveVoiceActivity(ctx: Context): Boolean = runCatching {
        ctx.packageManager
            .resolveActivity(buildRecognizerIntent(""), 0) != null
    }.getOrDefault(false)

    fun startVoice(
        activity: ComponentActivity,
        currentScreen: String = "home",
        onResult: (String) -> Unit,
    ) {
        if (!isVoiceAvailable(activity)) {
            recordOutcome("", "Este aparelho não tem reconhecimento de voz")
            return
        }
        // Returns quietly while a session is running, so repeated taps never start a second one.
        if (isGoogleUiOpen() || isListening()) return
        // Google's sheet when the inline engine is missing, or whenever it
        // can be opened if the mode is "google".
        val mode = runCatching {
            // Falls back to "auto" if reading the settings throws.
            IptvApp.settings.voiceMode
        }.getOrDefault("auto")
        val sheetAvailable = canResolveVoiceActivity(activity)
        val offlineAvailable = runCatching {
            SpeechRecognizer.isRecognitionAvailable(activity)
        }.getOrDefault(false)
        // E.g. screen and inline engine both present: mode "auto" uses inline, mode "google" uses
        // the screen; with no inline engine the screen is used in any mode.
        val useSheet = sheetAvailable && (
                !offlineAvailable || (mode == "google")
                        )
        if (useSheet) {
            // Hand the mic over to Google's sheet: the stream engine
            // must let go first
            pauseHandsFree()
            SpeechController.destroyRecognizer()
            screen.value = currentScreen
            resultCallback = onResult
            val label = when (currentScreen) {
                "ai" -> "Pergunte o que quer ver"
                "player-vod" -> "Fale: canal, pausar, volume…"
                "player-live" -> "Fale: canal, pausar, volume…"
                else -> "Fale: canal, filme, série…"
            }
            CastPlugin.pausePlayback()
            val launched = runCatching {
                @Suppress("DEPRECATION")
                activity.startActivityForResult(buildRecognizerIntent(label), REQUEST_VOICE)
                // Set only after startActivityForResult returns without throwing; on failure the
                // feedback names the exception class and the inline path below runs.
                googleUiOpen.value = true
                true
            }.onFailure {
                setFeedback("Tela de voz do Google não abriu: ${it.javaClass.simpleName}")
            }.getOrDefault(false)
            if (launched) return
            // Sheet failed after all: hands-free returns
            resumeHandsFree()
        }
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // The request ends this call; nothing starts until the stored closure is run.
            pendingPermissionRequest = { startVoice(activity, currentScreen, onResult) }
            activity.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_AUDIO)
            return
        }

        // Hand the mic over to the inline engine: the continuous engine
        // must let go first
        pauseHandsFree()
        SpeechController.destroyRecognizer()
        // Drops any earlier inline recognizer and, if one existed, restamps lastStopTime.
        releaseRecognizer()
        this.screen.value = currentScreen
        resultCallback = onResult
        partialText.value = ""
        micLevel.floatValue = 0f
        fallbackActive.value = false
        listeningState.value = true

        retryCount = 0
        wasPlaying = false
        // The parameter shadows the property, so this. refers to the object's field here.
        previousScreen = this.currentScreen
        this.currentScreen = "tela"

        delayAudio = CastPlugin.pausePlayback()
        // A new recognizer waits until 450 ms have passed since the last one was released
        val barrierWaitMs = 450
        // E.g. released 100 ms ago gives 350 ms; released 600 ms ago gives -150, raised to 0, or
        // to 150 when delayAudio is true.
        val delay = barrierWaitMs - (System.currentTimeMillis() - lastStopTime)
        val start = Runnable { startRecognizer(activity) }
        pendingStart = start
        mainHandler.postDelayed(
            start,
            delay.coerceAtLeast(if (delayAudio) 150L else 0L),
        )
    }

    private fun pauseHandsFree() {
        SpeechController.disabled = true
    }

    /**
     * Hands-free is rescheduled after 600 ms only when SpeechController has an activity and
     * hands-free is enabled; otherwise only the disabled flag is cleared.
     */
    private fun resumeHandsFree() {
        SpeechController.disabled = false
        val handsFree = SpeechController.activity != null
        if (handsFree && SpeechController.isHandsFreeEnabled()) {
            SpeechController.mainHandler.postDelayed(
                { SpeechController.scheduleHandsFree() }, 600
            )
        }
    }

    /**
     * Clears listening state before releasing, then resumes playback and hands-free; called from
     * startRecognizer when startListening throws.
     */
    @JvmStatic
    fun stopVoice() {
        pendingStart?.let { mainHandler.removeCallbacks(it) }
        pendingStart = null
        listeningState.value = false
        micLevel.floatValue = 0f
        fallbackActive.value = false
        releaseRecognizer()
        CastPlugin.resumePlayback()
        resumeHandsFree()
    }

    @JvmStatic
    fun isListening(): Boolean = listeningState.value

    /**
     * This object only ever resets it to false, in startVoice and stopVoice.
     */
    @JvmField
    val fallbackActive = mutableStateOf(false)

    @JvmStatic
    fun isFallbackActive(): Boolean = fallbackActive.value

    /**
     * Detaches the recognizer first so a new session never sees it; cancel and destroy are posted
     * to the main looper and wrapped separately, so a throwing cancel still leads to destroy.
     */
    @JvmStatic
    fun releaseRecognizer() {
        val r = recognizer ?: return
        recognizer = null
        lastStopTime = System.currentTimeMillis()
        mainHandler.post {
            runCatching { r.cancel() }
            runCatching { r.destroy() }
        }
    }

    /**
     * Shared by the resolve check and the screen launch; unlike the inline intent it carries a
     * prompt and asks for no partial results.
     */
    private fun buildRecognizerIntent(prompt: String): Intent =
        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, getRecognizerLanguage())
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
            putExtra(RecognizerIntent.EXTRA_PROMPT, prompt)
        }

    /**
     * Any language other than "en" or "es" maps to pt-BR.
     */
    private fun getRecognizerLanguage(): String {
        return when (Translations.defaultLanguage.value) {
            "en" -> "en-US"
            "es" -> "es-ES"
            else -> "pt-BR"
        }
    }

    /**
     * Runs from the delayed post in startVoice. A failed create only clears listening state, since
     * no recognizer is held yet; a failed start goes through stopVoice, which also releases it.
     */
    @JvmStatic
    fun startRecognizer(activity: ComponentActivity) {
        val r = runCatching { SpeechRecognizer.createSpeechRecognizer(activity) }.getOrNull()
        if (r == null) {
            listeningState.value = false
            recordOutcome("", "Não foi possível abrir o microfone")
            return
        }
        recognizer = r
        finished = false
        startTime = System.currentTimeMillis()
        micLevelDb = -100f
        r.setRecognitionListener(VoiceRecognitionListener(r, activity))
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, getRecognizerLanguage())
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
            putExtra("calling_package", activity.packageName)
        }
        val started = runCatching { r.startListening(intent) }
        if (started.isFailure) {
            stopVoice()
            recordOutcome("", "Não foi possível abrir o microfone")
        }
    }

    /**
     * Throttled to one attempt per 60 s and skipped during a session. lastBindTime is stamped
     * before the lookup, so an attempt that finds no service still counts.
     */
    fun bindRecognitionService(ctx: Context) {
        val now = clock()
        if (now - lastBindTime < 60_000) return
        if (isListening() || isGoogleUiOpen()) return
        lastBindTime = now

        runCatching {
            val appCtx = ctx.applicationContext
            val intent = Intent(RecognitionService.SERVICE_INTERFACE)
            // Prefers the service named in the secure setting, else the first service answering
            // RecognitionService; if neither exists, the return leaves the whole function.
            val cn = Settings.Secure.getString(
                appCtx.contentResolver,
                "voice_recognition_service"
            )?.let { ComponentName.unflattenFromString(it) }
                ?: appCtx.packageManager.queryIntentServices(intent, 0)
                    .firstOrNull()?.serviceInfo
                    ?.let { ComponentName(it.packageName, it.name) }
                ?: return

            serviceConnection?.let { old ->
                runCatching { appCtx.unbindService(old) }
            }
            val sc = EmptyServiceConnection()
            val bound = appCtx.bindService(
                Intent(intent).setComponent(cn), sc, Context.BIND_AUTO_CREATE
            )
            // A bound connection is kept and unbound again after 45 s; a failed bind is unbound at
            // once.
            if (bound) {
                serviceConnection = sc
                mainHandler.postDelayed(
                    { runCatching { appCtx.unbindService(sc) } },
                    45_000
                )
            } else {
                runCatching { appCtx.unbindService(sc) }
            }
        }
    }

    /** Stops listening without delivering anything (the overlay's close button and BACK). */
    fun cancel() {
        resultCallback = null
        stopVoice()
    }

    /** Run by the mic button when it appears: binds the recognition service ahead of a session. */
    suspend fun prepare(context: Context) {
        withContext(Dispatchers.Main, StartupSuspend(context, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * Opens [destination] on the main screen, which switches to the section VoiceState's transcript
     * names; from another activity [otherwise] runs.
     */
    fun openScreen(activity: Activity, destination: String, otherwise: () -> Unit) {
        if (activity is MainActivity) VoiceState.setTranscript(destination) else otherwise()
    }
}
