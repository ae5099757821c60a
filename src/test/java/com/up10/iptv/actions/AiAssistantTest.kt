package com.up10.iptv.actions

import ai.AiStandIn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class AiAssistantTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    private val ai = AiStandIn().start()
    private lateinit var scenario: ActivityScenario<MainActivity>

    /** The assistant's state is app-wide (AiState), so each test starts from no question. */
    @Before fun fresh() {
        AiState.question = null; AiState.answer = null; AiState.input = ""; AiState.remaining = -1
    }

    @After fun stop() { if (::scenario.isInitialized) scenario.close(); runBlocking { IptvApp.repository.logout() }; panel.stop(); ai.stop() }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForTag(tag: String) = compose.waitUntil(10_000) { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    /** Signs in to the panel, points the assistant's host at the stand-in and opens "Assistente IA". */
    private fun openAssistant() {
        IptvApp.instance.getSharedPreferences("sites", 0).edit().putString("assistente.example", ai.base()).commit()
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
        click("Assistente IA")
        waitFor("Pergunte à IA")
    }

    @Test fun typedQuestionShowsTheAnswerMatchedToTheCatalogue() {
        openAssistant()
        waitFor("Restam 20 hoje")
        // An empty question is not sent: nothing is asked and the quota stays.
        compose.onNodeWithTag("ai-send").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("ai-thinking").assertDoesNotExist()
        compose.onNodeWithTag("ai-answer").assertDoesNotExist()

        compose.onNodeWithTag("ai-field").performTextInput("Algo como Resgate no Mar")
        compose.onNodeWithTag("ai-send").performClick()
        waitForTag("ai-answer")
        waitFor("Achei 1 título e 0 canais na sua lista para \"Algo como Resgate no Mar\".")
        // The suggested title is the user's own movie: its poster, and the coverage note.
        compose.onNodeWithTag("ai-posters").assertExists()
        waitFor("Resgate no Mar")
        waitFor("✓ 1 de 1 na sua lista")
        waitFor("Restam 19 hoje")
        // Follow-up and refine buttons.
        waitFor("Mais parecidos com Resgate no Mar")
        waitFor("Mais curtos")
    }

    /** A movie and a series with the same provider id are both in the catalogue the assistant is sent. */
    @Test fun aMovieAndASeriesWithTheSameIdAreBothAskedAbout() {
        openAssistant()
        compose.onNodeWithTag("ai-field").performTextInput("Quintal")
        compose.onNodeWithTag("ai-send").performClick()
        waitFor("Achei 2 títulos e 0 canais na sua lista para \"Quintal\".")
    }

    /** Search's "Perguntar à IA" hands what was typed to the assistant, which opens and asks it. */
    @Test fun searchHandsItsQuestionToTheAssistant() {
        IptvApp.instance.getSharedPreferences("sites", 0).edit().putString("assistente.example", ai.base()).commit()
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
        click("Filmes")
        waitFor("Buscar filmes"); click("Buscar filmes")
        compose.onNode(hasSetTextAction()).performTextInput("Fronteira na ação")
        waitFor("Perguntar à IA"); compose.onNode(hasText("Perguntar à IA") and hasClickAction()).performClick()
        waitFor("Pergunte à IA")
        waitFor("Achei 1 título e 0 canais na sua lista para \"Fronteira na ação\".")
        waitFor("Operação Fronteira")
    }
}
