/*
 * Runs a suspending update and copies its progress, returned text or error message into Compose
 * state for a screen to show.
 */
package app.ui3

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

suspend fun updateTask(
    updateTask: suspend (onProgress: (Float) -> Unit) -> String,
    job: MutableFloatState,
    isUpdating: MutableState<Boolean>,
    updateResult: MutableState<String?>,
    updateError: MutableState<String?>,
) {
    val result = runCatching {
        updateTask { progress ->
            job.floatValue = progress
            // isUpdating turns true only on the first progress report; nothing here sets it back
            // to false.
            isUpdating.value = true
        }
    }
    result.onSuccess { updateResult.value = it }
    // Any failure, cancellation included, is shown with its message or a generic fallback
    val error = result.exceptionOrNull()
    if (error != null) {
        updateError.value = error.message ?: "Falha ao atualizar"
    }
}
