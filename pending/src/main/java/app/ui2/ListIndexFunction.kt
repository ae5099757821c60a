/*
 * Packs many small callbacks into one class: [kind] picks a branch, and [function] and [source]
 * are cast to whatever types that branch needs. Most branches treat the argument as a list index.
 * They fetch that element of [source] and pass it to [function], sometimes together with the
 * index. Other branches place a Placeable at the origin inside a placement scope, or build a size
 * animation spec for a transition segment. The rest run inside a DisposableEffect, attach an
 * animation or child transition, and return its disposer. A caller must pair each kind with
 * matching argument types, because every cast throws ClassCastException otherwise.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui2

import androidx.compose.animation.AnimatedContentTransitionScopeImpl
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.graphics.BlockGraphicsLayerModifier
import androidx.compose.ui.graphics.SimpleGraphicsLayerModifier
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntSize
import app.animation.TransitionFrameLoop
import app.effects.EffectDisposer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/** Several small one-argument lambdas in one class; [kind] selects the body. */
class ListIndexFunction(
    val function: Any?,
    val kind: Int,
    val source: Any?,
) : (Any?) -> Any? {
    /**
     * Dispatches on [kind]. Any value above 28 falls into the last branch, which expects a
     * DisposableEffectScope argument.
     */
    override fun invoke(arg: Any?): Any? {
        val source = source
        val function = function
        return when (kind) {
            0 -> {
                // The index arrives as any Number and is truncated by toInt, so 2.9 reads element
                // 2. An index outside the list throws IndexOutOfBoundsException.
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            1 -> {
                // Unlike kind 0, the callback receives both the index and the element, so position
                // 3 arrives as (3, source[3]).
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Int, Any?) -> Any?)(index, item)
            }
            2 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            3 -> {
                val scope = arg as Placeable.PlacementScope
                // The layer block is read from the modifier on every call, so the current block is
                // used at each placement.
                val layerBlock = (source as BlockGraphicsLayerModifier).layerBlock
                // placeWithLayer is a member of PlacementScope, hence the with block. The
                // placeable is put at (0, 0) of the parent.
                with(scope) { (function as Placeable).placeWithLayer(0, 0, layerBlock = layerBlock) }
                Unit
            }
            4 -> {
                val scope = arg as Placeable.PlacementScope
                // Same as kind 3, except that the layer block comes from a
                // SimpleGraphicsLayerModifier.
                val layerBlock = (source as SimpleGraphicsLayerModifier).layerBlock
                with(scope) { (function as Placeable).placeWithLayer(0, 0, layerBlock = layerBlock) }
                Unit
            }
            5 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            6 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            7 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            8 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            9 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            10 -> {
                val index = (arg as Number).toInt()
                // This kind requires an ArrayList instance. Any other List implementation fails
                // the cast.
                val item = (source as ArrayList<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            11 -> {
                val index = (arg as Number).toInt()
                val item = (source as ArrayList<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            12 -> {
                val index = (arg as Number).toInt()
                val item = (source as ArrayList<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            13 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            14 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            15 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            16 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            17 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Int, Any?) -> Any?)(index, item)
            }
            18 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Int, Any?) -> Any?)(index, item)
            }
            19 -> {
                val index = (arg as Number).toInt()
                val item = (source as ArrayList<*>)[index]
                (function as (Int, Any?) -> Any?)(index, item)
            }
            20 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Int, Any?) -> Any?)(index, item)
            }
            21 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Int, Any?) -> Any?)(index, item)
            }
            22 -> {
                val scope = arg as Placeable.PlacementScope
                // The z-index comes from the ContentTransform's target content value, so it
                // decides whether this content draws above or below its siblings.
                val zIndex = (source as ContentTransform).targetContentZIndex
                val placeable = function as Placeable
                with(scope) { placeable.place(0, 0, zIndex) }
                Unit
            }
            23 -> {
                val segment = arg as Transition.Segment<Any?>
                val scope = function as AnimatedContentTransitionScopeImpl<Any?>
                val sizeMap = scope.targetSizeMap
                // A state with no entry in the size map, or an entry with no value yet, counts as
                // IntSize.Zero. A segment into an unmeasured state therefore animates to or from
                // 0x0.
                val initialSize = sizeMap[segment.initialState]?.value ?: IntSize.Zero
                val targetSize = sizeMap[segment.targetState]?.value ?: IntSize.Zero
                val sizeTransform = (source as AnimatedContentTransitionScopeImpl<Any?>.SizeModifier).sizeTransform.value
                // Without a SizeTransform, the size animates with a default spring. Otherwise the
                // transform builds the spec from the two sizes.
                sizeTransform?.createAnimationSpec(initialSize, targetSize) ?: spring()
            }
            24 -> {
                val index = (arg as Number).toInt()
                val item = (source as List<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            25 -> {
                val index = (arg as Number).toInt()
                val item = (source as ArrayList<*>)[index]
                (function as (Any?) -> Any?)(item)
            }
            26 -> {
                // The effect scope itself is unused. The cast only rejects an argument of the
                // wrong type.
                arg as DisposableEffectScope
                val transition = function as InfiniteTransition
                val animationState = source as InfiniteTransition.TransitionAnimationState<*, *>
                // The animation is registered when the effect enters, before the disposer is
                // returned.
                transition.addAnimation(animationState)
                EffectDisposer(transition, 10, animationState)
            }
            27 -> {
                arg as DisposableEffectScope
                val frameLoop = TransitionFrameLoop(source as Transition<*>, null)
                (function as CoroutineScope).launch(start = CoroutineStart.UNDISPATCHED, block = frameLoop)
                // Disposal does nothing here, so the launched loop lives as long as the
                // CoroutineScope does.
                object : DisposableEffectResult {
                    override fun dispose() {}
                }
            }
            28 -> {
                arg as DisposableEffectScope
                val parent = function as Transition<*>
                val child = source as Transition<*>
                // The child is attached to the parent when the effect enters, and both are handed
                // to the returned disposer.
                parent.addTransition(child)
                EffectDisposer(parent, 11, child)
            }
            else -> {
                arg as DisposableEffectScope
                // Unlike kinds 26 and 28, nothing is added here. The branch only returns a
                // disposer over the transition and its animation state.
                EffectDisposer(function as Transition<*>, 12, source as Transition<*>.TransitionAnimationState<*, *>)
            }
        }
    }
}
