/*
 * This coroutine body scrolls a list back to the row saved in guideState.liveRow. invoke builds a
 * fresh job bound to the scope and runs it. invokeSuspend is the state machine: label 0 starts the
 * scroll, and label 1 is the resume after listState.scroll suspends.
 */
package app.epg

import app.cache.ResultUtils
import app.continuation.Continuation
import app.functions.Lambda2
import app.intrinsics.CoroutineSingletons
import app.lambdas.SuspendLambda
import app.lang.Unit
import app.lazy.ListScrollState
import app.lazy.ScrollToItemBlock
import app.scope.CoroutineScope
import app.scroll.ScrollPriority

class PositionRestoreJob(
    @JvmField val listState: ListScrollState,
    @JvmField val guideState: GuideState,
    completion: Continuation,
) : SuspendLambda(2, completion), Lambda2 {
    @JvmField
    var label: Int = 0

    @JvmField
    var scope: Any? = null

    /**
     * Each run needs its own instance, so the captured states are copied and the scope value is
     * stored on the new job.
     */
    override fun create(value: Any?, completion: Continuation): Continuation {
        val job = PositionRestoreJob(listState, guideState, completion)
        job.scope = value
        return job
    }

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as CoroutineScope, p2 as Continuation) as PositionRestoreJob).invokeSuspend(Unit.INSTANCE)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val done = Unit.INSTANCE
        var error: Throwable? = null
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            try {
                ResultUtils.checkResult(result)
                return done
            } catch (e: Throwable) {
                error = e
            }
        } else {
            ResultUtils.checkResult(result)
            val scope = this.scope as CoroutineScope
            try {
                val saved = guideState.liveRow.intValue()
                // A negative saved row becomes 0. Example: -1 scrolls to the first item.
                val position = if (saved < 0) 0 else saved
                // The label is set before scrolling, so a resume enters the label 1 branch instead
                // of starting over.
                label = 1
                // Rola até a linha salva, 40 px antes do topo
                val block = ScrollToItemBlock(listState, position, -40, null)
                val outcome = listState.scroll(ScrollPriority.Default, block, this)
                // This amounts to testing outcome against the suspended marker: suspension is
                // passed up, and any other outcome ends the job.
                if ((if (outcome !== suspended) done else outcome) === suspended) {
                    return suspended
                }
                return done
            } catch (e: Throwable) {
                error = e
            }
        }
        // Errors from either branch end up here and are handed to ResultUtils.failure, after which
        // Unit is returned.
        ResultUtils.failure(error)
        return done
    }
}
