package com.up10.iptv.data

import java.util.concurrent.ConcurrentHashMap

/**
 * Limpeza de nomes IPTV.
 *
 * - display(): nome EXIBIDO, sem etiquetas e anos no fim.
 * - epg(): tira sufixos de servidor do título.
 * - category(): remove o prefixo das categorias ("Canais |", etc.).
 * - tag(): rótulo de idioma (Dublado/Legendado/Dual) a partir do NOME BRUTO, ou null.
 *
 * Os resultados de display() e tag() ficam em cache por nome de entrada
 * (limpo ao passar de 20.000 entradas).
 */
object TitleClean {
    // Sufixos de servidor no fim de títulos ("- Seu servidor ...").
    private val SERVER_SUFFIX =
        Regex("""(?i)\s*[-–|·]\s*(seu servidor[^\n]*|servidor favorito[^\n]*)${'$'}""")
    // Prefixo de categoria ("Canais |" etc.).
    private val CAT_PREFIX =
        Regex("""(?i)^\s*(canais|canal|filmes|séries|series|vod)\s*[:|\-–]\s*""")

    private fun core(s: String): String =
        s.trim('[', ']', '(', ')', '-', '–', '|', '·', ',', '.').uppercase()

    private fun isYear(s: String): Boolean {
        val c = s.trim('[', ']', '(', ')')
        return c.length == 4 && (c.startsWith("19") || c.startsWith("20")) &&
            c.all(Char::isDigit) && s != c
    }

    fun category(name: String): String =
        CAT_PREFIX.replace(name, "").trim().ifBlank { name }

    private val cache = ConcurrentHashMap<String, String>()

    /** Nome para exibição, sem etiquetas/anos no fim nem anos soltos; se nada sobrar, o nome original aparado. */
    fun display(name: String): String = (cache[name] ?: run {
            val words = name.trim().split(*trimChars).filter { it.isNotEmpty() }.toMutableList()
            // remove do fim enquanto o último token for etiqueta/ano/vazio.
            while (words.size > 1) {
                val last = words.last()
                if (core(last) in TAG_WORDS || isYear(last) || core(last).isEmpty()) {
                    words.removeAt(words.lastIndex)
                } else break
            }
            // remove os tokens de ano restantes.
            val kept = words.filter { !isYear(it) }
            val out = kept.joinToString(" ").trim()
                .trimEnd('-', '–', '|', '·').trim() // dangling separators left after cut
            val result = out.ifBlank { name.trim() }
            cache.putIfAbsent(name, result) ?: result
        }).also { if (cache.size > 20_000) cache.clear() } // bound

    private val trimChars = charArrayOf(',', ';', ' ')

    /** Título sem o sufixo de servidor; se nada sobrar, o título original. */
    fun epg(title: String): String =
        SERVER_SUFFIX.replace(title, "").trim().ifBlank { title }

    private val tagCache = ConcurrentHashMap<String, String>()

    // Tokens de etiqueta removidos do fim do nome em display(), comparados em MAIÚSCULO.
    private val TAG_WORDS = setOf(
        "", "", "", "", "", "",
        "", "", "", "",
        "", "", "", "", "", "", "", "", "",
    )

    fun tag(name: String): String? = (tagCache[name] ?: run {
        val up = name.split(*trimChars).map { it.trim().uppercase() }.filter { it.isNotEmpty() }.toSet()
        val res = when {
            "DUAL" in up -> "Dual"
            else -> when {
                up.any { it in listOf("", "", "", "LEGENDADO") } -> "Legendado"
                up.any { it in listOf("", "DUBLADO", "", "NACIONAL") } -> "Dublado"
                up.any { it in listOf("", "") } -> ""
                else -> ""
            }
        }
        tagCache.putIfAbsent(name, res) ?: res
    }).also { if (tagCache.size > 20_000) tagCache.clear() }.takeIf { it.isNotEmpty() }
}
