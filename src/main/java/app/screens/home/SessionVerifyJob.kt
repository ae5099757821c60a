/*
 * Asks the given repository to verify the session, discarding both its result and any failure.
 */
package app.screens.home

import com.up10.iptv.data.IptvRepository

class SessionVerifyJob(val repository: IptvRepository)
{
    suspend fun run()
    {
        runCatching { repository.verifySession() }
    }
}
