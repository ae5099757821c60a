package com.up10.iptv.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.up10.iptv.IptvApp
import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

/**
 * Mecanismo de recomendação. Combina:
 *  • preferências OBSERVADAS do usuário (histórico, progresso, itens vistos até o fim,
 *    favoritos) com peso maior para sinais fortes e recência;
 *  • ranking por afinidade de categoria/gênero, avaliação e novidade, e "porque você assistiu X";
 *  • categorias bloqueadas e itens já vistos/em andamento ficam fora da vitrine.
 */
object Recommender {

    /** Versão da vitrine — muda quando o mapa de gêneros aprendidos muda. */
    var version by mutableIntStateOf(0)
        /**
         * The setter is private and only rememberGenre increments it, so Compose readers of
         * version recompose exactly when a learned genre is added or changed.
         */
        private set

    private val gson = com.google.gson.Gson()
    /**
     * A getter, so getSharedPreferences is called on every access instead of a reference being
     * held.
     */
    private val prefs get() = IptvApp.instance.getSharedPreferences("recomendacoes", Context.MODE_PRIVATE)

    /** Mapa chave→gênero (só para filmes), aprendido em [rememberGenre]. Persistido. */
    private val movieGenres: MutableMap<String, String> by lazy {
        // Loaded lazily on first access; if reading or parsing fails or yields null, an empty
        // LinkedHashMap is used instead.
        runCatching { gson.fromJson<MutableMap<String, String>>(prefs.getString("generos", "{}"), object : com.google.gson.reflect.TypeToken<Map<String, String>>() {}.type) }
            .getOrNull() ?: LinkedHashMap()
    }

    /**
     * For movies, build takes genres only from this learned map and ignores genreOf.
     */
    fun movieGenre(key: String): String? = movieGenres[key]

    fun rememberGenre(key: String, genre: String?) {
        // Null or blank genres are ignored, and an unchanged genre returns early, so nothing is
        // written and version stays the same.
        val g = genre?.trim().orEmpty()
        if (g.isEmpty() || movieGenres[key] == g) return
        movieGenres[key] = g
        // Caps the map at 3000 entries by dropping keys from the front of iteration order; with
        // 3002 entries the first two keys go. The keys are copied to a list first, so removal does
        // not touch the live key view.
        if (movieGenres.size > 3000) {
            movieGenres.keys.take(movieGenres.size - 3000).toList().forEach { movieGenres.remove(it) }
        }
        // A failed write is swallowed: the in-memory map is already updated and version still
        // increments.
        runCatching { prefs.edit().putString("generos", gson.toJson(movieGenres)).apply() }
        version++
    }

    private val DIAC = Regex("\\p{InCombiningDiacriticalMarks}+")

    /**
     * NFD splits accented letters into a base letter plus combining marks, which DIAC removes, so
     * "Ação" becomes "acao".
     */
    private fun norm(s: String): String =
        Normalizer.normalize(s, Normalizer.Form.NFD).replace(DIAC, "").lowercase(Locale.ROOT).trim()

    /** Palavras de um gênero/categoria (normalizadas, >2 letras), para casar gêneros. */
    private fun tokens(s: String?): Set<String> =
        s?.split(',', '/', '|', '&', ';')?.map { norm(it) }?.filter { it.length > 2 }?.toSet() ?: emptySet()

    // ===== Sinais observados =====
    class Signal(val key: String, val weight: Double, val at: Long, val strong: Boolean)

