/*
 * Builds configured players and media items, and launches PlayerActivity for live or on-demand
 * playback. createPlayer reads buffer, player-mode and language settings from ServiceLocator,
 * assembles the player, applies the track parameters and attaches VoiceControl before returning
 * it. buildMediaItem wraps a URL, and loadResumePosition reads a saved position from the "rec_pos"
 * preferences. The play methods pass their data through static fields on PlayerActivity, and
 * always assign those fields before the Intent is started.
 */
package app.player2

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.services.ServiceLocator
import app.voice.VoiceControl
import com.up10.iptv.data.Section
import com.up10.iptv.data.WatchEntry
import com.up10.iptv.ui.player.PlayerActivity
import java.util.Collections

object PlayerLauncher {

    fun createPlayer(
        context: Context,
        fastStart: Boolean = false,
        customBuffer: Boolean = false
    ): a2.A_2 {
        val okHttpClient = I.v_2(ServiceLocator.app().http)
        val httpDataSourceFactory = I.v_2(context, okHttpClient)
        val defaultMediaSourceFactory = h4.x(httpDataSourceFactory, 2)
        val appPreferences = ServiceLocator.settings()
        // min, max, for playback, for playback after rebuffer (ms)
        val bufferDurations = if (fastStart) {
            listOf(6000, 25000, 700, 2000)
        } else {
            when (appPreferences.buffer) {
                "baixo" -> listOf(5000, 20000, 600, 2000)
                "alto" -> listOf(30000, 120000, 3000, 6000)
                else -> listOf(15000, 50000, 800, 3000)
            }
        }
        val minBufferMs = bufferDurations[0]
        val maxBufferMs = bufferDurations[1]
        val bufferForPlaybackMs = bufferDurations[2]
        val bufferForPlaybackAfterRebufferMs = bufferDurations[3]

        // With customBuffer the bufferDurations list is ignored: fixed values of 60000, 240000,
        // 2000 and 4000 are used, plus a byte target. Otherwise the chosen durations are passed,
        // with -1 as the last argument.
        val loadControl = if (customBuffer) {
            a2.j_2.a("bufferForPlaybackMs", "0", 2000, 0)
            a2.j_2.a("bufferForPlaybackAfterRebufferMs", "0", 4000, 0)
            a2.j_2.a("minBufferMs", "bufferForPlaybackMs", 60000, 2000)
            a2.j_2.a("minBufferMs", "bufferForPlaybackAfterRebufferMs", 60000, 4000)
            a2.j_2.a("maxBufferMs", "minBufferMs", 240000, 60000)
            // Fixed long buffer; target size taken from the app's large memory class
            val targetBufferBytes = ((context.getSystemService("activity") as ActivityManager).largeMemoryClass * 0.4).toInt().coerceIn(64, 400) * 1048576
            a2.j_2(o2.f_2(), 60000, 240000, 2000, 4000, targetBufferBytes)
        } else {
            a2.j_2.a("bufferForPlaybackMs", "0", bufferForPlaybackMs, 0)
            a2.j_2.a("bufferForPlaybackAfterRebufferMs", "0", bufferForPlaybackAfterRebufferMs, 0)
            a2.j_2.a("minBufferMs", "bufferForPlaybackMs", minBufferMs, bufferForPlaybackMs)
            a2.j_2.a("minBufferMs", "bufferForPlaybackAfterRebufferMs", minBufferMs, bufferForPlaybackAfterRebufferMs)
            a2.j_2.a("maxBufferMs", "minBufferMs", maxBufferMs, minBufferMs)
            a2.j_2(o2.f_2(), minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs, -1)
        }
        val defaultRenderersFactory = H1.a_2(context)
        defaultRenderersFactory.c = true

        val playerMode = ServiceLocator.settings().playerMode
        // Any value other than "padrao" or "forcado", including an empty setting, maps to 1.
        defaultRenderersFactory.b = when (playerMode) {
            "padrao" -> 0
            "forcado" -> 2
            else -> 1
        }
        val playerBuilder = a2.n_2(context, defaultRenderersFactory)
        val extractorsFactory = s2.l_2()
        synchronized(extractorsFactory) {
            extractorsFactory.l = 9
        }
        extractorsFactory.c()
        extractorsFactory.b()
        playerBuilder.c(k2.o_2(defaultMediaSourceFactory, extractorsFactory))
        playerBuilder.b(loadControl)
        val player = playerBuilder.a()
        // The cast throws ClassCastException if X() returns any other type.
        val trackSelector = player.X() as n2.i_2
        val parametersBuilder = n2.h_2(trackSelector)
        val audioLang = appPreferences.audioLang
        // A blank setting becomes null, so the no-argument i() is called instead of passing an
        // empty string.
        val preferredAudioLang = if (audioLang.isBlank()) null else audioLang
        if (preferredAudioLang == null) {
            parametersBuilder.i()
        } else {
            parametersBuilder.i(preferredAudioLang)
        }
        val subtitleLang = appPreferences.subtitleLang
        parametersBuilder.j(if (subtitleLang.isBlank()) null else subtitleLang)
        // The flag passed here is true exactly when no subtitle language is set.
        parametersBuilder.m(3, appPreferences.subtitleLang.isBlank())
        player.z(n2.i_2(parametersBuilder))
        // The listener is attached after the track parameters are applied, so the returned player
        // already has both.
        VoiceControl.attach(player)

        return player
    }

