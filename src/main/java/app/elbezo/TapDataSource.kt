/*
 * Reads a channel's time-shift tap (ElbeZo) for media3: "tap://ID/POS" (ElbeZoRegistry.tapUri)
 * is the ring of the tap the registry holds for channel ID, from absolute byte POS on. A read
 * waits for bytes the tap has not written yet, and a position that already left the ring moves to
 * the oldest byte still held (RangeException).
 */
package app.elbezo

import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSpec
import java.io.IOException

@OptIn(UnstableApi::class)
class TapDataSource : BaseDataSource(true) {
    private var tap: ElbeZo? = null
    private var uri: Uri? = null
    private var pos = 0L
    @Volatile private var closed = false

    override fun open(dataSpec: DataSpec): Long {
        transferInitializing(dataSpec)
        uri = dataSpec.uri
        val id = dataSpec.uri.host?.toIntOrNull() ?: throw IOException("tap inválido: ${dataSpec.uri}")
        tap = ElbeZoRegistry.find(id) ?: throw IOException("tap do canal $id fechado")
        pos = (dataSpec.uri.lastPathSegment?.toLongOrNull() ?: 0L) + dataSpec.position
        closed = false
        transferStarted(dataSpec)
        return C.LENGTH_UNSET.toLong()
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        val t = tap ?: return C.RESULT_END_OF_INPUT
        while (true) {
            val n = try {
                t.readAt(pos, buffer, offset, length, 20_000L) { closed }
            } catch (e: RangeException) {
                pos = e.resumeOffset
                continue
            }
            if (n < 0) return C.RESULT_END_OF_INPUT
            pos += n
            bytesTransferred(n)
            return n
        }
    }

    override fun getUri(): Uri? = uri

    override fun close() {
        closed = true
        if (tap != null) {
            tap = null
            transferEnded()
        }
    }
}
