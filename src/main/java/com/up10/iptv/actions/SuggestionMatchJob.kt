/*
 * Matches an AI reply against the local catalogue after parental filtering, then pushes the
 * results to the view state. Suggested titles are matched by normalized substring and year. Id
 * references are kept only when present in seen and found in the prefixed id maps. Both sources
 * are merged and deduplicated per kind, and a coverage note is built from the suggestion counts.
 * Only the final apply step runs on the main dispatcher.
 */
package com.up10.iptv.actions

import app.services.ServiceLocator
import app.voice.CommandRouter
import com.up10.iptv.data.ContentRules
import com.up10.iptv.data.Parental
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun suggestionMatchJob(
    r: AiClient.Resposta,
    seen: Set<String>,
    viewmodel: AiState,
    query: String,
) {
    val repository = ServiceLocator.get()
    // Only the first section left after parental filtering is used; any exception yields an empty
    // list, so matching proceeds with no movies.
    val movies =
        runCatching {
            repository
                .movieSections()
                .let { Parental.filter("movie", it, { movie: VodStream -> movie.name }) }
                .firstOrNull()
                ?.items
                ?: emptyList()
        }
            .getOrDefault(emptyList())
    val series =
        runCatching {
            repository
                .seriesSections()
                .let { Parental.filter("series", it, { item: SeriesItem -> item.name }) }
                .firstOrNull()
                ?.items
                ?: emptyList()
        }
            .getOrDefault(emptyList())
    // Keys carry m:, s: and c: prefixes so they can be looked up directly with the ids in
    // r.refsItens and r.refsCanais.
    val movieById = movies.associateBy { "m:${it.streamId}" }
    val seriesById = series.associateBy { "s:${it.seriesId}" }

    val legacy =
        (r.sugestoes ?: emptyList())
            .filter { !it.titulo.isNullOrBlank() || !it.original.isNullOrBlank() }
    // Casa até 20 sugestões com o catálogo local, no máximo 2 itens por sugestão;
    // sugestões sem nenhum item encontrado entram em "missing".
    val sugg =
        if (legacy.isNotEmpty()) {
            val movieNorm = movies.map { AiTextUtils.normalizeSpaces(it.name) }
            val seriesNorm = series.map { AiTextUtils.normalizeSpaces(it.name) }
            val hitMovies = linkedMapOf<Int, Pair<VodStream, String>>()
            val hitSeries = linkedMapOf<Int, Pair<SeriesItem, String>>()
            val missing = mutableListOf<String>()
            legacy.take(20).forEach { s ->
                val terms =
                    listOfNotNull(s.titulo, s.original)
                        .map { AiTextUtils.normalizeSpaces(it) }
                        .filter { it.trim().length >= 3 }
                        .distinct()
                // A suggestion whose terms are all shorter than 3 characters still counts toward
                // count but is never added to missing.
                if (terms.isEmpty()) return@forEach

                // taken is shared by the movie and series loops, so two movie hits leave no room
                // for series.
                var taken = 0
                val motivo = s.motivo.orEmpty()

                // tipo "serie" skips movies and "filme" skips series; any other value, including
                // null, searches both.
                if (s.tipo != "serie") {
                    for (i in movies.indices) {
                        if (taken >= 2) break
                        // A match is any normalized term contained in the normalized catalogue
                        // name.
                        if (terms.none { t -> movieNorm[i].contains(t) }) continue
                        val item = movies[i]
                        if (!AiTextUtils.hasYearNear(item.name, s.ano) ||
                            ContentRules.isAdultName(item.name)
                        ) {
                            continue
                        }
                        // putIfAbsent keeps the first suggestion's motivo for an item; an item
                        // already matched earlier does not raise taken, so this suggestion can
                        // still add two new ones.
                        if (hitMovies.putIfAbsent(item.streamId, item to motivo) == null) taken++
                    }
                }
                if (s.tipo != "filme") {
                    for (i in series.indices) {
                        if (taken >= 2) break
                        if (terms.none { t -> seriesNorm[i].contains(t) }) continue
                        val item = series[i]
                        if (!AiTextUtils.hasYearNear(item.name, s.ano)) continue
                        if (ContentRules.isAdultName(item.name)) continue
                        if (hitSeries.putIfAbsent(item.seriesId, item to motivo) == null) taken++
                    }
                }
                // Falls back to original when titulo is null; blank entries are filtered out when
                // the result is built.
                if (taken == 0) missing += s.titulo ?: s.original.orEmpty()
            }
            SuggestionResult(
                movies = hitMovies.values.toList(),
                series = hitSeries.values.toList(),
                count = minOf(legacy.size, 20),
                titles = missing.filter { it.isNotBlank() },
            )
        } else {
            SuggestionResult(emptyList(), emptyList(), 0, emptyList())
        }

    val live = CommandRouter.loadLiveStreams()
    val liveById = live.associateBy { "c:${it.streamId}" }

    // Suggestion hits come first, so distinctBy keeps their motivo over a reference to the same
    // item.
    val movieRefs =
        sugg.movies +
            r.refsItens
                .filter { it.id in seen }
                .mapNotNull { ref -> movieById[ref.id]?.let { it to (ref.motivo.orEmpty()) } }
    val allMovies = movieRefs.distinctBy { it.first.streamId }

    val seriesRefs =
        sugg.series +
            r.refsItens
                .filter { it.id in seen }
                .mapNotNull { ref -> seriesById[ref.id]?.let { it to (ref.motivo.orEmpty()) } }
    val allSeries = seriesRefs.distinctBy { it.first.seriesId }

    // For example, count 5 with 2 missing titles gives inLibrary 3 and the note "✓ 3 de 5 na sua
    // lista".
    val inLibrary = sugg.count - sugg.titles.size
    val note =
        when {
            sugg.count == 0 -> null
            inLibrary > 0 -> "✓ $inLibrary de ${sugg.count} na sua lista"
            else -> "Nenhum dos ${sugg.count} indicados está na sua lista"
        }
    val missingNote =
        if (sugg.count > 0 && sugg.titles.isNotEmpty()) {
            "Não estão: " + sugg.titles.take(4).joinToString(", ")
        } else {
            null
        }

    // Channel references come only from ids in seen that resolve in the prefixed live map.
    val liveRefs =
        r.refsCanais
            .filter { it.id in seen }
            .mapNotNull { ref -> liveById[ref.id]?.let { it to (ref.motivo.orEmpty()) } }

    // Catalogue loading and matching run on the caller's dispatcher; only applying the results
    // switches to Main.
    withContext(Dispatchers.Main) {
        applySearchResults(
            viewmodel,
            query,
            r,
            allMovies,
            allSeries,
            liveRefs,
            note,
            missingNote,
        )
    }
}
