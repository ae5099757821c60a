/*
 * Downloads an M3U playlist with OkHttp, keeps one cache file per address, and sorts each entry
 * into live channels, movies or series episodes, with categories built from group-title. load gets
 * the text from the cache or the network, runs parse, rejects a result with no entries, and then
 * publishes it in the volatile data field. seriesInfo and url read only that published result, so
 * they return null until a load has succeeded. parse holds the title and attributes of the latest
 * #EXTINF line and uses them up at the next non-comment line, which is taken as the stream URL.
 */
package com.up10.iptv.data

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.net.URLDecoder

/** Lê uma lista M3U e separa canais, filmes e séries; a categoria vem do group-title. */
object M3uSource {
    const val USER = ""

    /**
     * Result of one parse; episodes is keyed by series id and then by season number as text, and
     * urls maps every stream id to its address.
     */
    data class Parsed(
        val epgUrl: String?,
        val liveCats: List<Category>,
        val live: List<LiveStream>,
        val vodCats: List<Category>,
        val vod: List<VodStream>,
        val seriesCats: List<Category>,
        val series: List<SeriesItem>,
        val episodes: Map<Int, Map<String, List<Episode>>>,
        val urls: Map<Int, String>,
    )

    /**
     * Written only by load after a non-empty parse; volatile so a result published on one thread
     * is seen by readers on other threads.
     */
    @Volatile var data: Parsed? = null
        private set

    private val ATTR = Regex("")
    private val SXE = Regex("")
    private val VIDEO = Regex("")

    /**
     * The name comes from the String hash of the address as given, untrimmed, so the same link
     * with extra spaces maps to a different file.
     */
    private fun cacheFile(dir: File, m3uUrl: String) =
        File(dir, "" + Integer.toHexString(m3uUrl.hashCode()) + "")

    /**
     * Blocking fetch that returns the whole body as text; it throws on a non-2xx status or when
     * the body fails the playlist check.
     */
    private fun download(http: OkHttpClient, m3uUrl: String): String {
        val resp = http.newCall(Request.Builder().url(m3uUrl.trim()).build()).execute()
        // use closes the response even when one of the checks below throws.
        resp.use { r ->
            if (!r.isSuccessful) throw IllegalStateException("O endereço da lista respondeu ${r.code}")
            val text = r.body?.string().orEmpty()
            if (!text.trimStart().startsWith("", true) && !text.contains("#EXTINF", true)) {
                throw IllegalStateException("")
            }
            return text
        }
    }

    /** Baixa (com cache de 24h) e interpreta a M3U; senão, cai no cache antigo. */
    fun load(http: OkHttpClient, link: String, dir: File, force: Boolean = false): Parsed {
        val f = cacheFile(dir, link)
        // Cache hit only when not forced and the file was modified under 86_400_000 ms (24 h) ago;
        // a file written 23 h ago is read, one written 25 h ago triggers a download.
        val body = if (!force && f.exists() && System.currentTimeMillis() - f.lastModified() < 86_400_000L) f.readText()
        else runCatching { download(http, link).also { runCatching { f.writeText(it) } } }.getOrElse {
            if (f.exists()) f.readText() else throw it
        }
        val parsed = parse(body)
        // Throwing here leaves data unchanged, so the previously published playlist stays
        // available.
        if (parsed.live.isEmpty() && parsed.vod.isEmpty() && parsed.series.isEmpty()) {
            throw IllegalStateException("A lista M3U está vazia ou num formato desconhecido")
        }
        data = parsed
        return parsed
    }

