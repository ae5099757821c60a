package app.cast

import com.up10.iptv.IptvApp
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import panel.PanelServer
import renderer.RendererStandIn

/** DLNA casting from CastManager (what the cast panel calls) to the renderer stand-in, through the phone's relay. */
@RunWith(RobolectricTestRunner::class)
class DlnaCastTest {
    private val panel = PanelServer().start()
    private val tv = RendererStandIn("TV da Sala").start()
    /**
     * Plain client used to fetch the movie's bytes directly from the panel and to send Range
     * requests to the relay.
     */
    private val http = OkHttpClient()

    @Before fun signIn() {
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        // Only this renderer's description is listed, so a scan finds exactly one device.
        IptvApp.settings.dlnaRenderers = tv.descriptionUrl()
        IptvApp.settings.castHost = "127.0.0.1"
    }

    @After fun stop() {
        CastManager.disconnect()
        // Waiting for no current device before clearing the devices, error and message keeps a
        // late callback from the disconnect from leaking into the next test.
        runMainLooperUntil { CastController.currentDevice == null }
        DlnaClient.devices.value = emptyList()
        CastManager.setError(null)
        CastState.lastMessage.value = null
        IptvApp.settings.castMode = "auto"
        runBlocking { IptvApp.repository.logout() }
        tv.stop()
        panel.stop()
    }

    private fun foundTv(): DlnaDevice {
        runBlocking { DlnaClient.scan() }
        // single() fails the test unless the scan found exactly one device.
        return DlnaClient.devices.value.single()
    }

    @Test fun movieGoesThroughTheRelayResumesAndIsControlled() {
        val device = foundTv()
        assertEquals("TV da Sala", device.name)
        val url = IptvApp.repository.movieUrl("1002", "ts")
        // The whole movie, read straight from the panel, to compare with what the relay serves.
        val source = http.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

        // A start position of 95_000 ms, which makes a Seek follow Play.
        CastManager.castToTv(device, MediaItem(url, "Resgate no Mar", position = 95_000))
        runMainLooperUntil { CastManager.getDeviceName() == "TV da Sala" }
        // The renderer is first stopped, then given the URI, told to play, and only then sought.
        assertEquals(listOf("Stop", "SetAVTransportURI", "Play", "Seek"), tv.actions().take(4))
        // In the default mode a movie reaches the TV through the relay: a .ts path under /v/ on
        // loopback.
        assertTrue(tv.uri(), tv.uri().matches(Regex("http://127\\.0\\.0\\.1:\\d+/v/[a-z0-9]+\\.ts")))
        assertTrue(tv.metadata().contains("<dc:title>Resgate no Mar</dc:title>"))
        assertTrue("playing", CastManager.isPlaying())
        assertTrue("via phone", CastManager.viaPhone)
        assertEquals("Resgate no Mar", CastManager.mediaTitle)
        // the TV read the whole movie through the relay
        runMainLooperUntil { tv.bytesRead() == source.size.toLong() }
        // The TV's read was a range request, answered 206 with the MPEG-TS type.
        assertEquals("206 video/mp2t", tv.fetchStatus())
        // Allows up to 10 s of playback after the seek to 95_000.
        assertTrue(tv.positionMs() in 95_000..105_000)

        // Each call flips the state; the first must show on both the renderer and CastManager.
        CastManager.togglePlayPause()
        runMainLooperUntil { tv.state() == "PAUSED_PLAYBACK" && !CastManager.isPlaying() }
        CastManager.togglePlayPause()
        runMainLooperUntil { tv.state() == "PLAYING" }
        // the poller follows the TV's state
        runMainLooperUntil { CastManager.isPlaying() }

        // A step back: the bounds expect 80_000 to 96_000 after a second Seek.
        CastManager.seekTo(-10_000)
        runMainLooperUntil { tv.actions().count { it == "Seek" } == 2 }
        assertTrue(tv.positionMs().toString(), tv.positionMs() in 80_000..96_000)

        CastManager.disconnect()
        runMainLooperUntil { CastController.currentDevice == null }
        assertEquals("Stop", tv.actions().last())
        // Disconnecting also closes the relay's stream and forgets the device, keeping the last
        // position.
        assertTrue(StreamProxyServer.streams.isEmpty())
        assertNull(CastManager.getDeviceName())
        assertTrue(CastManager.savedPosition.toString(), CastManager.savedPosition in 80_000..100_000)
    }

