package app.ui.login

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import site.SiteStandIn

/**
 * Sign-in on the login screen from the app's start, as a user signs in: server, user and password
 * typed, ACESSAR pressed. The activation site's stand-in refuses, so the site's saved server list
 * names the panel.
 */
class LoginScreenSignIn(private val compose: ComposeTestRule) {
    private val site = SiteStandIn().start()

    private fun waitFor(text: String) = compose.waitUntil(15_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Types the panel's address and the account on the login screen, then waits for the main screen. */
    fun signIn(panelUrl: String, user: String = "demo", pass: String = "demo123") {
        waitFor("ACESSAR")
        compose.onNodeWithText("SERVIDOR").performTextReplacement(panelUrl)
        compose.onNodeWithText("USUÁRIO").performTextInput(user)
        compose.onNodeWithText("SENHA").performTextInput(pass)
        compose.onNodeWithText("ACESSAR").performScrollTo().performClick()
        waitFor("Ajustes")
    }

    /** Starts the app on the login screen and signs in there. */
    fun start(panelUrl: String): ActivityScenario<MainActivity> {
        IptvApp.instance.getSharedPreferences("sites", 0).edit().putString("base", site.base()).commit()
        IptvApp.instance.getSharedPreferences("servidor_site", 0).edit().putString("urls", panelUrl).commit()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        signIn(panelUrl)
        return scenario
    }

    fun stop() = site.stop()
}
