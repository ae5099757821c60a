/*
 * Passes the host, playlist URL and name unchanged to CommandRouter.handleCommand.
 */
package app.voice

import ui.ErrorReportHost

internal suspend fun ChannelUpdater(host: ErrorReportHost, playlistUrl: String, name: String) {
    CommandRouter.handleCommand(host, playlistUrl, name)
}
