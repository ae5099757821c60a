/*
 * The secondary action (hold OK, long press) on a saved server of the server dialog: forgets the
 * account saved for that address and re-reads the saved lists.
 */
package app.actions

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.ui3.loadSavedLists
import com.up10.iptv.data.IptvRepository

class SavedServerSecondaryAction(
    private val repository: IptvRepository,
    private val url: String,
    private val savedServers: MutableState<List<String>>,
    private val savedM3u: MutableState<List<IptvRepository.SavedM3u>>,
    private val reloadTick: MutableIntState,
    private val variant: Int,
) : () -> Unit {
    override fun invoke() {
        repository.forgetAccount(url)
        repository.removeServer(url)
        loadSavedLists(repository, savedServers, savedM3u, reloadTick)
    }
}
