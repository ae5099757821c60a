/*
 * Holds every argument of one PurchaseProduct call so the Compose runtime can call it again with a
 * fresh composer when that scope recomposes.
 */
package app.compose.internal

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

// Restart lambda: re-invokes PurchaseProduct with the captured arguments plus the
// composer, the updated changed flags and the default flags.
class ContentInvokeLambda(
    val stateHolder: Modifier,
    val owner: CoroutineHolder,
    val style: ContentPadding,
    val enabled: Boolean,
    val focused: Boolean,
    val interactions: FlingHandler,
    val checked: Boolean,
    val flags: Int,
    val colors: HorizontalAlignment,
    val border: VerticalSpacing,
    val indication: VerticalAlignment,
    val shape: HorizontalSpacing,
    val onClick: Function1<Any?, Unit>,
    val changedFlags: Int,
    val changedFlags2: Int,
    val defaultFlags: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Bit 0 is set on the first stored mask before it is updated, while the second mask is
        // updated as stored. The changed argument passed to invoke is never used.
        val updatedFlags = updateChangedFlags(changedFlags or 1)
        val updatedFlags2 = updateChangedFlags(changedFlags2)
        PurchaseProduct(stateHolder, owner, style, enabled, focused, interactions, checked, flags, colors, border, indication, shape, onClick, composer, updatedFlags, updatedFlags2, defaultFlags)
    }
}