    fun buildMediaItem(url: String): R1.O_2 {
        val clippingBuilder = R1.C_2()
        val drmBuilder = R1.F_2()
        val subtitleConfigurations = B4.m0_2.o
        val liveBuilder = R1.H_2()
        val requestMetadata = R1.K_2.d
        val uri = Uri.parse(url)
        // This is a case-sensitive suffix check. "list.m3u8?x=1" or ".M3U8" gets a null MIME type.
        val mimeType = if (url.endsWith(".m3u8")) "application/x-mpegURL" else null
        U1.a_2.m(drmBuilder.e == null || drmBuilder.d != null)
        val localConfiguration = if (uri != null) {
            R1.J_2(
                uri,
                mimeType,
                if (drmBuilder.d != null) R1.G_2(drmBuilder) else null,
                null,
                Collections.emptyList(),
                null,
                subtitleConfigurations,
                -9223372036854775807L
            )
        } else {
            null
        }
        return R1.O_2("", R1.E_2(clippingBuilder), localConfiguration, R1.I_2(liveBuilder), R1.S_2.K, requestMetadata)
    }

    /**
     * Keys are "p:<id>" and "d:<id>". A missing or zero position returns null, while a missing
     * duration still yields 0. For example, a stored p:42 of 90000 with no d:42 gives Pair(90000,
     * 0).
     */
    fun loadResumePosition(context: Context, entryId: String): Pair<Long, Long>? {
        val sharedPreferences = context.getSharedPreferences("rec_pos", 0)
        val position = sharedPreferences.getLong("p:$entryId", 0L)
        val duration = sharedPreferences.getLong("d:$entryId", 0L)
        return if (position > 0) Pair(position, duration) else null
    }

    /**
     * An out-of-range sectionIndex leaves channelList empty but still stores the sections.
     * channelIndex travels only in the "index" extra.
     */
    fun playChannelList(context: Context, sections: List<Section>, sectionIndex: Int, channelIndex: Int) {
        PlayerActivity.sections = sections
        PlayerActivity.channelIndex2 = sectionIndex
        PlayerActivity.channelList = sections.getOrNull(sectionIndex)?.items ?: emptyList()
        context.startActivity(Intent(context, PlayerActivity::class.java).putExtra("live", true).putExtra("index", channelIndex))
    }

    fun playVod(
        context: Context,
        watchEntry: WatchEntry,
        playbackInfo: PlaybackInfo?,
        autoPlay: Boolean,
        playerUpdater: ((WatchEntry) -> Pair<WatchEntry, PlaybackInfo>?)?
    ) {
        PlayerActivity.currentWatchEntry = watchEntry
        // Without playbackInfo, one is built from the entry's title and image, with every other
        // field null.
        PlayerActivity.playerSettings = playbackInfo ?: PlaybackInfo(watchEntry.title, watchEntry.image, null, null, null, null, null, null, null)
        // resumeEntryLoader later invokes this updater to refresh the entry.
        PlayerActivity.pendingAction = playerUpdater
        PlayerActivity.autoPlayEnabled = autoPlay
        context.startActivity(Intent(context, PlayerActivity::class.java).putExtra("vod", true))
    }

    /**
     * This overload clears pendingAction to null, so resumeEntryLoader returns early for the
     * entry.
     */
    fun playVod(context: Context, watchEntry: WatchEntry, playbackInfo: PlaybackInfo? = null, autoPlay: Boolean = false) {
        playVod(context, watchEntry, playbackInfo, autoPlay, null)
    }
}
