/*
 * Rebuilds the spoken-command parser's channel index from the loaded live streams, swallowing any
 * failure from loading or indexing.
 */
package app.screens.home

import app.voice.CommandRouter
import app.voice.SpokenCommandParser

class ChannelCleanupJob
{
    suspend fun run()
    {
        runCatching {
            val parser = SpokenCommandParser
            val channels = CommandRouter.loadLiveStreams()
            // An empty list leaves the current index untouched.
            if (channels.isNotEmpty()) parser.buildChannelIndex(channels)
        }
    }
}
