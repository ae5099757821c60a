/*
 * Passes each item's key and title, plus whether the key starts with "series:", to rowsScreen.
 */
package app.ui2

import app.ui.rowsScreen
import kotlinx.coroutines.CoroutineScope

class BuildSeriesListCoroutine(
    private val items: ArrayList<HeroItem>,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        rowsScreen(items.map{item -> Triple(item.key, item.title, item.key.startsWith("series:")) })
    }

}
