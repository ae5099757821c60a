/*
 * The trailer button of the movie and series detail pages: a full-screen dialog with the trailer
 * screen (app.player3.TrailerScreen), which looks the trailers up through TrailerFinder and plays
 * them one after the other. Back or "Fechar" closes it through onDismiss.
 */
package app.ui.trailer

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.player3.TrailerScreen

@Composable
fun TrailerDialog(title: String, year: String?, serverTrailer: String?, onDismiss: () -> Unit) {
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)) {
        TrailerScreen(title, year, serverTrailer, onDismiss)
    }
}
