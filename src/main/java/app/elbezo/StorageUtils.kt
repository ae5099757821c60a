package app.elbezo

import androidx.compose.runtime.mutableIntStateOf
import app.services.ServiceLocator
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import android.system.Os
import java.io.File
import java.io.FileOutputStream

// Volume states in which a removable folder is not treated as writable
internal val UNAVAILABLE_STATES = setOf("removed", "unmounted", "bad_removal", "ejecting", "unmountable", "mounted_ro", "checking")

internal val counter = mutableIntStateOf(0)

/**
 * A folder is writable only if it exists, passes canWrite, and its volume state is not in
 * UNAVAILABLE_STATES; a null state from a failed lookup passes. A tree URI needs a persisted write
 * grant plus a root query that returns at least one row, and any exception makes it false.
 */
internal fun isWritable(target: StorageTarget): Boolean = when (target) {
    DeviceStorageTarget -> true
    is FolderTarget -> {
        if (target.folder.exists() && target.folder.canWrite()) {
            val state = runCatching { Environment.getExternalStorageState(target.folder) }.getOrNull()
            state !in UNAVAILABLE_STATES
        } else false
    }
    is SafTarget -> runCatching {
        val cr = ServiceLocator.appContext().contentResolver
        // A grant counts only if its URI equals the tree URI exactly and it includes write
        // permission.
        if (cr.persistedUriPermissions.none { it.uri == target.uri && it.isWritePermission }) return@runCatching false
        val rootDocUri = DocumentsContract.buildDocumentUriUsingTree(target.uri, DocumentsContract.getTreeDocumentId(target.uri))
        cr.query(rootDocUri, null, null, null, null)?.use { it.count > 0 } ?: false
    }.getOrDefault(false)
}

internal fun deleteRecording(ref: String) {
    if (ref.startsWith("content://")) runCatching {
        val cr = ServiceLocator.appContext().contentResolver
        DocumentsContract.deleteDocument(cr, Uri.parse(ref))
    } else File(ref).delete()
}

internal fun recordingExists(ref: String): Boolean = if (ref.startsWith("content://")) runCatching {
    val cr = ServiceLocator.appContext().contentResolver
    cr.query(Uri.parse(ref), arrayOf(OpenableColumns.SIZE), null, null, null)?.use { it.count > 0 } ?: false
}.getOrDefault(false) else File(ref).exists()

/**
 * Returns the free bytes on the volume behind target, or null on any exception or when no
 * descriptor opens. The device case creates the recordings folder first so that StatFs has an
 * existing path.
 */
internal fun getAvailableSpace(target: StorageTarget): Long? = runCatching {
    when (target) {
        DeviceStorageTarget -> {
            val context: Context = ServiceLocator.appContext()
            val recordingsDir = File(context.getExternalFilesDir(null) ?: context.filesDir, "gravacoes")
            recordingsDir.mkdirs()
            StatFs(recordingsDir.path).availableBytes
        }
        is FolderTarget -> StatFs(target.folder.path).availableBytes
        is SafTarget -> {
            val cr = ServiceLocator.appContext().contentResolver
            val rootDocUri = DocumentsContract.buildDocumentUriUsingTree(target.uri, DocumentsContract.getTreeDocumentId(target.uri))
            cr.openFileDescriptor(rootDocUri, "r")?.use { pfd ->
                val stat = Os.fstatvfs(pfd.fileDescriptor)
                // Blocks free to unprivileged users times block size, e.g. 1000 blocks of 4096
                // bytes gives 4096000.
                stat.f_bavail * stat.f_bsize
            }
        }
    }
}.getOrNull()

internal fun getFileLength(ref: String): Long = if (ref.startsWith("content://")) runCatching {
    val cr = ServiceLocator.appContext().contentResolver
    // A null descriptor or any exception gives 0, the same result as a missing file.
    cr.openFileDescriptor(Uri.parse(ref), "r")?.use { it.statSize } ?: 0L
}.getOrDefault(0L) else File(ref).length()

internal fun getTargetLabel(): String {
    val target = resolveTarget()
    return when (target) {
        DeviceStorageTarget -> "Aparelho"
        is FolderTarget -> "Pen drive / cartão (pasta do app)"
        is SafTarget -> {
            // Uses the decoded last path segment after its first colon, or the whole segment if it
            // has no colon; e.g. "primary:Movies" yields "Movies", and a blank result shows the
            // default folder wording.
            val segment = Uri.decode(target.uri.lastPathSegment.orEmpty()).substringAfter(':', Uri.decode(target.uri.lastPathSegment.orEmpty()))
            "Pen drive: ${segment.ifBlank { "pasta escolhida" }}"
        }
    }
}

