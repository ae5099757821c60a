/*
 * Calls ExternalEpg.refresh and swallows every throwable, so callers never see a failure.
 */
package app.ui3

import com.up10.iptv.data.ExternalEpg

class ExternalEpgRefresh {
    suspend operator fun invoke() {
        runCatching { ExternalEpg.refresh() }
    }
}
