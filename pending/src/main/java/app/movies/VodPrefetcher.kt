/*
 * Asks the app service to prefetch VOD data for one stream's id.
 */
package app.movies

import com.up10.iptv.IptvApp
import com.up10.iptv.data.VodStream

/** Coroutine: IptvApp.instance.service().prefetchVod(stream.streamId) */
class VodPrefetcher(private val stream: VodStream) {
    suspend fun run() { IptvApp.instance.service().prefetchVod(stream.streamId) }
}
