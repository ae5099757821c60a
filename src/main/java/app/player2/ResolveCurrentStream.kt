/*
 * Resolves a typed channel number to a LiveStream and writes it to the produceState value once the
 * lookup finishes.
 */
package app.player2

import androidx.compose.runtime.ProduceStateScope
import com.up10.iptv.data.LiveStream
import com.up10.iptv.ui.player.PlayerActivity

/**
 * Looks up the channel for the typed number; a number made only of zeros
 * resolves to the activity's upcoming channel instead.
 */
suspend fun resolveCurrentStream(
    label: ProduceStateScope<LiveStream?>,
    number: String,
    activity: PlayerActivity
) {
    // "000" takes the upcoming channel, while "007" looks up 7.
    val resolved = if (number.trimStart('0').isEmpty()) {
        activity.getUpcomingChannel()
    } else {
        PlayerActivity.findStreamByNumber(activity, number.toInt())
    }
    label.value = resolved
}
