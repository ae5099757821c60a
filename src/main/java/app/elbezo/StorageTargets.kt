/*
 * Where recordings are written (StorageUtils.resolveTarget reads the rec_target setting): the
 * app's folder on the device, a folder on a removable volume ("dir:" path) or a folder chosen in
 * the system picker ("saf:" tree URI); the free and total space of the chosen one; and an open
 * output part of a recording.
 */
package app.elbezo

import android.net.Uri
import java.io.File
import java.io.OutputStream

sealed class StorageTarget

object DeviceStorageTarget : StorageTarget()

data class FolderTarget(val folder: File) : StorageTarget()

data class SafTarget(val uri: Uri) : StorageTarget()

/**
 * owned: a target other than the device is set; selected: recordings really go there (a chosen
 * target that is not writable falls back to the device).
 */
data class StorageInfo(val owned: Boolean, val selected: Boolean, val availableBytes: Long?, val totalBytes: Long?)

/** One output part: its path or content URI, the open stream, and whether it is outside the app's folder. */
class RecordingStream(val name: String, val stream: OutputStream, val external: Boolean)
