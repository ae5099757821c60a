/*
 * The main screen's screen switcher, written from ScreenContentLambda's kind 0 (which stays in
 * pending/ as a decompiled body): it draws the screen named by the target, and only the session
 * screen uses the captured logout callback. The live channels (ChannelsContent) and the series
 * catalogue are in the build; the screens of the other sections (gamesScreen, RegexFinder.screen,
 * searchScreen, AiScreen, RecordingsList, showSessionScreen) come with their own areas, and until
 * then their section shows its name; the session screen is the settings screen (showSessionScreen).
 */
package app.screens.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.epg.ChannelsContent
import app.games.gamesScreen
import app.recording.ui.RecordingsList
import app.theme.AppColors
import app.ui.browse.searchScreen
import app.ui.series.MovieCatalogScreen
import app.ui.series.SeriesCatalogScreen
import com.up10.iptv.actions.AiScreen
import app.ui3.showSessionScreen

@Composable
fun ScreenContent(target: Screen, onLogout: () -> Unit) {
    when (target) {
        Screen.LIVE -> ChannelsContent()
        Screen.GAMES -> gamesScreen()
        Screen.REGEX -> MovieCatalogScreen()
        Screen.SERIES -> SeriesCatalogScreen()
        Screen.SEARCH -> searchScreen()
        Screen.AI -> AiScreen()
        Screen.RECORDINGS -> RecordingsList()
        // Only the session screen uses the captured value, passing it on as its callback.
        Screen.SESSION -> showSessionScreen(onLogout)
    }
}

@Composable
private fun SectionTitle(name: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(name, color = AppColors.textSecondary, fontSize = 20.sp)
    }
}
