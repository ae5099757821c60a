package cast.framework.dynamite

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.up10.iptv.cast.BridgeService

object IconPainters {
    /** The PendingIntent of a cast notification button: starts BridgeService with [action]. */
    fun actionIntent(context: Context, action: String, requestCode: Int): PendingIntent =
        PendingIntent.getService(
            context, requestCode, Intent(context, BridgeService::class.java).setAction(action),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
}
