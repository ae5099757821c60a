/*
 * Decides whether a title, stream or programme may be shown in the kids profile. allow is the
 * entry point: a manual override in overrides wins, otherwise reject runs its checks in a fixed
 * order, and the verdict is cached in memo and recorded in rejected. refreshRemote loads remote
 * from the stored copy and downloads it again at most once a day, clearing memo so cached verdicts
 * are recomputed. Overrides and the stored remote list share the "kids_guard" preferences file and
 * are told apart by value type.
 */
package com.up10.iptv.data

import android.content.SharedPreferences

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.google.gson.JsonParser

import com.up10.iptv.IptvApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.Request

import java.util.concurrent.ConcurrentHashMap

/**
 * Filtro de segurança infantil. O [reject] decide o motivo do bloqueio a partir
 * de uma lista offline de títulos, padrões de texto e a lista remota de
 * kids-bloqueio.json, mais liberações manuais por item.
 */
object KidsGuard {
    /**
     * This is read fresh on every access; setOverride and refreshRemote both write through it.
     */
    private val prefs: SharedPreferences
        get() = IptvApp.instance.getSharedPreferences("kids_guard", 0)

    // Desenhos/animes adultos conhecidos.
    private val ADULT_TITLES = listOf(
        "familia da pesada", "family guy", "south park", "rick and morty", "rick e morty",
        "simpsons", "futurama", "american dad", "bob's burgers", "bobs burgers", "bojack",
        "big mouth", "paradise pd", "paradise policia", "beavis", "archer",
        "invencivel", "invincible", "harley quinn", "castlevania", "love death", "amor morte",
        "hazbin", "helluva", "primal", "arcane", "cyberpunk", "midnight gospel", "inside job",
        "solar opposites", "final space", "diabolical", "festa da salsicha", "sausage party",
        "fritz the cat", "heavy metal", "anomalisa", "mr pickles", "drawn together",
        "brickleberry", "superjail", "aqua teen", "robot chicken", "moral orel", "f is for family",
        "tuca", "desencanto", "disenchantment", "krapopolis", "velma", "digman", "hit-monkey",
        "hit monkey", "blood of zeus", "sangue de zeus", "twilight of the gods",
        "common side effects", "king of the hill", "o rei do pedaco", "the cleveland show",
        "clarence adulto",
        "hentai", "attack on titan", "shingeki", "ataque dos titas", "berserk", "tokyo ghoul",
        "devilman", "chainsaw man", "hellsing", "death note", "elfen lied", "goblin slayer",
        "gantz", "parasyte", "akira", "perfect blue", "ghost in the shell", "jujutsu kaisen",
        "demon slayer", "kimetsu", "made in abyss", "high school dxd", "highschool dxd",
        "redo of healer", "interspecies", "fire force", "vinland", "hunter x hunter 2011",
        "psycho-pass", "psycho pass", "monster (anime)", "texhnolyze", "ergo proxy",
        "black lagoon", "jormungand", "afro samurai"
    )

    // Termos +18/violência procurados no título e nos textos do item.
    private val BLOCK_WORDS = Regex(
        "(?<!\\w)(adult[oa]s?|\\+ ?18|18 ?\\+|xxx|erotic[oa]s?|sexo|sensual|hentai|porno|" +
            "terror|horror|gore|sangrent[oa]|assassin[oa]s?|assassinato|serial killer|crime|" +
            "criminal|mafia|guerra|drogas|narcotrafico|policial|investigacao|nao recomendado|" +
            "zumbi|zombie|demonio)(?!\\w)"
    )

    // Programas da grade que não são infantis (esportes, jornal, reality...).
    private val NOT_KIDS_PROGRAM = Regex(
        "\\b(esporte|esportes|futebol|jogo|campeonato|liga|copa|ufc|luta|f1|formula|jornal|" +
            "noticias|telejornal|reality|bbb|leilao|culto|missa|politica|debate|filme adulto)\\b"
    )

    // Canais de eventos/esportes, checados só quando pedido.
    private val NOT_KIDS_CHANNEL = Regex(
        "(disney ?\\+|disney plus|star ?\\+|espn|sport|premiere|combate|ppv|evento)"
    )

    // Liberações manuais por item: true = liberado, false = bloqueado.
    private val overrides = SnapshotStateMap<String, Boolean>().also { m ->
        runCatching {
            // Every Boolean entry in the shared file becomes an override; the "_remote" string and
            // "_remote_at" long written by refreshRemote fail the type test and are skipped. Any
            // error here leaves the map empty.
            val all = IptvApp.instance.getSharedPreferences("kids_guard", 0).all
            for ((k, v) in all) {
                if (v is Boolean) m[k] = v
            }
        }
    }

    /**
     * This is volatile because refreshRemote replaces it from an IO thread while reject reads it
     * elsewhere; it is always swapped whole and never changed in place.
     */
    @Volatile private var remote: List<String> = emptyList()
    // Itens bloqueados (chave -> título e motivo).
    private val rejected = ConcurrentHashMap<String, Pair<String, String>>()

    /**
     * Both return the live maps, not copies. overrides is a Compose snapshot map, so UI that reads
     * it recomposes when setOverride changes it.
     */
    fun getOverrides(): SnapshotStateMap<String, Boolean> = overrides
    fun getRejected(): ConcurrentHashMap<String, Pair<String, String>> = rejected

