/*
 * Classifies names and genres as kids content using accent-insensitive regexes, and builds an
 * extra Kids section. Every check first rejects anything Parental.looksAdult flags. inject merges
 * whole kids categories with caller-picked items from the first section into one deduplicated
 * list.
 */
package com.up10.iptv.data

import java.text.Normalizer

/**
 * Detects kid-friendly content from names and genres and injects a
 * "Kids" category into the sections.
 */
object Kids {

    const val CATEGORY_ID = "kids"

    /**
     * Matches whole words only, so "Kids" matches but "Kidsflix" does not.
     */
    private val CAT = Regex(
        "\\b(infantil|infantis|kids?|crianca|criancas|desenhos?|cartoons?|animacao|animacoes|animados?|" +
        "anime kids|disney (jr|junior|kids|channel)|pixar|dreamworks|nick|nickelodeon|gloob|baby|junior|toon|familia)\\b"
    )
    /**
     * Only nick has a word boundary, so any name containing "cartoon" or "kids", such as "Cartoon
     * Network HD", matches.
     */
    private val CHANNEL = Regex(
        "(cartoon|discovery kids|gloob|gloobinho|nick ?jr|nickelodeon|nick\\b|disney (jr|junior|channel)|" +
        "boomerang|tooncast|baby ?tv|zoomoo|tv ?ra ?tim ?bum|ra-tim-bum|cartoonito|dreamworks|duck ?tv|" +
        "nat ?geo kids|kids)"
    )
    private val GENRE_KIDS = Regex("(infantil|kids|crianca|familia)")

    /**
     * NFD splits accented letters into a base letter plus a mark before DIACRITICS matches are
     * removed and the text is lowercased. Null becomes empty.
     */
    private fun norm(s: String?): String =
        Normalizer.normalize(s ?: "", Normalizer.Form.NFD).replace(DIACRITICS, "").lowercase()

    fun isKidsCategory(name: String): Boolean =
        Parental.looksAdult(name).not() && CAT.containsMatchIn(norm(name))

    fun isKidsChannel(name: String): Boolean =
        Parental.looksAdult(name).not() && CHANNEL.containsMatchIn(norm(name))

    /** True for kids genres, or animation combined with family or with adventure and comedy. */
    fun isKidsGenre(g: String?): Boolean {
        val s = norm(g)
        // && binds tighter than ||, so "Animação, Aventura, Comédia" counts as kids but "Animação,
        // Aventura" does not.
        return GENRE_KIDS.containsMatchIn(s) ||
            s.contains("animacao") && (s.contains("familia") || s.contains("aventura") && s.contains("comedia"))
    }

    /**
     * Inserts a Kids section right after the first section. [idOf] gives the key
     * used to drop duplicates. [extra] picks kids items from the first section.
     * [filter], when given, must allow each item; it receives the category name,
     * or null for items picked by [extra].
     */
    fun <T> inject(
        sections: List<Section<T>>,
        idOf: (T) -> Any?,
        extra: (T) -> Boolean,
        filter: ((T, String?) -> Boolean)? = null,
    ): List<Section<T>> {
        if (sections.isEmpty()) return sections
        // Keeps insertion order and is keyed by idOf, so category items come before extra picks
        // and the first item seen for an id wins.
        val merged = LinkedHashMap<Any?, T>()
        // 1) Items whose own category is Kids
        sections
            .filter { it.category.id != "all" && it.category.id != "other" }
            .filter { isKidsCategory(it.category.name) }
            .forEach { sec ->
                sec.items.forEach { item ->
                    if (filter?.invoke(item, sec.category.name) == false) return@forEach
                    val id = idOf(item)
                    if (id !in merged) merged[id] = item
                }
            }
        // 2) Items of the first section that [extra] flags as kids
        sections.first().items
            .filter { extra(it) }
            .forEach { item ->
                if (filter?.invoke(item, null) == false) return@forEach
                val id = idOf(item)
                if (id !in merged) merged[id] = item
            }
        // When nothing qualifies, the input list comes back unchanged, without an empty Kids
        // section.
        if (merged.isEmpty()) return sections
        val kidsSec = Section(Category(CATEGORY_ID, "Kids"), merged.values.toList())
        // Any existing kids category sections stay in place after the new one.
        return listOf(sections.first(), kidsSec) + sections.drop(1)
    }
}
