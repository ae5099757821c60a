/*
 * Checks the licence gate on a landscape TV-sized screen. Each test swaps MainActivity's content
 * for LicenseScreen or ExpiredLicenseDialog and asserts the texts that appear. The trial start is
 * read from the "licenca" shared preferences, which the expiry test moves back before it composes
 * anything.
 */
package app.pix

import android.content.Context
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.up10.iptv.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land")
class LicenseGateTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun freshInstallShowsTrialOnLicenceScreen() {
        // Composing on the UI thread replaces whatever MainActivity showed first. With nothing
        // stored in "licenca", the screen is expected to show the full seven trial days and the
        // client code.
        compose.runOnUiThread { compose.activity.setContent { LicenseScreen(onClose = {}) } }
        compose.onNodeWithText("Teste grátis: 7 dias restantes").assertExists()
        compose.onNodeWithText("SEU CÓDIGO DE CLIENTE").assertExists()
    }

    @Test
    fun keyOfWrongLengthAndWrongKeyAreRefused() {
        compose.runOnUiThread { compose.activity.setContent { LicenseScreen(onClose = {}) } }
        // Three taps of the on-screen "A" key give 3 of the 12 characters, so the refusal counts
        // 12 - 3 = 9 missing.
        repeat(3) { compose.onNodeWithText("A").performClick() }
        compose.onNodeWithText("Ativar").performClick()
        compose.onNodeWithText("A chave tem 12 caracteres (faltam 9).").assertExists()
        repeat(9) { compose.onNodeWithText("B").performClick() }
        // After 9 taps of "B" the 12 characters are shown in groups of four joined by dashes.
        compose.onNodeWithText("AAAB-BBBB-BBBB").assertExists()
        compose.onNodeWithText("Ativar").performClick()
        compose.onNodeWithText("Chave inválida.").assertExists()
        // A refused key leaves the trial exactly as it was.
        compose.onNodeWithText("Teste grátis: 7 dias restantes").assertExists()
    }

    @Test
    fun expiredTrialShowsDialogAndBackLeavesTheApp() {
        // 8 × 86 400 000 ms puts the trial start eight days back, one past the seven days.
        // commit() writes synchronously, so the dialog composed next reads the new value.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("licenca", 0)
            .edit().putLong("inicio_teste", System.currentTimeMillis() - 8 * 86_400_000L).commit()
        compose.runOnUiThread { compose.activity.setContent { ExpiredLicenseDialog() } }
        compose.onNodeWithText("Teste encerrado").assertIsDisplayed()
        // Back on the expiry dialog does not just close it: the activity is finishing afterwards.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        assertTrue(compose.activity.isFinishing)
    }
}
