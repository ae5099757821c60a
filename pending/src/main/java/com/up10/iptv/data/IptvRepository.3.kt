/*
 * Holds the current credentials and reaches the server through one HttpClient. Catalogs are cached
 * as JSON files under the app cache directory, and the live and movie catalogs pass through cached
 * and catalog before being turned into sections on Dispatchers.Default. Series info is read by a
 * lenient Gson that accepts two episode layouts. The server EPG is combined with external EPG
 * according to ExternalEpg.mode. Per-server user agents, saved accounts and M3U lists are stored
 * as JSON in the settings store, and agentsMemo keeps the agents map in memory.
 */
package com.up10.iptv.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializer
import com.google.gson.JsonObject
import com.up10.iptv.IptvApp
import http.HttpClient
import java.io.BufferedWriter
import java.io.File
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Repositório de dados do IPTV.
 */
class IptvRepository {
    private val http = HttpClient()
    /**
     * While this is null, u and p give empty strings, and m3u fails on its non-null assertion, so
     * credentials must be set before any M3U load.
     */
    private var credentials: Credentials? = null
    private val defaultAgent: String

    /** Aceita os episódios da série tanto como objeto (chave = temporada) quanto como lista de temporadas. */
    private val lenientGson: Gson = GsonBuilder()
        .registerTypeAdapter(
            SeriesInfoResponse::class.java,
            JsonDeserializer<SeriesInfoResponse> { json, _, context ->
                val infoJson = json.asJsonObject

                val infoElement = infoJson.get("info")
                // An "info" value that is missing or is not an object, such as an array, leaves
                // info null instead of failing the whole response.
                val info: SeriesItem? = if (infoElement != null && infoElement is JsonObject)
                    context.deserialize(infoElement, SeriesItem::class.java)
                else null

                // The TypeToken keeps the generic List<Episode> type at runtime, so Gson builds
                // Episode objects rather than generic maps.
                val episodeType = object : com.google.gson.reflect.TypeToken<List<Episode>>() {}.type
                val episodes = mutableMapOf<String, List<Episode>>()

                // A missing "episodes" value, or one that is neither an array nor an object,
                // leaves the map empty.
                val epsElement = infoJson.get("episodes")
                if (epsElement != null) {
                    when (epsElement) {
                        is JsonArray -> {
                            epsElement.forEachIndexed { idx, seasonElem ->
                                if (seasonElem is JsonArray) {
                                    val eps: List<Episode> = context.deserialize(seasonElem, episodeType)
                                    // The season key comes from the first episode's season, or
                                    // from position plus one when the list is empty or has no
                                    // season. For example, [[], [an episode with season 3]] gives
                                    // keys "1" (empty list) and "3". A later list with the same
                                    // key replaces the earlier one, and non-array entries are
                                    // skipped.
                                    val season = eps.firstOrNull()?.season ?: (idx + 1)
                                    episodes[season.toString()] = eps
                                }
                            }
                        }
                        is JsonObject -> epsElement.entrySet().forEach { (key, value) ->
                            if (value is JsonArray) episodes[key] = context.deserialize(value, episodeType)
                        }
                        else -> {}
                    }
                }
                SeriesInfoResponse(info, episodes)
            },
        )
        .create()

    /**
     * The directory is created on first access and then reused.
     */
    private val catalogDir: File by lazy { File(IptvApp.instance().cacheDir, "catalogo").apply { mkdirs() } }

    private val infoDir: File by lazy { File(IptvApp.instance().cacheDir, "detalhes").apply { mkdirs() } }

    private val p: String
        get() = credentials?.password ?: ""

    private val settingsStore: SettingsStore
        get() = IptvApp.settings()

    private val u: String
        get() = credentials?.username ?: ""

    /** Seção "Todos", depois uma por categoria com itens e, por fim, "Outros" com os sem categoria conhecida. */
    private fun <T : Any> group(
        categories: List<Category>, items: List<T>, categoryOf: (T) -> String?,
    ): List<Section<T>> {
        // Items with a null category are grouped under "".
        val map = items.groupBy { t -> categoryOf(t) ?: "" }
        // Categories that have no items produce no section.
        val rank = categories.mapIndexedNotNull { _, category ->
            map[category.id]?.let { Section(category, it) }
        }
        val categoryIds = categories.map(Category::id).toSet()
        val outros = items.filter { t -> categoryOf(t) !in categoryIds }
        return listOf(Section(Category("all", "Todos"), items)) + rank +
                if (outros.isNotEmpty()) listOf(Section(Category("other", "Outros"), outros)) else emptyList()
    }

    private suspend fun liveSectionsRaw(): List<Section<LiveStream>> =
        cached("live") {
            val (cats, live) = catalog("live", LiveStream::class.java, liveCatalogLoader(this@IptvRepository))
            // Sections are built on Dispatchers.Default so the grouping work runs off the caller's
            // thread.
            withContext(Dispatchers.Default) { liveRaw(this@IptvRepository, cats, live) }
        }

