/*
 * Coroutine body that, in app trailer mode, waits 1.5 s and then creates and destroys a throwaway
 * WebView at most once per process flag.
 */
package app.ui.series

import android.content.Context
import android.webkit.WebView
import app.core.ServiceLocator
import app.elbezo.StorageTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Com o modo de trailer "app", após 1,5s cria e destrói, uma única vez,
 *  um WebView com o contexto da aplicação. */
class TrailerWebViewCleaner(private val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        if (ServiceLocator.settings().trailerMode != "app") return
        delay(1500)
        // StorageTarget.cleared is shared state, so once any run sets it, later invocations only
        // wait and return.
        if (!StorageTarget.cleared) {
            StorageTarget.cleared = true
            // Any exception from creating or destroying the WebView is swallowed.
            runCatching {
                WebView(context.applicationContext).destroy()
            }
        }
    }
}
