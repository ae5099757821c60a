/*
 * Keeps favorites, resume positions, watch history and finished marks in Compose state maps. It
 * loads them from SharedPreferences as Gson JSON at construction and rewrites them all through
 * persist after each change. Removed favorites and resume entries are recorded with timestamps in
 * tombstone maps, and these travel with the live maps in a Snapshot, which replaceAll applies
 * wholesale. saveProgress is the main path: it drops short or unknown positions, moves finished
 * items out of the resume list, updates history and trims it. Series hiding is stored under its
 * own key and is not part of persist or Snapshot.
 */
package com.up10.iptv.data

import android.content.Context
import androidx.compose.runtime.mutableStateMapOf
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Favoriler + izleme durumu. SharedPreferences + Gson ile saklanır.
 */
class LibraryStore(context: Context) {

    /**
     * Each map is stored as one JSON string under its own key in this private prefs file.
     */
    private val prefs = context.getSharedPreferences("library", Context.MODE_PRIVATE)
    private val gson = Gson()

    val favorites = mutableStateMapOf<String, Long>()   // key -> addedAt
    val watching = mutableStateMapOf<String, WatchEntry>()   // key -> WatchEntry (devam edilen)

    // Silme kayıtları: key -> silindiği an. Snapshot ile birlikte taşınır.
    private val favRemoved = HashMap<String, Long>()
    /**
     * Plain HashMaps, so unlike the state maps they are not observed by Compose; persist prunes
     * entries older than 90 days.
     */
    private val watchRemoved = HashMap<String, Long>()

    // ---------- İzleme geçmişi ----------
    // Dizi öğeleri dizi-seviyesinde ("series:<id>") tutulur.
    // Sınırsız büyümesin diye en yeni 80 kayıtla sınırlanır.
    val history = mutableStateMapOf<String, WatchEntry>()
    // İzlemesi bitmişler (>%95): key -> finishedAt.
    val finished = mutableStateMapOf<String, Long>()

    /**
     * All six reads share one try, so a parse failure stops loading at that key, while maps
     * already filled keep their entries; a missing key falls back to "{}" and gives an empty map.
     */
    init {
        try {
            gson.fromJson<Map<String, Long>>(prefs.getString("fav", "{}"), object : TypeToken<Map<String, Long>>() {}.type)
                ?.let { favorites.putAll(it) }
            gson.fromJson<Map<String, WatchEntry>>(prefs.getString("watch", "{}"), object : TypeToken<Map<String, WatchEntry>>() {}.type)
                ?.let { watching.putAll(it) }
            gson.fromJson<Map<String, WatchEntry>>(prefs.getString("history", "{}"), object : TypeToken<Map<String, WatchEntry>>() {}.type)
                ?.let { history.putAll(it) }
            gson.fromJson<Map<String, Long>>(prefs.getString("finished", "{}"), object : TypeToken<Map<String, Long>>() {}.type)
                ?.let { finished.putAll(it) }
            gson.fromJson<Map<String, Long>>(prefs.getString("fav_del", "{}"), object : TypeToken<Map<String, Long>>() {}.type)
                ?.let { favRemoved.putAll(it) }
            gson.fromJson<Map<String, Long>>(prefs.getString("watch_del", "{}"), object : TypeToken<Map<String, Long>>() {}.type)
                ?.let { watchRemoved.putAll(it) }
        } catch (_: Throwable) {}
    }

    fun isFav(key: String) = favorites.containsKey(key)

    /**
     * remove returns null when the key is absent, so one call both tests and deletes; adding
     * clears any tombstone and removing records one.
     */
    fun toggleFav(key: String) {
        val now = System.currentTimeMillis()
        if (favorites.remove(key) == null) {
            favorites[key] = now; favRemoved.remove(key)   // eklendi → silinmediği sayılır
        } else {
            favRemoved[key] = now                          // silindi → silinme zamanı kaydedilir
        }
        persist()
    }

    fun progressOf(key: String): WatchEntry? = watching[key]

