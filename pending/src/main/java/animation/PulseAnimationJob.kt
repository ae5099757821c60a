/*
 * Drives a pulse animation forever in the given scope. Each pass builds a frame step over the
 * shared state and alpha and runs it on the context's frame clock. When the step leaves alpha at
 * 0, the loop suspends until the observed scope state meets the wait condition.
 */
package animation

import b6.E_2
import callbacks.AnimationStep
import kotlinx.coroutines.CoroutineScope
import observers.ScopeReader
import platform.FramePolicy
import R.ComposeUtils
import runtime.StateCell
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

/** Runs [AnimationStep] once per frame; while [alpha] is 0 it waits on the observed flow before the next frame. */
class PulseAnimationJob(private val stateHolder: StateCell, private val config: AnimationDriver) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Alpha is a shared reference, so the step can write the value that is checked after each
        // frame. It starts at 1, so the first pass never waits.
        val alpha = Ref.FloatRef()
        alpha.element = 1f
        while (true) {
            val step = AnimationStep(stateHolder, config, alpha, scope, 3)
            // A FramePolicy element in the context aborts the loop with ClassCastException before
            // any frame runs.
            if (coroutineContext[FramePolicy.Key] != null) {
                throw ClassCastException()
            }
            ComposeUtils.frameClock(coroutineContext).withFrame(step)

            if (alpha.element == 0f) {
                E_2.k(ComposeUtils.observeAsFlow(ScopeReader(scope, 2)), WaitCondition(2, null))
            }
        }
    }
}
