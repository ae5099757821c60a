/*
 * Resets the hint to hidden, then, if allowed and under the limit, shows it after two seconds and
 * hides it five seconds later.
 */
package app.epg

import androidx.compose.runtime.MutableState
import com.up10.iptv.IptvApp
import kotlinx.coroutines.delay

suspend fun FavoriteHintTimer(
    hintVisible: MutableState<Boolean>,
    canShow: MutableState<Boolean>
) {
    hintVisible.value = false

    if (!canShow.value) return

    // The hint is shown at most five times in total
    val count = IptvApp.settings.favHintCount
    if (count >= 5) return

    delay(2_000L)
    hintVisible.value = true

    // Counted only once shown, so cancelling during the first delay leaves the count unchanged.
    IptvApp.settings.favHintCount = IptvApp.settings.favHintCount + 1

    delay(5_000L)
    hintVisible.value = false
}
