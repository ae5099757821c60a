/*
 * Logs out through the repository and then calls the callback; if logout throws, the callback
 * never runs.
 */
package app.screens.home

import com.up10.iptv.IptvApp

class LogoutJob(val onLogoutComplete: () -> Unit)
{
    suspend fun run()
    {
        IptvApp.instance
        ServiceLocator.repository().logout()
        onLogoutComplete.invoke()
    }
}
