/*
 * Grows count by two per tick until it reaches or passes items.size. An empty list leaves count
 * unchanged.
 */
package app.ui2

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

/** Acrescenta bolinhas a cada 220ms (400ms no modo lento) até cobrir a lista. */
internal suspend fun pulseCount(items: List<*>, count: MutableIntState) {
    while (count.intValue < items.size) {
        delay(if (isSlowMode()) 400L else 220L)
        count.intValue += 2
    }
}
