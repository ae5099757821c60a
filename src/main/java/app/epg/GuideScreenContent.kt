/*
 * Builds the whole TV guide screen inside a BoxWithConstraints and chooses between two layouts.
 * When the split preview is on and not expanded, it shows the preview strip above
 * PlayerPreviewLayout. Otherwise it shows an optional title row, the preview strip and the
 * category and grid columns from GuideCatsContent. previewExpanded switches between these layouts
 * and is shared with the EPG sync effect, the grid's focus choice and the back handler. A shimmer
 * is drawn at the bottom over either layout.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package app.epg

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.live.BackPressLambda
import app.player.PlayerPreviewLayout
import app.theme.AppColors
import app.theme.AppIcons
import app.ui2.LocalScreenConfig
import app.ui2.ScrollController
import app.ui2.ShimmerEffect

/**
 * Tela do guia de TV: com pré-visualização do player ou com cabeçalho, prévia e colunas do guia.
 */
@Composable
fun BoxWithConstraintsScope.GuideScreenContent(
    vm: LiveViewModel,
    usePreviewSplit: Boolean,
    isCompact: Boolean,
    isLandscape: Boolean,
    guideStartMillis: Long,
    guideFocusRequester: FocusRequester,
    previewFocusRequester: FocusRequester,
    context: Context,
    playerFocusRequester: FocusRequester
) {
    // Largura lateral proporcional à tela, limitada conforme o tipo de dispositivo
    val sidebarWidth = if (LocalScreenConfig.current.isTv) {
        (maxWidth * 0.36f).coerceIn(130.dp, 220.dp)
    } else {
        (maxWidth * 0.32f).coerceIn(170.dp, 240.dp)
    }
    val isTv = LocalScreenConfig.current.isTv
    // rememberSaveable keeps the expanded flag across configuration changes such as rotation, so
    // the chosen layout is kept.
    val previewExpanded = rememberSaveable { mutableStateOf(false) }
    val epgSource = GuideState.source.value
    val epgWindow = GuideState.window.value
    // The effect restarts when the EPG source or window changes, or when the categories go from
    // empty to loaded or back. Other changes to the list do not restart it.
    LaunchedEffect(
        epgSource,
        epgWindow,
        vm.categories.isNotEmpty(),
        SyncEpgEffect(vm, epgSource, epgWindow, previewExpanded)
    )
    // Uses plain remember, so the selected category resets to 0 whenever this composable leaves
    // and re-enters composition.
    val selectedIndex = remember { mutableIntStateOf(0) }
    // Wrapped as a composable lambda that takes the caller's modifier; it is only invoked in the
    // non-preview branch.
    val guideCats: @Composable (Modifier) -> Unit = { gm ->
        GuideCatsContent(
            gm,
            isTv,
            isCompact,
            isLandscape,
            vm,
            selectedIndex,
            guideStartMillis,
            guideFocusRequester,
            usePreviewSplit,
            previewFocusRequester,
            context,
            previewExpanded
        )
    }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val contentFocusRequester = remember { FocusRequester() }
    // Because this call is conditional, the effect starts or is cancelled when usePreviewSplit
    // changes.
    if (!usePreviewSplit) {
        LaunchedEffect(vm.categories.isNotEmpty(), CategoriesLoadedEffect(vm))
    }
    // The split layout is shown while previewExpanded is false; setting it to true moves to the
    // full guide branch below.
    if (usePreviewSplit && !previewExpanded.value) {
        Column(modifier = Modifier.fillMaxSize()) {
            GuidePreview(vm, guideStartMillis, sidebarWidth, context)
            val scrollSpec = LocalBringIntoViewSpec.current
            // Remembered once with the first scope; rememberCoroutineScope returns the same scope
            // for as long as this composable stays in composition.
            val scrollController = remember { ScrollController(scope) }
            Box(Modifier.weight(1f)) {
                PlayerPreviewLayout(
                    scrollController,
                    listState,
                    scrollSpec,
                    vm,
                    guideStartMillis,
                    context,
                    previewExpanded,
                    playerFocusRequester,
                    contentFocusRequester
                )
            }
        }
    } else {
        // Reached when the split preview is off, or when it is on and expanded.
        Column(modifier = Modifier.fillMaxSize()) {
            // The title row is shown only outside TV; the leading spaces in the text give the gap
            // after the icon.
            if (!isTv) {
                Row(
                    modifier = Modifier.padding(start = 16.dp, top = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        AppIcons.LiveTv,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = AppColors.accent
                    )
                    Text("  Guia de TV", color = AppColors.accent, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                }
            }
            GuidePreview(vm, guideStartMillis, sidebarWidth, context)
            guideCats(Modifier.weight(1f))
        }
        // Applies only in the expanded split case: focus is moved on entry, and back presses go to
        // BackPressLambda with previewExpanded and the list state.
        if (usePreviewSplit) {
            // Keyed on Unit, so it runs once each time this branch enters composition and not on
            // recomposition.
            LaunchedEffect(Unit, FocusRequestEffect(previewFocusRequester, guideFocusRequester))
            BackHandler(onBack = BackPressLambda(vm, scope, previewExpanded, listState, contentFocusRequester, 3))
        }
    }
    // Placed after the Column so it draws above it, aligned to the box's bottom center.
    ShimmerEffect(modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 18.dp))
}
