package com.up10.iptv.rec

import android.app.AlarmManager
import android.content.Intent
import app.recording.RecordingStore
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Reminders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RecordingScheduleTest {
    private val app = IptvApp.instance
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    private fun alarmFor(id: String) = alarms.scheduledAlarms.singleOrNull { shadowOf(it.operation).savedIntent.getStringExtra("id") == id }

    /**
     * A later programme gets an alarm a minute ("começar antes") before its start that starts the
     * service; the list survives in storage, and after a reboot BootReceiver arms it again (a
     * recording whose end passed is cancelled) together with the reminders.
     */
    @Test fun laterProgrammeStartsAtItsTimeAndAgainAfterReboot() {
        val now = System.currentTimeMillis()
        val later = Recording(streamId = 201, channelName = "Esporte Total", channelIcon = null, title = "Final", startMs = now + 3_600_000, endMs = now + 7_200_000)
        val past = Recording(streamId = 101, channelName = "Canal Notícias 24h", channelIcon = null, title = "Ontem", startMs = now + 600_000, endMs = now + 900_000)
        IptvApp.recorder.schedule(later)
        IptvApp.recorder.schedule(past)
        assertNull(shadowOf(app).nextStartedService)
        val alarm = alarmFor(later.id)!!
        assertEquals(later.startMs - 60_000, alarm.triggerAtTime)
        alarm.operation!!.send()
        val started = shadowOf(app).nextStartedService
        assertEquals(RecordingService::class.java.name, started.component?.className)
        assertEquals(later.id, started.getStringExtra("id"))

        Reminders.add(Reminders.Item(201, "Esporte Total", null, 3, "Final", later.startMs, later.endMs))
        // Reboot: the alarms are gone; the past recording's end has passed meanwhile.
        alarms.scheduledAlarms.toList().forEach { app.getSystemService(AlarmManager::class.java)!!.cancel(it.operation!!) }
        IptvApp.recorder.update(past.id) { it.copy(endMs = now - 1) }
        assertEquals(listOf(later.id, past.id), RecordingStore(app).recordings.map { it.id })
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(later.startMs - 60_000, alarmFor(later.id)!!.triggerAtTime)
        assertEquals(RecStatus.CANCELLED, IptvApp.recorder.find(past.id)!!.status)
        assertNull(alarmFor(past.id))
        assertEquals(1, alarms.scheduledAlarms.count { shadowOf(it.operation).savedIntent.getStringExtra("key") == "201:${later.startMs}" })
    }
}
