/*
 * Loads the live, movie and series section lists from the app repository and publishes them into
 * sectionsState as category lists, keyed by those three names.
 */
package app.ui3

import androidx.compose.runtime.MutableState
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Category
import com.up10.iptv.data.IptvRepository
import kotlinx.coroutines.CoroutineScope

class LoadSectionsCoroutine(val sectionsState: MutableState<Map<String, List<Category>>>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository: IptvRepository = IptvApp.repository
        val state = sectionsState
        // A section that fails to load is shown as empty.
        val sections = mapOf(
            "live" to runCatching { repository.liveSections() }.getOrDefault(emptyList()),
            "movie" to runCatching { repository.movieSections() }.getOrDefault(emptyList()),
            "series" to runCatching { repository.seriesSections() }.getOrDefault(emptyList())
        )
        // Each section is reduced to its category, and categories whose id is all, other or kids
        // are dropped. For example, ids all, 12 and kids leave only 12. The state is assigned
        // once, after all three loads finish.
        state.value = sections.mapValues { entry ->
            entry.value
                .map { section -> section.category }
                .filter { category -> !setOf("all", "other", "kids").contains(category.id) }
        }
    }
}
