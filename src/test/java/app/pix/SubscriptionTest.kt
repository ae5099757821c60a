/*
 * Runs the subscription screen against two servers that each test starts: SiteStandIn and
 * BillingStandIn. Their base addresses are written into the "sites" preferences under "base" and
 * "play-billing.example" before SubscriptionContent is composed. The test buys the monthly plan
 * and then restores the purchase, expecting both paths to end unpaid.
 */
package app.pix

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.up10.iptv.MainActivity
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import site.BillingStandIn
import site.SiteStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class SubscriptionTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val site = SiteStandIn().start()
    private val billing = BillingStandIn().start()

    @After
    fun stop() {
        site.stop(); billing.stop()
    }

    /**
     * Substring wait of up to 10 s; the plan label and both replies only appear once the servers
     * answer.
     */
    private fun waitText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun buyAndRestoreEndUnpaid() {
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("sites", 0).edit()
            .putString("base", site.base()).putString("play-billing.example", billing.base()).commit()
        compose.runOnUiThread { compose.activity.setContent { SubscriptionContent() } }
        // The plan button, with its price, is not there at first, so it is waited for before the
        // click.
        waitText("Assinar Mensal · R$ 19,90 por mês")
        compose.onNodeWithText("Assinar Mensal · R$ 19,90 por mês").performClick()
        waitText("Pagamento do plano mensal não aprovado pela Google Play.")
        // Restoring after the refused purchase finds no active subscription either.
        compose.onNodeWithText("Restaurar compra").performClick()
        waitText("Nenhuma assinatura ativa nesta conta Google.")
    }
}
