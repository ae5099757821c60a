/*
 * Logs out through the repository and then calls the callback; if logout throws, the callback
 * never runs.
 */
package app.screens.home

import app.services.ServiceLocator
import com.up10.iptv.IptvApp
import kotlinx.coroutines.CoroutineScope

class LogoutJob(val onLogoutComplete: () -> Unit) : suspend (CoroutineScope) -> Unit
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
