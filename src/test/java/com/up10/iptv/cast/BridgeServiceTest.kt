/*
 * Follows a movie cast to a DLNA renderer, from discovery through the foreground service the cast
 * starts, to the buttons on that service's notification. signIn() logs in and points dlnaRenderers
 * and castHost at the local tv renderer. The test scans, casts, builds the started BridgeService
 * by hand, then presses its notification actions and checks the renderer's state and action log
 * after each. stop() empties DlnaClient.devices so a later test does not find the stopped
 * renderer.
 */
package com.up10.iptv.cast

import android.app.Application
import android.app.Notification
import androidx.test.core.app.ApplicationProvider
import app.cast.CastController
import app.cast.CastManager
import app.cast.DlnaClient
import app.cast.MediaItem
import app.cast.runMainLooperUntil
import com.up10.iptv.IptvApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import panel.PanelServer
import renderer.RendererStandIn

/** The bridge service a relayed cast starts, and its notification buttons. */
@RunWith(RobolectricTestRunner::class)
class BridgeServiceTest {
    private val panel = PanelServer().start()
    private val tv = RendererStandIn("TV do Quarto").start()

    @Before fun signIn() {
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        IptvApp.settings.dlnaRenderers = tv.descriptionUrl()
        IptvApp.settings.castHost = "127.0.0.1"
    }

    @After fun stop() {
        DlnaClient.devices.value = emptyList()
        runBlocking { IptvApp.repository.logout() }
        tv.stop()
        panel.stop()
    }

    @Test fun relayedMovieShowsTheBridgeNotificationWhoseButtonsControlTheTv() {
        runBlocking { DlnaClient.scan() }
        // single() requires the scan to find exactly one device, the one named in dlnaRenderers.
        CastManager.castToTv(DlnaClient.devices.value.single(), MediaItem(IptvApp.repository.movieUrl("1002", "ts"), "Resgate no Mar"))
        runMainLooperUntil { CastManager.getDeviceName() == "TV do Quarto" }

        // Robolectric records a started service without running it, so the recorded intent is used
        // below to build and start BridgeService manually.
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedService
        assertEquals(BridgeService::class.java.name, started.component!!.className)
        // The first command uses startId 1; each button press below uses startId 2.
        val bridge = Robolectric.buildService(BridgeService::class.java, started).create().startCommand(0, 1)
        val notification = shadowOf(bridge.get()).lastForegroundNotification
        assertEquals("\uD83D\uDCFA Na TV: Resgate no Mar", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(listOf("10 s", "Pausar/Continuar", "10 s", "Parar"), notification.actions.map { it.title.toString() })
        // Each action's PendingIntent is unwrapped to its saved intent and delivered as a new
        // start command, as a tap would deliver it. Indices 0 and 2 are both '10 s'; press(2)
        // sends the second, which the renderer logs as a Seek.
        fun press(button: Int) = bridge.withIntent(shadowOf(notification.actions[button].actionIntent).savedIntent).startCommand(0, 2)

        press(1)
        runMainLooperUntil { tv.state() == "PAUSED_PLAYBACK" }
        press(2)
        runMainLooperUntil { tv.actions().contains("Seek") }
        press(3)
        // The stop button leaves no current device, sends Stop to the TV as its last action, and
        // stops the service itself.
        runMainLooperUntil { CastController.currentDevice == null }
        assertEquals("Stop", tv.actions().last())
        assertTrue(shadowOf(bridge.get()).isStoppedBySelf)
    }
}
