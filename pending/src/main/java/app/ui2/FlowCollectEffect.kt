/*
 * Suspending block that builds a snapshot flow from AiStateLambda(15, isFocused) and hands each
 * value to TargetSync with targetExpanded; collectLatest cancels the handler for a value once a
 * newer one arrives.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.up10.iptv.actions.AiStateLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class FlowCollectEffect(
    val isFocused: MutableState<*>,
    val targetExpanded: MutableState<*>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        snapshotFlow(AiStateLambda(15, isFocused)).collectLatest(TargetSync(targetExpanded))
    }
}
