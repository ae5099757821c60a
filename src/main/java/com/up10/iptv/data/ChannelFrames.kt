/*
 * Keeps one recent live-frame JPEG per channel as its thumbnail in a folder under the app's files
 * directory. A caller hands over a captured bitmap. Near-black frames are dropped, and the others
 * are written to disk. The folder is then trimmed to its newest files, and a Compose state counter
 * is bumped. The UI reads a frame and its modification time, and uses the counter to know when to
 * reload.
 */
package com.up10.iptv.data

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.up10.iptv.IptvApp
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Quadros ao vivo dos canais (miniaturas).
 *
 * Os JPEGs ficam em `filesDir/quadros/<streamId>.jpg` e o [version] é incrementado
 * pra a UI recarregar a capa quando o quadro novo chega.
 */
internal object ChannelFrames {
    private const val DIR = "quadros"
    /**
     * Maximum number of frame files kept; the oldest ones beyond this count are deleted after each
     * save.
     */
    private const val MAX_FILES = 80

    val dir: File by lazy {
        File(IptvApp.instance.filesDir, DIR).apply { mkdirs() }
    }

    /** Bump quando um quadro novo chega, pra a UI recaptar o JPEG da capa. */
    var version: Int by mutableIntStateOf(0)
        private set

    internal fun file(streamId: Int): File = File(dir, "$streamId.jpg")

    /** Quadro salvo + o "carimbo" dele (mtime em ms), ou null se ainda não há ou tem mais de 7 dias. */
    fun of(streamId: Int): Pair<File, Long>? =
        file(streamId).takeIf { it.exists() }?.let { f ->
            val t = f.lastModified()
            // The limit is 604,800,000 ms. Because the comparison is strict, a file exactly seven
            // days old already returns null, although it stays on disk.
            if (System.currentTimeMillis() - t < 7L * 24 * 60 * 60 * 1000) f to t else null
        }

    /**
     * Salva um quadro já capturado em [bitmap] como miniatura do canal [streamId].
     * Quadros quase pretos são ignorados; mantém só os [MAX_FILES] mais recentes.
     */
    suspend fun save(streamId: Int, bitmap: Bitmap): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // A dark frame ends the block as a success without writing anything or bumping the
            // version, so the caller cannot tell a skipped frame from a saved one.
            if (isMostlyBlack(bitmap)) return@runCatching
            FileOutputStream(file(streamId)).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 72, out)
            }
            // The list is sorted newest first, so the file just written stays. Only files past the
            // 80th are deleted.
            dir.listFiles()?.sortedByDescending { it.lastModified() }
                ?.drop(MAX_FILES)?.forEach { it.delete() }
            // Incrementa a versão na main.
            withContext(Dispatchers.Main) {
                // The version is Compose snapshot state that the UI observes, so it is changed on
                // the main thread.
                version++
            }
            Unit
        }
    }

    /** True se o brilho médio da amostra é quase preto (ou se não há amostra). */
    private fun isMostlyBlack(bitmap: Bitmap): Boolean {
        // The image is sampled on a grid of about 16 by 9 points. For a 1920x1080 frame both steps
        // are 120, which gives 144 samples. Images narrower than 16 or shorter than 9 pixels use a
        // step of 1.
        val stepX = maxOf(1, bitmap.width / 16)
        val stepY = maxOf(1, bitmap.height / 9)
        var total = 0L
        var samples = 0
        for (x in 0 until bitmap.width step stepX) {
            for (y in 0 until bitmap.height step stepY) {
                val p = bitmap.getPixel(x, y)
                total += (Color.red(p) + Color.green(p) + Color.blue(p)) / 3
                samples++
            }
        }
        // Quadro escuro não serve de miniatura: rejeita e mantém o último bom.
        return samples == 0 || total / samples < 14
    }
}
