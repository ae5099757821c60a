/*
 * Loads the details for one hero item into Compose state and, if asked, looks up a trailer label
 * from the loaded title, year and plot.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import com.up10.iptv.data.TrailerFinder
import kotlinx.coroutines.CoroutineScope

class LoadTrailerCoroutine(
    private val fetchTrailer: Boolean,
    private val detailsState: MutableState<HeroInfo>,
    private val label: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val busyState: MutableState<Boolean>,
    private val item: HeroItem,
) : suspend CoroutineScope.() -> Unit {
    /**
     * Every state is reset first, so details or a label left over from the previous item never
     * show while the new one loads.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        detailsState.value = HeroInfo()
        label.value = null
        loadingState.value = false
        busyState.value = false
        // If loading fails, the details fall back to an empty HeroInfo rather than throwing.
        detailsState.value = runCatching { item.loadDetails() }.getOrDefault(HeroInfo())
        if (!fetchTrailer) return
        // A failed lookup or an empty result both leave the label null.
        label.value = runCatching {
            TrailerFinder.find(item.title, detailsState.value.year, detailsState.value.plot).firstOrNull()
        }.getOrNull()
    }

}
