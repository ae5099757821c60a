/*
 * Wraps an optional source and a response behind a closed flag, with open and close synchronized
 * so no source is handed out after closing.
 */
package app.response

import app.cache.ImageCacheDefaults
import app.io.FontStore
import app.iptv.home.StreamingUiKt

class BufferedResponseBody(private val source: FontStore?, val response: StreamingUiKt) : ResponseSource() {
    private var closed = false

    override fun body() = response

    @Synchronized
    override fun openSource(): FontStore {
        check(!closed) { "closed" }
        // A null source throws NullPointerException here.
        return source!!
    }

    @Synchronized
    override fun close() {
        closed = true
        source?.let { ImageCacheDefaults.closeSource(it) }
    }
}
