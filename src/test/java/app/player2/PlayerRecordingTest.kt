/*
 * Tests recordings, live pause and reminders in a PlayerActivity launched from the intent
 * PlayerLauncher.playChannelList records on a Robolectric activity, with PanelServer as the
 * signed-in panel. Expectations come from IptvApp.repository.epg for channel 101, so they follow
 * the server's programme times. Robolectric does not run services or alarms by itself.
 * recordNowAndStop therefore builds RecordingService from the recorded intent and delivers each
 * start command by hand. The scheduling test inspects the shadow AlarmManager instead. Reminders
 * are a shared list, emptied after every test.
 */
package app.player2

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.elbezo.ElbeZoRegistry
import app.widgets.formatClock
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Reminders
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.RecordingService
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import panel.PanelServer
import java.io.File
import java.time.Duration

/** The recordings and reminders of the player, as PlayerLauncher.playChannelList starts it. */
@RunWith(RobolectricTestRunner::class)
class PlayerRecordingTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    /**
     * The application is where started services and the AlarmManager are looked up through their
     * shadows.
     */
    private val app = IptvApp.instance
    private val ctx = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private lateinit var scenario: ActivityScenario<PlayerActivity>

    @Before fun signIn() { runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") } }
    @After fun stop() {
        // toList copies the items first, so removing does not change the list being iterated.
        Reminders.items.toList().forEach { Reminders.remove(it) }
        runBlocking { IptvApp.repository.logout() }; panel.stop()
    }

    private fun waitFor(text: String) = compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) { compose.onNode(hasText(text, substring = true) and hasClickAction()).performClick(); compose.waitForIdle() }
    private fun key(code: Int) { scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) }; compose.waitForIdle() }

    /** The guide lists the coming days too: the first row is the programme's nearest airing. */
    private fun guideRow(text: String) { compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick(); compose.waitForIdle() }

    /**
     * Runs only the main looper, 100 ms per turn after a 50 ms real sleep, and fails after 30 s of
     * real time. The Compose clock is not advanced here.
     */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun openLive() {
        val sections = runBlocking { IptvApp.repository.liveSections() }
        // Always the first channel of the first live section, which these tests expect to be
        // channel 101.
        PlayerLauncher.playChannelList(ctx, sections, 0, 0)
        scenario = ActivityScenario.launch(shadowOf(ctx).nextStartedActivity)
    }

    /** ● asks, "Sim, gravar" records the programme on air through the service; ● again stops it, and the file stays. */
    @Test fun recordNowAndStop() {
        // The programme airing now; first throws if the guide has none live.
        val onAir = runBlocking { IptvApp.repository.epg(101) }.first { it.isLive(System.currentTimeMillis()) }
        openLive()
        key(KeyEvent.KEYCODE_MEDIA_RECORD)
        waitFor("Gravar · Canal Notícias 24h")
        // The dialog names the programme on air and when it ends.
        waitFor(onAir.title + " · até")
        click("Sim, gravar")
        // The click only records a start request for RecordingService; its intent carries the
        // recording's "id" extra.
        val started: Intent = shadowOf(app).nextStartedService
        assertEquals(RecordingService::class.java.name, started.component?.className)
        val id = started.getStringExtra("id")!!
        // A recording started now ends with the programme on air.
        assertEquals(onAir.endMs, IptvApp.recorder.find(id)!!.endMs)
        // Start id 1 is delivered by hand; the service keeps running while the looper turns.
        val service = Robolectric.buildService(RecordingService::class.java, started).create().startCommand(0, 1)
        // allParts are file paths; any non-empty file means data is being written.
        runUntil { IptvApp.recorder.find(id)!!.allParts.any { File(it).length() > 0 } }
        // Pressing record again while recording opens the recording dialog, which offers stopping.
        key(KeyEvent.KEYCODE_MEDIA_RECORD)
        waitFor("Gravando · " + onAir.title)
        click("Parar gravação")
        // The stop click starts the service with a new intent. Delivering that intent to the same
        // instance as start id 2 ends the recording.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        val done = IptvApp.recorder.find(id)!!
        assertEquals(RecStatus.COMPLETED, done.status)
        // Stopping completes the recording and keeps its file, so the size stays above zero.
        assertTrue(done.sizeBytes > 0)
    }

    /** Pausing live keeps the channel in its tap (the ring fills meanwhile); play resumes from the ring at the pause. */
    @Test fun livePauseResumesWherePaused() {
        openLive()
        // The first press pauses live, which registers a tap for channel 101 in ElbeZoRegistry.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        val tap = ElbeZoRegistry.find(101)!!
        // The ring keeps filling during the pause; segment sizes above zero show data arrived.
        runUntil { tap.segments.sumOf { it.size } > 0 }
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
        var uri = ""
        scenario.onActivity { uri = it.player.currentMediaItem!!.localConfiguration!!.uri.toString() }
        // After resuming, the media item is the tap's URI for channel 101 instead of the live
        // stream.
        assertEquals("tap://101/0", uri)
        // The player reads the ring: the channel's audio track comes from the tap.
        runUntil { var mimes = emptyList<String?>(); scenario.onActivity { a -> mimes = a.player.currentTracks.groups.map { it.getTrackFormat(0).sampleMimeType } }; "audio/mpeg" in mimes }
        scenario.close()
        // Closing the player removes the channel's tap from the registry.
        assertEquals(null, ElbeZoRegistry.find(101))
    }

    /** A reminder that comes due while the player shows: its card over the video, and a tap plays its channel. */
    @Test fun reminderCardOverThePlayerOpensItsChannel() {
        openLive()
        val now = System.currentTimeMillis()
        // The reminder is for channel 201, due 30 s from now, with its programme ending an hour
        // later.
        Reminders.add(Reminders.Item(201, "Esporte Total", null, 4, "Final do campeonato", now + 30_000, now + 3_600_000))
        // The "VAI COMEÇAR" card appears only as the main looper's clock runs.
        runUntil { compose.onAllNodesWithText("VAI COMEÇAR", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Final do campeonato")).performClick()
        // Tapping the card switches the player to channel 201, read through currentStreamId.
        runUntil { var id = 0; scenario.onActivity { id = it.currentStreamId }; id == 201 }
    }

    /** A later programme of the channel's guide: its card sets a reminder, then schedules its recording. */
    @Test fun reminderAndRecordingOfALaterProgramme() {
        val now = System.currentTimeMillis()
        // Later than the minute the recording starts early, so that its start waits for an alarm.
        val later = runBlocking { IptvApp.repository.epg(101) }.first { it.startMs > now + 120_000 }
        openLive()
        key(KeyEvent.KEYCODE_GUIDE)
        // Guide rows read as the start time, two spaces, then the title.
        guideRow(formatClock(later.startMs) + "  " + later.title)
        click("Lembrar")
        waitFor("Vou avisar às " + formatClock(later.startMs))
        // Reminders are keyed by channel and programme start.
        assertTrue(Reminders.has(101, later.startMs))
        key(KeyEvent.KEYCODE_GUIDE)
        guideRow(formatClock(later.startMs) + "  " + later.title)
        // Reopening the same row offers to remove the reminder, so the card knows it is set.
        waitFor("Tirar lembrete")
        click("Gravar")
        waitFor("Agendado: " + later.title)
        // single() also asserts that scheduling created exactly one recording.
        val rec = IptvApp.recorder.recordings.single()
        assertEquals(RecStatus.SCHEDULED, rec.status)
        assertEquals(later.endMs, rec.endMs)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // The recording waits for an alarm whose PendingIntent carries the recording's id.
        assertTrue(alarms.any { shadowOf(it.operation).savedIntent.getStringExtra("id") == rec.id })
    }
}
