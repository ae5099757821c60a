/*
 * Reads the captured state on every call and turns its current value into a result picked by kind,
 * so repeated calls follow later changes to that state.
 */
package app.compose.internal

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class ProviderLambda(
    val kind: Int,
    val source: MutableState<*>,
) : Lambda<Any?>(0), Function0<Any?> {

	@Suppress("UNCHECKED_CAST")
	override fun invoke(): Any? {
		// Any kind outside 0 to 4 falls through to the ContentHolder cast.
		return when (kind) {
			0 -> ListIntervalContent(source.value as Function1<Any?, Unit>)	// deref as lambda and wrap it
			1 -> GridIntervalContent(source.value as Function1<Any?, Unit>)
			2 -> (source.value as Function0<*>).invoke() as LayoutItemProvider	// call a 0-arg lambda and cast its result
			3 -> source?.value as List<*>?
			4 -> source.value as Boolean
			else -> source.value as ContentHolder
		}
	}
}
