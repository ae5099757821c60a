/*
 * The player screen. Live playback comes in through PlayerLauncher.playChannelList (the channel
 * list in the static fields, the "live" and "index" extras), on-demand playback through launch /
 * PlayerLauncher.playVod (the entry and its PlayerInfo in the static fields, the "vod" extra).
 * The stream URL comes from the panel repository; the ExoPlayer is built by
 * PlayerLauncher.createPlayer and shown in a PlayerView without its own controls.
 */
package com.up10.iptv.ui.player

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.player.PlayerInfo
import app.player2.PlayerLauncher
import com.up10.iptv.IptvApp
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Section
import com.up10.iptv.data.WatchEntry

class PlayerActivity : ComponentActivity() {
    lateinit var player: ExoPlayer
        private set

    /** Position of the playing channel in channelList. */
    val channelIndex = mutableIntStateOf(0)

    val isLive: Boolean get() = intent.getBooleanExtra("live", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        player = PlayerLauncher.createPlayer(this)
        if (isLive) {
            channelIndex.intValue = intent.getIntExtra("index", 0)
            channelList.getOrNull(channelIndex.intValue)?.let { play(IptvApp.repository.liveUrl(it), 0L) }
            CurrentStream = channelList.getOrNull(channelIndex.intValue)
        } else if (intent.getStringExtra("url") != null) {
            // A recording: its file or content URI (RecordingsList).
            play(intent.getStringExtra("url")!!, 0L)
        } else {
            currentWatchEntry?.let { play(entryUrl(it), it.positionMs) }
        }
        setContent {
            Box(Modifier.fillMaxSize().background(Color.Black)) {
                AndroidView(factory = { createPlayerView(it) }, modifier = Modifier.fillMaxSize())
            }
        }
    }

    /** The video view; the activity owns it and the overlays are drawn over it. */
    fun createPlayerView(context: Context): PlayerView = PlayerView(context).apply {
        useController = false
        player = this@PlayerActivity.player
    }

    private fun entryUrl(e: WatchEntry): String =
        if (e.kind == "episode") IptvApp.repository.episodeUrl(e.id, e.ext)
        else IptvApp.repository.movieUrl(e.id, e.ext)

    private fun play(url: String, positionMs: Long) {
        player.setMediaItem(PlayerLauncher.buildMediaItem(url), positionMs)
        player.prepare()
        player.playWhenReady = true
    }

    override fun onDestroy() {
        CurrentStream = null
        player.release()
        super.onDestroy()
    }

    companion object {
        /** Live: the categories the channel list came from and the chosen one. */
        var sections: List<Section<LiveStream>> = emptyList()
        var channelIndex2: Int = 0
        var channelList: List<LiveStream> = emptyList()

        /** On demand: the entry to play, what the player shows about it and the next-entry updater. */
        var currentWatchEntry: WatchEntry? = null
        var playerSettings: PlayerInfo? = null
        var pendingAction: ((WatchEntry) -> Pair<WatchEntry, PlayerInfo>?)? = null
        var autoPlayEnabled: Boolean = false

        /** The live channel a player shows now; null while none does (voice's next/previous channel). */
        var CurrentStream: LiveStream? = null

        /**
         * Plays an episode or movie entry; [next] gets the key of the entry played and returns
         * the following entry, or null.
         */
        fun launch(
            context: Context, entry: WatchEntry, info: PlayerInfo, autoPlay: Boolean,
            next: (String) -> Pair<WatchEntry, PlayerInfo>?
        ) {
            PlayerLauncher.playVod(context, entry, info, autoPlay) { e -> next(e.key) }
        }

        /**
         * Called by the series detail when it opens, ahead of its play buttons. The player is built
         * when the activity starts, so there is nothing to warm up here.
         */
        fun prepare(context: Context) {}
    }
}
