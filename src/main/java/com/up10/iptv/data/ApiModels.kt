/*
 * Data models of the panel API (Xtream-style player_api.php) and of the repository: streams,
 * categories, sections, guide entries, series and movie details, account info and the on-disk
 * catalogue snapshot. Gson fills them from the panel's JSON through the field names below.
 */
package com.up10.iptv.data

import com.google.gson.annotations.SerializedName

data class Credentials(val server: String, val username: String, val password: String)

data class Category(
    @SerializedName("category_id") val id: String,
    @SerializedName("category_name") val name: String,
)

data class Section<T>(val category: Category, val items: List<T>)

data class LiveStream(
    val num: Int?,
    val name: String,
    @SerializedName("stream_id") val streamId: Int,
    @SerializedName("stream_icon") val icon: String?,
    @SerializedName("epg_channel_id") val epgChannelId: String?,
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("tv_archive") val tvArchive: Int? = 0,
) {
    val title: String get() = name
}

data class VodStream(
    val num: Int?,
    val name: String,
    @SerializedName("stream_id") val streamId: Int,
    @SerializedName("stream_icon") val icon: String?,
    val rating: String?,
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("container_extension") val extension: String?,
    val added: String? = null,
)

data class SeriesItem(
    val num: Int?,
    val name: String,
    @SerializedName("series_id") val seriesId: Int,
    val cover: String?,
    val plot: String?,
    val genre: String?,
    @SerializedName("releaseDate") val releaseDate: String?,
    val rating: String?,
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("backdrop_path") val backdrop: List<String>? = null,
    @SerializedName("youtube_trailer") val youtubeTrailer: String? = null,
    @SerializedName("last_modified") val lastModified: String? = null,
    val cast: String? = null,
    val director: String? = null,
)

data class EpisodeInfo(
    val duration: String?,
    @SerializedName("movie_image") val image: String?,
    val plot: String?,
) {
    /** A imagem do episódio quando é um endereço que carrega; senão null. */
    val bestImage: String? get() = image?.takeIf { validImage(it) }
}

data class Episode(
    val id: String,
    @SerializedName("episode_num") val episodeNum: Int?,
    val title: String,
    @SerializedName("container_extension") val extension: String?,
    val season: Int?,
    val info: EpisodeInfo?,
)

data class SeriesInfoResponse(val info: SeriesItem?, val episodes: Map<String, List<Episode>>?)

/** Detalhes do filme (o "info" de get_vod_info). */
data class VodInfo(
    val name: String? = null,
    val plot: String? = null,
    val genre: String? = null,
    @SerializedName("releasedate") val releaseDate: String? = null,
    @SerializedName("backdrop_path") val backdrop: List<String>? = null,
    @SerializedName("youtube_trailer") val youtubeTrailer: String? = null,
    val rating: String? = null,
    val duration: String? = null,
    val director: String? = null,
    val cast: String? = null,
    @SerializedName("tmdb_id") val tmdbId: String? = null,
)

data class VodInfoResponse(val info: VodInfo?)

data class UserInfo(
    val username: String?,
    val auth: Int?,
    val status: String?,
    @SerializedName("exp_date") val expDate: String?,
    @SerializedName("is_trial") val isTrial: String?,
    @SerializedName("max_connections") val maxConnections: String?,
    @SerializedName("active_cons") val activeCons: String? = null,
)

data class ServerInfo(val timezone: String?)

data class AuthResponse(
    @SerializedName("user_info") val userInfo: UserInfo?,
    @SerializedName("server_info") val serverInfo: ServerInfo?,
)

/** Programa da grade; horários em ms desde a época. */
data class Program(
    val title: String,
    val description: String = "",
    val startMs: Long,
    val endMs: Long,
    val streamId: Int = 0,
) {
    fun isLive(nowMs: Long = System.currentTimeMillis()): Boolean = nowMs in startMs until endMs

    fun progress(nowMs: Long): Float =
        if (endMs <= startMs) 0f else ((nowMs - startMs).toFloat() / (endMs - startMs)).coerceIn(0f, 1f)
}

/** Entrada de EPG do painel; título e descrição vêm em Base64. */
data class EpgListing(
    val title: String?,
    val description: String?,
    @SerializedName("start_timestamp") val startTs: String?,
    @SerializedName("stop_timestamp") val stopTs: String?,
)

data class EpgResponse(@SerializedName("epg_listings") val listings: List<EpgListing>?)

/** Grade de um canal já convertida em programas. */
data class EpgResult(val programs: List<Program> = emptyList())

object EpgTable {
    fun hasAnyData(r: EpgResult): Boolean = r.programs.isNotEmpty()
}

/** Cópia do catálogo gravada em disco. */
data class CatalogSnapshot<T>(val savedAt: Long, val cats: List<Category>, val items: List<T>)
