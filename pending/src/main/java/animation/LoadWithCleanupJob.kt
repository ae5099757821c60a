/*
 * Runs one load animation against a player sink. The input is converted into the sink's current
 * vector, then the target and running flag are set. The sink's current state is captured in a
 * RunState, which Animations.execute drives with an AnimationStep. The sink is finished on every
 * exit, whether a CancellationException is rethrown or the result is returned.
 */
package animation

import callbacks.AnimationStep
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

class LoadWithCleanupJob(
    private val cleanupHolder: PlayerSink,
    private val input: Any?,
    private val loadedState: ResultHolder,
    private val qValue: Long,
    private val loadFn: Function1<*, *>
) : suspend () -> RunResult {
    override suspend fun invoke(): RunResult {
        try {
            cleanupHolder.current.vector = cleanupHolder.converter.toVector(input) as ValueVector
        } catch (e: CancellationException) {
            PlayerSink.finish(cleanupHolder)
            throw e
        }

        val result: RunState
        val ary: Ref.BooleanRef
        try {
            cleanupHolder.target.setValue(
                loadedState.targetValue
            )
            cleanupHolder.running.setValue(
                true
            )
            val current = cleanupHolder.current
            // The RunState is built after target and running are set, from the sink's current
            // fields at that moment.
            result = RunState(
                current.spec,
                current.valueState.getValue(),
                Animations.copyVector(current.vector),
                current.timestamp,
                Long.MIN_VALUE,
                current.active
            )

            // The step may set this flag while execute runs, and the result code reads it
            // afterwards.
            ary = Ref.BooleanRef()
            val step = AnimationStep(
                cleanupHolder,
                result,
                loadFn,
                ary,
                2
            )

            Animations.execute(result, loadedState, qValue, step)
        } catch (e: CancellationException) {
            PlayerSink.finish(cleanupHolder)
            throw e
        }
        try {
            // The code is 1 when the step set the flag and 2 when the flag stayed false.
            val z = if (!ary.element) 2 else 1
            PlayerSink.finish(cleanupHolder)
            return RunResult(z, result)
        } catch (e: CancellationException) {
            PlayerSink.finish(cleanupHolder)
            throw e
        }
    }
}
