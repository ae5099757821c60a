/*
 * Runs live-stream recordings inside a foreground service, and several recordings can run at once,
 * each in its own coroutine keyed by recording id. onStartCommand promotes the service to the
 * foreground, takes the shared wake and Wi-Fi locks and launches recordStream. recordStream opens
 * or reopens an output part and attaches a sink to a shared ElbeZo. A writer coroutine drains
 * that sink into the file until the end time plus grace passes. It then writes the final status to
 * the recording store. When the last job ends, afterJobDone releases the locks and stops the
 * service.
 */
package com.up10.iptv.rec

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.up10.iptv.IptvApp
import com.up10.iptv.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.elbezo.DeviceStorageTarget
import app.elbezo.ElbeZoRegistry
import recorder.ProbeResult
import app.elbezo.RecordingStream
import app.elbezo.resolveTarget
import app.elbezo.deleteRecording
import app.elbezo.getFileLength
import app.elbezo.isOutsideRecordingDir
import app.elbezo.isWritable
import app.elbezo.openRecordingStream
import recorder.probeRecording
import recorder.remuxToMp4
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlin.coroutines.coroutineContext

/**
 * Mantem o processo do app vivo enquanto houver gravacoes rodando (foreground service). Pode gravar varias
 * ao mesmo tempo. Usa coroutines.
 */
class RecordingService : Service() {

