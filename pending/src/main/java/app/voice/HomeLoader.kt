/*
 * Calls CommandRouter.handleCommand for this playlist with the fixed name "home".
 */
package app.voice

import ui.ErrorReportHost

internal suspend fun HomeLoader(host: ErrorReportHost, playlistUrl: String) {
    CommandRouter.handleCommand(host, playlistUrl, "home")
}
