/*
 * One callable object carries three unrelated actions, chosen by kind, which each secondary
 * constructor fixes. Kind 0 ends a banner swipe, kind 1 starts a plan purchase, and any other
 * value plays an episode. Each constructor stores its arguments in arg1 to arg7 in its own order,
 * and invoke casts them back. The slot order in each delegating call must therefore match the
 * casts in the matching branch.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import app.elbezo.setPageIndex
import app.ui.series.playEpisode
import com.up10.iptv.data.Episode
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.LojaGoogle
import com.up10.iptv.data.SeriesItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class GestureActionHandler private constructor(
    private val kind: Int,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: MutableState<*>,
    private val arg4: Any?,
    private val arg5: Any?,
    private val arg6: Any?,
    private val arg7: MutableState<*>
) : () -> Unit {
    constructor(
        pointerScope: PointerInputScope,
        dragRef: Ref.FloatRef,
        bannerItems: ArrayList<*>,
        activeState: MutableState<Boolean>,
        dragState: MutableFloatState,
        pageIndex: MutableIntState,
        autoScroll: MutableIntState
    ) : this(0, pointerScope, dragRef, activeState, bannerItems, dragState, pageIndex, autoScroll)

    constructor(
        activity: Activity?,
        scope: CoroutineScope,
        isLoading: MutableState<Boolean>,
        messageState: MutableState<String?>,
        loja: LojaGoogle,
        plano: LojaGoogle.Plano,
        loadingState: MutableState<Boolean>
    ) : this(1, activity, scope, isLoading, messageState, loja, plano, loadingState)

    constructor(
        episode: Episode,
        keyState: MutableState<String?>,
        store: LibraryStore,
        context: Context,
        series: SeriesItem,
        seriesKey: String,
        resumeState: MutableState<Boolean>
    ) : this(2, episode, store, keyState, context, series, seriesKey, resumeState)

    override fun invoke() {
        when (kind) {
            0 -> {
                // Ends the drag by clearing the active flag and resetting the drag offset before
                // deciding whether the page changes.
                val state = arg3 as MutableState<Boolean>
                state.value = false
                (arg5 as MutableFloatState).floatValue = 0f
                // Swipe threshold of 60 dp in pixels
                val threshold = (arg1 as PointerInputScope).density * 60
                val accumulatedX = (arg2 as Ref.FloatRef).element
                val images = arg4 as ArrayList<*>
                val pageIndex = arg6 as MutableIntState
                val autoScroll = arg7 as MutableIntState
                // pageIndex gets the direction, 1 or -1, and autoScroll gets the page. A leftward
                // (negative) drag moves forward. With density 2 the threshold is 120 px, so a drag
                // of -150 advances. A drag within the threshold either way changes nothing.
                if (accumulatedX < -threshold) {
                    pageIndex.intValue = 1
                    setPageIndex(autoScroll, (autoScroll.intValue + 1) % images.size)
                } else if (accumulatedX > threshold) {
                    pageIndex.intValue = -1
                    // Adding images.size keeps the dividend non-negative: from index 0 with 5
                    // items, (5 + 0 - 1) % 5 gives 4.
                    setPageIndex(autoScroll, (images.size + autoScroll.intValue - 1) % images.size)
                }
            }
            1 -> {
                val loading = arg3 as MutableState<Boolean>
                // The loading flag stops a second purchase from starting while one is running. A
                // null activity returns before the flag is set.
                if (loading.value) return
                val activity = arg1 as Activity? ?: return
                loading.value = true
                val message = arg4 as MutableState<String?>
                message.value = null
                val loja = arg5 as LojaGoogle
                val plano = arg6 as LojaGoogle.Plano
                val purchased = arg7 as MutableState<Boolean>
                val scope = arg2 as CoroutineScope
                // The flags and message are reset inside the coroutine after lancarCompra returns,
                // so loading stays true for the whole purchase.
                scope.launch {
                    val result = loja.lancarCompra(
                        activity = activity,
                        plano = plano
                    )
                    purchased.value = result.sucesso
                    message.value = result.mensagem
                    loading.value = false
                }
            }
            else -> {
                // The chosen label is read when the action runs, so the latest selection is used.
                val chosen = (arg3 as MutableState<String?>).value
                playEpisode(
                    store = arg2 as LibraryStore,
                    context = arg4 as Context,
                    series = arg5 as SeriesItem,
                    seriesKey = arg6 as String,
                    playingFlag = arg7 as MutableState<Boolean>,
                    episode = arg1 as Episode,
                    chosenLabel = chosen,
                    isTv = true
                )
            }
        }
    }
}
