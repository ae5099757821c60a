/*
 * Looks up the selected stream's EPG and publishes its first live program to target, or null when
 * no stream is selected.
 */
package app.player2

import androidx.compose.runtime.MutableState
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program

internal suspend fun findLiveProgram(target: MutableState<Program?>, stream: MutableState<LiveStream?>) {
    val value: LiveStream = stream.value ?: run { target.value = null; return }
    val epg: List<Program> = IptvApp.repository.epg(value.streamId)
    target.value = epg.firstOrNull { it.isLive() }
}
