/*
 * The live TV section of the main screen (ScreenContentLambda's Screen.LIVE branch calls
 * ChannelsContent with its view model left to the default): the TV guide (LiveTvScreen) over the
 * view model's categories, from the time the section was opened. The live layout setting
 * (SettingsStore.liveLayout) chooses between "Só guia", the guide alone, and "Vitrine + guia".
 */
package app.epg

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun ChannelsContent(vm: LiveViewModel = viewModel()) {
    val context = LocalContext.current
    val startMs = remember { System.currentTimeMillis() }
    LiveTvScreen(vm, startMs, context)
}
