/*
 * Where a recording part lives (Recording.onExternal): the first commit's isOutsideRecordingDir
 * (app/elbezo/StorageUtils.kt) under the name Recording uses: content URIs always count as
 * outside, file paths are compared by prefix with the app's recordings folder.
 */
package storage

import app.elbezo.isOutsideRecordingDir

object StoragePaths {
    fun isExternal(ref: String): Boolean = isOutsideRecordingDir(ref)
}