    @Test fun liveChannelGoesStraightToTheTvAndComesBackThroughThePhoneWhenItDrops() {
        val device = foundTv()
        val url = IptvApp.repository.liveTsUrl(101)
        // A live channel, which in the default mode goes to the TV without the relay.
        CastManager.castToTv(device, MediaItem(url, "Canal Notícias 24h", isLive = true, isChannel = true))
        runMainLooperUntil { CastManager.getDeviceName() == "TV da Sala" }
        assertEquals(url, tv.uri())
        assertTrue(!CastManager.viaPhone)
        // the poller has seen it playing; then the stream breaks on the TV
        runMainLooperUntil { tv.actions().count { it == "GetTransportInfo" } >= 1 }
        tv.drop()
        // After the drop the channel is cast again, this time through a relay /l/ URL.
        runMainLooperUntil { tv.uri().contains("/l/") }
        assertTrue(tv.uri(), tv.uri().matches(Regex("http://127\\.0\\.0\\.1:\\d+/l/[a-z0-9]+\\.ts")))
        runMainLooperUntil { CastState.lastMessage.value != null }
        assertEquals("O canal caiu na TV · reconectado pelo celular (mantenha o app aberto)", CastState.lastMessage.value)
        assertTrue(CastManager.viaPhone)
        // the relay serves the channel from the tap that reads the panel
        runMainLooperUntil(30) { tv.bytesRead() > 0 }
    }

    @Test fun relayAnswersByteRangesOfTheMovie() {
        val url = IptvApp.repository.movieUrl("1002", "ts")
        val source = http.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
        // castStart returns null when the cast starts; the relay URL is what the renderer was
        // given.
        val relayed = CastController.castStart(foundTv(), CastController.CastRequest(1002, url, "Resgate no Mar", false, 0), false)
        assertNull(relayed)
        val relayUrl = tv.uri()
        // the relay serves one upstream at a time: the TV's own read goes first
        runMainLooperUntil { tv.bytesRead() == source.size.toLong() }
        fun get(range: String) = http.newCall(Request.Builder().url(relayUrl).header("Range", range).build()).execute()

        get("bytes=100-199").use {
            assertEquals(206, it.code)
            assertEquals("bytes 100-199/${source.size}", it.header("Content-Range"))
            assertArrayEquals(source.copyOfRange(100, 200), it.body!!.bytes())
        }
        get("bytes=-50").use {
            assertEquals("bytes ${source.size - 50}-${source.size - 1}/${source.size}", it.header("Content-Range"))
            assertArrayEquals(source.copyOfRange(source.size - 50, source.size), it.body!!.bytes())
        }
        get("bytes=${source.size}-").use { assertEquals(416, it.code) }
    }

    @Test fun castModeDecidesWhatGoesThroughThePhone() {
        val device = foundTv()
        val movie = IptvApp.repository.movieUrl("1002", "ts")
        // Direct mode sends the movie's panel URL and opens no relay stream.
        IptvApp.settings.castMode = "direct"
        assertNull(CastController.castStart(device, CastController.CastRequest(1002, movie, "Resgate no Mar", false, 0), false))
        assertEquals(movie, tv.uri())
        assertTrue(StreamProxyServer.streams.isEmpty())
        // Phone mode sends even a live channel through the relay's /l/ path.
        IptvApp.settings.castMode = "phone"
        val live = IptvApp.repository.liveTsUrl(102)
        assertNull(CastController.castStart(device, CastController.CastRequest(102, live, "Jornal Brasil HD", true, 0), false))
        assertTrue(tv.uri(), tv.uri().matches(Regex("http://127\\.0\\.0\\.1:\\d+/l/[a-z0-9]+\\.ts")))
        runMainLooperUntil(30) { tv.bytesRead() > 0 }
    }

    @Test fun tvThatAsksForPermissionGetsTheAppsMessage() {
        val device = foundTv()
        // The renderer refuses the next cast.
        tv.refuse(true)
        CastManager.castToTv(device, MediaItem(IptvApp.repository.movieUrl("1002", "ts"), "Resgate no Mar"))
        runMainLooperUntil { CastManager.errorMessage != null }
        // The refusal becomes the app's message asking for Permitir on the TV, and no device, DLNA
        // device or relay stream remains.
        assertEquals("Confirme na TV com o controle (Permitir) e tente de novo", CastManager.errorMessage)
        assertNull(CastManager.getDeviceName())
        assertNull(DlnaClient.currentDevice)
        assertTrue(StreamProxyServer.streams.isEmpty())
    }
}