    /**
     * Konumu kaydeder. Süre bilinmiyorsa veya konum 30 sn'den azsa hiçbir şey yapmaz;
     * %95'i geçtiyse bitmiş sayılır ve devam listesinden düşer.
     */
    fun saveProgress(e: WatchEntry) {
        // Nothing is saved, not even history, when durationMs is 0 or positionMs is below 30_000;
        // for example, 29_999 is ignored.
        if (e.durationMs <= 0 || e.positionMs < 30_000) return
        if (e.progress > 0.95f) {
            // A tombstone is written only when a resume entry actually existed.
            if (watching.remove(e.key) != null) watchRemoved[e.key] = System.currentTimeMillis()
            finished[e.key] = System.currentTimeMillis()   // bitti olarak işaretle
        } else {
            watching[e.key] = e
            watchRemoved.remove(e.key)   // yeniden izleniyor → silinme notu çözülsün
        }
        // Geçmişi de güncelle (bölümler dizi anahtarıyla).
        history[historyKey(e)] = e
        // Sınırsız büyümesin: en eski kayıtları buda
        if (history.size > HISTORY_MAX) {
            // Entries are sorted oldest first by updatedAt and only the excess is removed, so 81
            // entries lose just the oldest one. historyKey(it) finds the stored key because each
            // value is stored under its own historyKey.
            history.values.sortedBy { it.updatedAt }
                .take(history.size - HISTORY_MAX)
                .forEach { history.remove(historyKey(it)) }
        }
        // Bitenler en fazla 2000 özet (key+zaman) — uzun vadede sınırsız birikmesin.
        if (finished.size > 2000) {
            // Capped at 2000, with the oldest finishedAt values dropped first.
            finished.entries.sortedBy { it.value }.take(finished.size - 2000).forEach { finished.remove(it.key) }
        }
        persist()
    }

    /**
     * Persists only when an entry was really removed.
     */
    fun removeFromContinue(key: String) {
        if (watching.remove(key) != null) {
            watchRemoved[key] = System.currentTimeMillis()   // silinme zamanı
            persist()
        }
    }

    fun clearContinue(kind: String) {
        val now = System.currentTimeMillis()
        // Keys are collected first, so watching is not modified while it is being filtered.
        val keys = watching.values.filter { it.kind == kind }.map { it.key }
        keys.forEach { watching.remove(it); watchRemoved[it] = now }
        persist()
    }

    /**
     * Every episode of one series maps to a single "series:<id>" row, and each newer episode
     * overwrites the last; episodes without seriesId keep their own key.
     */
    private fun historyKey(e: WatchEntry) =
        if (e.kind == "episode" && e.seriesId != null) "series:${e.seriesId}" else e.key

    fun recentList(kind: String? = null): List<WatchEntry> =
        history.values.filter { kind == null || it.kind == kind }.sortedByDescending { it.updatedAt }

    /**
     * Takes the history key, so for episodes it expects "series:<id>"; it persists even when
     * nothing was removed.
     */
    fun removeFromHistory(key: String) {
        history.remove(key)
        persist()
    }

    /** Öğe bitmiş olarak işaretli mi? (>%95) */
    fun isFinished(key: String) = finished.containsKey(key)

    /** Dizinin son izlenen bölümü (varsa). */
    fun lastEpisodeOf(seriesId: Int): WatchEntry? =
        watching.values.filter { it.seriesId == seriesId }.maxByOrNull { it.updatedAt }

    /**
     * Dizinin son izlenen kaydı: önce dizi-seviyeli kayıt (series:<id>),
     * yoksa devam listesindeki en yeni bölüm.
     */
    fun lastOfSeries(seriesId: Int): WatchEntry? =
        history["series:$seriesId"] ?: lastEpisodeOf(seriesId)

    /**
     * Dizinin tüm bölümlerini devam listesinden siler ve diziyi
     * "Devam Et"ten gizlenmiş olarak işaretler.
     */
    fun removeSeriesFromContinue(seriesId: Int) {
        val now = System.currentTimeMillis()
        val keys = watching.values.filter { it.seriesId == seriesId }.map { it.key }
        keys.forEach { watching.remove(it); watchRemoved[it] = now }
        // Dizi-seviyeli gizleme ayrı anahtarda saklanır.
        continueHidden[seriesId] = now
        // cont_hide is written here because persist does not write it; write errors are swallowed.
        try { prefs.edit().putString("cont_hide", gson.toJson(continueHidden.toMap())).apply() } catch (t: Throwable) { }
        persist()
    }

