/*
 * The live TV section of the main screen (ScreenContentLambda's Screen.LIVE branch calls
 * ChannelsContent with its view model left to the default): the live channel chooser of
 * app/player2/LiveScreen.kt over the view model's sections, categories on the left and the open
 * category's channels with the programme on air and the next one. Nothing is playing here, so no
 * row is marked as on air. Confirming a channel hands the sections and the chosen category and
 * channel to the player (PlayerLauncher.playChannelList, as the first commit's live callers do);
 * the chooser is then drawn anew on that category, since its commit fades it out. Back from the
 * category list leaves the app as it does from the other sections.
 */
package app.epg

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.player2.LiveChannelsScreen
import app.player2.PlayerLauncher

@Composable
fun ChannelsContent(vm: LiveViewModel = viewModel()) {
    val context = LocalContext.current
    val sections = vm.sections.value
    val category = remember { mutableIntStateOf(0) }
    val opened = remember { mutableIntStateOf(0) }
    key(opened.intValue) {
        LiveChannelsScreen(
            sections = sections,
            initialCategory = category.intValue,
            currentStreamId = -1,
            onVideoBox = {},
            onPreview = { _, _ -> },
            onCommit = { cat, index ->
                category.intValue = cat
                opened.intValue++
                PlayerLauncher.playChannelList(context, sections, cat, index)
            },
            onRecord = {},
            onCancel = { (context as? Activity)?.finish() },
        )
    }
}
