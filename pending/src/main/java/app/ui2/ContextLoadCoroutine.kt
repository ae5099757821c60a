/*
 * Returns loadDominantColor's result for name, or null whenever that call throws, so callers never
 * receive its exception.
 */
package app.ui2

import android.content.Context
import app.iptv.home.loadDominantColor
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.contextLoadCoroutine(context: Context, name: String): k0.s_2? {
    val solid: k0.s_2? = runCatching {
        loadDominantColor(context, name)
    }.getOrNull()
    return solid
}
