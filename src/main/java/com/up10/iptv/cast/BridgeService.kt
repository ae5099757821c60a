/*
 * Runs a foreground service that handles notification buttons by calling CastManager to pause,
 * seek or stop. Any other start intent posts the casting notification and takes the Wi-Fi and wake
 * locks. The locks are created once, kept in fields, and released by stopCasting or onDestroy.
 * Button actions return early, so they never rebuild the notification or take locks. Every path
 * returns START_NOT_STICKY, so the system does not restart the service after killing it.
 */
package com.up10.iptv.cast

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import app.cast.CastManager
import compat.ForegroundCompat
import cast.framework.dynamite.IconPainters
import notifications.BridgeChannel

internal const val BRIDGE_NOTIFICATION_ID = 1002

/**
 * Serviço em primeiro plano da ponte de transmissão: mantém Wi-Fi e CPU acordados enquanto o vídeo passa pelo
 * celular até a TV e mostra a notificação com os controles.
 */
class BridgeService : Service() {

    /**
     * Held from the first full start until stopCasting or onDestroy; null means not yet taken or
     * already released.
     */
    var wifiLock: WifiManager.WifiLock? = null
    var wakeLock: PowerManager.WakeLock? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        kotlin.runCatching { wifiLock?.release() }
        kotlin.runCatching { wakeLock?.release() }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // se for somente pra parar -> faxina e sai, sem iniciar de novo
        if (intent?.action == "stop") { stopCasting(); return START_NOT_STICKY }

        // botões da notificação
        when (intent?.action) {
            "tv_stop" -> {
                CastManager.disconnect()
                stopCasting()
                return START_NOT_STICKY
            }
            "tv_fwd" -> {
                // Seek steps are 10000 ms, which matches the "10 s" button labels.
                CastManager.seekTo(10000L)
                return START_NOT_STICKY
            }
            "tv_rew" -> {
                CastManager.seekTo(-10000L)
                return START_NOT_STICKY
            }
            "tv_pause" -> {
                CastManager.togglePlayPause()
                return START_NOT_STICKY
            }
        }

        // Notification channels exist only from API 26, and the channel must be registered before
        // the notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NotificationManager::class.java)!!
            BridgeChannel.prepare()
            notificationManager.createNotificationChannel(BridgeChannel.create())
        }

        val isLive = intent?.getBooleanExtra("live", false) == true
        val title = intent?.getStringExtra("title")

        // This is null when the package has no launch activity, and then the notification gets no
        // tap action.
        val startAppFromNotifpIntent = packageManager.getLaunchIntentForPackage(packageName)
        startAppFromNotifpIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

        val nb = NotificationCompat.Builder(this, "ver_na_tv")
        nb.setSmallIcon(2131231151)

        nb.setContentTitle(title?.let { "\uD83D\uDCFA Na TV: $it" } ?: "\uD83D\uDCFA Transmitindo para a TV")

        nb.setContentText(
            if (isLive) "O canal passa pelo celular · mantenha o app aberto"
            else "O filme passa pelo celular · mantenha o app aberto"
        )
        nb.setPriority(1)
        nb.setOngoing(true)

        if (startAppFromNotifpIntent != null) {
            nb.setContentIntent(PendingIntent.getActivity(
                this, 40, startAppFromNotifpIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            ))
        }

        // Live streams get only pause and stop, because the seek buttons are added only when
        // isLive is false; request codes 41 to 44 keep each button's PendingIntent distinct.
        if (!isLive) nb.addAction(android.R.drawable.ic_media_rew, "10 s", IconPainters.actionIntent(this, "tv_rew", 41))
        nb.addAction(android.R.drawable.ic_media_pause, "Pausar/Continuar", IconPainters.actionIntent(this, "tv_pause", 42))
        if (!isLive) nb.addAction(android.R.drawable.ic_media_ff, "10 s", IconPainters.actionIntent(this, "tv_fwd", 43))
        nb.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Parar", IconPainters.actionIntent(this, "tv_stop", 44))

        val notification = nb.build()
        // Any failure to enter the foreground is ignored, and the locks below are still taken.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                ForegroundCompat.start(this, notification)
            } else {
                startForeground(BRIDGE_NOTIFICATION_ID, notification)
            }
        } catch (e: Throwable) {
            // sem primeiro plano a ponte segue mesmo assim
        }

        // The lock is not reference counted, so one release frees it no matter how many starts
        // acquired it; if creation fails, the field stays null and the next start tries again.
        if (wifiLock == null) wifiLock = kotlin.runCatching {
            val wm = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            @Suppress("DEPRECATION")
            wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "megatv:ponte").apply { setReferenceCounted(false); acquire() }
        }.getOrNull()

        // The wake lock times out after 21600000 ms, or six hours, even if it is never released.
        if (wakeLock == null) wakeLock = kotlin.runCatching {
            val pm = getSystemService(Context.POWER_SERVICE) as android.os.PowerManager
            @Suppress("DEPRECATION")
            pm.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, "megatv:ponte").apply { setReferenceCounted(false); acquire(21600000L) }
        }.getOrNull()

        return START_NOT_STICKY
    }

    /** Solta os locks, tira a notificação e encerra o serviço. */
    fun stopCasting() {
        kotlin.runCatching { wifiLock?.release() }; wifiLock = null
        kotlin.runCatching { wakeLock?.release() }; wakeLock = null
        // STOP_FOREGROUND_REMOVE exists from API 24; older versions use the boolean form, which
        // also removes the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) stopForeground(STOP_FOREGROUND_REMOVE) else @Suppress("DEPRECATION") stopForeground(true)
        stopSelf()
    }
}
