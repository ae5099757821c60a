/*
 * The app's recordings (IptvApp.recorder): the list, kept in SharedPreferences "gravacoes" and
 * written back after every change, and the alarms that start RecordingService. schedule adds a
 * recording and arms its start (the programme's start minus the "começar antes" minutes, or at
 * once when that time has passed); the service records until the end plus graceMs (the "terminar
 * depois" minutes) and writes the outcome back through update. stop closes a recording by hand,
 * cancel drops a scheduled one, deleteRecording removes the row and its files.
 */
package app.recording

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.compose.runtime.mutableStateListOf
import app.elbezo.deleteRecording as deletePart
import app.elbezo.getFileLength
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.up10.iptv.IptvApp
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.Recording
import com.up10.iptv.rec.RecordingService
import recorder.ProbeResult
import recorder.probeRecording

class RecordingStore(val app: Context) {
    val recordings = mutableStateListOf<Recording>()

    private val gson = Gson()
    private val prefs = app.getSharedPreferences("gravacoes", Context.MODE_PRIVATE)

    val alarmManager: AlarmManager get() = app.getSystemService(AlarmManager::class.java)!!

    /** Minutes recorded past the programme's end (setting "Terminar depois do programa"). */
    val graceMs: Long get() = IptvApp.settings.recPadAfterMin * 60_000L

    init {
        // An unreadable list is dropped, as Reminders does with its own.
        runCatching {
            val list: List<Recording>? = gson.fromJson(prefs.getString("lista", "[]"), object : TypeToken<List<Recording>>() {}.type)
            if (list != null) recordings.addAll(list)
        }
    }

    @Synchronized
    private fun save() = runCatching { prefs.edit().putString("lista", gson.toJson(recordings.toList())).apply() }

    fun find(id: String): Recording? = recordings.firstOrNull { it.id == id }

    /** Replaces recording [id] with [change] of it; an unknown id changes nothing. */
    @Synchronized
    fun update(id: String, change: (Recording) -> Recording) {
        val i = recordings.indexOfFirst { it.id == id }
        if (i < 0) return
        recordings[i] = change(recordings[i])
        save()
    }

    /** Gravação agendada (ou em curso) do canal [streamId] para o programa que começa em [startMs]. */
    fun isScheduled(streamId: Int, startMs: Long): Boolean = recordings.any {
        it.streamId == streamId && it.startMs == startMs && (it.status == RecStatus.SCHEDULED || it.status == RecStatus.RECORDING)
    }

    /** Adds [rec] (replacing a row with its id) and arms its start. */
    fun schedule(rec: Recording) {
        synchronized(this) {
            recordings.removeAll { it.id == rec.id }
            recordings.add(rec)
            save()
        }
        val startAt = rec.startMs - IptvApp.settings.recPadBeforeMin * 60_000L
        if (startAt <= System.currentTimeMillis()) RecordingService.start(app, rec.id)
        else runCatching { alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startAt, startIntent(rec.id)) }
    }

    private fun startIntent(id: String): PendingIntent {
        val i = Intent(app, RecordingService::class.java).putExtra("id", id)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return if (Build.VERSION.SDK_INT >= 26) PendingIntent.getForegroundService(app, id.hashCode(), i, flags)
        else PendingIntent.getService(app, id.hashCode(), i, flags)
    }

    /**
     * Closes recording [id]: a scheduled one is cancelled with its alarm, a running one becomes
     * COMPLETED at this moment with what its parts hold (RecordingService cancels the writer).
     */
    fun stop(id: String) {
        val rec = find(id) ?: return
        when (rec.status) {
            RecStatus.SCHEDULED -> cancel(id)
            RecStatus.RECORDING -> {
                val size = rec.allParts.sumOf { getFileLength(it) }
                val playable = size > 0L && probeRecording(rec.allParts.first()) == ProbeResult.Ok
                update(id) {
                    it.copy(status = RecStatus.COMPLETED, endMs = minOf(it.endMs, System.currentTimeMillis()), sizeBytes = size, playable = playable)
                }
            }
            else -> Unit
        }
    }

    /** Cancels the start alarm of [id]; a recording still scheduled becomes CANCELLED. */
    fun cancel(id: String) {
        runCatching { alarmManager.cancel(startIntent(id)) }
        update(id) { if (it.status == RecStatus.SCHEDULED) it.copy(status = RecStatus.CANCELLED) else it }
    }

    /** Removes recording [id] from the list and deletes its files. */
    fun deleteRecording(id: String) {
        val rec = find(id) ?: return
        runCatching { alarmManager.cancel(startIntent(id)) }
        synchronized(this) {
            recordings.removeAll { it.id == id }
            save()
        }
        rec.allParts.forEach { deletePart(it) }
    }
}