    /**
     * Extracts base URL, username and password from an address whose query string carries
     * both credentials; null when they are missing or the base is not an http address.
     */
    fun panelCredentials(link: String): Triple<String, String, String>? {
        val u = link.trim()
        if (!u.contains("username=", true) || !u.contains("password=", true)) return null
        // Keys are lowercased and values URL-decoded as UTF-8; segments without a value are
        // dropped, and a repeated key keeps its last value through toMap.
        val params = u.substringAfter('?', "")
            .split(*charArrayOf())
            .mapNotNull { seg ->
                seg.split(*charArrayOf(), limit = 2).takeIf { it.size == 2 }
                    ?.let { it[0].lowercase() to URLDecoder.decode(it[1], "UTF-8") }
            }
            .toMap()
        val user = params["username"]?.takeIf { it.isNotBlank() } ?: return null
        val pass = params["password"]?.takeIf { it.isNotBlank() } ?: return null
        val base = u.substringBefore('?').substringBeforeLast('/')
        if (!base.startsWith("http", true)) return null
        return Triple(base, user, pass)
    }

    /**
     * Returns null before any successful load or when no series has this seriesId; the episode map
     * may be null when none is stored under that id.
     */
    fun seriesInfo(seriesId: Int): SeriesInfoResponse? {
        val d = data ?: return null
        val s = d.series.firstOrNull { it.seriesId == seriesId } ?: return null
        return SeriesInfoResponse(s, d.episodes[seriesId])
    }

    fun url(streamId: Int): String? = data?.urls?.get(streamId)

    /** Link de lista M3U (arquivo .m3u/.m3u8 ou get.php com type=m3u), não endereço de painel. */
    fun isM3uLink(url: String): Boolean {
        val u = url.trim().lowercase()
        if (!u.startsWith("http")) return false
        val path = u.substringBefore('?').substringBefore('#')
        return path.endsWith(".m3u") || path.endsWith(".m3u8") || (path.endsWith("/get.php") && u.contains("type=m3u"))
    }

    /** O host é de um dos painéis conhecidos do app? */
    fun looksLikePanel(host: String): Boolean =
        host.isNotBlank() && knownServers().any { runCatching { java.net.URI(it).host }.getOrNull().equals(host, true) }

    /**
     * Blank group names fall into "Outros"; a new category's id is the prefix followed by its
     * 1-based insertion position, so the third distinct group gets prefix plus 3.
     */
    private fun parseCat(map: LinkedHashMap<String, Category>, name: String, prefix: String): String {
        val key = name.ifBlank { "Outros" }
        val cat = map.getOrPut(key) { Category("$prefix${map.size + 1}", key) }
        return cat.id
    }

