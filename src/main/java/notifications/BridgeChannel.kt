package notifications

import android.app.NotificationChannel
import android.app.NotificationManager

/** The notification channel of the cast bridge ("ver_na_tv"). */
object BridgeChannel {
    /** Nothing to set up before create(); BridgeService calls it before registering the channel. */
    fun prepare() {}

    fun create(): NotificationChannel =
        NotificationChannel("ver_na_tv", "Ver na TV", NotificationManager.IMPORTANCE_LOW)
}
