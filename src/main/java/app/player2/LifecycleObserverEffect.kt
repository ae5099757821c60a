/*
 * Helpers for DisposableEffect blocks that tie lifecycle observers to the composition. One adds an
 * observer and removes it on dispose. The other only removes whatever observer a state holds when
 * disposed.
 */
package app.player2

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver

/**
 * Registra um observador que repassa cada evento do ciclo de vida ao callback atual
 * e o remove quando o efeito sai da composição.
 */
fun DisposableEffectScope.lifecycleObserverEffect(
    lifecycle: Lifecycle,
    onEvent: MutableState<(Lifecycle.Event) -> Unit>
): DisposableEffectResult {
    // Reading onEvent.value at each event, not at registration, lets the caller swap the callback
    // without registering again.
    val observer = LifecycleEventObserver { _, event -> onEvent.value(event) }
    lifecycle.addObserver(observer)
    return onDispose { lifecycle.removeObserver(observer) }
}

/**
 * If the state holds null at dispose time, nothing is removed.
 */
fun DisposableEffectScope.removeObserverOnDispose(
    observer: MutableState<LifecycleObserver?>,
    lifecycle: Lifecycle
): DisposableEffectResult = onDispose { observer.value?.let { lifecycle.removeObserver(it) } }
