/*
 * Suspends while a Media3 Transformer converts inputFile into outputFile, resuming with a Boolean
 * through TranscodeListener or with false if starting throws.
 */
package app.elbezo

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.transformer.Transformer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import kotlin.coroutines.resume

private suspend fun CoroutineScope.transcode(
  outputFile: File,
  context: Context,
  inputFile: File
): Boolean {
  // Removes any leftover output before the new run writes it.
  outputFile.delete()
  // Application context keeps the transformer from holding an Activity.
  val ctx = context.applicationContext
  return suspendCancellableCoroutine { cont ->
    val transformer = Transformer.Builder(ctx)
      .addListener(TranscodeListener(cont))
      .build()

    val result = runCatching {
      transformer.start(MediaItem.fromUri(Uri.fromFile(inputFile)), outputFile.absolutePath)
    }

    // isActive guards against resuming a continuation already cancelled or completed.
    if (result.isFailure && cont.isActive) cont.resume(value = false)
    // Stop the transformer from the scope when the caller cancels
    cont.invokeOnCancellation {
      launch(NonCancellable) { transformer.cancel() }
    }
  }
}