    /**
     * SupervisorJob keeps one failing recording from cancelling the others. IO dispatcher because
     * every step does blocking file or network work.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Recording id to running job. The map is concurrent because completion handlers remove
     * entries from IO threads while onStartCommand adds them on the main thread.
     */
    private val jobs = ConcurrentHashMap<String, Job>()
    /**
     * Both locks are shared by every recording: acquired by the first start and released only when
     * no jobs remain or on timeout/destroy.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private var wifiLock: WifiManager.WifiLock? = null

    /**
     * The system calls this when the foreground service's time allowance runs out. Every running
     * recording is cancelled and closed as COMPLETED with the bytes already on disk, instead of
     * being left in RECORDING.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        jobs.values.toList().forEach { it.cancel() }
        IptvApp.recorder.recordings
            .filter { it.status == RecStatus.RECORDING }
            .forEach { r ->
                val recorded = r.allParts.sumOf { getFileLength(it) }
                IptvApp.recorder.update(r.id) {
                    it.copy(status = RecStatus.COMPLETED, sizeBytes = recorded)
                }
            }
        releaseLocks()
        if (Build.VERSION.SDK_INT >= 24)
            stopForeground(STOP_FOREGROUND_REMOVE) else @Suppress("DEPRECATION") stopForeground(true)
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Every start, including stop requests and id-less ones, first enters the foreground, so the
     * startForeground call the platform requires is never skipped by an early return.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                NotificationChannel("gravacoes", "Gravações", NotificationManager.IMPORTANCE_LOW)
            )
        }
        // The dataSync foreground type is passed only from API 29, where the three-argument
        // overload exists.
        if (Build.VERSION.SDK_INT >= 29)
            startForeground(
                NOTIFICATION_ID, buildNotification("Preparando gravação…"),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            ) else startForeground(
            NOTIFICATION_ID, buildNotification("Preparando gravação…")
        )

        // With no id there is nothing to record, so the service stops itself if no other recording
        // is running.
        val id = intent?.getStringExtra("id")
        if (id == null) {
            afterJobDone()
            return START_NOT_STICKY
        }

        // Parada manual: interrompe so esta gravacao.
        if (intent?.action == "stop") {
            // Cancelling the job triggers its completion handler. Removing it here first means
            // that handler's remove is a no-op.
            jobs.remove(id)?.cancel()
            IptvApp.recorder.stop(id)
            afterJobDone()
            return START_REDELIVER_INTENT
        }

        // A second start for an id already recording, for example from the backup alarm, is
        // ignored.
        if (jobs.containsKey(id)) return START_REDELIVER_INTENT   // ja gravando este id
        if (wakeLock?.isHeld != true) {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "iptv:gravacao").apply {
                // 12 * 60 * 60 * 1000 = 43,200,000 ms, so the wake lock expires by itself after 12
                // hours. Without reference counting, one release frees it regardless of how many
                // starts acquired it.
                setReferenceCounted(false); acquire(12 * 60 * 60 * 1000L)
            }
        }
        if (wifiLock?.isHeld != true) {
            // Wi-Fi lock failures are swallowed so recording still proceeds, for example on
            // devices without Wi-Fi.
            runCatching {
                val wm = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                @Suppress("DEPRECATION")
                wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "iptv:gravacao")
                    .apply {
                        setReferenceCounted(false)
                        acquire()
                    }
            }
        }
        val job = scope.launch(start = CoroutineStart.LAZY) { recordStream(id) }
        // When the job finishes for any reason (normal end, cancel, exception), its entry is
        // dropped and the service decides whether to stop.
        job.invokeOnCompletion {
            jobs.remove(id)
            afterJobDone()
        }
        jobs[id] = job
        job.start()
        return START_REDELIVER_INTENT      // se o SO matar o app, Android recria o servico
    }

    private suspend fun recordStream(id: String) {
        val rec = IptvApp.recorder.find(id) ?: return
        // Only SCHEDULED or RECORDING entries are started. RECORDING means a restart after the
        // process was killed.
        if (rec.status != RecStatus.SCHEDULED && rec.status != RecStatus.RECORDING) return
        val now = System.currentTimeMillis()
        // The grace period extends the stop time, e.g. endMs plus a graceMs of 120,000 stops two
        // minutes after the scheduled end.
        val endAt = rec.endMs + IptvApp.recorder.graceMs
        if (now >= endAt) return                 // janela ja passou no relogio

        val repo = IptvApp.repository
        // Tries to restore a saved session before giving up. Without credentials the recording is
        // marked FAILED and nothing is written.
        if (repo.credentials == null && !repo.restoreSession()) {   // sem sessao: tenta restaurar
            IptvApp.recorder.update(id) { it.copy(status = RecStatus.FAILED) }
            return
        }

        val stamp = SimpleDateFormat("yyyyMMdd_HHmm", Locale.US).format(Date(rec.startMs))
        val raw = "${rec.channelName}_${rec.title}"
        // Each run of non-word characters becomes one underscore, so "Canal 1_Jogo: Final" becomes
        // "Canal_1_Jogo_Final". The result is then cut to 60 characters.
        val safe =
            Pattern.compile("[^\\w\\d]+").matcher(raw).replaceAll("_")
        val filename = "${stamp}_${safe.take(60)}"

        val target = resolveTarget()
        var note: String? = rec.storageNote
        // The note is stored on the recording so the user can see why the chosen external storage
        // was not used.
        if (target !is DeviceStorageTarget && !isWritable(target)) {
            note = "Pen drive não encontrado: gravando no aparelho"
        }
        // Existing parts (or the single filePath of an older entry) mean this is a resumed
        // recording, so new bytes are appended to the last part.
        val parts = ArrayList<String>(rec.parts ?: emptyList())
        if (parts.isEmpty()) rec.filePath?.let { parts.addAll(listOf(it)) }
        // Continua na ultima parte existente ou abre uma nova saida
        val output = if (parts.isEmpty())
            // Content URIs are reopened in "wa" (write-append) mode and plain paths with
            // append=true. The third RecordingStream argument is true for URIs and otherwise follows
            // isExternalPath.
            openRecordingStream(filename, 1, target) else if (parts.last().startsWith("content://")) RecordingStream(
            parts.last(),
            contentResolver.openOutputStream(Uri.parse(parts.last()), "wa")!!,
            true
        ) else RecordingStream(
            parts.last(), FileOutputStream(parts.last(), true), isOutsideRecordingDir(parts.last())
        )
        if (parts.isEmpty()) parts.add(output.name)
        // Starts from the part's current size so a resumed recording counts earlier bytes too.
        var gravados = getFileLength(output.name)
        val fileForCheck = File(output.name)
        IptvApp.recorder.update(id) {
            it.copy(status = RecStatus.RECORDING, parts = parts.toList(), storageNote = note)
        }
        updateNotification()

        // The tap is shared per stream. Counters are snapshotted so only this recording's deltas
        // are reported, e.g. segmentCount 40 at start and 100 at end gives 60.
        val tap = ElbeZoRegistry.acquire(rec.streamId, IptvApp.settings.recHls)
        val startSegments = tap.status
        val startLostMs = tap.timeshiftOffset
        val segmentsFn = { tap.status - startSegments }
        val lostFn = { tap.timeshiftOffset - startLostMs }
        val errorsAtStart = HashMap(tap.errorCounts)
        // Lists only error keys whose counts changed while this recording ran.
        val errorSummaryFn = {
            tap.errorCounts.filter { (key, value) -> errorsAtStart[key] != value }.keys.joinToString()
        }
        val sourceInfoFn = { tap.sourceDescription }
        val channel = Channel<ByteArray>(256)
        var firstByteAt = 0L
        var error: String? = null
        var extraNote: String? = null
        // trySend never suspends the tap's thread. With 256 blocks already queued, the block is
        // not accepted.
        val sink: (ByteArray, Int) -> Unit = { d, n -> channel.trySend(d.copyOf(n)) }
        // Grava os blocos recebidos do tap na saida
        val writer = scope.launch(Dispatchers.IO) {
            try {
                for (block in channel) {
                    output.stream.write(block)
                    gravados += block.size
                    if (firstByteAt == 0L) firstByteAt = System.currentTimeMillis()
                }
            } catch (e: IOException) {
                error = e.javaClass.simpleName
                extraNote = e.message
            } finally {
                runCatching { output.stream.close() }
            }
        }
        tap.listeners.add(sink)

        var lastAlarmAt = 0L
        try {
            // Polls once a second and rereads endMs from the store, so a changed end time takes
            // effect during the recording.
            while (coroutineContext.isActive) {
                val t = System.currentTimeMillis()
                val latestEnd = IptvApp.recorder.find(id)?.endMs ?: rec.endMs
                if (t >= latestEnd + IptvApp.recorder.graceMs || tap.closed || error != null) break
                delay(1000)
                // About once a minute the backup alarm is pushed to three minutes ahead.
                // FLAG_UPDATE_CURRENT with the same request code replaces the previous one, so it
                // fires only if this loop stops running.
                if (System.currentTimeMillis() - lastAlarmAt > 60_000L) {
                    lastAlarmAt = System.currentTimeMillis()
                    // Reagenda o alarme de reserva desta gravacao
                    val store = IptvApp.recorder
                    runCatching {
                        store.alarmManager.setAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            System.currentTimeMillis() + 180_000,
                            PendingIntent.getBroadcast(
                                store.app, id.hashCode() + 1,
                                Intent(store.app, RecordingReceiver::class.java).putExtra("id", id),
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                        )
                    }
                }
            }
        } finally {
            // The sink is detached before the channel closes, so the tap stops feeding it. The
            // join runs under NonCancellable so the stream is flushed and closed even when a
            // manual stop cancelled this coroutine.
            tap.listeners.remove(sink)
            ElbeZoRegistry.release(tap)
            channel.close()
            withContext(NonCancellable) { writer.join() }
        }

        val segments = segmentsFn()
        val lostMs = lostFn()
        val errorSummary = errorSummaryFn()
        val sourceInfo = sourceInfoFn()
        // Descarta partes vazias, a menos que todas estejam vazias
        val empty = parts.filter { getFileLength(it) == 0L }.takeIf { it.size < parts.size }
        empty?.forEach {
            deleteRecording(it)
            parts.remove(it)
        }
        val total = parts.sumOf { getFileLength(it) }
        val onExternal = parts.any { isOutsideRecordingDir(it) }
        val failure = error
        // On a write error, every part is deleted, so a FAILED entry keeps no files.
        if (failure != null) {   // falha: apaga o que foi gravado
            parts.toList().forEach {
                deleteRecording(it)
                parts.remove(it)
            }
        }
        val finalParts = parts.toList()
        // Storage note and exception message are joined with " · ". If both are null, no note is
        // saved.
        val joined = listOfNotNull(note, extraNote).joinToString(" · ")
        val finalNote = if (joined.isBlank()) null else joined
        // Playable needs no error, at least one byte and an Ok probe of the first part.
        val playable = failure == null && total > 0L &&
            probeRecording(finalParts.first()) == ProbeResult.Ok
        IptvApp.recorder.update(id) {
            it.copy(
                status = if (failure == null) RecStatus.COMPLETED else RecStatus.FAILED,
                error = failure,
                sizeBytes = if (failure == null) total else 0L,
                firstByteAt = firstByteAt,
                playable = playable,
                parts = finalParts,
                storageNote = finalNote,
                drops = segments,
                lostMs = lostMs,
                dropReasons = errorSummary,
                mode = sourceInfo,
            )
        }
        // MP4 remux runs only for a single internal part that has data and only when the recMp4
        // setting is on. It is NonCancellable so a cancel cannot interrupt it midway.
        if (finalParts.size == 1 && !isOutsideRecordingDir(finalParts[0]) &&
            fileForCheck.length() > 0L && IptvApp.settings.recMp4
        ) {
            withContext(NonCancellable) { remuxToMp4(this@RecordingService, id, fileForCheck) }
        }
    }

    /**
     * Low-importance ongoing notification on the "gravacoes" channel created in onStartCommand.
     */
    private fun buildNotification(text: String): Notification {
        val style = NotificationCompat.BigTextStyle().bigText(
            "$text\nAssistir este mesmo canal não gasta outra conexão. Evite outro canal ou filme durante a gravação."
        )
        return NotificationCompat.Builder(this, "gravacoes")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("● Gravando")
            .setContentText(text)
            .setStyle(style)
            .setOngoing(true)
            .apply {
                // One stop action per running recording (a notification shows at most three); it
                // hands the stop to this service.
                IptvApp.recorder.recordings.filter { it.status == RecStatus.RECORDING }.take(3).forEach { r ->
                    val stop = PendingIntent.getService(
                        this@RecordingService, r.id.hashCode() + 2,
                        stopIntent(this@RecordingService, r.id),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    addAction(0, "Parar · ${r.title}", stop)
                }
            }
            .build()
    }

    /**
     * Lists the titles of all recordings currently RECORDING, falling back to a generic text when
     * none are.
     */
    private fun updateNotification() {
        val text = IptvApp.recorder.recordings.filter { it.status == RecStatus.RECORDING }
            .joinToString { it.title }.ifBlank { "Gravação" }
        getSystemService(NotificationManager::class.java)!!.notify(NOTIFICATION_ID, buildNotification(text))
    }

    /**
     * Runs after every finished or refused job. With none left it drops the locks, removes the
     * notification and stops the service. Otherwise it refreshes the titles.
     */
    private fun afterJobDone() {
        if (jobs.isEmpty()) {
            releaseLocks(); if (Build.VERSION.SDK_INT >= 24) stopForeground(
                STOP_FOREGROUND_REMOVE
            ) else @Suppress("DEPRECATION") stopForeground(true)
            stopSelf()
        } else updateNotification()
    }

    /**
     * Releases only held locks, ignoring errors, and clears both fields so the next start acquires
     * fresh ones.
     */
    private fun releaseLocks() {
        runCatching {
            wakeLock?.takeIf { it.isHeld }?.release()
        }
        wakeLock = null
        runCatching {
            wifiLock?.takeIf { it.isHeld }?.release()
        }
        wifiLock = null
    }

    /**
     * Cancelling the scope cancels every recording job still running.
     */
    override fun onDestroy() {
        releaseLocks(); scope.cancel(); super.onDestroy()
    }

    companion object {
        /**
         * The same id is used by startForeground and notify, so updates replace the one foreground
         * notification.
         */
        private const val NOTIFICATION_ID = 1001

        /** Starts the service for recording [id]; it records until the programme's end. */
        fun start(context: Context, id: String) {
            ContextCompat.startForegroundService(context, Intent(context, RecordingService::class.java).putExtra("id", id))
        }

        /** Asks the service to stop recording [id]; what was written stays saved. */
        fun stop(context: Context, id: String) {
            ContextCompat.startForegroundService(context, stopIntent(context, id))
        }

        /** The intent that stops recording [id] (stop, and the notification's stop action). */
        fun stopIntent(context: Context, id: String): Intent =
            Intent(context, RecordingService::class.java).setAction("stop").putExtra("id", id)
    }
}
