/*
 * Whether a video is open in the app (the player is the task's top screen): the network test then
 * leaves the provider's channel alone, so as not to compete with the playing stream.
 */
package proxy

import android.app.ActivityManager
import android.content.Context
import com.up10.iptv.IptvApp
import com.up10.iptv.ui.player.PlayerActivity

object ChannelProxy {
    fun resumesPurchase(): Boolean = runCatching {
        val am = IptvApp.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        am.appTasks.any { it.taskInfo.topActivity?.className == PlayerActivity::class.java.name }
    }.getOrDefault(false)
}
