/*
 * Merges IPTV live-stream entries that differ only in quality or source markers into one entry per
 * base signal, and keeps the ranked sibling list for later lookup. group normalizes each name
 * through baseName and key, buckets the items in first-seen order, and picks the highest-ranked
 * member as the representative. It stores the ranked bucket in variantsById under that
 * representative's streamId. variants reads that shared map, so siblings are returned only after
 * group has merged the channel. signalName, label and neededMbps work from the integer quality
 * rank.
 */
package com.up10.iptv.data

import java.text.Normalizer
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

/**
 * "Sinais" de um canal.
 *
 * Provedores IPTV listam o MESMO canal várias vezes com sufixos de qualidade
 * e de fonte — "Sport TV HD", "Sport TV FHD", "Sport TV 4K", "Sport TV HD (2)",
 * "³ ᴴᴰ" … Exibidos um a um, parecem canais diferentes. Aqui eles viram UMA
 * entrada com o sinal-base ("Sport TV"), e as variantes ficam guardadas para
 * detalhar as opções (SD · HD · Full HD · 4K).
 *
 * A chave de agrupamento remove marcas de qualidade/fonte, acentos, símbolos,
 * contadores "(2)" e números sobrescritos, e compara o restante.
 */
object ChannelGroups {

    /**
     * An optional bracket on either side is consumed with the marker, so "(FHD)" disappears
     * entirely instead of leaving "()".
     */
    private val QUALITY = Regex(
        "(?i)[\\[(]?\\b(4k|uhd|2160p?|fhd|full\\s*hd|1080[pi]?|hd|720p?|sd|480p?|h\\.?26[45]|hevc|hdr|60\\s*fps)\\b[\\])]?"
    )
    private val ALT = Regex("(?i)[\\[(]?\\b(alt|alter|alternativ[oa]|backup|reserva|(fonte|sinal|op[cç][aã]o)\\s*\\d+)\\b[\\])]?")
    private val SUPERSCRIPT = Regex("[¹²³⁴⁵⁶⁷⁸⁹⁰]+")
    private val NUM_IN_BRACKETS = Regex("[\\[(]\\s*\\d{1,2}\\s*[\\])]")
    private val EMPTY_BRACKETS = Regex("[\\[(]\\s*[\\])]")
    private val EDGE = Regex("^[\\s\\-_|:.•*]+|[\\s\\-_|:.•*]+$")
    private val MARKS = Regex("\\p{M}+")
    private val NON_ALNUM = Regex("[^a-z0-9+&]+")

    // Chaves dependem só do nome — evita re-normalizar os mesmos nomes.
    private val keyCache = ConcurrentHashMap<String, String>()
    private val variantsById = ConcurrentHashMap<Int, List<LiveStream>>()

    /**
     * The cache is keyed by the raw name. For example, "Sport TV FHD" becomes "Sport TV" in
     * baseName and then "sport tv" here; accents are dropped by NFD decomposition followed by
     * removing the combining marks.
     */
    private fun key(s: String): String = keyCache.getOrPut(s) {
        val stripped = Normalizer.normalize(baseName(s), Normalizer.Form.NFD)
            .replace(MARKS, "")
            .lowercase()
        // Every run of characters other than a-z, 0-9, '+' and '&' collapses to one space, so
        // punctuation differences do not split groups.
        stripped.replace(NON_ALNUM, " ").trim()
    }

    /** Nome do sinal sem as marcas de qualidade/fonte. Fallback = nome cru. */
    fun baseName(name: String): String {
        val cleaned = name
            .replace(QUALITY, " ")
            .replace(ALT, " ")
            .replace(SUPERSCRIPT, " ")
            .replace(NUM_IN_BRACKETS, " ")
            .replace(EMPTY_BRACKETS, " ")
        val collapsed = Pattern.compile("\\s+").matcher(cleaned).replaceAll(" ")
        val trimmed = collapsed.replace(EDGE, "").trim()
        // If stripping leaves nothing, as with a channel named just "HD", the trimmed original
        // name is returned instead of an empty key.
        return trimmed.ifBlank { name.trim() }
    }

