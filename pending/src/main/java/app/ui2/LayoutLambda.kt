/*
 * Places a measured child in one of three ways, chosen by kind.
 */
package app.ui2

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.Placeable

class LayoutLambda(private val placeable: Placeable, private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val scope = p1 as Placeable.PlacementScope
                val a = placeable
                // Offsets the placeable so that it stays centred once rotated by 90 degrees
                val cw = (a.width - a.height)
                @Suppress("UNCHECKED_CAST")
                val rotate = SelectorLambda(0) as GraphicsLayerScope.() -> Unit
                with(scope) {
                    // For a 200 x 40 child, cw = 160 and the child goes at (-80, 80); rotating
                    // about its centre (20, 100) leaves a 40 x 200 box spanning x 0..40 and y
                    // 0..200.
                    a.placeWithLayer(-cw / 2, cw / 2, layerBlock = rotate)
                }
            }
            // placeRelative mirrors x in right-to-left layouts; the else branch places without
            // regard to direction.
            1 -> with(p1 as Placeable.PlacementScope) { placeable.placeRelative(0, 0) }
            else -> with(p1 as Placeable.PlacementScope) { placeable.place(0, 0) }
        }
    }
}
