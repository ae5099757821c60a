/*
 * Exercises IptvApp.repository against a fresh PanelServer in each test: Xtream login with right
 * and wrong passwords, live, movie and series sections, a series' episodes by season, the short
 * EPG, an external XMLTV guide, and stream URLs served over the repository's own HTTP client.
 * Every test signs in before calling the repository.
 */
package com.up10.iptv.data

import com.up10.iptv.IptvApp
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import panel.PanelServer

/** The repository as IptvApp creates it, against the stand-in panel (stubs/panel). */
@RunWith(RobolectricTestRunner::class)
class PanelRepositoryTest {
    private lateinit var panel: PanelServer
    /**
     * A getter, so each use reads IptvApp.repository at that moment.
     */
    private val repo get() = IptvApp.repository

    @Before fun start() { panel = PanelServer().start() }

    @After fun stop() = panel.stop()

    /**
     * runBlocking runs the suspending login from plain test code.
     */
    private fun login() = runBlocking { repo.login(panel.url(), "demo", "demo123") }

    @Test fun xtreamLoginRightPassword() {
        login()
        assertEquals("demo", repo.credentials?.username)
        assertEquals("Active", repo.userInfo?.status)
        // The connection limit the panel reports for the demo user.
        assertEquals(2, repo.maxConnections)
    }

    @Test fun xtreamLoginWrongPassword() {
        // runCatching keeps the thrown exception, whose message is the text shown to the user.
        val e = runCatching { runBlocking { repo.login(panel.url(), "demo", "errada") } }.exceptionOrNull()
        assertEquals("Usuário ou senha inválidos", e?.message)
        assertEquals(null, repo.credentials)
    }

    @Test fun liveMovieAndSeriesSections() = runBlocking {
        login()
        val live = repo.liveSections().associate { it.category.name to it.items.map { s -> s.name } }
        assertEquals(listOf("Canal Notícias 24h", "Jornal Brasil HD"), live["Notícias"])
        assertEquals(listOf("Desenhos Kids"), live["Kids"])
        assertEquals(7, live["Todos"]?.size)
        assertEquals(listOf("A Vizinha do 302"), repo.movieSections().first { it.category.name == "Comédia" }.items.map { it.name })
        assertEquals(listOf("Cidade Partida"), repo.seriesSections().first { it.category.name == "Drama" }.items.map { it.name })
    }

    @Test fun seriesInfoEpisodesBySeason() = runBlocking {
        login()
        val info = repo.seriesInfo(501)
        assertEquals("Cidade Partida", info.info?.name)
        // Episodes are keyed by season string: season 1 has two, season 2 has three.
        assertEquals(mapOf("1" to 2, "2" to 3), info.episodes?.mapValues { it.value.size })
        // Index 2 of season 2 is its third episode.
        assertEquals("Cidade Partida S02E03", info.episodes!!["2"]!![2].title)
    }

    @Test fun shortEpgNowAndNext() = runBlocking {
        login()
        val now = System.currentTimeMillis()
        // The first two entries are the programme on air and the next one.
        val (current, next) = repo.epg(101)
        assertTrue(current.isLive(now))
        // The two programmes are contiguous: the next starts exactly when the current ends.
        assertEquals(current.endMs, next.startMs)
        // Which programme is on air depends on the time of day, so any of these titles is
        // accepted.
        assertTrue(current.title in setOf("Madrugada Notícias", "Bom Dia Brasil", "Jornal do Meio-Dia", "Jornal da Tarde", "Jornal da Noite"))
    }

    @Test fun externalXmltvGuide() = runBlocking {
        login()
        IptvApp.settings.epgSource = "external"
        // Both settings must be set before refresh, which reads them.
        IptvApp.settings.epgExtraUrl = "${panel.url()}/xmltv.php?username=demo&password=demo123"
        ExternalEpg.refresh()
        val now = System.currentTimeMillis()
        assertTrue(repo.epg(301).first().isLive(now))
        assertTrue(ExternalEpg.status.startsWith("Guia externo: 7 de 7 canais"))
    }

    @Test fun streamUrlsAreServed() {
        login()
        for (url in listOf(repo.liveTsUrl(201), repo.movieUrl("1001", "ts"), repo.episodeUrl("50201", "ts"))) {
            // use closes the response, so the stream left open is released.
            repo.http.newCall(Request.Builder().url(url).build()).execute().use { r ->
                assertEquals(200, r.code)
                // Each kind of URL answers as MPEG-TS.
                assertEquals("video/mp2t", r.header("Content-Type"))
                // A live channel goes on while it is read: only its first byte is read.
                assertEquals(0x47, r.body!!.byteStream().read())
            }
        }
    }
}