/**
 * The device target is reported as not owned. An unwritable chosen target is reported as owned but
 * not selected, with the device's figures in its place.
 */
internal fun getStorageInfo(): StorageInfo {
    val target = resolveTarget()
    if (target is DeviceStorageTarget) return StorageInfo(owned = false, selected = true, availableBytes = getAvailableSpace(target), totalBytes = getTotalSpace(target))
    if (!isWritable(target)) return StorageInfo(owned = true, selected = false, availableBytes = getAvailableSpace(DeviceStorageTarget), totalBytes = getTotalSpace(DeviceStorageTarget))
    return StorageInfo(owned = true, selected = true, availableBytes = getAvailableSpace(target), totalBytes = getTotalSpace(target))
}

// Non-positive totals are reported as unknown
internal fun getTotalSpace(target: StorageTarget): Long? = runCatching {
    when (target) {
        DeviceStorageTarget -> {
            val context: Context = ServiceLocator.appContext()
            val recordingsDir = File(context.getExternalFilesDir(null) ?: context.filesDir, "gravacoes")
            recordingsDir.mkdirs()
            StatFs(recordingsDir.path).totalBytes
        }
        is FolderTarget -> StatFs(target.folder.path).totalBytes
        is SafTarget -> {
            val cr = ServiceLocator.appContext().contentResolver
            val rootDocUri = DocumentsContract.buildDocumentUriUsingTree(target.uri, DocumentsContract.getTreeDocumentId(target.uri))
            cr.openFileDescriptor(rootDocUri, "r")?.use { pfd ->
                val stat = Os.fstatvfs(pfd.fileDescriptor)
                stat.f_blocks * stat.f_bsize
            }
        }
    }
}.getOrNull()?.takeIf { it > 0L }

/**
 * Content URIs always count as outside. File paths are compared by string prefix against the
 * recordings folder's absolute path.
 */
internal fun isOutsideRecordingDir(ref: String): Boolean {
    if (ref.startsWith("content://")) return true
    val abs = File(ref).absolutePath
    val context: Context = ServiceLocator.appContext()
    val recordingsDir = File(context.getExternalFilesDir(null) ?: context.filesDir, "gravacoes")
    recordingsDir.mkdirs()
    return !abs.startsWith(recordingsDir.absolutePath)
}

internal fun openRecordingStream(base: String, i: Int, target: StorageTarget): RecordingStream {
    // Parts 0 and 1 are both named "base.ts"; e.g. part 3 of "show" is "show_parte3.ts".
    val fileName = if (i <= 1) "$base.ts" else "${base}_parte$i.ts"
    // Any exception in the external branch, including a null document or stream, falls through to
    // the local folder. The third RecordingStream argument is true only for external targets.
    if (target !is DeviceStorageTarget && isWritable(target)) runCatching {
        when (target) {
            is FolderTarget -> return RecordingStream(File(target.folder, fileName).absolutePath, FileOutputStream(File(target.folder, fileName), true), true)
            is SafTarget -> {
                val cr = ServiceLocator.appContext().contentResolver
                val rootDocUri = DocumentsContract.buildDocumentUriUsingTree(target.uri, DocumentsContract.getTreeDocumentId(target.uri))
                // Mode "wa" opens the new document for writing in append mode, matching the append
                // flag used for files.
                val docUri = DocumentsContract.createDocument(cr, rootDocUri, "video/mp2t", fileName)!!
                return RecordingStream(docUri.toString(), ServiceLocator.appContext().contentResolver.openOutputStream(docUri, "wa")!!, true)
            }
        }
    }
    // Fall back to the app's own recordings folder
    val context: Context = ServiceLocator.appContext()
    val recordingsDir = File(context.getExternalFilesDir(null) ?: context.filesDir, "gravacoes")
    recordingsDir.mkdirs()
    val local = File(recordingsDir, fileName)
    return RecordingStream(local.absolutePath, FileOutputStream(local, true), false)
}

internal fun resolveTarget(): StorageTarget {
    // A missing or unreadable setting becomes empty and so selects device storage.
    val uri = runCatching { ServiceLocator.settings().recTarget }.getOrNull().orEmpty()
    return when {
        uri.startsWith("saf:") -> SafTarget(Uri.parse(uri.removePrefix("saf:")))
        uri.startsWith("dir:") -> FolderTarget(File(uri.removePrefix("dir:")))
        else -> DeviceStorageTarget
    }
}
