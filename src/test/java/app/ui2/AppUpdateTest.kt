package app.ui2

import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import appserver.AppServer
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.data.AppUpdater
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    private val server = AppServer().start()

    /** AppUpdater is process-wide: a release no newer than the app's clears the offer for later tests. */
    @After fun stop() {
        server.publish("com.up10.iptv.direto", 122, "3.41.2", "", false, 1)
        runBlocking { AppUpdater.check(force = true); IptvApp.repository.logout() }
        panel.stop(); server.stop()
    }

    private fun waitFor(text: String, ms: Long = 10_000) = compose.waitUntil(ms) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    private fun gone(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()

    @Test fun checkOfferDownloadAndInstall() {
        IptvApp.instance.getSharedPreferences("sites", 0).edit().putString("update-server.example", server.base()).commit()
        shadowOf(IptvApp.instance.packageManager).setCanRequestPackageInstalls(true)
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        ActivityScenario.launch(MainActivity::class.java)
        // A few seconds after the start the check finds 3.42.0; "Depois" puts it off.
        waitFor("Ajustes")
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        waitFor("MEGATV PRO 3.42.0")
        waitFor("Nova versão disponível · você está na 3.41.2 · 0.3 MB")
        inDialog("Depois")
        gone("MEGATV PRO 3.42.0")
        assertEquals(null, AppUpdater.available)
        // A mandatory release, found by the check in Suporte, can't be put off; it downloads and opens the installer.
        server.publish("com.up10.iptv.direto", 124, "3.43.0", "Correção obrigatória.", true, 300_000)
        click("Ajustes"); waitFor("Suporte"); click("Suporte")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Verificar atualização agora"))
        compose.onNode(hasText("Verificar atualização agora") and hasClickAction()).performClick()
        waitFor("MEGATV PRO 3.43.0"); waitFor("Esta atualização é obrigatória.")
        assertTrue(compose.onAllNodesWithText("Depois").fetchSemanticsNodes().isEmpty())
        inDialog("Atualizar agora")
        compose.waitUntil(10_000) { !AppUpdater.downloading && shadowOf(IptvApp.instance).peekNextStartedActivity() != null }
        val install = shadowOf(IptvApp.instance).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.up10.iptv.arquivos", install.data!!.authority)
        assertEquals(300_000L, File(IptvApp.instance.cacheDir, "atualizacao/app.apk").length())
    }
}
