/*
 * The hands-free side of voice input ("Ok Mega" said anywhere) as far as the first commit names it.
 * Its continuous recognizer is not among the first commit's files, so nothing sets an activity here
 * and the hot word stays off: VoiceController still hands the mic over through these members
 * (disabled while a one-shot session runs, the recognizer to let go of, the re-arm after it), and
 * the overlay's hands-free badge reads HotwordState.
 */
package app.voice

import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import com.up10.iptv.IptvApp

object SpeechController {
    /** True while a one-shot session holds the mic. */
    @Volatile var disabled = false

    /** Activity the hands-free recognizer listens in; null while it is not running. */
    var activity: ComponentActivity? = null

    val mainHandler = Handler(Looper.getMainLooper())

    fun isHandsFreeEnabled(): Boolean = IptvApp.settings.handsFree

    /** Re-arms hands-free listening in [activity] after a one-shot session. */
    fun scheduleHandsFree() {
        if (disabled || activity == null || !isHandsFreeEnabled()) return
        HotwordState.enabled.value = true
    }

    /** Lets go of the hands-free recognizer, so a one-shot session can take the mic. */
    fun destroyRecognizer() {
        HotwordState.enabled.value = false
    }
}

object HotwordState {
    /** Hands-free listening is on (the overlay shows its badge). */
    val enabled = mutableStateOf(false)
}
