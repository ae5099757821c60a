/*
 * Builds two key-event callbacks for a player screen, each taking a wrapped event and returning
 * whether it was consumed. channelKey watches three keys: on key-up it raises the switching and
 * overlay flags and starts a ChannelLoader coroutine in the given scope. overlayKey acts only on
 * key-down. It sends three keys to PlayerScreens.revealOverlay and two keys to a ±10 step through
 * PlayerScreens.adjustBy. Other keys set ctx and bump the auto-hide counter. All state is held in
 * caller-owned MutableState and R holders that the callbacks mutate directly.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.helpers.ComposeHelpers
import app.iptv.home.UiHelpers2
import app.elbezo.PlayerScreens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ─── KeyEventHandler ──────────────────────────────────────────────────────────

fun channelKey(
    enabled: Boolean,
    scope: CoroutineScope,
    switching: MutableState<Boolean>,
    overlayVisible: MutableState<Boolean>,
    host: D0.c1_2,
    focusTarget: i0.i_2,
    focusRequester: i0.o_2
): (u0.b_2) -> Boolean = { wrapper ->
    val ev = wrapper.a
    val isDpad = u0.a_2.a(UiHelpers2.packSize(ev.keyCode), u0.a_2.i)
            || u0.a_2.a(UiHelpers2.packSize(ev.keyCode), u0.a_2.u)
            || u0.a_2.a(UiHelpers2.packSize(ev.keyCode), u0.a_2.K)
    var consumed = false
    if (enabled && isDpad) {
        // Only the key-up type (1) has a branch, so a key-down of the same keys does nothing here.
        when {
            // key up
            o.a_2.n(u0.c_2.A(ev), 1) -> {
                // Both flags go true before the launch, so the overlay is already visible while
                // ChannelLoader runs.
                val t = true; switching.value = t; overlayVisible.value = t
                scope.launch(block = ChannelLoader(host, focusTarget, focusRequester, overlayVisible, null))
            }
        }
        // Any of the three keys counts as consumed while enabled, down events included, so neither
        // half of the press reaches other handlers.
        consumed = true
    }
    consumed
}

fun overlayKey(
    enabled: Boolean,
    overlayVisible: MutableState<Boolean>,
    selected: R.g0_2,
    volumeState: R.g0_2,
    showFavPopup: MutableState<Boolean>,
    ctx: MutableState<Boolean>,
    autoHideRef: R.h0_2
): (u0.b_2) -> Boolean = { wrapper ->
    val ev = wrapper.a
    var consumed = false
    // key down only
    if (o.a_2.n(u0.c_2.A(ev), 2)) {
        // The packed key is computed once and compared against each constant in the when below.
        val key = UiHelpers2.packSize(ev.keyCode)
        // The default is consumed; only the two pass-through keys and the final else branch reset
        // it to false.
        consumed = true
        when {
            u0.a_2.a(key, u0.a_2.N)
                    || u0.a_2.a(key, u0.a_2.L)
                    || u0.a_2.a(key, u0.a_2.M) -> {
                PlayerScreens.revealOverlay(overlayVisible, showFavPopup, ctx, autoHideRef)
            }
            u0.a_2.a(key, u0.a_2.P) -> {
                // The step is +10f here and -10f for the other key, both passed to the same
                // helper.
                PlayerScreens.adjustBy(overlayVisible, selected, volumeState, ctx, autoHideRef, 10f)
            }
            u0.a_2.a(key, u0.a_2.O) -> {
                PlayerScreens.adjustBy(overlayVisible, selected, volumeState, ctx, autoHideRef, -10f)
            }
            // left unconsumed
            u0.a_2.a(key, u0.a_2.b)
                    || u0.a_2.a(key, u0.a_2.x) -> { consumed = false }
            // not shown yet → show on any other key
            enabled && !ctx.value -> {
                // This branch is reached only when enabled and ctx is still false; it sets ctx and
                // keeps the key. Later keys then fall to else and are not consumed.
                ctx.value = true
                // autoHideRef must be an R.n0_2 at runtime, or this cast throws
                // ClassCastException.
                ComposeHelpers.bump(autoHideRef as R.n0_2, 1)
            }
            else -> { ComposeHelpers.bump(autoHideRef as R.n0_2, 1); consumed = false }
        }
    }
    consumed
}
