/*
 * PlayerActivity.play: plays a movie or episode entry with what the player shows about it,
 * through the player's on-demand entry point (PlayerLauncher.playVod). The entry's positionMs is
 * where playback starts.
 */
package app.player

import android.content.Context
import app.player2.PlayerLauncher
import com.up10.iptv.data.WatchEntry
import com.up10.iptv.ui.player.PlayerActivity

fun PlayerActivity.Companion.play(context: Context, entry: WatchEntry, info: PlayerInfo) {
    PlayerLauncher.playVod(context, entry, info)
}
