/*
 * Suspend task that asks ExternalEpg to ensure its data is loaded and discards any failure.
 */
package app.epg

import com.up10.iptv.data.ExternalEpg
import kotlinx.coroutines.CoroutineScope

/** Garante que o EPG externo esteja carregado; falhas são ignoradas. */
class EpgLoadTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { ExternalEpg.ensure() }
    }
}
