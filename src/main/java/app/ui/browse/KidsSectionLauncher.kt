/*
 * Wraps one channel list in a single section with category id "kids" and hands it to the player,
 * starting from the chosen channel.
 */
package app.ui.browse

import android.content.Context
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Section

/**
 * Plays [list] as a single "Kids" section, starting at the given channel index.
 */
internal class KidsSectionLauncher(private val context: Context) : (List<LiveStream>, Int) -> Unit {
    override fun invoke(list: List<LiveStream>, i: Int) {
        val category = com.up10.iptv.data.Category("kids", "Kids")
        // Section index 0 is the only section.
        app.player2.PlayerLauncher.playChannelList(context, listOf(Section(category, list)), 0, i)
    }
}
