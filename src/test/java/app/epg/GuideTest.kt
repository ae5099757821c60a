package app.epg

import android.content.pm.PackageManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ui.login.LoginScreenSignIn
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.Program
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import panel.PanelServer

/** The TV guide of the live section, from the app's start against the panel stand-in. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class GuideTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    private val login = LoginScreenSignIn(compose)

    /** The saved session outlives the test in DataStore's process-wide store, so it is cleared. */
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop(); login.stop() }

    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun key(k: Key) { compose.onNode(isFocused()).performKeyInput { pressKey(k) }; compose.waitForIdle() }

    /** The channel's programmes from the one on air on, as the guide's grid loads them. */
    private fun programmes(streamId: Int): List<Program> {
        val now = System.currentTimeMillis()
        return runBlocking { IptvApp.repository.gridEpg(streamId) }.filter { it.endMs > now }.sortedBy { it.startMs }
    }

    /** Signs in on the login screen, as a user does, and lands on the live section. */
    private fun start(): ActivityScenario<MainActivity> {
        IptvApp.settings.liveLayout = "guide"
        return login.start(panel.url())
    }

    /** Categories on the left, channels with their programmes on the time line; keys move through channels and hours. */
    @Test fun guideMovesThroughChannelsAndHoursAndPlaysFromADescription() {
        val scenario = start()
        val news = programmes(101)
        val journal = programmes(102)
        for (text in listOf("Favoritos", "Todos", "Notícias", "Esportes", "Infantil", "Canal Notícias 24h", news[0].title, news[1].title, "Jornal Brasil HD", journal[0].title)) waitFor(text)

        compose.onNode(hasText("Canal Notícias 24h") and hasClickAction()).requestFocus()
        key(Key.DirectionDown)
        compose.onNode(isFocused()).assert(hasText("Jornal Brasil HD"))
        key(Key.DirectionRight)
        compose.onNode(isFocused()).assert(hasText(journal[0].title))
        key(Key.DirectionRight)
        key(Key.DirectionRight)
        // Two programmes on, hours ahead: the time line has scrolled it into view.
        compose.onNode(isFocused()).assert(hasText(journal[2].title)).assertIsDisplayed()

        key(Key.Enter)
        waitFor(journal[2].description)
        compose.onNode(hasText("Assistir canal") and hasClickAction()).performClick()
        compose.waitForIdle()
        scenario.onActivity {
            val started = shadowOf(it).nextStartedActivity
            assertEquals(PlayerActivity::class.java.name, started.component?.className)
            assertEquals(102, PlayerActivity.channelList[started.getIntExtra("index", -1)].streamId)
        }
    }

    /** On a phone held upright: category chips over one row per channel with its programmes side by side. */
    @Test @Config(qualifiers = "w360dp-h760dp-port")
    fun portraitGuideOnAPhone() {
        shadowOf(ApplicationProvider.getApplicationContext<android.content.Context>().packageManager)
            .setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true)
        val scenario = start()
        click("TV ao vivo")
        val sports = programmes(201)
        waitFor("Esporte Total")
        click("Esportes")
        compose.waitUntil(10_000) { compose.onAllNodes(hasTestTag("pg-row")).fetchSemanticsNodes().size == 1 }
        waitFor(sports[0].title)
        // Dragging the rows sideways moves through the hours until the next programme is in view.
        val next = compose.onAllNodes(hasText(sports[1].title) and hasClickAction()).onFirst()
        repeat(12) { if (!next.isDisplayed()) compose.onNode(hasTestTag("portrait-guide")).performTouchInput { swipeLeft() } }
        next.assertIsDisplayed().performClick()
        waitFor(sports[1].description)
        compose.onNode(hasText("Fechar") and hasClickAction()).performClick()
        // Tapping the channel's logo plays it.
        compose.onNode(hasText("Esporte Total") and hasClickAction() and hasAnyAncestor(hasTestTag("pg-row"))).performClick()
        compose.waitForIdle()
        scenario.onActivity { assertEquals(PlayerActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className) }
        assertEquals(201, PlayerActivity.channelList.single().streamId)
    }
}
