package com.up10.iptv.ui.player

import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.player2.PlayerLauncher
import com.up10.iptv.IptvApp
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

@RunWith(RobolectricTestRunner::class)
class PlayerOverlayTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    private val ctx = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Before fun signIn() { runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") } }
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop() }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test fun liveOverlayShowsChannelAndGuide() {
        val sections = runBlocking { IptvApp.repository.liveSections() }
        PlayerLauncher.playChannelList(ctx, sections, 0, 0)
        val scenario = ActivityScenario.launch<PlayerActivity>(shadowOf(ctx).nextStartedActivity)
        val guide = runBlocking { IptvApp.repository.epg(101) }
        val onAir = guide.first { it.isLive(System.currentTimeMillis()) }
        waitFor("Canal Notícias 24h")
        waitFor(onAir.title)
        compose.onAllNodesWithText("A SEGUIR", substring = true)
        scenario.onActivity { println("TV=" + isTvDevice(it) + " controls=" + it.areControlsVisible()) }
        scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) }
        waitFor("Pausar")
        compose.onNodeWithText("Pausar", substring = true).performClick()
        compose.waitForIdle()
        scenario.onActivity { assertFalse(it.player.playWhenReady) }
    }
}

