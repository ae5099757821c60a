/*
 * The split preview's lower part (GuideScreenContent on a phone in landscape): the categories as
 * chips with "Ver guia completo ›", which expands to the whole guide, and the open category's
 * channels with the programme on air (StreamListItems), kept scrolled to the selected channel.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package app.player

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.epg.CategoryChips
import app.epg.FocusRow
import app.epg.LiveViewModel
import app.epg.SectionLambda
import app.epg.StreamListItems
import app.epg.ToggleStateAction
import app.theme.AppColors
import app.ui2.ScrollController

@Composable
fun PlayerPreviewLayout(
    scrollController: ScrollController,
    listState: LazyListState,
    scrollSpec: BringIntoViewSpec,
    vm: LiveViewModel,
    guideStartMillis: Long,
    context: Context,
    previewExpanded: MutableState<Boolean>,
    playerFocusRequester: FocusRequester,
    contentFocusRequester: FocusRequester,
) {
    val selected = vm.selectedStream.value
    LaunchedEffect(selected?.streamId, vm.selectedSectionIndex.intValue) {
        scrollController.scrollTo(listState, vm.channels.indexOfFirst { it.streamId == selected?.streamId })
    }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) { CategoryChips(vm) }
            FocusRow(
                Modifier.padding(horizontal = 8.dp).height(36.dp).focusRequester(playerFocusRequester),
                onClick = { ToggleStateAction(vm, previewExpanded, 1).invoke() },
            ) { Text("Ver guia completo \u203a", Modifier.padding(horizontal = 12.dp), color = AppColors.accent, fontSize = 13.sp) }
        }
        LazyColumn(Modifier.weight(1f).focusRequester(contentFocusRequester), state = listState) {
            item(key = "canais", content = SectionLambda.channelsHeader)
            StreamListItems(vm.channels, guideStartMillis, vm, context)
        }
    }
}
