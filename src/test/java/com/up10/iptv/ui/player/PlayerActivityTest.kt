package com.up10.iptv.ui.player

import androidx.activity.ComponentActivity
import androidx.test.core.app.ActivityScenario
import app.player.PlayerInfo
import app.player2.PlayerLauncher
import com.up10.iptv.IptvApp
import com.up10.iptv.data.WatchEntry
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    private val panel = PanelServer().start()
    /** The screen the app opens the player from. */
    private val ctx = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    @Before fun signIn() { runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") } }
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop() }

    /** Starts the activity the app asked for and returns the URI its player was given. */
    private fun playedUri(): String {
        val intent = shadowOf(ctx).nextStartedActivity
        var uri = ""
        ActivityScenario.launch<PlayerActivity>(intent).onActivity { uri = it.player.currentMediaItem!!.localConfiguration!!.uri.toString() }
        return uri
    }

    @Test fun liveChannelPlaysItsStream() {
        val sections = runBlocking { IptvApp.repository.liveSections() }
        PlayerLauncher.playChannelList(ctx, sections, 0, 0)
        assertEquals(panel.url() + "/live/demo/demo123/101.ts", playedUri())
    }

    @Test fun moviePlaysItsStream() {
        val entry = WatchEntry("movie:1002", "movie", "1002", "ts", "Resgate no Mar", null)
        PlayerActivity.launch(ctx, entry, PlayerInfo("Resgate no Mar", null, null, null, null, null, null, "movie:1002", "Resgate no Mar"), false) { null }
        assertEquals(panel.url() + "/movie/demo/demo123/1002.ts", playedUri())
    }
}
