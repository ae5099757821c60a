/*
 * Checks the activation-code screen against a SiteStandIn server that each test starts on its own.
 * Before each test, the "sites" preferences point the app's "base" address at that server. A code
 * is typed into the field tagged "codigo-campo" and sent with the "codigo-ativar" button. A
 * too-short code is refused at once, with no wait. An eight-digit code goes to the server, and the
 * test waits for its reply.
 */
package app.pix

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.up10.iptv.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import site.SiteStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class SiteTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val site = SiteStandIn().start()

    @Before
    fun pointSitesAtStandIn() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // The screen is only composed in the test body, after this, so it sees a touchscreen
        // device and the server's address.
        shadowOf(ctx.packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true)
        ctx.getSharedPreferences("sites", 0).edit().putString("base", site.base()).commit()
    }

    @After
    fun stop() = site.stop()

    /**
     * Matches by substring and polls for up to 10 s, since the server's answer arrives
     * asynchronously.
     */
    private fun waitText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun resellerCodeIsRefusedBySite() {
        compose.runOnUiThread { compose.activity.setContent { ActivationScreen.showActivation(onClose = {}, onAtivado = {}) } }
        compose.onNodeWithTag("codigo-campo").performTextInput("1234")
        compose.onNodeWithTag("codigo-ativar").performClick()
        compose.onNodeWithText("O código tem 8 números.").assertExists()
        // Replacing the text instead of appending leaves exactly the 8 digits "12345678".
        compose.onNodeWithTag("codigo-campo").performTextReplacement("12345678")
        compose.onNodeWithTag("codigo-ativar").performClick()
        // The server's refusal is waited for rather than asserted at once.
        waitText("Código 12345678 não encontrado.")
    }
}
