/*
 * Logs out through the repository and then calls the callback; if logout throws, the callback
 * never runs.
 */
package app.screens.home

import app.services.ServiceLocator
import com.up10.iptv.IptvApp

class LogoutJob(val onLogoutComplete: () -> Unit)
{
    suspend fun run()
    {
        IptvApp.instance
        ServiceLocator.get().logout()
        onLogoutComplete.invoke()
    }
}
