/*
 * Logs out through the repository and then invokes the callback; a logout exception skips the
 * callback and propagates.
 */
package app.screens.home

import app.services.ServiceLocator
import com.up10.iptv.IptvApp

class SessionLogoutJob(val onLogoutComplete: () -> Unit)
{
    suspend fun run()
    {
        IptvApp.instance
        ServiceLocator.get().logout()
        onLogoutComplete.invoke()
    }
}
