/*
 * Loops forever, pushing each memory reading into a shared reporter state and suspending between
 * reads so that cancelling the coroutine ends it.
 */
package app.ui3

import androidx.compose.runtime.MutableIntState
import com.up10.iptv.data.Startup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Every three seconds stores the app's current memory use (in MB) in the given state.
 */
class MemoryReportTask(
    private val reporter: MutableIntState,
) {
    /** Runs the loop until the calling coroutine is cancelled. */
    suspend operator fun invoke(scope: CoroutineScope): Nothing {
        // Nothing is reported until one full interval has passed.
        delay(3000)
        while (true) {
            reporter.intValue = Startup.INSTANCE.memoryMb()
            delay(3000)
        }
    }
}
