/*
 * Switches the app language from Ajustes › Aparência to English, then Spanish, then back to
 * Portuguese. After each choice it checks section names, settings labels and, for English, the
 * stored settings.language. Each choice opens the language row by its label in the current
 * language, so the row name passed to choose() changes at every step. Translations keeps the
 * chosen language and a cache for the whole process, and stop() resets both after logging out.
 */
package app.ui3

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import app.i18n.Translations
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()

    /** The chosen language is process-wide; the next test starts in Portuguese. */
    @After fun stop() {
        runBlocking { IptvApp.repository.logout() }; panel.stop()
        Translations.defaultLanguage.value = "pt"; Translations.cache.clear()
    }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    /**
     * The row label must be given in the language currently shown.
     */
    private fun choose(row: String, option: String) {
        compose.onNode(hasText(row) and hasClickAction()).performScrollTo().performClick()
        // The option is scrolled into view when the dialog's list allows it; runCatching ignores
        // the failure when it does not, and the click goes ahead either way.
        compose.onNode(hasText(option) and hasClickAction() and hasAnyAncestor(isDialog())).apply { runCatching { performScrollTo() } }.performClick()
    }

    @Test fun chosenLanguageChangesSectionAndSettingsTexts() {
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes"); click("Ajustes"); waitFor("Aparência"); click("Aparência")
        choose("Idioma do aplicativo", "English")
        // The accent-colour header is expected in capitals, exactly as matched here.
        waitFor("Settings"); waitFor("Live TV"); waitFor("App language"); waitFor("Appearance"); waitFor("ACCENT COLOR")
        assertEquals("en", IptvApp.settings.language)
        choose("App language", "Español")
        waitFor("TV en vivo"); waitFor("Idioma de la aplicación")
        // No "Live TV" left shows that the Spanish texts replaced the English ones instead of
        // sitting beside them.
        compose.onAllNodesWithText("Live TV").fetchSemanticsNodes().let { assertEquals(0, it.size) }
        choose("Idioma de la aplicación", "Português")
        waitFor("TV ao vivo"); waitFor("Idioma do aplicativo")
    }
}
