/*
 * A Compose content lambda with two uses, chosen by the constructor that built it. The card
 * constructor sets mode 0 and wraps ChannelCardContent inside an ItemFrame. The sheet constructor
 * sets mode 1 and shows ProgramDetailSheet with a remembered dismiss callback. Both store their
 * arguments in the generic subject, detail, action and extra slots, which invoke casts back by
 * mode. Reordering a constructor's arguments therefore requires matching the casts in invoke.
 */
package app.epg

import android.content.Context

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.focus.FocusRequester

import app.ui.components.ItemFrame
import app.ui.components.ItemFrameState
import app.ui2.CardFocusTracker

import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program

/** Composable content of a channel card item (mode 0) or of the program bottom sheet (mode 1). */
internal class ChannelItemContent
private constructor(
    private val mode: Int,
    private val viewModel: LiveViewModel,
    private val subject: Any?,
    private val detail: Any?,
    private val nowMs: Long,
    private val action: Any?,
    private val extra: Any?,
) : (Any?, Composer, Int) -> Unit {
    constructor(
        viewModel: LiveViewModel,
        stream: LiveStream,
        program: Program?,
        nowMs: Long,
        onAction: (LiveStream) -> Unit,
        sheetVisible: MutableState<Boolean>,
    ) : this(1, viewModel, stream, program, nowMs, onAction, sheetVisible)

    constructor(
        frameState: ItemFrameState,
        tracker: CardFocusTracker,
        viewModel: LiveViewModel,
        nowMs: Long,
        focusRequester: FocusRequester,
        context: Context,
    ) : this(0, viewModel, frameState, tracker, nowMs, focusRequester, context)

    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        when (mode) {
            0 -> {
                // When the changed flags report no parameter change and the composer allows
                // skipping, the whole group is skipped; otherwise the content is emitted.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The slots are cast back by position: action holds the FocusRequester, extra
                    // the Context, detail the CardFocusTracker and subject the ItemFrameState.
                    val focusRequester = action as FocusRequester
                    val context = extra as Context
                    val tracker = detail as CardFocusTracker
                    // The fixed integer key identifies this lambda's slot in the composition, so
                    // the same instance is found on each recomposition.
                    val content =
                        composableLambda(
                            composer,
                            -997589224,
                            true,
                            ChannelCardContent(tracker, viewModel, nowMs, focusRequester, context),
                        )
                    ItemFrame(subject as ItemFrameState, content, composer, 48)
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(-245531563)
                    @Suppress("UNCHECKED_CAST")
                    val onAction = action as (LiveStream) -> Unit
                    val stream = subject as LiveStream
                    // Kotlin's or evaluates both calls, so both values are always recorded in the
                    // composer. The dismiss lambda is rebuilt only when either value changed or
                    // when nothing has been remembered yet.
                    val invalid = composer.changed(onAction) or composer.changed(stream)
                    var onDismiss = composer.rememberedValue()
                    if (invalid || onDismiss === Composer.Empty) {
                        @Suppress("UNCHECKED_CAST")
                        val sheetVisible = extra as MutableState<Boolean>
                        // Dismissing runs the action for the stream first, then hides the sheet.
                        onDismiss = {
                            onAction(stream)
                            sheetVisible.value = false
                        }
                        composer.updateRememberedValue(onDismiss)
                    }
                    // The replaceable group must be closed before the sheet is emitted so the
                    // remembered slot stays paired with its group start.
                    composer.endReplaceableGroup()
                    @Suppress("UNCHECKED_CAST")
                    ProgramDetailSheet(
                        viewModel,
                        subject as LiveStream,
                        detail as Program?,
                        nowMs,
                        onDismiss as () -> Unit,
                        composer,
                        0,
                    )
                }
            }
        }
    }
}
