/*
 * Each call reads the animatable's value through d(), casts it to Number and passes it to the
 * layer as a Float.
 */
package app.ui2

// Copies the animated value onto the layer: mode 1 sets a single property, every other mode sets two.
class GraphicsLayerBlock(
    val animatable: t.d_2,
    val mode: Int,
) : (k0.K_2) -> Unit {
    override fun invoke(layer: k0.K_2) {
        // Mode 0 and the else branch are identical, so only mode 1 differs.
        when (mode) {
            0 -> {
                layer.i((animatable.d() as Number).toFloat())
                layer.k((animatable.d() as Number).toFloat())
            }
            1 -> layer.r((animatable.d() as Number).toFloat())
            else -> {
                layer.i((animatable.d() as Number).toFloat())
                layer.k((animatable.d() as Number).toFloat())
            }
        }
    }
}