    /**
     * With force, the list is reloaded. Otherwise the parsed data already in M3uSource.data is
     * reused.
     */
    private fun m3u(force: Boolean = false): M3uSource.Parsed =
        if (force) M3uSource.load(http, credentials!!.server, catalogDir, true)
        else M3uSource.data ?: M3uSource.load(http, credentials!!.server, catalogDir, false)

    /** Junta o EPG do servidor com o externo conforme o modo configurado em [ExternalEpg]. */
    private fun mergeEpg(streamId: Int, programs: List<Program>): List<Program> {
        val nowMs = System.currentTimeMillis()
        val epgMode = ExternalEpg.mode
        // In "server" mode the list is returned untouched and ended programs are not filtered out.
        if (epgMode == "server") return programs

        val external = ExternalEpg.programsFor(streamId, programs)?.filter { p -> p.endMs > nowMs } ?: emptyList()
        val offsetMin = ExternalEpg.serverShiftMin(streamId)
        val adjustedServer = if (offsetMin != 0) {
            // The offset is in minutes and is subtracted. An offset of 60 subtracts 3,600,000 ms,
            // so a program from 20:00 to 21:00 becomes 19:00 to 20:00, and programs that have
            // already ended are dropped.
            val shiftMs = offsetMin * 60_000L
            programs.map { p -> p.copy(startMs = p.startMs - shiftMs, endMs = p.endMs - shiftMs) }.filter { p -> p.endMs > nowMs }
        } else programs

        // In "external" mode the external list is returned even when it is empty.
        if (epgMode == "external" || (epgMode == "external_first" && external.isNotEmpty()))
            return external
        if (adjustedServer.isEmpty()) return external
        if (external.isEmpty()) return adjustedServer

        // Do externo só entra o que começa depois do fim do EPG do servidor.
        val serverEnd = adjustedServer.last().endMs
        val mergedExtra = external.filter { p -> p.startMs >= serverEnd }
        val merged = adjustedServer + mergedExtra
        return merged
    }

    private suspend fun movieSectionsRaw(): List<Section<VodStream>> =
        cached("vod") {
            val (cats, vod) = catalog("vod", VodStream::class.java, movieCatalogLoader(this@IptvRepository))
            withContext(Dispatchers.Default) { movieRaw(this@IptvRepository, cats, vod) }
        }

    /** Tenta com limite de 8 s; se estourar (ou vier nulo), tenta de novo com o mesmo limite, que então lança. */
    private suspend fun <T> quick(bloco: suspend () -> T): T =
        withTimeoutOrNull(8000) { bloco() } ?: withTimeout(8000) { bloco() }

    private fun saveAccounts(map: Map<String, List<String>>) {
        val gson = Gson()
        val json = gson.toJson(map)
        settingsStore.setServerAccounts(json)
    }

    private fun saveAgent(server: String, agent: String?) {
        val updated = agents().toMutableMap()
        // Only overrides are stored, so choosing the default agent or null removes the server's
        // entry.
        if (agent == null || agent == defaultAgent) {
            updated.remove(server)
        } else {
            updated[server] = agent
        }
        // The memo is updated before saving, so later reads see the new map without reparsing the
        // settings.
        agentsMemo = updated
        val store = IptvApp.settings()
        val json = Gson().toJson(updated)
        store.setServerAgents(json)
    }

    /**
     * Volatile makes a write from one thread visible to readers on other threads.
     */
    @Volatile private var agentsMemo: Map<String, String>? = null

    /** Grava em um arquivo ".tmp" e depois o renomeia; catálogo sem itens não é salvo. */
    internal fun <T : Any> saveCatalog(
        file: File,
        type: Type,
        spec: Pair<List<Category>, List<T>>,
    ) {
        // An empty item list returns early and leaves any earlier snapshot on disk.
        if (spec.second.isEmpty()) return
        val file1 = File(file.parentFile, "${file.name}.tmp")
        val writer = OutputStreamWriter(file1.outputStream(), Charsets.UTF_8)
        val buf = BufferedWriter(writer, 8192)
        // use closes the writer, which flushes the buffer, before the rename.
        buf.use { out ->
            lenientGson.toJson(
                CatalogSnapshot(System.currentTimeMillis(), spec.first, spec.second),
                type, out,
            )
        }
        // The finished temporary file takes the place of the target.
        file1.renameTo(file)
    }

    private fun saveM3uLists(list: List<SavedM3u>) {
        // Each entry is saved as a three-element list in the order link, name, epg.
        val entries = list.map { saved -> listOf(saved.link, saved.name, saved.epg) }
        val gson = Gson()
        val json = gson.toJson(entries)
        settingsStore.setSavedM3u(json)
    }

    private fun <T> semAdulto(kind: String, sections: List<Section<T>>, getCategory: (T) -> String?): List<Section<T>> =
        sections
}
