/*
 * Builds the banner screen by drawing the backdrop for the current page under a darkening
 * gradient, then passing the items and a set of callback objects to rowsScreen. Each callback
 * object is created inside remember, so it survives recomposition and is rebuilt only when one of
 * its listed keys changes. The state holders given to the constructor are shared with those
 * objects. That is how the swipe, scheduling and reset logic read and write the same drag,
 * progress and offset values.
 */
package app.ui2

import R.C0_2
import R.I0_2
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import app.iptv.home.BackdropImage
import app.iptv.home.rowsScreen
import app.theme.SurfaceColor
import com.up10.iptv.actions.AiStateCallbacks
import kotlinx.coroutines.CoroutineScope

class BannerContent(
    private val currentPage: MutableState<Int>,
    private val images: List<*>,
    private val onItemClick: (Any) -> Unit,
    private val onPageChanged: (Int, Int) -> Unit,
    private val onDismiss: (String?) -> Unit,
    private val visibleKeys: Set<*>,
    private val bannerList: List<*>,
    private val titles: List<*>,
    private val scrollIndex: MutableIntState,
    private val dragOffset: MutableState<Float>,
    private val swipeProgress: MutableState<Float>,
    private val settleOffset: MutableState<Float>,
    private val enabled: Boolean,
    private val autoPlay: Boolean,
    private val pageOffset: MutableState<Float>,
    private val onEnd: Function2<*, *, *>?,
    private val lastIndex: MutableState<Int>,
    private val isLoading: MutableState<Boolean>,
    private val counter: MutableIntState,
    private val timer: MutableIntState,
    private val flag: MutableState<Boolean>,
    private val scope: CoroutineScope
) {
    @Composable
    fun BoxWithConstraintsScope.drawContent() {
        // The backdrop is emitted first, so the gradient box and the rows draw on top of it.
        BackdropImage(currentPage)
        // Overlay de escurecimento vertical
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            SurfaceColor.copy(alpha = 0.25f),
                            SurfaceColor.copy(alpha = 0.7f),
                            SurfaceColor.copy(alpha = 0.92f),
                        )
                    )
                )
        )
        // lastIndex and isLoading are passed in but are not keys, so the instances captured here
        // are kept until one of the listed keys changes.
        val onSwipe = remember(visibleKeys, bannerList, titles, scrollIndex, dragOffset, swipeProgress, settleOffset) {
            I0_2(visibleKeys, bannerList, titles, lastIndex, scrollIndex, dragOffset, swipeProgress, isLoading, settleOffset)
        }
        // The object is rebuilt when enabled changes, so it always carries the current value.
        // counter is captured but is not a key.
        val scheduleActions = remember(swipeProgress, settleOffset, enabled) {
            ScheduleActions(enabled, swipeProgress, settleOffset, counter)
        }
        val resetAction = remember(dragOffset, autoPlay, pageOffset, swipeProgress, settleOffset) {
            ResetFlagsAction(autoPlay, dragOffset, pageOffset, swipeProgress, settleOffset, timer)
        }
        // With no keys, this object is built once while the composable stays in the composition,
        // and it keeps the first flag instance.
        val aiCallbacks = remember() { AiStateCallbacks(4, flag) }
        // Without onEnd, endDispatch is null and rowsScreen receives null for that argument.
        val endDispatch = onEnd?.let {
            remember(scope, it) { C0_2(scope, 10, it) }
        }
        rowsScreen(
            images,
            onItemClick,
            onPageChanged,
            onDismiss,
            onSwipe,
            scheduleActions,
            resetAction,
            aiCallbacks,
            endDispatch
        )
    }
}
