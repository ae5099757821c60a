/*
 * Turns on parental control from Ajustes, which makes the user create a PIN on a dialog keypad,
 * locks the "Esportes" live category and checks that lock in TV ao vivo. Parental state is split
 * between IptvApp.settings (parentalOn, pinHash, lockedCategories) and Parental's unlocked flag.
 * stop() clears those settings and calls Parental.lockNow(), so the next test starts locked and
 * without a PIN. pin() presses each digit on the dialog and then waits for idle, so the screen's
 * reaction to a full PIN has settled before the next check.
 */
package app.ui3

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.Parental
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class ParentalControlTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()

    @After fun stop() {
        runBlocking { IptvApp.repository.logout() }; panel.stop()
        IptvApp.settings.parentalOn = false; IptvApp.settings.pinHash = ""; IptvApp.settings.lockedCategories = emptySet()
        Parental.lockNow()
    }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    /**
     * Clicks without scrolling, for nodes already on screen such as dialog buttons.
     */
    private fun tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()
    private fun row(text: String) {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        tap(text)
    }
    private fun pin(digits: String) {
        // Digits match by exact text and only inside a dialog, so a "1" elsewhere on screen is not
        // pressed.
        for (d in digits) compose.onNode(hasText(d.toString()) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
    }

    @Test fun pinCreatedLocksCategoriesAndIsAskedAgain() {
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes"); click("Ajustes"); waitFor("Controle parental")
        click("Controle parental")
        // Turning it on without a PIN creates one first: typed twice, a mismatch starts over.
        row("Ativar controle parental")
        waitFor("Criar senha")
        pin("1234"); waitFor("Confirme a nova senha")
        pin("9999"); waitFor("As senhas não conferem. Tente de novo")
        // After the mismatch the flow starts over: the first "1234" is the new PIN and the second
        // confirms it.
        pin("1234"); pin("1234")
        // parentalOn is set asynchronously, so it is polled instead of asserted at once.
        compose.waitUntil(5_000) { IptvApp.settings.parentalOn }
        assertTrue(Parental.verify("1234"))
        // Lock the sports category; the live section list leaves it out.
        row("Escolher categorias bloqueadas")
        waitFor("Esportes"); tap("Esportes")
        // Tapping the category updates lockedCategories right away, before "Concluir" is pressed.
        assertEquals(setOf("live:2"), IptvApp.settings.lockedCategories)
        tap("Concluir")
        // Waits for the picker to close before moving on to the next row.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Concluir").fetchSemanticsNodes().isEmpty() }
        row("Bloquear novamente agora")
        // Parental.unlocked must be false here, so the category tap below has to ask for the PIN.
        assertFalse(Parental.unlocked)
        // The locked category keeps its place in TV ao vivo and asks for the PIN; a wrong one is refused.
        click("TV ao vivo"); waitFor("Esportes"); click("Esportes")
        waitFor("Categoria bloqueada")
        // A wrong PIN shows the error but must leave the lock dialog open, as the next wait
        // checks.
        pin("0000"); waitFor("Senha incorreta")
        waitFor("Categoria bloqueada")
        pin("1234")
        // The lock dialog closing and Parental.unlocked turning true both show that the right PIN
        // was accepted.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Categoria bloqueada").fetchSemanticsNodes().isEmpty() }
        assertTrue(Parental.unlocked)
    }
}
