/*
 * What RecordingService asks of a finished part beyond StorageUtils: whether it reads as MPEG-TS
 * (probeRecording), and the optional conversion to MP4 (remuxToMp4).
 */
package recorder

import android.content.Context
import android.net.Uri
import com.up10.iptv.IptvApp
import java.io.File
import java.io.FileInputStream

enum class ProbeResult { Ok, Empty, NotTs }

/**
 * Reads the first 376 bytes of the part (a file path or a content URI) and looks for two MPEG-TS
 * sync bytes (0x47) one packet (188 bytes) apart; a part that attached to a running feed may start
 * inside a packet, so the first sync byte may sit anywhere in the first packet.
 */
fun probeRecording(ref: String): ProbeResult = runCatching {
    val input = if (ref.startsWith("content://")) IptvApp.instance.contentResolver.openInputStream(Uri.parse(ref))!!
    else FileInputStream(ref)
    input.use { ins ->
        val head = ByteArray(376)
        var n = 0
        while (n < head.size) {
            val r = ins.read(head, n, head.size - n)
            if (r < 0) break
            n += r
        }
        when {
            n == 0 -> ProbeResult.Empty
            (0 until minOf(188, n)).any { head[it] == 0x47.toByte() && (it + 188 >= n || head[it + 188] == 0x47.toByte()) } -> ProbeResult.Ok
            else -> ProbeResult.NotTs
        }
    }
}.getOrDefault(ProbeResult.Empty)

/**
 * Conversion to MP4 runs through media3's Transformer (app/elbezo/TranscodeJob.kt), which is not in
 * the build's dependency list: the recording stays in .ts, as the setting's text says it does when
 * the conversion is not possible.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun remuxToMp4(context: Context, id: String, file: File) {}