    /**
     * Any body that is not a JSON array of strings yields an empty list rather than an error, so
     * one non-string element empties the whole result. Entries shorter than three characters after
     * ContentRules.norm are dropped.
     */
    private fun parse(body: String): List<String> = runCatching {
        JsonParser.parseString(body).asJsonArray.map { ContentRules.norm(it.asString) }
            .filter { it.length >= 3 }
    }.getOrDefault(emptyList())

    // Cache do resultado de reject por chave|título|categoria ("" = liberado).
    private val memo = ConcurrentHashMap<String, String>()

    /**
     * Cached verdicts stay until this method or refreshRemote clears them.
     */
    fun clearMemo() {
        memo.clear()
    }

    /** Liberação manual vence; senão usa [reject] (com cache) e registra o motivo em [rejected]. */
    fun allow(
        key: String,
        title: String,
        genre: String? = null,
        plot: String? = null,
        category: String? = null,
        live: Boolean = false,
    ): Boolean {
        // An override skips reject entirely and leaves rejected untouched, so an item forced to
        // false gets no reason listed there.
        overrides[key]?.let { return it }
        val memoKey = "$key|$title|${category ?: ""}"
        // The cache stores "" for allowed items, which keeps a cached pass distinct from a missing
        // entry; ifEmpty turns it back into null. For example, a first call on a blocked title
        // stores its reason, and a later call with the same key, title and category reuses that
        // reason without running reject.
        val reason = (memo[memoKey] ?: (reject(title, genre, plot, category, live) ?: "").also { memo[memoKey] = it }).ifEmpty { null }
        // This keeps rejected in step with the latest verdict, so an item that now passes is
        // removed.
        if (reason != null) rejected[key] = title to reason else rejected.remove(key)
        return reason == null
    }

    /** Verdadeiro se o programa da grade pode aparecer no perfil infantil. */
    fun programOk(program: String?): Boolean =
        program == null || program.isBlank() || !NOT_KIDS_PROGRAM.containsMatchIn(ContentRules.norm(program))

    /** Carrega a lista remota salva e baixa de novo no máximo uma vez por dia. */
    suspend fun refreshRemote() {
        val base = "https://painel.example/ativa".trimEnd('/')
        if (base.isBlank()) return
        val p = prefs
        // The stored copy is applied before the age check, so a skipped download still loads the
        // list saved earlier.
        p.getString("_remote", null)?.let { remote = parse(it) }
        memo.clear()
        // 24h
        if (System.currentTimeMillis() - p.getLong("_remote_at", 0L) < 86_400_000L) return
        // Any exception from the request is swallowed, leaving remote and the stored copy as they
        // were.
        runCatching {
            withContext(Dispatchers.IO) {
                val http = IptvApp.repository.http
                // Only a successful response with a body replaces the list. Any other response
                // keeps the current list and leaves "_remote_at" unchanged, so the next call tries
                // again.
                http.newCall(Request.Builder().url("$base/kids-bloqueio.json").build()).execute().use { response ->
                    if (response.isSuccessful) {
                        response.body?.let { body ->
                            val text = body.string()
                            remote = parse(text)
                            memo.clear()
                            // The raw text is stored rather than the parsed list, and it is parsed
                            // again on each refreshRemote.
                            p.edit().putString("_remote", text).putLong("_remote_at", System.currentTimeMillis()).apply()
                        }
                    }
                }
            }
        }
    }

    /** Motivo do bloqueio, ou null se o item é seguro. */
    fun reject(
        title: String,
        genre: String? = null,
        plot: String? = null,
        category: String? = null,
        live: Boolean = false,
    ): String? {
        // The checks run in order and the first hit wins, so the reason always names the earliest
        // rule that matched.
        val n = ContentRules.norm(title)

        ADULT_TITLES.firstOrNull { n.contains(it) }?.let { return "desenho/anime adulto ($it)" }

        // Like ADULT_TITLES, these entries match as substrings of the normalized title, so one
        // short remote entry can block many titles.
        remote.firstOrNull { n.contains(it) }?.let { return "bloqueado pelo painel ($it)" }

        if (category != null && ContentRules.isAdultCategory(category)) return "categoria adulta"
        if (ContentRules.isAdultName(title)) return "nome adulto"

        // Genre and plot are examined only here, joined with the title.
        val text = ContentRules.norm(listOfNotNull(title, genre, plot).joinToString(" "))
        // The boundaries require whole words: "crime" in a plot blocks the item, but "crimes"
        // does not match, because the s continues the word.
        BLOCK_WORDS.find(text)?.let { return "palavra \"${it.value}\"" }

        // Channel names are checked only when live is true, and only against the title.
        if (live && NOT_KIDS_CHANNEL.containsMatchIn(n)) return "canal de eventos/esportes"
        return null
    }

    fun setOverride(key: String, value: Boolean?) {
        // Passing null clears the override both in memory and in storage, so allow falls back to
        // reject for that key.
        if (value == null) {
            overrides.remove(key)
            prefs.edit().remove(key).apply()
        } else {
            overrides[key] = value
            prefs.edit().putBoolean(key, value).apply()
        }
    }
}
