/*
 * The user-set external guide (XMLTV, settings.epgExtraUrl, one or more addresses separated by
 * commas). download fetches every source, matches its channels to the live channels by
 * epg_channel_id or by name key, and keeps the programmes per stream id in memory and on disk.
 * mode (settings.epgSource) tells the repository how to merge it with the server guide.
 */
package com.up10.iptv.data

import android.util.Xml
import com.google.gson.Gson
import com.up10.iptv.IptvApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.zip.GZIPInputStream

object ExternalEpg {
    /**
     * One source's outcome: ok false carries the exception message and channels 0; otherwise
     * channels is how many distinct guide channel ids parse matched in that source.
     */
    data class SourceResult(val url: String, val ok: Boolean, val channels: Int, val error: String? = null)
    /**
     * The shape written to and read back from external_epg.json: the save time and the programmes
     * keyed by stream id.
     */
    data class Cache(val savedAt: Long, val programs: Map<Int, List<Program>>)

    /** "server", "external", "external_first" ou "server_first". */
    val mode: String get() = runCatching { IptvApp.settings.epgSource }.getOrDefault("server_first")

    /**
     * Shared across threads without locking; loadDisk increments version after swapping in a grid
     * from disk, so readers can compare it to notice a change.
     */
    @Volatile var loading = false
    @Volatile var status = ""
    @Volatile var version = 0
    @Volatile var lastResults: List<SourceResult> = emptyList()
    /**
     * Replaced only as a whole map inside this object; when download sets it, each list is sorted
     * by startMs.
     */
    @Volatile var programs: Map<Int, List<Program>> = emptyMap()
        private set

    /**
     * The disk cache lives in the app's private files directory.
     */
    private val file get() = File(IptvApp.instance.filesDir, "external_epg.json")

    /** Chave de nome: sem acento, só letras e dígitos, sem sufixos de qualidade. */
    fun key(s: String): String =
        ContentRules.norm(s).replace(Regex("\\b(fhd|hd|sd|4k|uhd|h265|hevc)\\b"), "").replace(Regex("[^a-z0-9]"), "")

    /**
     * Reads only the external map and returns null for a stream that no source matched.
     */
    fun programsFor(streamId: Int, server: List<Program>? = null): List<Program>? = programs[streamId]

    /** Minutos a descontar do EPG do servidor (settings.epgExtOffset numérico; "auto" = 0). */
    fun serverShiftMin(streamId: Int): Int = IptvApp.settings.epgExtOffset.toIntOrNull() ?: 0

    /**
     * Formats the time as day/month hour:minute with the pt-BR locale.
     */
    fun statusText(matched: Int, total: Int, now: Long): String =
        "Guia externo: $matched de $total canais · " + SimpleDateFormat("dd/MM HH:mm", Locale("pt", "BR")).format(now)

    /**
     * Does nothing when a grid is already in memory or no cache exists. An unreadable or corrupt
     * file is ignored, leaving programs empty.
     */
    suspend fun loadDisk() = withContext(Dispatchers.IO) {
        if (programs.isNotEmpty() || !file.exists()) return@withContext
        runCatching { Gson().fromJson<Cache>(file.readText(), CacheTypeToken().type) }.getOrNull()?.let {
            programs = it.programs; version++
        }
    }

    /**
     * Downloads only when the cache left nothing in memory and at least one address is set.
     */
    suspend fun ensure() {
        preloadCache()
        if (programs.isEmpty() && IptvApp.settings.epgExtraUrl.isNotBlank()) refresh()
    }

    /**
     * endRefresh sits in finally, so it runs even when the download throws or the coroutine is
     * cancelled.
     */
    suspend fun refresh() {
        startRefresh()
        try { refreshDownload() } finally { endRefresh() }
    }

