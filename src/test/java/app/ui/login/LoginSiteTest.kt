/*
 * Shows LoginScreen on its own inside MainActivity and checks its messages when the SiteStandIn
 * server refuses. One test covers the activation code and trial, the other renewal with Pix.
 * pointSiteAtStandIn writes the server's base into the "sites" preferences before each test.
 * ListaSite.pelaHomeTeste is set to true in the first test and false in the second. stop resets it
 * to null, so the value does not leak into other tests.
 */
package app.ui.login

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.up10.iptv.MainActivity
import com.up10.iptv.data.ListaSite
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import site.SiteStandIn

/** Activation code, trial and renewal (account linking, Pix) go to the activation site, whose stand-in refuses. */
@RunWith(RobolectricTestRunner::class)
class LoginSiteTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * Each test instance starts its own server, and stop shuts it down.
     */
    private val site = SiteStandIn().start()

    @Before
    fun pointSiteAtStandIn() {
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("sites", 0).edit()
            .putString("base", site.base()).commit()
    }

    @After
    fun stop() {
        ListaSite.pelaHomeTeste = null
        site.stop()
    }

    /**
     * Substring match with a 10 s timeout, so a message only has to contain the text.
     */
    private fun waitText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Replaces the activity's content with a LoginScreen whose callback does nothing. It runs on
     * the UI thread, as setContent requires.
     */
    private fun showLogin() = compose.runOnUiThread { compose.activity.setContent { LoginScreen {} } }

    @Test
    fun codeAndTrialOfTvBoxRefused() {
        ListaSite.pelaHomeTeste = true
        showLogin()
        // at start the box asks the site for its account or trial
        waitText("não autorizado (info)")
        compose.onNodeWithText("ATIVAR CÓDIGO").performClick()
        // Only four digits are typed against an 8-digit rule, so the expected message is the
        // length error.
        compose.onNodeWithText("CÓDIGO (8 números)").performTextInput("1234")
        compose.onNodeWithText("Ativar").performClick()
        waitText("O código tem 8 números.")
    }

    @Test
    fun renewalWithPixRefused() {
        ListaSite.pelaHomeTeste = false
        showLogin()
        waitText("Comprar pacote · a partir de")
        // Takes the first matching node, since more than one text contains Comprar pacote.
        compose.onAllNodesWithText("Comprar pacote", substring = true)[0].performScrollTo().performClick()
        waitText("Digite o seu usuário para renovar (ou peça o teste grátis).")
        compose.onNodeWithText("USUÁRIO").performTextInput("ana")
        compose.onNodeWithText("SENHA").performTextInput("segredo")
        // Clicked again once user and password are filled, then confirmed.
        compose.onAllNodesWithText("Comprar pacote", substring = true)[0].performScrollTo().performClick()
        compose.onNodeWithText("Confirmar").performClick()
        // the renewal's Pix packages come from the site; choosing one, the sale is refused
        waitText("3 meses · R$ 90,00  (R$ 30,00/mês)")
        // The label's numbers agree: R$ 90,00 over 3 months is R$ 30,00 per month.
        compose.onNodeWithText("3 meses · R$ 90,00  (R$ 30,00/mês)").performClick()
        // The sale itself is refused after the package is chosen.
        waitText("Venda recusada")
    }
}