    /**
     * Funde canais com o mesmo sinal-base. O representante do grupo é o de
     * maior qualidade (4K > Full HD > HD = desconhecida > SD); as variantes
     * ficam guardadas em ordem de preferência.
     *
     * Preserva a ordem original (primeira ocorrência por grupo).
     */
    fun group(items: List<LiveStream>): List<LiveStream> {
        if (items.size < 2) return items
        val buckets = LinkedHashMap<String, MutableList<LiveStream>>()
        for (ch in items) buckets.getOrPut(key(ch.name)) { ArrayList(2) }.add(ch)
        // When every key is distinct, nothing merges and the input list itself is returned.
        if (buckets.size == items.size) return items
        return buckets.values.map { bucket ->
            if (bucket.size == 1) return@map bucket[0]
            // The sort is stable, so equal ranks keep their input order. For example, "X SD", "X"
            // and "X FHD" map to orders 1, 2 and 3, which ranks them FHD, unmarked, SD.
            val ranked = bucket.sortedByDescending { order(rank(it.name)) } // 4K…SD, desconhecida junto de HD
            val best = ranked[0]
            // The representative keeps the best variant's streamId and other fields. num comes
            // from the first bucket member that has one, and name comes from the first occurrence.
            val merged = best.copy(
                num = bucket.firstNotNullOfOrNull { it.num } ?: best.num,
                name = baseName(bucket[0].name),
                // Logo da primeira variante com ícone útil; senão, o da preferida.
                icon = bucket.firstOrNull { !it.icon.isNullOrBlank() }?.icon ?: best.icon,
            )
            variantsById[merged.streamId] = ranked
            merged
        }
    }

    fun label(i: Int): String? = when (i) {
        4 -> "4K"
        3 -> "Full HD"
        2 -> "HD"
        1 -> "SD"
        else -> null // desconhecida
    }

    /**
     * The checks run from highest to lowest because "FULL HD" also matches the bare HD pattern, so
     * checking 3 before 2 keeps it at Full HD.
     */
    fun rank(name: String): Int {
        val n = name.uppercase()
        return when {
            Pattern.compile("\\b(4K|UHD|2160P?)\\b").matcher(n).find() -> 4
            Pattern.compile("\\b(FHD|FULL ?HD|1080[PI]?)\\b").matcher(n).find() -> 3
            Pattern.compile("\\b(HD|720P?)\\b").matcher(n).find() -> 2
            Pattern.compile("\\b(SD|480P?)\\b").matcher(n).find() -> 1
            else -> 0
        }
    }

    /**
     * i is the variant's position in the list. An unranked variant at index 2 becomes "Sinal 3".
     */
    fun signalName(v: LiveStream, i: Int): String {
        val base = label(rank(v.name))
        val alt = ALT.containsMatchIn(v.name) ||
            SUPERSCRIPT.containsMatchIn(v.name) ||
            NUM_IN_BRACKETS.containsMatchIn(v.name)
        return when {
            // Sem marca reconhecível: numera pela posição.
            base == null -> "Sinal ${i + 1}"
            // Marca de fonte alternativa.
            alt -> "$base (alternativo)"
            else -> base
        }
    }

    /**
     * Variantes de um canal: as irmãs agrupadas em preferida-primeiro, ou ele
     * mesmo se não estiver no cache.
     */
    fun variants(ch: LiveStream): List<LiveStream> = variantsById[ch.streamId] ?: listOf(ch)

    /**
     * Unknown quality (0) is ordered as 2, so it ties with HD when ranking.
     */
    private fun order(r: Int) = if (r == 0) 2 else r

    /** Mbps típicos de cada faixa de qualidade. */
    fun neededMbps(r: Int): Double = when (r) {
        // Unknown ranks fall back to the HD figure, consistent with order.
        4 -> 25.0
        3 -> 8.0
        2 -> 4.0
        1 -> 1.5
        else -> 4.0
    }
}
