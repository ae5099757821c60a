/*
 * Meant to run inside a sequence builder: emitChildren is a SequenceScope extension, so callers
 * get the root first, then descendants lazily.
 */
package app.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants
import kotlin.sequences.SequenceScope

/**
 * Yields the view itself and, for a [android.view.ViewGroup], all of its descendants.
 */
class ViewChildrenJob(
    private val view: View
) {
    suspend fun SequenceScope<View>.emitChildren() {
        yield(view)
        if (view is ViewGroup) {
            yieldAll(view.descendants)
        }
    }
}
