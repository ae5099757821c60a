/*
 * Suspends for the whole refresh. runCatching wraps any thrown exception in a Result that is then
 * discarded.
 */
package app.ui3

import com.up10.iptv.data.ExternalEpg
import kotlinx.coroutines.CoroutineScope

/** Refreshes the external EPG, ignoring any failure. */
class EpgRefreshTask(private val epg: ExternalEpg) {
    suspend operator fun invoke(scope: CoroutineScope) {
        runCatching { epg.refresh() }
    }
}