    // ===== Montagem da vitrine =====
    fun <T> build(
        kind: String,
        all: List<T>,
        keyOf: (T) -> String,
        catOf: (T) -> String?,
        genreOf: (T) -> String?,
        ratingOf: (T) -> String?,
        addedOf: (T) -> Long,
        titleOf: (T) -> String,
        topKeys: Set<String>,
        lockedCats: Set<String>        // categorias bloqueadas
    ): List<Pair<String, List<T>>> {
        if (all.isEmpty()) return emptyList()
        // Duplicate keys keep their first item. idx maps each key to that item, and add drops
        // signals whose key is not in it.
        val uniq = all.distinctBy(keyOf)
        val store = IptvApp.library
        val now = System.currentTimeMillis()
        val idx = uniq.associateBy(keyOf)

        // Meia-vida de 30 dias.
        fun decay(at: Long): Double = Math.pow(0.5, (now - at).coerceAtLeast(0L) / 8.64E7 / 30.0)

        fun jitter(seed: Long, item: T): Double {
            // The Int arithmetic may overflow, and % can return a negative value. Adding 1000 and
            // taking % 1000 again gives 0..999, scaled to [0, 0.15). For example, x = -250 gives
            // 750, then 0.1125. The same seed yields the same noise, so the order is stable for
            // that seed.
            val x = (keyOf(item).hashCode() * 31 + seed.toInt()) % 1000
            return (1000 + x) % 1000 / 1000.0 * 0.15
        }

        // A missing or non-numeric rating counts as 0; other ratings are clamped to 0..10.
        fun rating(item: T): Double =
            ratingOf(item)?.toDoubleOrNull()?.coerceIn(0.0, 10.0) ?: 0.0

        fun genresOf(item: T): Set<String> =
            tokens(if (kind == "movie") movieGenre(keyOf(item)) else genreOf(item))

        // No máximo 3 itens por categoria, até n itens.
        fun List<T>.diverse(n: Int): List<T> {
            val perCat = HashMap<String?, Int>()
            val out = ArrayList<T>()
            for (item in this) {
                val c = catOf(item)
                // A null category is its own bucket; each category contributes at most 3 items, in
                // list order.
                if ((perCat[c] ?: 0) >= 3) continue
                perCat[c] = (perCat[c] ?: 0) + 1
                out.add(item)
                if (out.size >= n) break
            }
            return out
        }

        // 1) Sinais observados do usuário
        val sig = HashMap<String, Signal>()

        fun add(key: String, weight: Double, at: Long, strong: Boolean) {
            if (!idx.containsKey(key)) return
            val s = sig[key]
            // decay halves the weight every 30 days (8.64E7 ms is one day): a signal 60 days old
            // counts a quarter. Future timestamps are clamped to full weight.
            val w = (s?.weight ?: 0.0) + weight * decay(at)
            // Weights for a key accumulate, `at` keeps the latest time, and once a signal is
            // strong it stays strong.
            sig[key] = Signal(key, w, maxOf(s?.at ?: 0L, at), strong || s?.strong == true)
        }

        run {
            val prefix = if (kind == "movie") "movie:" else "series:"

            val hist = if (kind == "movie") {
                (store.history.values + store.watching.values).filter { it.kind == "movie" }
            } else {
                (store.history.values + store.watching.values).filter { it.kind == "episode" && it.seriesId != null }
            }
            // The group key is the movie's own key, or "series:<seriesId>" for episodes; it must
            // equal keyOf of a catalogue item for add to accept it.
            val seriesMap = hist.groupBy { if (kind == "movie") it.key else "series:${it.seriesId}" }
            for ((skey, eps) in seriesMap) {
                // Conta como vista se algum item do grupo terminou, ou se o mais recente passou de 95%.
                val series = eps.maxBy { it.updatedAt }
                val alreadySeenSeries = eps.any { store.isFinished(it.key) } || series.progress > 0.95f
                // Finished gives 3.0 and at least half-watched gives 2.0. Started under 10% and
                // untouched for over 72 hours gives -0.5; anything else gives 1.0. For example, 5%
                // progress four days ago scores -0.5 times decay.
                add(skey, when {
                    alreadySeenSeries -> 3.0
                    series.progress >= 0.5f -> 2.0
                    series.progress < 0.10f && now - series.updatedAt > 72 * 3600 * 1000L -> -0.5
                    else -> 1.0
                }, series.updatedAt, strong = alreadySeenSeries || series.progress >= 0.5f)
            }

            for ((fkey, at) in store.favorites) {
                // Favorites add 3.0 at the time they were favorited and are always strong; a
                // watched favorite gets both weights summed.
                if (fkey.startsWith(prefix)) add(fkey, 3.0, at, strong = true)
            }
        }
        // Já sinalizados ou na lista "Assistindo agora" → não recomendar.
        val seen = sig.keys + store.watching.values.map { if (kind == "movie") it.key else "series:${it.seriesId}" }
        // Only positive weights count toward this total, so abandoned items do not push a user
        // back into cold start.
        val topSeen = sig.values.sumOf { maxOf(it.weight, 0.0) }

        // Bloqueado = categoria bloqueada, ou item já visto/em andamento.
        fun allowed(it: T): Boolean = catOf(it) !in lockedCats && keyOf(it) !in seen

        // Usuário novo: top por avaliação.
        if (topSeen < 2.0) {
            // Cold start when positive weight is below 2.0, e.g. one half-watched title from 30
            // days ago (2.0 × 0.5 = 1.0). Only items rated 7 or higher that are not in topKeys
            // qualify, ordered by rating plus day-seeded jitter.
            val tops = uniq.filter { allowed(it) && keyOf(it) !in topKeys && rating(it) >= 7.0 }
                .sortedByDescending { rating(it) + jitter(now / 86_400_000L, it) }
                .diverse(20)
            // The row is dropped if it has fewer than 4 items, so this can return an empty list.
            return listOf("⭐ Mais bem avaliados" to tops).filter { it.second.size >= 4 }
        }

        // 2) Peso acumulado por categoria e por gênero
        val cat = HashMap<String, Double>()
        val tag = HashMap<String, Double>()
        for (s in sig.values) {
            val it = idx[s.key] ?: continue
            catOf(it)?.let { cat[it] = (cat[it] ?: 0.0) + s.weight }
            for (tg in genresOf(it)) tag[tg] = (tag[tg] ?: 0.0) + s.weight
        }
        // Each map is normalized by its maximum; if the map is empty or its maximum is not
        // positive, 1.0 is used, which avoids dividing by zero or by a negative number.
        val catMax = cat.values.maxOrNull()?.takeIf { it > 0 } ?: 1.0
        val tagMax = tag.values.maxOrNull()?.takeIf { it > 0 } ?: 1.0

        val gens = ArrayList<Pair<String, List<T>>>()

        // Itens adicionados nos últimos 45 dias (em segundos) contam como novidade.
        val addedStrong = now / 1000 - 45 * 24 * 3600
        // Days since the epoch, used as the jitter seed. addedStrong is in seconds, so addedOf is
        // compared as epoch seconds.
        val lastMs = now / 86_400_000L

        // Score = afinidade de categoria e de gênero + avaliação + destaque + novidade + ruído estável por dia.
        fun score(i: T): Double {
            val catAff = (cat[catOf(i)] ?: 0.0) / catMax
            val tags = genresOf(i)
            // Genre affinity is averaged over the item's genres, so an item with many genres is
            // not favored just for having more tags.
            val tagAff = if (tags.isEmpty()) 0.0 else tags.sumOf { (tag[it] ?: 0.0) / tagMax } / tags.size
            return catAff * 1.0 + tagAff * 0.9 + rating(i) / 10.0 * 0.6 +
                    (if (keyOf(i) in topKeys) 1.0 else 0.0) * 0.5 +
                    (if (addedOf(i) > addedStrong) 1.0 else 0.0) * 0.25 +
                    jitter(lastMs, i)
        }

        // Example: full category affinity, half genre affinity, rating 8, in topKeys and new gives
        // 1 + 0.45 + 0.48 + 0.5 + 0.25 + jitter ≈ 2.7. Scores of 0.35 or below are dropped, then
        // the top 400 are capped by diversity to 20.
        val ranked = uniq.asSequence()
            .filter(::allowed)
            .map { it to score(it) }
            .filter { it.second > 0.35 }
            .sortedByDescending { it.second }
            .map { it.first }
            .take(400)
            .toList()
            .diverse(20)
        if (ranked.size >= 4) gens += "✨ Recomendados para você" to ranked
        // Items already shown are excluded from the "because you watched" rows.
        val used = ranked.map(keyOf).toMutableSet()

        // "Porque você assistiu X": os dois contextos fortes mais recentes.
        val recentSignals = sig.values.filter { it.strong }.sortedByDescending { it.at }.take(2)

        for (s in recentSignals) {
            val ctx = idx[s.key] ?: continue
            val ctxTags = genresOf(ctx)
            val ctxCat = catOf(ctx)
            val picks = uniq.asSequence()
                .filter { allowed(it) && keyOf(it) !in used }
                .map { c ->
                    val tags = genresOf(c)
                    // Overlap is the share of the context's genres that the candidate also has.
                    val overlap = if (ctxTags.isEmpty() || tags.isEmpty()) 0.0
                    else (ctxTags intersect tags).size.toDouble() / ctxTags.size
                    // Example: 2 of 2 genres shared gives 1.2, the same category adds 0.8, and
                    // rating 8 adds 0.4, for 2.4 plus jitter against the 0.85 cutoff.
                    c to (overlap * 1.2 + (if (catOf(c) == ctxCat) 0.8 else 0.0) + rating(c) / 20.0 + jitter(lastMs, c))
                }
                .filter { it.second > 0.85 }
                .sortedByDescending { it.second }
                .map { it.first }
                .take(15)
                .toList()
            // A row needs at least 4 picks; its keys join used, so the second context cannot
            // repeat them.
            if (picks.size >= 4) {
                gens += "Porque você assistiu ${titleOf(ctx).shortTitle()}" to picks
                used += picks.map(keyOf)
            }
        }

        return gens
    }

    private fun String.shortTitle(): String {
        // Removes a four-digit number in parentheses or brackets, along with surrounding spaces;
        // titles over 32 characters are cut to 31 plus "…".
        val DIG = Pattern.compile("\\s*[(\\[]\\d{4}[)\\]]\\s*").matcher(this).replaceAll(" ").trim()
        return DIG.takeIf { it.length <= 32 } ?: (DIG.take(31).trimEnd() + "…")
    }
}
