/*
 * Looks up a stream by its typed number, then either shows a "not found" toast or selects it.
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity

suspend fun loadChannelByNumber(activity: PlayerActivity, number: String) {
    // Integer.parseInt throws NumberFormatException for non-digits or values above 2147483647, and
    // nothing here catches it.
    val stream = PlayerActivity.findStreamByNumber(activity, Integer.parseInt(number))
    if (stream == null) {
        activity.showToast("N\u00e3o existe o canal " + number + " na sua lista")
    } else {
        activity.selectPipChannel(stream)
    }
}
