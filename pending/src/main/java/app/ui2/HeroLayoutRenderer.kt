/*
 * Acts as a three-argument callback whose behaviour is picked by the variant number.
 */
package app.ui2

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

internal class HeroLayoutRenderer(val variant: Int) : (Any?, Any?, Any?) -> Any {
    override fun invoke(
        first: Any?,
        second: Any?,
        third: Any?
    ): Any {
        when (variant) {
            0 -> {
                // These casts throw ClassCastException if the arguments are not a MeasureScope and
                // a Measurable; the third argument is ignored.
                val measureScope = first as MeasureScope
                val measurable = second as Measurable
                // Measure without any size limits.
                val placeable = measurable.measure(Constraints())
                // Because the constraints are unbounded, the reported size is the child's natural
                // size, which can exceed the space the parent offers.
                return measureScope.layout(placeable.width, placeable.height, emptyMap(), LayoutLambda(placeable, 0))
            }

            else -> {
                // Callback that ignores its three string arguments.
                return Unit
            }
        }
    }
}
