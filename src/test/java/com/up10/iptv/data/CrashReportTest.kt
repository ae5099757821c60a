/*
 * Covers a crash report's whole life. An uncaught exception on a thread is kept by CrashReporter,
 * the next launch sends it to AppServer and shows it in a dialog with copy, share and close
 * buttons, and the Suporte tab can show and erase it. The 'app.example' entry in 'sites' is set to
 * server.base() before the crash, and login happens before launch. last() and lastForSupport()
 * read the report separately: closing the dialog clears the first, while erasing in Suporte clears
 * the second.
 */
package com.up10.iptv.data

import android.content.ClipboardManager
import android.content.Context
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
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val panel = PanelServer().start()
    private val server = AppServer().start()

    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop(); server.stop() }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    /**
     * Only clickable nodes with a dialog ancestor match, so a control with the same label behind
     * the dialog is not picked.
     */
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
    private fun row(text: String) {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        compose.onNode(hasText(text) and hasClickAction()).performClick()
    }

    @Test fun crashIsReportedAtTheNextStartSharedCopiedAndErased() {
        val app = IptvApp.instance
        app.getSharedPreferences("sites", 0).edit().putString("app.example", server.base()).commit()
        // The app falls over on a worker thread; the handler CrashReporter installed keeps the report.
        Thread { throw IllegalStateException("Falha de teste") }.apply { start(); join() }
        // The !! fails the test at once when no report was kept; assertTrue uses the report as its
        // message, so a mismatch prints it.
        val report = CrashReporter.last(app)!!
        assertTrue(report, report.contains("IllegalStateException: Falha de teste"))
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        ActivityScenario.launch(MainActivity::class.java)
        // The next start sends it to the app's server once and shows it.
        waitFor("O app fechou por um erro")
        compose.waitUntil(10_000) { server.reports().isNotEmpty() }
        // single() also requires the report to have been sent exactly once; 't' holds the report
        // text and 'a' the application id.
        assertEquals(report, server.reports().single()["t"])
        assertEquals("com.up10.iptv.direto", server.reports().single()["a"])
        inDialog("Copiar")
        // The first clip item must equal the report text exactly.
        assertEquals(report, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        inDialog("Enviar")
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // 'Enviar' starts a chooser around a share intent, and the report is that inner intent's
        // EXTRA_TEXT.
        assertEquals(report, share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
        // Closing retires it; support still reads it until the reports are erased.
        inDialog("Fechar")
        // The dialog must be gone before last() is checked.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("O app fechou por um erro").fetchSemanticsNodes().isEmpty() }
        assertNull(CrashReporter.last(app))
        click("Ajustes"); waitFor("Suporte"); click("Suporte")
        row("Último erro do aplicativo")
        waitFor("Envie ao suporte para a correção")
        inDialog("Fechar")
        row("Apagar relatórios de erro")
        // After the erase, lastForSupport returns null and the same row reports that no error is
        // recorded.
        assertNull(CrashReporter.lastForSupport(app))
        row("Último erro do aplicativo")
        waitFor("Nenhum erro registrado")
    }
}
