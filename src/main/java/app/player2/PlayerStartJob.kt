/*
 * Runs the given input string through the activity's handleCommand as a suspending job.
 */
package app.player2

import com.up10.iptv.ui.player.PlayerActivity

class PlayerStartJob(
    private val activity: PlayerActivity,
    private val input: String
) {
    suspend fun run() {
        activity.handleCommand(input)
    }
}
