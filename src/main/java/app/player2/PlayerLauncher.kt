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
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.extractor.DefaultExtractorsFactory
import app.player.PlayerInfo
import app.services.ServiceLocator
import app.voice.VoiceControl
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Section
import com.up10.iptv.data.WatchEntry
import com.up10.iptv.ui.player.PlayerActivity

object PlayerLauncher {

    fun createPlayer(
        context: Context,
        fastStart: Boolean = false,
        customBuffer: Boolean = false
    ): ExoPlayer {
        // media3-datasource-okhttp is not in the build: media3's own HTTP source stands in for the
        // OkHttp one.
        val okHttpClient = DefaultHttpDataSource.Factory()
        val httpDataSourceFactory = DefaultDataSource.Factory(context, okHttpClient)
        val defaultMediaSourceFactory = httpDataSourceFactory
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
            // Fixed long buffer; target size taken from the app's large memory class
            val targetBufferBytes = ((context.getSystemService("activity") as ActivityManager).largeMemoryClass * 0.4).toInt().coerceIn(64, 400) * 1048576
            DefaultLoadControl.Builder().setBufferDurationsMs(60000, 240000, 2000, 4000)
                .setTargetBufferBytes(targetBufferBytes).build()
        } else {
            DefaultLoadControl.Builder().setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs)
                .setTargetBufferBytes(-1).build()
        }
        val defaultRenderersFactory = DefaultRenderersFactory(context)
        defaultRenderersFactory.setEnableDecoderFallback(true)

        val playerMode = ServiceLocator.settings().playerMode
        // Any value other than "padrao" or "forcado", including an empty setting, maps to 1.
        defaultRenderersFactory.setExtensionRendererMode(when (playerMode) {
            "padrao" -> 0
            "forcado" -> 2
            else -> 1
        })
        val playerBuilder = ExoPlayer.Builder(context, defaultRenderersFactory)
        val extractorsFactory = DefaultExtractorsFactory()
        synchronized(extractorsFactory) {
            extractorsFactory.setTsExtractorFlags(9)
        }
        playerBuilder.setMediaSourceFactory(DefaultMediaSourceFactory(defaultMediaSourceFactory, extractorsFactory))
        playerBuilder.setLoadControl(loadControl)
        val player = playerBuilder.build()
        // The cast throws ClassCastException if the parameters are of any other type.
        val trackSelector = player.trackSelectionParameters as DefaultTrackSelector.Parameters
        val parametersBuilder = trackSelector.buildUpon()
        val audioLang = appPreferences.audioLang
        // A blank setting becomes null, so the no-argument i() is called instead of passing an
        // empty string.
        val preferredAudioLang = if (audioLang.isBlank()) null else audioLang
        if (preferredAudioLang == null) {
            parametersBuilder.setPreferredAudioLanguage(null)
        } else {
            parametersBuilder.setPreferredAudioLanguage(preferredAudioLang)
        }
        val subtitleLang = appPreferences.subtitleLang
        parametersBuilder.setPreferredTextLanguage(if (subtitleLang.isBlank()) null else subtitleLang)
        // The flag passed here is true exactly when no subtitle language is set.
        parametersBuilder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, appPreferences.subtitleLang.isBlank())
        player.trackSelectionParameters = parametersBuilder.build()
        // The listener is attached after the track parameters are applied, so the returned player
        // already has both.
        VoiceControl.attach(player)

        return player
    }

    fun buildMediaItem(url: String): MediaItem {
        val uri = Uri.parse(url)
        // This is a case-sensitive suffix check. "list.m3u8?x=1" or ".M3U8" gets a null MIME type.
        val mimeType = if (url.endsWith(".m3u8")) "application/x-mpegURL" else null
        return MediaItem.Builder().setMediaId("").setUri(uri).setMimeType(mimeType).build()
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
    fun playChannelList(context: Context, sections: List<Section<LiveStream>>, sectionIndex: Int, channelIndex: Int) {
        PlayerActivity.sections = sections
        PlayerActivity.sectionIndex = sectionIndex
        PlayerActivity.channelList = sections.getOrNull(sectionIndex)?.items ?: emptyList()
        context.startActivity(Intent(context, PlayerActivity::class.java).putExtra("live", true).putExtra("index", channelIndex))
    }

    fun playVod(
        context: Context,
        watchEntry: WatchEntry,
        playbackInfo: PlayerInfo?,
        autoPlay: Boolean,
        playerUpdater: ((WatchEntry) -> Pair<WatchEntry, PlayerInfo>?)?
    ) {
        PlayerActivity.currentWatchEntry = watchEntry
        // Without playbackInfo, one is built from the entry's title and image, with every other
        // field null.
        PlayerActivity.playerSettings = playbackInfo ?: PlayerInfo(watchEntry.title, watchEntry.image, null, null, null, null, null, null, null)
        // resumeEntryLoader later invokes this updater to refresh the entry.
        PlayerActivity.pendingAction = playerUpdater
        PlayerActivity.autoPlayEnabled = autoPlay
        context.startActivity(Intent(context, PlayerActivity::class.java).putExtra("vod", true))
    }

    /**
     * This overload clears pendingAction to null, so resumeEntryLoader returns early for the
     * entry.
     */
    fun playVod(context: Context, watchEntry: WatchEntry, playbackInfo: PlayerInfo? = null, autoPlay: Boolean = false) {
        playVod(context, watchEntry, playbackInfo, autoPlay, null)
    }
}
