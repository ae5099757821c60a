/*
 * Runs one of nine operations on up to three captured references, chosen by kind. The operations
 * build a dispatch result, compute bring-into-view bounds, detach view listeners, forward failure
 * values, launch sheet hide or expand work, clean an item name against a list, draw an outline
 * into a shared ref, and resume pending visibility requests.
 */
package app.compose.internal

import android.view.View
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Generic 0-arg lambda that captures up to three references.
// The 'kind' field picks the operation.
class DispatchLambda(
    val first: Any?,	// captured operand 1
    val second: Any?,	// captured operand 2
    val third: Any?,	// captured operand 3
    val kind: Int,	// which operation to perform, see 'when' below
) : Lambda<Any?>(0), Function0<Any?> {

    // Constructor for the bounds lookup (kind 1).
    constructor(first: RequesterNode, second: LayoutCoordinator, third: Function0<*>) : this(first, second, third, 1)

    @Suppress("UNCHECKED_CAST", "LocalVariableName")
    override fun invoke(): Any? {
        // Each branch casts the captured references to the types it expects, so a kind that does
        // not match the captured values throws ClassCastException at the first cast.
        when (kind) {
            0 -> {
                // Build a DispatchResult from the captured content state, holder and item scope.
                val x = (first as IntervalContentState).value as ListIntervalContent
                val s = second as CoroutineHolder
                // The handler receives the range value read at this moment, not the state itself.
                val api33Args = ScrollActionHandler(s.scope.rangeState.value as IndexRange, x)
                return DispatchResult(s, x, third as ItemScope, api33Args)
            }
            1 -> {
                val coordinator = second as LayoutCoordinator
                val boundsProvider = third as Function0<*>
                val node = first as RequesterNode
                // When localRect returns null, the result is null and the viewport check below is
                // skipped.
                val rect = RequesterNode.localRect(node, coordinator, boundsProvider)
                val result: Bounds?
                if (rect != null) {
                    val responder = node.responder
                    // A viewport size equal to packed zero means the parents are not placed yet,
                    // so the request fails instead of computing a distance against an empty
                    // viewport.
                    if (PackedSize.areEqual(responder.viewportSize, 0L)) {
                        throw IllegalStateException("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    // Flipping the sign bit of both packed components negates the offset.
                    result = rect.translate(responder.relocationDistance(rect, responder.viewportSize) xor -0x7FFFFFFF80000000L)
                } else {
                    result = null
                }
                return result
            }
            2 -> {	// unregister the attach listener from the view, then remove the pool listener from the view's registry
                val view: View = first as ViewHolderView
                view.removeOnAttachStateChangeListener(second as AttachListener)
                val listener = third as PoolReleaseListener
                ListenerRegistry.get(view).listeners.remove(listener)
                return Unit
            }
            3 -> {
                val result = (second as ResultHolder).value as ResultValue
                val vs = third as ValueSink
                // Only failure results reach the sink; any other result is dropped.
                if (result is FailureResult) {
                    try {
                        vs.accept(result.value)
                    } catch (e: IllegalArgumentException) {
                        // Values the sink rejects are ignored.
                    }
                }
                return Unit
            }
            4 -> {
                val m = first as Holder
                // Hiding starts only if confirmValueChange accepts Hidden. The ActionCallback runs
                // when the launched job ends, whether it completed or was cancelled, and it
                // receives the third captured function.
                if (m.anchorState.confirmValueChange.invoke(SheetPosition.Hidden) as Boolean) {
                    val backCb = DelayedAction(m, null)
                    (second as CoroutineScope).launch(block = backCb)
                        .invokeOnCompletion(ActionCallback(m, third as Function0<*>, 0))
                }
                return Unit
            }
            5 -> {
                val x = first as Holder
                if (x.anchorState.confirmValueChange.invoke(SheetPosition.Expanded) as Boolean) {
                    val no2 = ExpandAction(third as Holder, null)
                    (second as CoroutineScope).launch(block = no2)
                }
                // Returns true even when confirmValueChange refuses Expanded and nothing is
                // launched.
                return true
            }
            6 -> {      // resolve the item's name against the provider's list through the holder's registry
                // The !! throws NullPointerException when the holder has no registry.
                val registry = (first as ListHolder).registry!!
                val list = (second as ListProvider).items()
                return registry.clean((third as ItemHolder).target.name, list)
            }
            7 -> {
                val shape = (second as Holder2).shape
                val scope = third as NodeDrawScope
                val outline = shape.createOutline(scope.canvasScope.drawContext.size, scope.layoutDirection, scope)
                (first as Ref.ObjectRef<Any?>).element = outline
                return Unit
            }
            else -> {
                val m = first as ContentChange
                val o = m.requests
                // Resume the newest requests whose bounds are gone or already visible.
                while (true) {
                    // The items are re-read on each pass because removeAt shrinks the vector.
                    val requests = o.items
                    var size = requests.size
                    if (size == 0) break
                    if (size == 0) throw NoSuchElementException("MutableVector is empty.")
                    // With three requests, index 2 is checked first. If its bounds are null or
                    // visible, it is removed and resumed, and index 1 is checked next. The loop
                    // stops at the first request whose bounds exist but are not visible.
                    size--
                    val bounds = (requests.content[size] as Holder3).currentBounds.invoke() as Bounds?
                    if (bounds != null && !m.isVisible(bounds, m.viewportSize)) break
                    (requests.removeAt(requests.size - 1) as Holder3).continuation.resumeWith(Result.success(Unit))
                }
                // Focus tracking ends once the focused bounds are visible; null bounds leave it
                // on.
                if (m.trackingFocus) {
                    val bounds = m.focusedBounds()
                    if (bounds != null && m.isVisible(bounds, m.viewportSize)) {
                        m.trackingFocus = false
                    }
                }
                // The scroll delta is computed only after the requests are resumed, and it is
                // written into the second reference.
                val f = ContentChange.scrollDelta(m, third as ScrollSpec)
                (second as Holder4).value = f
                return Unit
            }
        }
    }
}
