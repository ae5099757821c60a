/*
 * Fetches repository.liveSections() inside runCatching, so any Throwable, cancellation included,
 * comes back as Result.failure instead of propagating.
 */
package app.ui.login

import com.up10.iptv.data.IptvRepository
import kotlinx.coroutines.CoroutineScope

internal class LiveSectionsCoroutine(private val repository: IptvRepository) : suspend (CoroutineScope) -> Result<List<Any?>> {
    override suspend fun invoke(coroutineScope: CoroutineScope): Result<List<Any?>> {
        return coroutineScope.runCatching {
            repository.liveSections()
        }
    }
}
