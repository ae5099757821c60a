/*
 * Logs out through the repository and then invokes the callback; a logout exception skips the
 * callback and propagates.
 */
package app.screens.home

import app.services.ServiceLocator
import com.up10.iptv.IptvApp
import kotlinx.coroutines.CoroutineScope

class SessionLogoutJob(val onLogoutComplete: () -> Unit) : suspend (CoroutineScope) -> Unit
{
    /** Run as a coroutine body (LaunchAction). */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run()
    {
        IptvApp.instance
        ServiceLocator.get().logout()
        onLogoutComplete.invoke()
    }
}
