/*
 * Keeps an insertion-ordered set of class names and hands it to the saved-state registry, which
 * calls saveState to write the set into a bundle under a fixed key.
 */
package app.restore

import android.os.Bundle
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistry.SavedStateProvider

/**
 * Registers itself with [registry] and saves the names of the classes
 * that should be restored.
 */
class SavedStateRestorer(registry: SavedStateRegistry) : SavedStateProvider {

    val classNames = LinkedHashSet<String>()

    init {
        // Registration runs at construction, so the set is saved from the first save onward; the
        // registry throws if this key is already registered.
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this)
    }

    override fun saveState(): Bundle {
        return Bundle().apply {
            // Copied into an ArrayList because the bundle call takes that type; the copy keeps the
            // set's insertion order.
            putStringArrayList("classes_to_restore", ArrayList(classNames))
        }
    }
}
