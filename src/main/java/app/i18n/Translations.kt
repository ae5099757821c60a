/*
 * Translates Portuguese UI text into English or Spanish when it is shown, with Portuguese as the
 * source language passing through untouched. loadTranslations must run first: it reads a
 * tab-separated asset into per-language exact-match tables and derives phrase lists from them.
 * Before that, translate finds nothing and returns its input. translate tries an exact lookup,
 * then a lookup of the trimmed text, then the regex phraseRules for texts carrying numbers or
 * names, then substring replacement of known phrases. Each result is cached per language.
 */
package app.i18n

import com.up10.iptv.IptvApp
import androidx.compose.runtime.mutableStateOf
import util.RegexGroupReplacer
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object Translations {
    /**
     * Maps a Portuguese key to its English text; loadTranslations replaces it as a whole rather
     * than editing it.
     */
    var enTexts: Map<String, String> = emptyMap()

    var esTexts: Map<String, String> = emptyMap()

    var enPhrases: List<Pair<String, String>> = emptyList()

    var esPhrases: List<Pair<String, String>> = emptyList()

    /**
     * Keys are the language code, a NUL character and the source text, so one text is cached
     * separately for en and es. Nothing in this object removes entries.
     */
    val cache = ConcurrentHashMap<String, String>()

    /**
     * Target language read by translate on every call; the starting value pt means no translation
     * is done.
     */
    val defaultLanguage = mutableStateOf("pt")

    /**
     * A saved code that is already supported is kept. Any other value falls back to the device
     * locale's language, and unsupported locales end in pt. For example, saved fr on a device set
     * to Spanish gives es.
     */
    fun normalizeLanguage(saved: String): String  {
        if (saved == "en" || saved == "es" || saved == "pt") {
            return saved
        }
        val systemLanguage =
            Locale.getDefault()
                .language
                .lowercase(Locale.ROOT)
        return when (systemLanguage) {
            "en" -> "en"
            "es" -> "es"
            else -> "pt"
        }
    }

    /**
     * Turns the two-character sequences backslash-n and backslash-quote from the asset into a real
     * newline and a quote; other backslash sequences stay as they are.
     */
    fun unescapeTsv(value: String): String  {
        return value
            .replace(
                "\\n",
                "\n",
            )
            .replace(
                "\\\"",
                "\"",
            )
    }

    // Keeps entries of at least five characters that contain a space or an accented
    // character; these are used for substring replacement
    fun sortedPhrases(
        table: Map<String, String>,
    ): List<Pair<String, String>>  =
        table.entries
            .asSequence()
            .filter { (key) ->
                key.trim().length >= 5 &&
                    (
                        key.trim().contains(
                            ' ',
                        ) ||
                            key.any { char ->
                                "ãõáéíóúâêôçÃÕÁÉÍÓÚÂÊÔÇ·•".contains(
                                    char,
                                )
                            }
                    )
            }
            .map { (key, value) ->
                key to value
            }
            .sortedWith(compareByDescending<Pair<String, String>> { it.first.length }.thenByDescending(Pair<String, String>::first))
            .toList(
                )

    /**
     * Each non-blank line not starting with # needs at least three tab-separated columns: the
     * Portuguese key, English, then Spanish. Shorter lines are skipped, and extra columns are
     * ignored. A later line with the same key overwrites an earlier one.
     */
    fun loadTranslations(app: IptvApp) {
        // Only the starting capacity; both maps grow past it if the file has more lines.
        val enBaseCapacity = 1200
        val en =
            HashMap<String, String>(
                enBaseCapacity,
            )
        val es =
            HashMap<String, String>(
                enBaseCapacity,
            )
        app.assets
            .open(
                "i18n.tsv",
            ).bufferedReader(
                Charsets.UTF_8,
            ).useLines { lines ->
                for (line in lines) {
                    if (line.isBlank() ||
                        line.startsWith(
                            "#",
                            ignoreCase = false,
                        )
                    ) {
                        continue
                    }
                    // For example, a line Sair, tab, Exit, tab, Salir yields key Sair, with Exit
                    // stored for en and Salir for es.
                    val parts = line.split('\t')
                    val key = parts.getOrNull(0) ?: continue
                    val enValue = parts.getOrNull(1) ?: continue
                    val esValue = parts.getOrNull(2) ?: continue
                    // The key is unescaped the same way as the values, so lookups in translate
                    // compare against real newlines and quotes.
                    val normalizedKey =
                        unescapeTsv(key)
                    en[normalizedKey] =
                        unescapeTsv(enValue)
                    es[normalizedKey] =
                        unescapeTsv(esValue)
                }
            }
        // The tables are assigned only after the whole file has been read, so they are built in
        // locals first.
        enTexts = en
        esTexts = es
        // The phrase lists are sorted by key length, longest first, so a key that contains
        // another comes first. For example, Ao vivo agora is replaced before Ao vivo can consume
        // its start.
        enPhrases = sortedPhrases(en)
        esPhrases = sortedPhrases(es)
    }

    /**
     * translate uses the first rule whose pattern matches the trimmed text, and each $n in the
     * templates is filled from capture group n. For example, faltam 1h05 becomes 1h05 left in
     * English and faltan 1h05 in Spanish.
     */
    val phraseRules =
        listOf(
            PhraseRule(
                en = "\$1h\$2 left",
                es = "faltan \$1h\$2",
                pattern = Regex("^faltam (\\d+)h(\\d{2})$"),
            ),
            PhraseRule(
                en = "\$1 min left",
                es = "faltan \$1 min",
                pattern = Regex("^faltam (\\d+) min$"),
            ),
            PhraseRule(
                en = "ends in \$1",
                es = "termina en \$1",
                pattern = Regex("^termina em (.+)$"),
            ),
            PhraseRule(
                en = "Season \$1",
                es = "Temporada \$1",
                pattern = Regex("^Temporada (\\d+)$"),
            ),
            PhraseRule(
                en = "\$1 seasons",
                es = "\$1 temporadas",
                pattern = Regex("^(\\d+) temporadas$"),
            ),
            PhraseRule(
                en = "\$1 episodes",
                es = "\$1 episodios",
                pattern = Regex("^(\\d+) episódios$"),
            ),
            PhraseRule(
                en = "\$1 channels",
                es = "\$1 canales",
                pattern = Regex("^(\\d+) canais$"),
            ),
            PhraseRule(
                en = "\$1 channels found",
                es = "\$1 canales encontrados",
                pattern = Regex("^(\\d+) canais encontrados$"),
            ),
            PhraseRule(
                en = "\$1 signals",
                es = "\$1 señales",
                pattern = Regex("^(\\d+) sinais$"),
            ),
            PhraseRule(
                en = "\uD83D\uDCF6 \$1 signals",
                es = "\uD83D\uDCF6 \$1 señales",
                pattern = Regex("^📶 (\\d+) sinais$"),
            ),
            PhraseRule(
                en = "Live (\$1)",
                es = "En vivo (\$1)",
                pattern = Regex("^Ao vivo \\((\\d+)\\)$"),
            ),
            PhraseRule(
                en = "Up next: \$1",
                es = "A continuación: \$1",
                pattern = Regex("^A seguir: (.+)$"),
            ),
            PhraseRule(
                en = "until \$1",
                es = "hasta \$1",
                pattern = Regex("^até (\\d{1,2}:\\d{2})$"),
            ),
            PhraseRule(
                en = "\$1 left",
                es = "Quedan \$1",
                pattern = Regex("^Restam (.+)$"),
            ),
            PhraseRule(
                en = "Episode \$1",
                es = "Episodio \$1",
                pattern = Regex("^Episódio (\\d+)$"),
            ),
            PhraseRule(
                en = "▶ Next S\$1 · E\$2",
                es = "▶ Siguiente T\$1 · E\$2",
                pattern = Regex("^▶ Próximo T(\\d+) · E(\\d+)$"),
            ),
            PhraseRule(
                en = "▶ Watch S\$1 · E\$2",
                es = "▶ Ver T\$1 · E\$2",
                pattern = Regex("^▶ Assistir T(\\d+) · E(\\d+)$"),
            ),
            PhraseRule(
                en = "▶ Continue S\$1 · E\$2\$3",
                es = "▶ Continuar T\$1 · E\$2\$3",
                pattern = Regex("^▶ Continuar T(\\d+) · E(\\d+)(.*)$"),
            ),
            PhraseRule(
                en = "S\$1 · E\$2",
                es = "T\$1 · E\$2",
                pattern = Regex("^T(\\d+) · E(\\d+)$"),
            ),
            PhraseRule(
                en = "More \$1 like \$2",
                es = "Más \$1 de \$2",
                pattern = Regex("^Mais (filmes|séries) de (.+)$"),
            ),
            PhraseRule(
                en = "NOW \$1",
                es = "AHORA \$1",
                pattern = Regex("^AGORA (\\d{1,2}:\\d{2})$"),
            ),
        )

    fun translate(value: String): String {
        val target = defaultLanguage.value
        // Portuguese and empty input return at once and are not cached.
        if (target == "pt" || value.isEmpty()) {
            return value
        }
        // The NUL separator keeps the language prefix apart from the text, so no text can pass for
        // another language's key.
        val key = "$target\u0000$value"
        return cache[key] ?: run {
            val table =
                if (target == "en") {
                    enTexts
                } else {
                    esTexts
                }
            val translated =
                table[value] ?: run {
                    // Retries without surrounding whitespace and puts the whitespace back around
                    // the translation. For example, two spaces, Sair, one space, with Sair mapped
                    // to Exit, gives the same spaces around Exit.
                    val trimmed =
                        value.trim()
                    // When the text had no surrounding whitespace, the trimmed lookup would repeat
                    // the exact lookup that already failed, so it is skipped.
                    val trimmedTranslation =
                        table[trimmed].takeIf {
                            trimmed != value
                        }
                    if (trimmedTranslation != null) {
                        // The first occurrence of the trimmed text begins right after the leading
                        // whitespace, which makes the prefix and suffix exactly that whitespace.
                        val firstIndex =
                            value.indexOf(trimmed)
                        value.substring(0, firstIndex) +
                            trimmedTranslation +
                            value.substring(
                                firstIndex + trimmed.length,
                            )
                    } else {
                        // Rules are matched against the trimmed text. Group 0, the whole match, is
                        // dropped, so index 0 in groups is capture $1.
                        val rule =
                            phraseRules.firstNotNullOfOrNull { candidate ->
                                candidate.pattern.find(
                                    trimmed,
                                )?.let { match ->
                                    candidate to
                                        match.groupValues.drop(
                                            1,
                                        )
                                }
                            }
                        if (rule != null) {
                            val (matchedRule, groups) = rule
                            var resolved =
                                if (target == "en") {
                                    matchedRule.en
                                } else {
                                    matchedRule.es
                                }
                            // Each capture replaces its $n placeholder in the chosen template. For
                            // example, Mais filmes de Ação becomes More movies like Ação in
                            // English.
                            groups.forEachIndexed { index, part ->
                                var replacement = part
                                // The category word captured by the "Mais ... de" rule
                                // is translated as well
                                if (index == 0 && matchedRule.pattern.pattern.startsWith("^Mais")) {
                                    replacement =
                                        if (target == "en") {
                                            if (part == "filmes") "movies" else "series"
                                        } else {
                                            if (part == "filmes") "películas" else "series"
                                        }
                                }
                                resolved = resolved.replace(
                                    "\$" + (index + 1),
                                    replacement,
                                )
                            }
                            // A free-text capture, such as from termina em or Restam, can still
                            // hold a Portuguese faltam countdown. Any such spots in the result are
                            // rewritten by RegexGroupReplacer with the target language.
                            resolved = Regex("faltam (\\d+)h(\\d{2})").replace(resolved, RegexGroupReplacer(target, 1))
                            resolved = Regex("faltam (\\d+) min").replace(resolved, RegexGroupReplacer(target, 2))
                            // Replacing only the trimmed part keeps any surrounding whitespace of
                            // the input.
                            value.replace(
                                trimmed,
                                resolved,
                            )
                        } else {
                            // Last resort: every known phrase found in the text is replaced, in
                            // list order. A later phrase can match inside text produced by an
                            // earlier replacement.
                            val phrases =
                                if (target == "en") {
                                    enPhrases
                                } else {
                                    esPhrases
                                }
                            var accumulator =
                                value
                            var changed =
                                false
                            for ((source, replacement) in phrases) {
                                if (accumulator.contains(source)) {
                                    accumulator =
                                        accumulator.replace(
                                            source,
                                            replacement,
                                        )
                                    changed =
                                        true
                                }
                            }
                            if (changed) {
                                accumulator
                            } else {
                                value
                            }
                        }
                    }
                }
            // putIfAbsent returns an existing entry if another thread stored one first, so
            // concurrent callers get the same string. Texts that found no translation are cached
            // too, as themselves.
            cache.putIfAbsent(key, translated) ?: translated
        }
    }
}
