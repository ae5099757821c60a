package compat

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo
import com.up10.iptv.cast.BRIDGE_NOTIFICATION_ID

/** Foreground start of the cast bridge from API 29, where the service type is passed along. */
object ForegroundCompat {
    fun start(service: Service, notification: Notification) {
        service.startForeground(BRIDGE_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
    }
}
