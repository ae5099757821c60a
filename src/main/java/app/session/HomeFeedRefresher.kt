/*
 * Forces a HomeFeed refresh through the activity's application context and suspends until that
 * call returns.
 */
package app.session

import com.up10.iptv.MainActivity
import com.up10.iptv.data.HomeFeed
import kotlinx.coroutines.CoroutineScope

internal class HomeFeedRefresher(private val activity: MainActivity) {
    suspend fun run(scope: CoroutineScope) {
        HomeFeed.refresh(activity.applicationContext, usedNow = true)
    }
}
