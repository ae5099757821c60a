/*
 * Drives MainActivity's login screen against a local PanelServer. It covers a slow sign-in, a
 * panel that stalls on one action, field validation, a saved session surviving recreation, and
 * logout. The init block writes the SiteStandIn base and the panel URL into shared preferences
 * while the instance is built, before the compose rule launches the activity. signIn and logout
 * type and click through the UI, and waitText polls for text to appear or vanish. stop logs out
 * and stops both servers.
 */
package app.ui.login

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import panel.PanelServer
import java.time.Duration
import site.SiteStandIn

/** Sign-in jobs from the app's start against the panel stand-in; the activation site's stand-in refuses. */
@RunWith(RobolectricTestRunner::class)
class LoginPanelTest {
    /**
     * Property initialisers run in order before init, so both servers are up when init reads their
     * URLs.
     */
    private val panel = PanelServer().start()
    private val site = SiteStandIn().start()

    init {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        ctx.getSharedPreferences("sites", 0).edit().putString("base", site.base()).commit()
        // the activation site's saved server list names the panel stand-in
        ctx.getSharedPreferences("servidor_site", 0).edit().putString("urls", panel.url()).commit()
    }

    /**
     * Declared after init, but the activity is launched only when JUnit applies the rule, which
     * happens after the instance is constructed.
     */
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun stop() {
        // the session store outlives the test's application: leave it signed out
        runBlocking { IptvApp.repository.logout() }
        panel.stop()
        site.stop()
    }

    /**
     * With gone = false it waits for the text to appear; with gone = true it waits until no node
     * contains the text. Either way it gives up after 15 s.
     */
    private fun waitText(text: String, gone: Boolean = false) = compose.waitUntil(15_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty() == gone
    }

    private fun signIn(user: String, pass: String) {
        waitText("ACESSAR")
        // Replaces whatever the SERVIDOR field holds, since a saved login can leave a value there.
        compose.onNodeWithText("SERVIDOR").performTextReplacement(panel.url())
        compose.onNodeWithText("USUÁRIO").performTextInput(user)
        compose.onNodeWithText("SENHA").performTextInput(pass)
        // Scrolled first because the button can sit below the visible form.
        compose.onNodeWithText("ACESSAR").performScrollTo().performClick()
    }

    private fun logout() {
        compose.onNodeWithText("Ajustes").performScrollTo().performClick()
        // The account's logout is in the settings' account tab.
        waitText("Conta")
        compose.onNode(hasText("Conta") and hasClickAction()).performClick()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Sair da conta"))
        compose.onNodeWithText("Sair da conta").performClick()
        // The login screen's Entrar text marks the end of the logout.
        waitText("Entrar")
    }

    @Test
    fun signInWithServerUserAndPassword() {
        // A slow panel keeps the progress screen up long enough to be seen.
        panel.latencyMs = 800
        signIn("demo", "demo123")
        // The progress text must show up during the delay, before Entrar disappears and the main
        // screen shows.
        waitText("Acessando o servidor…")
        waitText("Entrar", gone = true)
        waitText("Ajustes")
        assertEquals("demo", IptvApp.repository.credentials?.username)
    }

    /** A panel that never finishes listing its channels holds the sign-in for 20 s, then lets it through. */
    @Test
    fun slowChannelListStopsHoldingTheSignIn() {
        // Only get_live_streams is slowed, and by 60 s, well past the 20 s hold the test expects.
        panel.slowAction = "get_live_streams"
        panel.latencyMs = 60_000
        signIn("demo", "demo123")
        // Credentials are set once the account is accepted, while the channel list is still
        // pending.
        compose.waitUntil(15_000) { IptvApp.repository.credentials != null }
        compose.waitForIdle()
        // Advances the main looper's clock by 21 s, one second past the 20 s hold, without waiting
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21))
        waitText("Ajustes")
    }

    @Test
    fun emptyFieldAndWrongPasswordMessages() {
        waitText("ACESSAR")
        // Clicking with both fields empty must give the missing-field message first.
        compose.onNodeWithText("ACESSAR").performScrollTo().performClick()
        waitText("Informe usuário e senha")
        compose.onNodeWithText("USUÁRIO").performTextInput("demo")
        // errada is not demo's password (demo123 in the other tests), so the panel refuses it.
        compose.onNodeWithText("SENHA").performTextInput("errada")
        compose.onNodeWithText("ACESSAR").performScrollTo().performClick()
        waitText("Usuário ou senha inválidos")
    }

    @Test
    fun savedSessionSkipsLoginAndSavedLoginFillsBack() {
        signIn("demo", "demo123")
        waitText("Ajustes")
        // Recreating the activity must show the main screen again, with no login screen, from the
        // saved session alone.
        compose.activityRule.scenario.recreate()
        waitText("Ajustes")
        compose.onNodeWithText("Entrar").assertDoesNotExist()
        logout()
        // After logout the saved login fills the fields back in: the password, the server URL and
        // the user all appear as text.
        waitText("demo123")
        compose.onNodeWithText(panel.url()).assertExists()
        compose.onNodeWithText("demo").assertExists()
    }

    @Test
    fun logoutReturnsToLogin() {
        signIn("demo", "demo123")
        waitText("Ajustes")
        logout()
        compose.onNodeWithText("ACESSAR").assertExists()
        // Logout must leave the repository without credentials.
        assertEquals(null, IptvApp.repository.credentials)
    }
}
