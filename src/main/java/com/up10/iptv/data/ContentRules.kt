/*
 * Text rules shared by the kids and adult filters: accent-free lower-case form of a name, and
 * whether a name or category looks like adult content.
 */
package com.up10.iptv.data

import java.text.Normalizer

/** Marcas de acento que a forma NFD separa das letras. */
internal val DIACRITICS = "\\p{Mn}+".toRegex()

object ContentRules {
    private val ADULT = Regex("(?<!\\w)(adult[oa]s?|xxx|\\+ ?18|18 ?\\+|porn[oô]?|erotic[oa]s?|sexy|hot ?club|playboy|hentai)(?!\\w)")

    /** Minúsculas, sem acentos e com espaços simples. */
    fun norm(s: String): String =
        Normalizer.normalize(s, Normalizer.Form.NFD).replace(DIACRITICS, "").lowercase().replace(Regex("\\s+"), " ").trim()

    fun isAdultName(name: String): Boolean = ADULT.containsMatchIn(norm(name))

    fun isAdultCategory(name: String): Boolean = ADULT.containsMatchIn(norm(name))
}
