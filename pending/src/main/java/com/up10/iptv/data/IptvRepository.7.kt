/*
 * Serves channel, series and EPG data from either an M3U list or an Xtream-style server, and each
 * method branches on isM3u() to pick the source. Server calls run on the IO dispatcher through api
 * and pass u and p, while M3U lookups go through M3uSource. Section lists and series details live
 * in the cache map, and writes to it are guarded by mutex. serverTz and baseUrl only feed
 * timeshiftUrl, and userInfo is set from outside.
 */
package com.up10.iptv.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.URI
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class IptvRepository {

  private var serverTz: String? = null
  private var testEpg: Map<Int, List<Program>>? = null
  private var userInfo: UserInfo? = null
  private var baseUrl: String = ""
  private lateinit var api: XtreamApi
  /**
   * Keys include "live", "vod", "series" and "series:<id>". Values are untyped, so readers must
   * cast.
   */
  private val cache = mutableMapOf<String, Any>()
  private val mutex = Mutex()

  /** Listas M3U salvas; entradas sem URL são ignoradas. */
  fun savedM3uLists(): List<SavedM3u> {
    // The setting holds a JSON array of string arrays. Malformed JSON or a null setting yields an
    // empty list instead of throwing.
    val entries = runCatching {
      Gson().fromJson<List<List<String?>>>(
        settingsStore.savedM3u,
        object : TypeToken<List<List<String?>>>() {}.type,
      )
    }.getOrNull() ?: emptyList()
    val out = ArrayList<SavedM3u>()
    for (entry in entries) {
      val url = entry.getOrNull(0)?.takeUnless { it.isBlank() } ?: continue
      out += SavedM3u(url, entry.getOrNull(1) ?: "", entry.getOrNull(2) ?: "")
    }
    return out
  }

  fun savedServers(): List<String> = builtInServers().map { normalizeUrl(it) }

  suspend fun seedForTests(
    live: List<Section<LiveStream>>,
    vod: List<Section<VodStream>>,
    series: List<Section<SeriesItem>>,
  ) {
    // All three keys are written under the lock, so readers holding it never see a partly seeded
    // cache.
    mutex.withLock {
      cache["live"] = live
      cache["vod"] = vod
      cache["series"] = series
    }
  }

  /** Na M3U, recarrega a lista uma vez se a série ainda não estiver nela. */
  suspend fun seriesInfo(id: Int): SeriesInfoResponse = withContext(Dispatchers.IO) {
    if (isM3u()) {
      // A first miss reloads the list through m3u() and retries once. A second miss throws.
      M3uSource.seriesInfo(id) ?: run {
        m3u()
        M3uSource.seriesInfo(id) ?: throw IllegalStateException("série não encontrada na lista")
      }
    } else {
      // Cached under "series:<id>". A null result from cachedInfo becomes an exception.
      cachedInfo("series:$id", SeriesInfoResponse::class.java) {
        api.getSeriesInfo(u, p, id)
      } ?: throw IllegalStateException("sem resposta do servidor")
    }
  }

  suspend fun seriesSections(): List<Section<SeriesItem>> =
    semAdulto("series", seriesSectionsRaw()) { it.name }

  /** EPG curto do servidor; vazio na M3U ou em caso de erro. */
  suspend fun serverEpgOnly(streamId: Int): List<Program> = withContext(Dispatchers.IO) {
    if (isM3u()) return@withContext emptyList()
    val listings = runCatching {
      // Requests 30 entries. Any exception or null listings gives an empty list, entries toProgram
      // cannot convert are dropped, and the rest are sorted by start time.
      api.shortEpg(u, p, streamId, 30).listings ?: emptyList()
    }.getOrDefault(emptyList())
    listings.mapNotNull { toProgram(it) }.sortedBy { it.startMillis }
  }

  fun setTestEpg(map: Map<Int, List<Program>>?) {
    testEpg = map
  }

  fun setUserInfo(info: UserInfo?) { userInfo = info }

  /** Na M3U, só canais com URL .ts aceitam a ação. */
  fun tapOk(streamId: Int): Boolean {
    // Server mode always accepts.
    if (!isM3u()) return true
    val url = M3uSource.url(streamId)
    return url != null && isTsUrl(url)
  }

  suspend fun testServer(server: String, user: String, pass: String): Result<String> =
    withContext(Dispatchers.IO) {
      // If normalizeUrl fails, the call returns a failure right away, and no host goes into the
      // message.
      val url = runCatching { normalizeUrl(server) }.getOrElse {
        return@withContext Result.failure(IllegalArgumentException(loginError(it, null)))
      }
      // The host is used only in the error message and is null when the URL cannot be parsed.
      val host = runCatching { URI(url).host }.getOrNull()
      runCatching { authWithAgents(url, user, pass) }.fold(
        onSuccess = { auth ->
          val info = auth.userInfo
          if (info == null || info.auth != 1) {
            Result.failure(IllegalStateException("O servidor respondeu, mas o usuário ou a senha estão errados."))
          } else {
            val status = info.status
            // A missing status counts as active. The comparison ignores case.
            if (status != null && !status.equals("Active", ignoreCase = true)) {
              Result.failure(IllegalStateException("Conta " + status + ". Contate seu provedor."))
            } else {
              val screens = info.maxConnections?.let { " · " + it + " tela(s)" } ?: ""
              // expDate is read as seconds since the epoch, so it is multiplied by 1000 for Date.
              // A non-numeric value leaves out the expiry text.
              val expiry = info.expDate?.toLongOrNull()?.let {
                " · vence em " + SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(it * 1000))
              } ?: ""
              Result.success(
                "Servidor OK: conta ativa" + screens + expiry +
                  (if (SafeDns.ultimo == "seguro") " · DNS seguro" else ""),
              )
            }
          }
        },
        onFailure = { Result.failure(IllegalStateException(loginError(it, host))) },
      )
    }

  /** Horário de início formatado no fuso do servidor; duração mínima de 1. */
  fun timeshiftUrl(streamId: Int, startMillis: Long, duration: Int): String {
    // An unset serverTz falls back to the device zone. An unrecognised ID gives GMT from
    // TimeZone.getTimeZone.
    val timeZone = serverTz?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
    val format: DateFormat = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
    format.timeZone = timeZone
    // A duration of 0 or -5 becomes 1. The start time uses the pattern yyyy-MM-dd:HH-mm in the
    // chosen zone.
    return baseUrl + "/timeshift/" + u + "/" + p + "/" + duration.coerceAtLeast(1) + "/" +
      format.format(Date(startMillis)) + "/" + streamId + ".ts"
  }
}