    /** Baixa as fontes e troca a grade externa; devolve quantos canais casaram. */
    suspend fun download(): Int = withContext(Dispatchers.IO) {
        // Splits on commas, spaces or newlines and drops anything not starting with "http". With
        // an empty setting the list is empty.
        val urls = IptvApp.settings.epgExtraUrl.split(',', ' ', '\n').map { it.trim() }.filter { it.startsWith("http") }
        val all = IptvApp.repository.liveSections().firstOrNull()?.items.orEmpty()
        // Lowercased so the lookup in parse is case-insensitive. Several streams may share an id,
        // and each one gets the programmes.
        val byEpgId = all.filter { !it.epgChannelId.isNullOrBlank() }.groupBy { it.epgChannelId!!.lowercase() }
        val byKey = all.groupBy { key(it.name) }
        val now = System.currentTimeMillis()
        // One map for all sources, so a stream matched by two sources gets both sources'
        // programmes appended to the same list.
        val result = HashMap<Int, MutableList<Program>>()
        val results = urls.map { url ->
            runCatching {
                val req = Request.Builder().url(url).build()
                IptvApp.repository.http.newCall(req).execute().use { r ->
                    if (!r.isSuccessful) error("HTTP ${r.code}")
                    val raw = r.body!!.byteStream().buffered()
                    // Peeks at two bytes for the gzip magic 1f 8b, then reset rewinds so the
                    // parser reads the stream from its first byte.
                    raw.mark(2)
                    val gz = raw.read() == 0x1f && raw.read() == 0x8b
                    raw.reset()
                    parse(if (gz) GZIPInputStream(raw) else raw, byEpgId, byKey, now, result)
                }
            }.fold({ SourceResult(url, true, it) }, { SourceResult(url, false, 0, it.message) })
        }
        // When every source failed, or there were none, the current programs and the disk cache
        // are left untouched.
        if (results.none { it.ok }) { finishFailedDownload(results); return@withContext 0 }
        programs = result.mapValues { (_, l) -> l.sortedBy { it.startMs } }
        // A failed disk write is swallowed, and the in-memory grid stays updated.
        runCatching { file.writeText(Gson().toJson(Cache(now, programs))) }
        finishDownload(results, result, all, now)
        // Returns the number of stream ids with programmes, not the sum of the per-source channel
        // counts.
        result.size
    }

    private fun parse(
        input: InputStream,
        byEpgId: Map<String, List<LiveStream>>,
        byKey: Map<String, List<LiveStream>>,
        now: Long,
        out: HashMap<Int, MutableList<Program>>,
    ): Int {
        val fmt = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US)
        // A stamp of 14 characters or fewer has no offset, so " +0000" is appended and it is read
        // as UTC. An unparseable value gives null, and that programme is skipped.
        fun time(s: String?): Long? = s?.trim()?.let { t ->
            runCatching { fmt.parse(if (t.length > 14) t else "$t +0000")!!.time }.getOrNull()
        }
        // Display names per guide channel id. The file is read in one pass, so a programme can
        // only match by name against channels declared before it.
        val names = HashMap<String, MutableList<String>>()
        val p = Xml.newPullParser()
        // Namespaces off keeps p.name as the raw tag name.
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        p.setInput(input, null)
        var channel: String? = null
        var start: Long? = null
        var stop: Long? = null
        var title = ""
        var desc = ""
        var text = ""
        val matched = HashSet<String>()
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            when (p.eventType) {
                // Clearing text at every start tag makes each end tag see only the text read since
                // the last tag opened.
                XmlPullParser.START_TAG -> when (p.name.also { text = "" }) {
                    "channel" -> channel = p.getAttributeValue(null, "id")
                    "programme" -> {
                        channel = p.getAttributeValue(null, "channel")
                        start = time(p.getAttributeValue(null, "start")); stop = time(p.getAttributeValue(null, "stop"))
                        title = ""; desc = ""
                    }
                }
                XmlPullParser.TEXT -> text = p.text.orEmpty()
                XmlPullParser.END_TAG -> when (p.name) {
                    "display-name" -> channel?.let { names.getOrPut(it) { ArrayList() }.add(text.trim()) }
                    "title" -> title = text.trim()
                    "desc" -> desc = text.trim()
                    "programme" -> {
                        val id = channel ?: continue
                        val s = start ?: continue
                        val e = stop ?: continue
                        // Programmes already over are dropped.
                        if (e <= now) continue
                        // The epg_channel_id match wins. Otherwise the first display name whose
                        // key maps to streams is used.
                        val streams = byEpgId[id.lowercase()]
                            ?: names[id].orEmpty().firstNotNullOfOrNull { byKey[key(it)] }
                            ?: continue
                        // Counts guide channel ids, not streams, and a set keeps repeated
                        // programmes from counting twice.
                        matched += id
                        streams.forEach { st ->
                            out.getOrPut(st.streamId) { ArrayList() }
                                .add(Program(TitleClean.epg(title), desc, s, e, st.streamId))
                        }
                    }
                }
            }
        }
        return matched.size
    }
}
