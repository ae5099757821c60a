/*
 * Lays out the guide body as a row: a fixed-width category sidebar, then a box that takes the
 * remaining width and shows either an empty-state message or the programme grid. The shared
 * selectedIndex state is read by the sidebar to highlight a category and is passed to the grid
 * through SelectedIndexLambda, so both sides use the same value. On TV the grid box gets a rounded
 * panel background; elsewhere it has none.
 */
package app.epg

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.ui2.panelBackground

/**
 * Colunas do guia: categorias à esquerda e grade de programação à direita.
 */
@Composable
fun GuideCatsContent(
    gm: Modifier,
    isTv: Boolean,
    isCompact: Boolean,
    isLandscape: Boolean,
    vm: LiveViewModel,
    selectedIndex: MutableIntState,
    guideStartMillis: Long,
    guideFocusRequester: FocusRequester,
    usePreviewSplit: Boolean,
    previewFocusRequester: FocusRequester,
    context: Context,
    previewExpanded: MutableState<Boolean>
) {
    Row(modifier = gm.fillMaxWidth().padding(start = 12.dp)) {
        // The test tag wraps the sidebar and the spacer together, so a lookup by "guide-cats"
        // covers the 224 dp column plus its 12 dp gap.
        Row(modifier = Modifier.testTag("guide-cats")) {
            CategorySidebar(vm, Modifier.width(224.dp).fillMaxHeight(), selectedIndex.intValue)
            Spacer(Modifier.width(12.dp))
        }
        Box(
            modifier = Modifier.weight(1f, true).fillMaxHeight()
                .then(
                    if (isTv) {
                        // Alpha is 0.45 only when the screen is neither compact nor landscape;
                        // compact portrait or any landscape screen gets 0.55.
                        Modifier.panelBackground(
                            RoundedCornerShape(topStart = 24.dp),
                            if (!isCompact && !isLandscape) 0.45f else 0.55f
                        )
                    } else {
                        Modifier
                    }
                )
                .padding(start = 8.dp, top = 8.dp)
        ) {
            // The empty message appears only after loading has finished; while loading, an empty
            // channel list still goes to GuideContent.
            if (vm.isLoaded && vm.channels.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Nenhum canal encontrado", color = AppColors.textMuted, fontSize = 15.sp)
                }
            } else {
                // Foco da pré-visualização só quando ela está expandida no modo dividido
                val focusRequester = if (usePreviewSplit && previewExpanded.value) previewFocusRequester else null
                // Keyed only on isTv; selectedIndex is not a key, so the lambda keeps the state
                // object it first captured.
                val onSelectedIndex = remember(isTv) { SelectedIndexLambda(isTv, selectedIndex) }
                // Rebuilt when the guide start time, view model or context changes, so clicks are
                // handled with the current values.
                val onProgrammeClick = remember(guideStartMillis, vm, context) {
                    ChannelClickHandler(guideStartMillis, vm, context)
                }
                // The fifth argument is !isTv, so it is true on phones and tablets and false on
                // TV.
                GuideContent(
                    vm,
                    guideStartMillis,
                    Modifier.fillMaxSize(),
                    guideFocusRequester,
                    !isTv,
                    focusRequester,
                    onSelectedIndex,
                    onProgrammeClick
                )
            }
        }
    }
}
