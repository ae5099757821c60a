/*
 * Where a recording part lives (Recording.onExternal): written from the first commit's
 * isOutsideRecordingDir (app/elbezo/StorageUtils.kt, still pending): content URIs always count as
 * outside, file paths are compared by prefix with the app's recordings folder.
 */
package storage

import com.up10.iptv.IptvApp
import java.io.File

object StoragePaths {
    fun isExternal(ref: String): Boolean {
        if (ref.startsWith("content://")) return true
        val abs = File(ref).absolutePath
        val context = IptvApp.instance
        val recordingsDir = File(context.getExternalFilesDir(null) ?: context.filesDir, "gravacoes")
        recordingsDir.mkdirs()
        return !abs.startsWith(recordingsDir.absolutePath)
    }
}
