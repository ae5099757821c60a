/*
 * Loads the live, movie and series section lists from the app repository and publishes them into
 * sectionsState as category lists, keyed by those three names.
 */
package app.ui3

import com.up10.iptv.IptvApp
import com.up10.iptv.data.Category
import com.up10.iptv.data.IptvRepository

class LoadSectionsCoroutine(val sectionsState: R.i0_2<Map<String, List<Category>>>) : suspend (Y5.z_2) -> Unit {
    override suspend fun invoke(scope: Y5.z_2) {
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
