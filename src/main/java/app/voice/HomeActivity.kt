/*
 * The way home for voice commands heard outside the main screen: MainActivity is brought to the
 * front and VoiceState's transcript names the section it switches to.
 */
package app.voice

import android.app.Activity
import android.content.Intent
import com.up10.iptv.MainActivity

object HomeActivity {
    fun start(activity: Activity, destination: String) {
        VoiceState.setTranscript(destination)
        activity.startActivity(
            Intent(activity, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP),
        )
    }
}
