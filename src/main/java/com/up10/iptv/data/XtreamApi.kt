/*
 * Retrofit interface of the panel API (Xtream-style player_api.php): account check, live, movie
 * and series categories and streams, movie and series details, and the short and full guide of a
 * channel. Every call passes the account's username and password.
 */
package com.up10.iptv.data

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Each suspend call is a GET on player_api.php. A fixed action value in the annotation picks the
 * panel operation, and the username and password are sent as query parameters on every call.
 * Retrofit builds the implementation and decodes each reply into the declared response type.
 */
interface XtreamApi {
    /**
     * The only call with no action parameter: it sends just the credentials and reads the reply as
     * AuthResponse.
     */
    @GET("player_api.php")
    suspend fun auth(@Query("username") user: String, @Query("password") pass: String): AuthResponse

    /**
     * The action sits in the annotation's query string, and Retrofit appends username and password
     * after it.
     */
    @GET("player_api.php?action=get_live_categories")
    suspend fun liveCategories(@Query("username") user: String, @Query("password") pass: String): List<Category>

    @GET("player_api.php?action=get_live_streams")
    suspend fun liveStreams(@Query("username") user: String, @Query("password") pass: String): List<LiveStream>

    @GET("player_api.php?action=get_vod_categories")
    suspend fun vodCategories(@Query("username") user: String, @Query("password") pass: String): List<Category>

    @GET("player_api.php?action=get_vod_streams")
    suspend fun vodStreams(@Query("username") user: String, @Query("password") pass: String): List<VodStream>

    /**
     * vod_id names the one movie whose details come back.
     */
    @GET("player_api.php?action=get_vod_info")
    suspend fun vodInfo(
        @Query("username") user: String,
        @Query("password") pass: String,
        @Query("vod_id") id: Int,
    ): VodInfoResponse

    @GET("player_api.php?action=get_series_categories")
    suspend fun seriesCategories(@Query("username") user: String, @Query("password") pass: String): List<Category>

    @GET("player_api.php?action=get_series")
    suspend fun series(@Query("username") user: String, @Query("password") pass: String): List<SeriesItem>

    /**
     * series_id names the series whose details are fetched.
     */
    @GET("player_api.php?action=get_series_info")
    suspend fun getSeriesInfo(
        @Query("username") user: String,
        @Query("password") pass: String,
        @Query("series_id") id: Int,
    ): SeriesInfoResponse

    /**
     * limit is sent as given; no default is applied here.
     */
    @GET("player_api.php?action=get_short_epg")
    suspend fun shortEpg(
        @Query("username") user: String,
        @Query("password") pass: String,
        @Query("stream_id") streamId: Int,
        @Query("limit") limit: Int,
    ): EpgResponse

    /**
     * Reads the same EpgResponse type as shortEpg, but sends no limit.
     */
    @GET("player_api.php?action=get_simple_data_table")
    suspend fun fullEpg(
        @Query("username") user: String,
        @Query("password") pass: String,
        @Query("stream_id") streamId: Int,
    ): EpgResponse
}
