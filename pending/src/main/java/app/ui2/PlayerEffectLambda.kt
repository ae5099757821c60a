/*
 * Bundles three callbacks, chosen by kind, around one visible flag. Kind 0 is a disposable effect
 * that copies visible into overlayVisible and returns an OverlayEffectResult. Kind 1 sets layer
 * alpha to 0.38 or 0.14 and adds a 2 degree tilt. Any other kind scales the layer to 1.08 when
 * visible and to 1 otherwise.
 */
package app.ui2

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.GraphicsLayerScope
import com.up10.iptv.ui.player.PlayerActivity

class PlayerEffectLambda(
    private val visible: Boolean,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> disposableEffect(p1 as DisposableEffectScope)
        1 -> { p1 as GraphicsLayerScope; p1.alpha = if (visible) 0.38f else 0.14f; p1.rotationZ = 2f }
        else -> applyPlayerGraphicsLayer(p1 as GraphicsLayerScope)
    }

    private fun disposableEffect(scope: DisposableEffectScope): DisposableEffectResult {
        overlayVisible.value = visible
        return OverlayEffectResult()
    }

    private fun applyPlayerGraphicsLayer(scope: GraphicsLayerScope) {
        PlayerActivity.isActive
        val scale = if (visible) 1.08f else 1f
        scope.scaleX = scale
        scope.scaleY = scale
    }
}