    /**
     * Dizi-seviyeli "Devam Et" gizlemeleri (seriesId -> gizlenme zamanı).
     */
    val continueHidden = mutableStateMapOf<Int, Long>()

    /**
     * Runs after continueHidden is initialized, because initializers run in declaration order; the
     * TypeToken makes Gson read the JSON keys as Int.
     */
    init {
        try {
            gson.fromJson<Map<Int, Long>>(prefs.getString("cont_hide", "{}"), object : TypeToken<Map<Int, Long>>() {}.type)
                ?.let { continueHidden.putAll(it) }
        } catch (t: Throwable) { }
    }

    fun continueList(kind: String? = null): List<WatchEntry> =
        watching.values
            .filter { kind == null || it.kind == kind }
            .sortedByDescending { it.updatedAt }

    /** Devam listesindeki satır sayısı: filmler tek tek, bölümler dizi başına bir kez sayılır. */
    fun continueCount(kind: String): Int =
        if (kind == "movie") watching.values.count { it.kind == "movie" }
        else watching.values.filter { it.kind == "episode" }
            .mapNotNull { it.seriesId }.distinct().size

    /**
     * toMap copies each map, so later changes to the store do not alter a snapshot already taken.
     */
    fun snapshot(): Snapshot =
        Snapshot(favorites.toMap(), favRemoved.toMap(), watching.toMap(), watchRemoved.toMap(),
            history.toMap(), finished.toMap())

    /**
     * Yerel durumu verilen snapshot ile tamamen değiştirir.
     */
    fun replaceAll(s: Snapshot) {
        // Snapshot is a data class, so this compares all six maps by content.
        if (s == snapshot()) return   // hiçbir şey değişmedi → persist'i boşa çağırma
        // Removes keys missing from the snapshot and then overwrites the rest, instead of clearing
        // the map, so it never sits empty in between.
        for (k in favorites.keys - s.fav.keys) favorites.remove(k)
        favorites.putAll(s.fav)
        for (k in watching.keys - s.watch.keys) watching.remove(k)
        watching.putAll(s.watch)
        for (k in history.keys - s.history.keys) history.remove(k)
        history.putAll(s.history)
        for (k in finished.keys - s.finished.keys) finished.remove(k)
        finished.putAll(s.finished)
        // Tombstones are replaced entirely by those in the snapshot.
        favRemoved.clear(); favRemoved.putAll(s.favDel)
        watchRemoved.clear(); watchRemoved.putAll(s.watchDel)
        persist()
    }

    /**
     * history and finished have defaults, so a Snapshot can be built with only the first four
     * maps.
     */
    data class Snapshot(
        val fav: Map<String, Long>,
        val favDel: Map<String, Long>,
        val watch: Map<String, WatchEntry>,
        val watchDel: Map<String, Long>,
        val history: Map<String, WatchEntry> = emptyMap(),
        // Bitenler (key -> finishedAt).
        val finished: Map<String, Long> = emptyMap(),
    )

    private fun persist() {
        // Eski silme-etiketlerini buda (>90 gün) ki sonsuza büyümesinler
        val cutoff = System.currentTimeMillis() - 90L * 24 * 3600_000
        favRemoved.values.removeIf { it < cutoff }
        watchRemoved.values.removeIf { it < cutoff }
        /**
         * apply writes asynchronously; all keys go out in one edit.
         */
        prefs.edit()
            .putString("fav", gson.toJson(favorites.toMap()))
            .putString("watch", gson.toJson(watching.toMap()))
            .putString("fav_del", gson.toJson(favRemoved))
            .putString("watch_del", gson.toJson(watchRemoved))
            .putString("history", gson.toJson(history.toMap()))
            .putString("finished", gson.toJson(finished.toMap()))
            .apply()
    }

    companion object {
        /**
         * The cap on history rows is enforced only inside saveProgress.
         */
        private const val HISTORY_MAX = 80
    }
}
