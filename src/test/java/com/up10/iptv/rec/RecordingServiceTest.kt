/*
 * Runs RecordingService under Robolectric against a PanelServer the test signs in to. Scheduling a
 * recording that is already airing starts the service at once; the service writes the channel's
 * stream to a file and finishes the recording as COMPLETED. Other tests cover RecordingReceiver
 * restarting the service for an id and the notification's stop action. waitUntil polls the shared
 * recorder state while letting the main looper run.
 */
package com.up10.iptv.rec

import android.app.NotificationManager
import android.content.Intent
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
import org.robolectric.shadows.ShadowLooper
import panel.PanelServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordingServiceTest {
    private val panel = PanelServer().start()
    private val app = IptvApp.instance

    @Before fun signIn() { runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") } }
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop() }

    /**
     * Checks cond every 100 ms, idling the main looper each time so posted work runs, and fails
     * after 20 s.
     */
    private fun waitUntil(what: String, cond: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!cond()) {
            // check throws with the label, naming which wait timed out.
            check(System.currentTimeMillis() < deadline) { "timed out: $what" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(100)
        }
    }

    /** Records the programme airing now: the service writes the panel's stream and stops at the programme's end. */
    @Test fun recordsTheStreamUntilTheProgrammeEnds() {
        // No padding after the end, so the recording should stop about 8 s from now rather than
        // later.
        IptvApp.settings.recPadAfterMin = 0
        val now = System.currentTimeMillis()
        // Started a minute ago and ending in 8 s, it is on air now, so schedule starts the service
        // directly instead of leaving only an alarm.
        val rec = Recording(streamId = 101, channelName = "Canal Notícias 24h", channelIcon = null, title = "Jornal", startMs = now - 60_000, endMs = now + 8_000)
        IptvApp.recorder.schedule(rec)
        val started = shadowOf(app).nextStartedService
        assertEquals(RecordingService::class.java.name, started.component?.className)
        // The service is built from the intent schedule produced and started with flags 0 and
        // start id 1.
        val service = Robolectric.buildService(RecordingService::class.java, started).create().startCommand(0, 1).get()
        waitUntil("completed") { IptvApp.recorder.find(rec.id)?.status == RecStatus.COMPLETED }
        val done = IptvApp.recorder.find(rec.id)!!
        // single(): an uninterrupted recording is expected to have exactly one part file.
        val file = File(done.allParts.single())
        // The stored size must equal the file's real length.
        assertTrue(file.path.contains("gravacoes") && file.length() > 0 && done.sizeBytes == file.length())
        assertTrue(done.playable)
        waitUntil("service stopped") { shadowOf(service).isStoppedBySelf }
    }

    /** The backup alarm (RecordingReceiver) starts the service for its recording again, for when the process was killed. */
    @Test fun theBackupAlarmStartsTheRecording() {
        // No recording is scheduled; the receiver only forwards the id it is given.
        RecordingReceiver().onReceive(app, Intent(app, RecordingReceiver::class.java).putExtra("id", "rec-1"))
        val started = shadowOf(app).nextStartedService
        // The start intent carries no action, only the id.
        assertEquals(listOf(RecordingService::class.java.name, null, "rec-1"), listOf(started.component?.className, started.action, started.getStringExtra("id")))
    }

    /** The stop action of the recording's notification stops the service; the file stays. */
    @Test fun stopFromTheNotification() {
        val now = System.currentTimeMillis()
        // It ends an hour away, so only the stop action can finish it within the test.
        val rec = Recording(streamId = 102, channelName = "Jornal Brasil HD", channelIcon = null, title = "Manhã", startMs = now - 60_000, endMs = now + 3_600_000)
        IptvApp.recorder.schedule(rec)
        val controller = Robolectric.buildService(RecordingService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Waits for written data, so sizeBytes is above zero once stopped.
        waitUntil("bytes written") { IptvApp.recorder.find(rec.id)!!.allParts.any { File(it).length() > 0 } }
        val nm = app.getSystemService(NotificationManager::class.java)!!
        val action = shadowOf(nm).allNotifications.last().actions.single()
        assertEquals("Parar · Manhã", action.title)
        // Sending the action's PendingIntent starts the service again; idling delivers it.
        action.actionIntent.send()
        ShadowLooper.idleMainLooper()
        val stopIntent: Intent = shadowOf(app).nextStartedService
        assertEquals("stop", stopIntent.action)
        // The stop intent goes to the same service instance with start id 2.
        controller.withIntent(stopIntent).startCommand(0, 2)
        // Read straight after startCommand, so the stop is expected to mark the recording
        // COMPLETED during that call.
        val done = IptvApp.recorder.find(rec.id)!!
        assertEquals(RecStatus.COMPLETED, done.status)
        assertTrue(done.sizeBytes > 0 && File(done.allParts.single()).exists())
        waitUntil("service stopped") { shadowOf(controller.get()).isStoppedBySelf }
    }
}
