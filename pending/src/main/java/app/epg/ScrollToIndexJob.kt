/*
 * This coroutine body animates a scroller toward a target index by scrolling the difference
 * between that index and the current position. invoke builds a fresh job for each run. Label 0
 * starts the scroll, and label 1 only checks the resumed result before finishing. Unlike the
 * restore job, create does not keep the scope value.
 */
package app.epg

import app.anim.StreamTarget
import app.cache.ResultUtils
import app.continuation.Continuation
import app.functions.Lambda2
import app.intrinsics.CoroutineSingletons
import app.lambdas.SuspendLambda
import app.lang.Unit
import app.scope.CoroutineScope
import app.scroll.ScrollerState
import app.ui.helpers.ListState

class ScrollToIndexJob(
    @JvmField val listState: ScrollerState,
    @JvmField val targetIndex: Int,
    completion: Continuation,
) : SuspendLambda(2, completion), Lambda2 {
    @JvmField
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation): Continuation =
        ScrollToIndexJob(listState, targetIndex, completion)

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as CoroutineScope, p2 as Continuation) as ScrollToIndexJob).invokeSuspend(Unit.INSTANCE)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val done = Unit.INSTANCE
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            ResultUtils.checkResult(result)
        } else {
            ResultUtils.checkResult(result)
            val target = targetIndex
            // A negative target is clamped to 0.
            val safeIndex = if (target < 0) 0 else target
            // The label is set before scrolling, so a resume lands in the label 1 branch.
            label = 1
            val shared = ScrollerState.shared
            val spec = StreamTarget(null, 7)
            val state = listState
            // Anima a rolagem pela distância até a posição pedida
            val outcome = ListState.scrollBy(state, (safeIndex - state.position.intValue()).toFloat(), spec, this)
            if ((if (outcome !== suspended) done else outcome) === suspended) {
                return suspended
            }
        }
        return done
    }
}
