package com.up10.iptv

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.session.HomeFeedRefresher
import app.session.LicenseBanner
import app.session.LicenseVerifier
import app.ui2.DeviceLayout
import app.session.SessionStartupCheck
import com.up10.iptv.data.Reminders
import app.voice.VoiceController

/** Launcher activity: the licence gate and the session area (login, loading or main screen). */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A click on a reminder notification opens the app with the reminder's key.
        Reminders.handleLaunch(intent)
        setContent {
            MaterialTheme(colorScheme = darkColorScheme()) {
                val sessionValid = remember { mutableStateOf<Boolean?>(null) }
                val status = IptvApp.licenseManager().status
                LaunchedEffect(Unit) { LicenseVerifier(this@MainActivity).run(this) }
                if (status.usable) {
                    LaunchedEffect(Unit) { SessionStartupCheck(this@MainActivity, sessionValid).run(this) }
                }
                LaunchedEffect(sessionValid.value) { if (sessionValid.value == true) HomeFeedRefresher(this@MainActivity).run(this) }
                DeviceLayout.ScreenLayout { LicenseBanner(status, 0f, sessionValid) }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Reminders.handleLaunch(intent)
    }

    /** While the app is in front the reminder alarm shows the card instead of a notification. */
    override fun onStart() {
        super.onStart()
        Reminders.appVisible++
    }

    override fun onStop() {
        Reminders.appVisible--
        super.onStop()
    }

    /** The recognizer sheet's answer goes back to the voice session that opened it. */
    @Deprecated("ComponentActivity's result callback, which the recognizer sheet answers through")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == VoiceController.REQUEST_VOICE) VoiceController.handleActivityResult(data, resultCode)
    }

    /** Once the microphone is allowed, the voice session that asked for it starts. */
    @Deprecated("ComponentActivity's permission callback, which VoiceController's request answers through")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != VoiceController.REQUEST_AUDIO) return
        val retry = VoiceController.pendingPermissionRequest
        VoiceController.pendingPermissionRequest = null
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) retry?.invoke()
    }
}
