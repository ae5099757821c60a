/*
 * Calls ExternalEpg.ensure and swallows every throwable, including cancellation.
 */
package app.ui3

import com.up10.iptv.data.ExternalEpg

class ExternalEpgEnsure {
    suspend operator fun invoke() {
        runCatching { ExternalEpg.ensure() }
    }
}
