/*
 * Checks the actions the AI assistant offers, each confirmed on a card before it runs.
 * openAssistant stores ai.base() in 'sites', signs in to the panel, launches MainActivity and
 * opens 'Assistente IA'; ask types into ai-field and presses ai-send; confirm waits for the card's
 * title and presses its button. The first test records, reminds, favourites and opens channel 102,
 * checking the recorder, Reminders, the library and the started PlayerActivity. The second resumes
 * a series from saved progress and opens the guide. fresh() and stop() reset AiState and
 * Reminders, which outlive a single test.
 */
package com.up10.iptv.actions

import ai.AiStandIn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import app.voice.VoiceState
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.Reminders
import com.up10.iptv.data.WatchEntry
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class AiActionsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    private val ai = AiStandIn().start()
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before fun fresh() {
        // pendingAction and doneMessage are cleared too, so no card or confirmation from an
        // earlier test is still showing.
        AiState.question = null; AiState.answer = null; AiState.input = ""; AiState.pendingAction = null; AiState.doneMessage = null
    }

    /** Reminders is a process-wide object. */
    @After fun stop() { if (::scenario.isInitialized) scenario.close(); Reminders.items.toList().forEach { Reminders.remove(it) }; runBlocking { IptvApp.repository.logout() }; panel.stop(); ai.stop() }

    private fun waitFor(text: String) = compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    private fun openAssistant() {
        IptvApp.instance.getSharedPreferences("sites", 0).edit().putString("assistente.example", ai.base()).commit()
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
        click("Assistente IA")
        waitFor("Pergunte à IA")
    }

    private fun ask(question: String) {
        compose.onNodeWithTag("ai-field").performTextInput(question)
        compose.onNodeWithTag("ai-send").performClick()
    }

    /** Confirms the card the answer brought, titled [title], with its [button]. */
    private fun confirm(title: String, button: String) {
        waitFor(title)
        // Requiring ai-confirm-ok makes sure a confirmation card is shown, not just a matching
        // title somewhere else.
        compose.onNodeWithTag("ai-confirm-ok").assertExists()
        click(button)
    }

    @Test fun channelActionsAreConfirmedOnTheCard() {
        // The device has room for recordings (4 GB free where they are written).
        val app = IptvApp.instance
        // Each of the three counts is 1,000,000 blocks; at the shadow's 4096-byte block size, that
        // is the free space stated above. The path is the external files dir when there is one,
        // otherwise filesDir.
        ShadowStatFs.registerStats(File(app.getExternalFilesDir(null) ?: app.filesDir, "gravacoes"), 1_000_000, 1_000_000, 1_000_000)
        openAssistant()
        ask("Jornal Brasil")
        // The channel card is awaited by tag before its name, so the answer is known to be a
        // channel result.
        compose.waitUntil(15_000) { compose.onAllNodesWithTag("ai-channel").fetchSemanticsNodes().isNotEmpty() }
        waitFor("Jornal Brasil HD")
        val now = System.currentTimeMillis()
        // Picks the first programme of channel 102's guide that starts after now, so the title and
        // startMs used below belong to a future slot; the lambda passed to gridEpg does nothing
        // here.
        val next = runBlocking { IptvApp.repository.gridEpg(102) {} }.first { it.startMs > now }

        // Record the next programme: the AI asks, the card confirms, the recorder schedules it.
        click("Gravar ${next.title}")
        confirm("Agendar gravação?", "✓ Gravar")
        waitFor("✓ Pronto, gravação agendada: ${next.title}.")
        // Channel id and start time together identify the scheduled recording; the reminder below
        // is checked by the same pair.
        assertTrue(IptvApp.recorder.isScheduled(102, next.startMs))

        click("Me lembrar de ${next.title}")
        confirm("Criar lembrete?", "✓ Lembrar")
        waitFor("✓ Pronto, vou avisar quando começar ${next.title}.")
        assertTrue(Reminders.has(102, next.startMs))

        click("Favoritar Jornal Brasil HD")
        confirm("Adicionar aos favoritos?", "✓ Favoritar")
        waitFor("✓ Jornal Brasil HD está nos seus favoritos.")
        assertTrue(IptvApp.library.isFav("live:102"))

        click("Abrir Jornal Brasil HD")
        confirm("Abrir o canal?", "✓ Confirmar")
        waitFor("✓ Abrindo Jornal Brasil HD.")
        // nextStartedActivity removes the intent it returns, so each started activity can be
        // checked only once.
        scenario.onActivity { assertEquals(PlayerActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className) }
    }

    @Test fun guideAndSeriesActions() {
        // Saved progress of 600,000 ms out of 2,640,000 (10 of 44 minutes) for episode 50102 of
        // series 501 is what 'continuar Cidade Partida' is expected to resume.
        IptvApp.library.saveProgress(
            WatchEntry("ep:50102", "series", "50102", "ts", "Cidade Partida S01E02", null, seriesId = 501, positionMs = 600_000, durationMs = 2_640_000),
        )
        openAssistant()
        ask("continuar Cidade Partida")
        confirm("Continuar a série?", "✓ Confirmar")
        waitFor("✓ Continuando a série.")
        scenario.onActivity { assertEquals(PlayerActivity::class.java.name, shadowOf(it).nextStartedActivity.component?.className) }
        // The player's current entry carries the saved WatchEntry's id, showing that it resumed
        // that episode.
        assertEquals("50102", PlayerActivity.currentWatchEntry?.id)

        // Typing an empty string adds nothing, so AiState.input is also cleared directly to keep
        // the next question from running on from the last one.
        compose.onNodeWithTag("ai-field").performTextInput("")
        AiState.input = ""
        ask("abrir o guia")
        confirm("Abrir o guia?", "✓ Confirmar")
        // The live TV section opens, asked for its guide.
        waitFor("Canal Notícias 24h")
        // 'guide' here means the guide was asked for, not only the live list the awaited channel
        // name shows.
        assertEquals("guide", VoiceState.activeTab.value)
    }
}
