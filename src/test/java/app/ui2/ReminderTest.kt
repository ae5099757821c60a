/*
 * Tests programme reminders: an alarm registered with AlarmManager either posts a notification or,
 * when the app is in front, shows a card on the main screen. Both paths open PlayerActivity on the
 * reminded channel. Reminders is shared by the whole process, so signIn() zeroes its appVisible
 * count and stop() removes every item. The shadow AlarmManager and NotificationManager are read
 * directly: fireAlarm sends the recorded PendingIntent by hand and idles the main looper, so its
 * effects are in place before the assertions. A third test removes a reminder from the recordings
 * screen and checks that its alarm went with it.
 */
package app.ui2

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.Reminders
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    private val app = IptvApp.instance
    /**
     * Shadow handles on the system services; scheduledAlarms and allNotifications expose what the
     * app registered through them.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** Activities that earlier tests of this JVM left open don't count: the app starts closed. */
    @Before fun signIn() {
        Reminders.appVisible = 0
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
    }
    /** Reminders is a process-wide object, and the saved session outlives the test. */
    @After fun stop() {
        // Removes from a snapshot, since each remove() call changes Reminders.items while it is
        // being walked.
        Reminders.items.toList().forEach { Reminders.remove(it) }
        runBlocking { IptvApp.repository.logout() }; panel.stop()
    }

    /**
     * Matches substrings and waits up to 15 s, so a label counts even when it sits inside a longer
     * text node.
     */
    private fun waitFor(text: String) = compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** A reminder on Esporte Total (stream 201), whose programme starts in 30 s. */
    private fun remind(): Reminders.Item {
        // The start is 30 000 ms and the end 3 600 000 ms after the current time, so the programme
        // is due soon but not over when the alarm is sent.
        val now = System.currentTimeMillis()
        val item = Reminders.Item(201, "Esporte Total", null, 3, "Final do campeonato", now + 30_000, now + 3_600_000)
        Reminders.add(item)
        return item
    }

    private fun fireAlarm(item: Reminders.Item) {
        // Picks the alarm whose PendingIntent carries this item's key as its "key" extra; single()
        // fails on none or several. send() delivers it as the system would, without moving the
        // clock.
        alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.getStringExtra("key") == item.key }.operation!!.send()
        // Runs the main-thread work that send() queued, so the notification or the card exists
        // before the caller asserts.
        ShadowLooper.idleMainLooper()
    }

    private fun assertPlayerOpenedOn201(scenario: ActivityScenario<MainActivity>) {
        var started: Intent? = null
        // nextStartedActivity is read, and consumed, on the activity inside onActivity; the loop
        // keeps polling until the player launch is recorded.
        compose.waitUntil(10_000) { scenario.onActivity { started = shadowOf(it).nextStartedActivity }; started != null }
        assertEquals(PlayerActivity::class.java.name, started!!.component?.className)
        // The intent holds only an index into PlayerActivity.channelList, so the channel is
        // checked by looking up its streamId there.
        assertEquals(201, PlayerActivity.channelList[started!!.getIntExtra("index", -1)].streamId)
    }

    /** With the app closed the alarm posts the notification; choosing it opens the app on the channel. */
    @Test fun alarmNotifiesAndTheNotificationOpensTheChannel() {
        val item = remind()
        fireAlarm(item)
        // single() also proves that exactly one notification was posted.
        val n = notifications.allNotifications.single()
        assertEquals("⏰ Vai começar: Final do campeonato", shadowOf(n).contentTitle)
        assertTrue(Reminders.items.single().notified)
        val launch = shadowOf(n.contentIntent).savedIntent
        // Launches MainActivity with the notification's own content intent, as choosing the
        // notification would.
        val scenario = ActivityScenario.launch<MainActivity>(launch)
        waitFor("Ajustes")
        assertPlayerOpenedOn201(scenario)
    }

    /** The reminders listed under the recordings: "Remover" drops the reminder and its alarm. */
    @Test fun removeAReminderFromTheRecordingsScreen() {
        val now = System.currentTimeMillis()
        // The start lies 7 200 000 ms ahead, which the list must show as "⏰ Começa em 2 h".
        val item = Reminders.Item(102, "Jornal Brasil HD", null, 2, "Debate", now + 7_200_000, now + 9_000_000)
        Reminders.add(item)
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
        compose.onNode(hasText("Gravações") and hasClickAction()).performScrollTo().performClick()
        waitFor("Lembretes")
        waitFor("Debate")
        waitFor("⏰ Começa em 2 h")
        compose.onNode(hasText("Remover") and hasClickAction()).performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Debate").fetchSemanticsNodes().isEmpty() }
        assertTrue(Reminders.items.isEmpty())
        // The alarm with this item's key must be gone from AlarmManager as well as from the list.
        assertTrue(alarms.scheduledAlarms.none { shadowOf(it.operation).savedIntent.getStringExtra("key") == item.key })
    }

    /** With the app in front there is no notification: the card shows on the main screen and "Assistir" opens the channel. */
    @Test fun dueReminderShowsTheCardAndWatchOpensTheChannel() {
        // The activity is launched before the alarm fires, so the app is in front when the
        // reminder becomes due.
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
        val item = remind()
        fireAlarm(item)
        // With the app visible, the alarm must post nothing to NotificationManager.
        assertTrue(notifications.allNotifications.isEmpty())
        waitFor("VAI COMEÇAR")
        waitFor("Final do campeonato")
        compose.onNode(hasText("Assistir") and hasClickAction()).performClick()
        assertPlayerOpenedOn201(scenario)
    }
}
