package app.games

import app.ui.login.LoginScreenSignIn
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.GamesRepository
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import panel.PanelServer
import sports.SportsServer
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

/**
 * The games section from the app's start: signed in to the panel stand-in, with the sports
 * stand-in (stubs/sports) as the scoreboard, the second source and the app server. The device's
 * time zone is one where it is about noon, so the stand-in's games of the day (kick-offs hours
 * before and after now) fall on today's date whatever time the test runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h900dp")
class GamesScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val zone: TimeZone = TimeZone.getDefault()
    private val panel = PanelServer().start()
    private val servers = mutableListOf<SportsServer>()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private val login = LoginScreenSignIn(compose)

    /**
     * The saved session outlives the test in DataStore's process-wide store, so it is cleared. The
     * screen's loads finish first: the rule runs the screen's coroutines only while the test runs,
     * and a load left halfway would keep its loading flag set for the next test.
     */
    @After fun stop() {
        compose.waitUntil(20_000) { !GamesRepository.fightsLoading && !GamesRepository.brasileiraoLoading }
        runBlocking { IptvApp.repository.logout() }
        panel.stop()
        login.stop()
        servers.forEach { it.stop() }
        TimeZone.setDefault(zone)
    }

    private fun sports(data: String = "sports.json") = SportsServer(Paths.get("stubs/sports/data", data)).start().also { servers += it }

    /** Signs in on the login screen, points the sports hosts at the stand-ins and opens the games section. */
    private fun openGames(scoreboard: String = sports().url(), second: String = scoreboard) {
        val utcMinute = (System.currentTimeMillis() / 60_000 % 1440).toInt()
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(((720 - utcMinute) / 60.0).roundToInt())))
        IptvApp.instance.getSharedPreferences("sites", 0).edit()
            .putString("site.api.espn.com", scoreboard)
            .putString("server.example", scoreboard)
            .putString("www.thesportsdb.com", second)
            .apply()
        scenario = login.start(panel.url())
        compose.onNode(hasText("Jogos") and hasClickAction()).performScrollTo().performClick()
        waitFor("Jogos do dia")
    }

    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction() and !hasAnyAncestor(isDialog())).performClick()

    private fun waitFor(text: String) = compose.waitUntil(20_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun gone(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()

    /** The card of the game of [team] (its texts merge into the clickable card). */
    private fun card(team: String) =
        compose.onAllNodes(hasText(team, substring = true) and hasClickAction() and !hasAnyAncestor(isDialog())).onFirst()

    /** Scrolls the list of games to the card of [team]. */
    private fun scrollTo(team: String) =
        compose.onNode(hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .performScrollToNode(hasText(team, substring = true))

    private fun texts(team: String) = card(team).fetchSemanticsNode().config[SemanticsProperties.Text].map { it.text }

    private fun top(team: String) = card(team).fetchSemanticsNode().boundsInRoot.top

    /** From [team] on, the next [n] texts of its card. */
    private fun after(team: String, n: Int) = texts(team).let { t -> t.drop(t.indexOf(team)).take(n) }

    private fun dayMonth(daysAhead: Int) = SimpleDateFormat("dd/MM", Locale.US).format(Date(System.currentTimeMillis() + daysAhead * 86_400_000L))

    @Test fun todaysGamesByLeagueWithTimesLiveScoresAndState() {
        openGames()
        waitFor("Flamengo")
        // Live: the state, the minute and the score of now (goals at 12', 20' and 30'; the 75' one is still to come).
        val live = texts("Flamengo")
        assertTrue(live.containsAll(listOf("● AO VIVO", "BRASILEIRÃO SÉRIE A")))
        assertTrue(live.any { Regex("3\\d'").matches(it) })
        assertEquals(listOf("Flamengo", "2", "P", "Palmeiras", "1"), after("Flamengo", 5))
        // Scheduled: today and the kick-off time, no score.
        val later = texts("Arsenal")
        assertTrue(later.containsAll(listOf("PREMIER LEAGUE", "Hoje")))
        assertTrue(later.any { Regex("\\d\\d:\\d\\d").matches(it) })
        assertEquals(listOf("Arsenal", "", "C", "Chelsea", ""), after("Arsenal", 5))
        for (team in listOf("Corinthians", "Real Madrid")) waitFor(team)
        // Finished games and the app server's listed game carry no channel of the list: shown on demand.
        assertTrue(gone("Grêmio") && gone("Liverpool") && gone("Argentina"))
        scrollTo("Ver 3 jogo(s) sem canal na sua lista")
        click("Ver 3 jogo(s) sem canal na sua lista")
        scrollTo("Grêmio")
        assertTrue(texts("Grêmio").containsAll(listOf("Encerrado", "FIM")))
        assertEquals(listOf("Grêmio", "0", "I", "Internacional", "1"), after("Grêmio", 5))
        scrollTo("Liverpool")
        assertEquals(listOf("Liverpool", "2", "E", "Everton", "0"), after("Liverpool", 5))
        scrollTo("Argentina")
        assertTrue(texts("Argentina").containsAll(listOf("AMISTOSO", "Brasil", "Hoje")))
        // "Ao vivo": only the game being played.
        click("Ao vivo")
        compose.waitUntil(10_000) { gone("Arsenal") }
        assertTrue(gone("Grêmio") && gone("Corinthians"))
        waitFor("Flamengo")
    }

    @Test fun brasileiraoByDayAndFights() {
        openGames()
        click("Brasileirão")
        waitFor("Bahia")
        // Grouped by day from today on; the game that ended hours ago is left out.
        waitFor("Hoje, ${dayMonth(0)}")
        assertEquals(1, compose.onAllNodesWithText(", ${dayMonth(3)}", substring = true).fetchSemanticsNodes().size)
        assertEquals(1, compose.onAllNodesWithText(", ${dayMonth(6)}", substring = true).fetchSemanticsNodes().size)
        assertTrue(gone("Grêmio"))
        assertTrue(top("Flamengo") < top("Corinthians") && top("Corinthians") < top("Botafogo") && top("Botafogo") < top("Bahia"))
        waitFor("Premiere FC")
        click("Lutas")
        // The fight channel's guide gives a card per fight (not the replay); the second source's UFC
        // card gets the fight channel.
        waitFor("Pereira")
        waitFor("Silva")
        assertEquals(listOf("Silva", "", "S", "Souza"), after("Silva", 4))
        assertTrue(texts("Silva").contains("UFC FIGHT NIGHT"))
        assertTrue(texts("Pereira").containsAll(listOf("UFC", "Hill")))
        assertTrue(gone("UFC 309"))
        waitFor("Combate")
    }

    @Test fun gameChannelsFromTheListAndPlay() {
        openGames()
        waitFor("Arsenal")
        // "Disney+" names no channel of the list: the app server's table gives ESPN Brasil.
        assertTrue(texts("Arsenal").contains("  · provável"))
        compose.onNode(hasText("ESPN Brasil") and hasAnyAncestor(hasText("Arsenal"))).assertExists()
        // The broadcaster's own channel plays in the player, with the games' channels to zap through.
        compose.onNode(hasText("Premiere FC") and hasClickAction() and hasAnyAncestor(hasText("Flamengo"))).performClick()
        compose.waitForIdle()
        scenario.onActivity {
            val started = shadowOf(it).nextStartedActivity
            assertEquals(PlayerActivity::class.java.name, started.component?.className)
            assertEquals(401, PlayerActivity.channelList[started.getIntExtra("index", -1)].streamId)
        }
        assertTrue(PlayerActivity.channelList.map { it.streamId }.containsAll(listOf(401, 402)))
        // A channel chosen by hand plays and stays on the game, confirmed.
        compose.onNode(hasText("Escolher o canal") and hasClickAction() and hasAnyAncestor(hasText("Corinthians"))).performClick()
        waitFor("Em qual canal passa?")
        compose.onNode(hasText("Esporte Total") and hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
        scenario.onActivity { assertEquals(PlayerActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className) }
        assertEquals(201, PlayerActivity.channelList.first().streamId)
        compose.onNode(hasText("Esporte Total") and hasAnyAncestor(hasText("Corinthians"))).assertExists()
        assertTrue(texts("Corinthians").contains("  ✓ na sua lista"))
    }

    @Test fun favouriteTeamGamesFirst() {
        openGames()
        waitFor("Real Madrid")
        assertTrue(top("Flamengo") < top("Real Madrid"))
        compose.onNode(hasText("Meu time") and hasClickAction() and hasAnyAncestor(hasText("Real Madrid"))).performClick()
        waitFor("Qual é o seu time?")
        compose.onNode(hasText("Real Madrid") and hasAnyAncestor(isDialog())).performClick()
        waitFor("★ Real Madrid")
        assertTrue(top("Real Madrid") < top("Flamengo"))
        // Unmarked, the game goes back to its place.
        compose.onNode(hasText("Real Madrid") and hasAnyAncestor(isDialog())).performClick()
        compose.waitUntil(10_000) { gone("★ Real Madrid") }
        assertTrue(top("Flamengo") < top("Real Madrid"))
    }

    @Test fun brasileiraoFromTheSecondSourceWhenTheScoreboardHasNone() {
        openGames(scoreboard = sports("empty.json").url(), second = sports().url())
        click("Brasileirão")
        // The second source lists the next games: the one being played is not among them.
        compose.waitUntil(20_000) { gone("Flamengo") }
        waitFor("Corinthians")
        waitFor("Bahia")
        assertTrue(gone("Flamengo"))
        assertEquals(listOf("Corinthians", "", "S", "São Paulo"), after("Corinthians", 4))
    }

    @Test fun messageWhenNoGameIsFound() {
        openGames(scoreboard = sports("empty.json").url())
        click("Brasileirão")
        waitFor("Nenhum jogo do Brasileirão Série A nos próximos 14 dias")
    }

    @Test fun errorWhenNeitherSourceAnswers() {
        // The panel answers neither API: both sources fail, and the section says so instead of "no game".
        openGames(scoreboard = panel.url())
        click("Brasileirão")
        waitFor("Não foi possível carregar o Brasileirão (ESPN: HTTP 404 · TheSportsDB: HTTP 404)")
    }
}
