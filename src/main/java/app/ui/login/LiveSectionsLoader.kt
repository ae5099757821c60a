/*
 * Wraps the repository's live-sections fetch so any thrown failure becomes a Result.
 */
package app.ui.login

import com.up10.iptv.data.IptvRepository

class LiveSectionsLoader(private val repository: IptvRepository) {
    suspend operator fun invoke() = runCatching { repository.liveSections() }
}
