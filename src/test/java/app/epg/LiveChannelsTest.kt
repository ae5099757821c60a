package app.epg

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class LiveChannelsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()

    /** The saved session outlives the test in DataStore's process-wide store, so it is cleared. */
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop() }

    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun categoriesChannelsNowNextAndOpenChannel() {
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
        click("TV ao vivo")
        // The first channel of the open category is focused: it shows the programme on air and the next one.
        val guide = runBlocking { IptvApp.repository.epg(101) }
        val onAir = guide.first { it.isLive(System.currentTimeMillis()) }
        for (text in listOf("Notícias", "Esportes", "Infantil", "Canal Notícias 24h", onAir.title, "A SEGUIR", guide.first { it.startMs >= onAir.endMs }.title)) waitFor(text)
        click("Esportes")
        waitFor("Esporte Total")
        compose.onAllNodesWithText("Canal Notícias 24h").assertCountEquals(0)
        click("Esporte Total")
        compose.waitForIdle()
        scenario.onActivity { assertEquals(PlayerActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className) }
        assertEquals(201, PlayerActivity.channelList.single().streamId)
    }
}