    fun parse(text: String): Parsed {
        val liveCats = LinkedHashMap<String, Category>()
        val mvCats = LinkedHashMap<String, Category>()
        val seCats = LinkedHashMap<String, Category>()
        val live = ArrayList<LiveStream>()
        val vod = ArrayList<VodStream>()
        val seriesMap = LinkedHashMap<String, SeriesItem>()   // nome da série → série
        val epBuild = HashMap<Int, MutableMap<String, MutableList<Episode>>>()  // sid → temporada → eps
        val urls = HashMap<Int, String>()

        // title and attrs carry the latest #EXTINF over to its URL line; a URL with no #EXTINF
        // before it gets a name from its address and the "Outros" category.
        var epgUrl: String? = null
        var title = ""
        var attrs = emptyMap<String, String>()
        // Numbers live channels from 1 in playlist order.
        var live_n = 0

        text.lineSequence().forEach { raw ->
            val line = raw.trim()
            when {
                line.startsWith("", true) -> for (m in ATTR.findAll(line)) {
                    if (m.groupValues[1].lowercase() in setOf("", "")) epgUrl = m.groupValues[2].split(',').firstOrNull()?.trim()
                }
                line.startsWith("#EXTINF", true) -> {
                    // Attribute keys are lowercased and a repeated key keeps its last value; the
                    // title is the text after the last comma, with a fallback attribute when that
                    // text is blank.
                    attrs = ATTR.findAll(line).associate { it.groupValues[1].lowercase() to it.groupValues[2] }
                    title = line.substringAfterLast(',', "").trim()
                    if (title.isBlank()) title = attrs[""] ?: ""
                }
                line.startsWith("", true) -> {
                    val opt = line.substringAfter(':', line).trim()
                    // Replaces group-title with the text after the first colon, or the whole line
                    // when there is none, copying attrs instead of changing the existing map.
                    attrs = if (attrs.isEmpty()) mapOf("group-title" to opt) else LinkedHashMap(attrs).apply { put("group-title", opt) }
                }
                line.isNotEmpty() && !line.startsWith("#") -> {
                    val url = line
                    val group = attrs["group-title"].orEmpty()
                    val logo = attrs[""]?.ifBlank { null }
                    val name = title.ifBlank { url.substringAfterLast('/', url) }
                    // idOf masks the sign bit of the URL hash and maps 0 to 1, so ids are always
                    // at least 1; equal URLs share one id and one urls entry.
                    val id = idOf(url)
                    urls[id] = url
                    val ext = VIDEO.find(url)?.groupValues?.get(1)?.lowercase()
                    // série: URL com /series/ ou grupo com "série"/"serie"
                    val isSeries = url.contains("/series/", true) ||
                        group.contains("série", true) || group.contains("serie", true)
                    // Series are tested first, so a series URL with a video extension never
                    // becomes a movie.
                    val isVod = !isSeries && (url.contains("/movie/", true) || ext != null)

                    when {
                        isSeries -> {
                            val m = SXE.find(name)
                            // SXE alternatives fill groups 2/3, 4/5 or 6/7, and the first
                            // non-blank pair is used; with no match the season is 1 and the
                            // episode is the next count in that season, so the third unmatched
                            // entry of a series gets episode 3.
                            val seriesName = (m?.groupValues?.get(1)?.trim()?.ifBlank { null } ?: name).trim('-', ' ', '.')
                            val season = m?.let { it.groupValues[2].ifBlank { it.groupValues[4].ifBlank { it.groupValues[6] } }.toIntOrNull() } ?: 1
                            val epNum = m?.let { it.groupValues[3].ifBlank { it.groupValues[5].ifBlank { it.groupValues[7] } }.toIntOrNull() }
                                ?: ((epBuild[idOf("series:$seriesName")]?.get(season.toString())?.size ?: 0) + 1)
                            val sid = idOf("series:$seriesName")
                            // The first entry of a series fixes its logo and category; later
                            // entries under other groups do not change them.
                            seriesMap.getOrPut(seriesName) {
                                SeriesItem(seriesMap.size + 1, seriesName, sid, logo, null, null, null, null, parseCat(seCats, group, ""))
                            }
                            epBuild.getOrPut(sid) { LinkedHashMap() }.getOrPut(season.toString()) { ArrayList() }
                                .add(Episode("$id", epNum, name, ext ?: "", season, EpisodeInfo(null, logo, null)))
                        }
                        isVod -> vod.add(VodStream(vod.size + 1, name, id, logo, null, parseCat(mvCats, group, ""), ext ?: ""))
                        else -> {
                            live_n++
                            val erId = attrs[""]?.ifBlank { null }
                            val cid = parseCat(liveCats, group, "")
                            // The archive flag is 1 whenever a catchup or timeshift attribute
                            // exists, whatever its value.
                            val arc = if (attrs.containsKey("catchup") || attrs.containsKey("timeshift")) 1 else 0
                            live.add(LiveStream(live_n, name, id, logo, erId, cid, arc))
                        }
                    }
                    title = ""; attrs = emptyMap()
                }
            }
        }
        // Within each season, episodes are sorted by number, with null counted as 0; the sort is
        // stable, so equal numbers keep playlist order, and categories keep first-seen order.
        return Parsed(
            epgUrl, liveCats.values.toList(), live, mvCats.values.toList(), vod,
            seCats.values.toList(), seriesMap.values.toList(),
            epBuild.mapValues { (_, seasons) ->
                seasons.mapValues { (_, eps) -> eps.sortedBy { it.episodeNum ?: 0 } }
            },
            urls,
        )
    }

    // id estável e positivo
    private fun idOf(s: String): Int = ((s.hashCode() and 0x7fffffff).let { if (it < 1) 1 else it })
}
