/*
 * Runs ContextLoadCoroutine with the context and key on Dispatchers.IO and stores its result as
 * the produced value.
 */
package app.ui2

import android.content.Context
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the value for the current key on the IO dispatcher; nothing happens while the key is null.
suspend fun ProduceStateScope<Any?>.valueLoadCoroutine(
    valueState: State<String?>,
    context: Context,
) {
    // An early return keeps any earlier produced value instead of clearing it.
    val value = valueState.value ?: return
    this.value = withContext(Dispatchers.IO, ContextLoadCoroutine(context, value))
}
