package com.up10.iptv

import android.content.Intent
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
}
