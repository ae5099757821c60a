/*
 * The assistant's notes on the user's own catalogue: the genre text the AI service gives
 * (AiService.catalogo) for each movie and series name, by the name's key (keyOf). The context
 * builder reads it through genreOf for titles the panel sends without a genre, and the movie page
 * reads genres. warmUp, run in the background by the main screen's CatalogWarmupJob, loads the
 * saved notes and asks the service for the names it has not asked about yet, up to 200 per run;
 * both maps are saved as JSON in the app's files (Gson, with the type token StringMapType).
 */
package com.up10.iptv.actions

import android.content.Context
import com.google.gson.Gson
import com.up10.iptv.IptvApp
import com.up10.iptv.data.TitleClean
import java.io.File

object AiCatalog {
    private const val BATCH = 100
    private const val PER_RUN = 200

    /** Gênero por chave do nome. */
    @Volatile var genres: Map<String, String> = emptyMap()
        private set

    /** Nomes já perguntados (chave -> dia), para não perguntar de novo os que a IA não conhece. */
    @Volatile private var asked: Map<String, String> = emptyMap()

    @Volatile private var loaded = false
    private var appContext: Context? = null
    private val gson = Gson()

    fun init(context: Context) {
        appContext = context.applicationContext
        loadCache()
    }

    /** Minúsculas sem acento e sem o que não for letra ou dígito: "Operação Fronteira (2021)" -> "operacao fronteira 2021". */
    fun keyOf(name: String): String =
        AiContextBuilder.normalizeText(TitleClean.display(name)).split(' ').filter { it.isNotBlank() }.joinToString(" ")

    fun genreOf(name: String): String? {
        loadCache()
        return genres[keyOf(name)]
    }

    fun loadCache() {
        if (!loaded) load()
    }

    @Synchronized
    fun load() {
        if (loaded) return
        loaded = true
        genres = read("ia_generos.json", StringMapType().type) ?: emptyMap()
        asked = read("ia_perguntados.json", StringMapType().type) ?: emptyMap()
    }

    private fun dir(): File = (appContext ?: IptvApp.instance).filesDir

    private fun read(name: String, type: java.lang.reflect.Type): Map<String, String>? = runCatching {
        val f = File(dir(), name)
        if (f.exists()) gson.fromJson<Map<String, String>>(f.readText(), type) else null
    }.getOrNull()

    private fun save() {
        runCatching {
            File(dir(), "ia_generos.json").writeText(gson.toJson(genres))
            File(dir(), "ia_perguntados.json").writeText(gson.toJson(asked))
        }
    }

    /** Pergunta à IA os nomes do catálogo ainda não perguntados; falhas deixam tudo como estava. */
    suspend fun refreshCatalog() {
        loadCache()
        val repo = IptvApp.repository
        val movies = runCatching { repo.movieSections() }.getOrDefault(emptyList()).firstOrNull()?.items.orEmpty()
        val series = runCatching { repo.seriesSections() }.getOrDefault(emptyList()).firstOrNull()?.items.orEmpty()
        val names = LinkedHashMap<String, Pair<String, String?>>()
        for (m in movies) names.getOrPut(keyOf(m.name)) { m.name to null }
        for (s in series) if (s.genre.isNullOrBlank()) names.getOrPut(keyOf(s.name)) { s.name to s.releaseDate?.take(4) }
        val todo = names.filterKeys { it !in asked && it !in genres }.entries.take(PER_RUN)
        if (todo.isEmpty()) return
        val today = (System.currentTimeMillis() / 86_400_000L).toString()
        for (chunk in todo.chunked(BATCH)) {
            val reply = AiService.catalogo(ArrayList(chunk.map { it.value }))
            if (!reply.ok) return
            val found = reply.generos.orEmpty()
                .filterValues { it.isNotBlank() }
                .mapKeys { keyOf(it.key) }
            genres = genres + found
            asked = asked + chunk.associate { it.key to today }
            save()
        }
    }

    suspend fun warmUp() {
        loadCache()
        refreshCatalog()
    }
}
