/*
 * If zoomed, calls animation.Q_2.a with player.f; otherwise calls player.e(1f), then player.c
 * toward 1.12f.
 */
package app.ui2

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.zoomAnimationCoroutine(player: t.d_2, zoomed: R.i0_2<Boolean>) {
    if (zoomed.value) {
        animation.Q_2.a(player.f, t.c_2(player, null))
    } else {
        player.e(1f)
        player.c(1.12f, t.e.p(15000, 0, animation.B_2.b))
    }
}
