/*
 * Drives the recordings screen end to end under Robolectric. The test reads the panel's live
 * stream into a file and registers that file as a completed Recording in IptvApp.recorder. It does
 * both before MainActivity launches. Then it plays the entry and checks both the PlayerActivity
 * intent and the media URI. Next it deletes the entry and checks the list and the disk. Last, it
 * moves the storage target by changing the shadowed external storage states. The order is sign-in,
 * seed, launch, because the recording is added before the activity starts.
 */
package app.recording.ui

import android.os.Environment
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.up10.iptv.IptvApp
import com.up10.iptv.MainActivity
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.Recording
import com.up10.iptv.ui.player.PlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import panel.PanelServer
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class RecordingsListTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Started when the test instance is built, so each test method gets its own server, and stop
     * shuts it down.
     */
    private val panel = PanelServer().start()

    /**
     * Logs out first so the saved session does not carry into the next test, then stops the panel.
     */
    @After fun stop() { runBlocking { IptvApp.repository.logout() }; panel.stop() }

    /**
     * Matches only nodes that both show the text and are clickable, so plain labels with the same
     * text are ignored. onNode fails if more than one such node exists.
     */
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    /**
     * Polls for up to 10 s for any node that contains the text as a substring, and throws a
     * timeout if none appears.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * A finished recording (the panel's stream saved in the recordings folder) plays in the player
     * and is deleted with its file; the storage target moves to the removable volume's folder.
     */
    @Test fun playDeleteAndStorageTarget() {
        // Signs in through the repository instead of the login screen, so the test can go straight
        // to the main screen's sections.
        runBlocking { IptvApp.repository.login(panel.url(), "demo", "demo123") }
        // The folder sits under the app-specific external files dir. mkdirs does nothing when the
        // folder already exists.
        val dir = File(IptvApp.instance.getExternalFilesDir(null), "gravacoes").apply { mkdirs() }
        val file = File(dir, "20250101_2100_Canal_Noticias_Jornal.ts")
        // The live channel goes on while it is read: its first 400 packets (about four seconds) are kept.
        file.writeBytes(URL(panel.url() + "/live/demo/demo123/101.ts").openStream().use { it.readNBytes(188 * 400) })
        // Times are relative to now. The start is one hour back and the end one minute back, so
        // the recording lies wholly in the past.
        val now = System.currentTimeMillis()
        // Added straight to the recorder's list. parts holds the single file path, and sizeBytes
        // holds the file's actual length: 188-byte transport stream packets times 400 gives 75,200
        // bytes.
        IptvApp.recorder.recordings += Recording(
            streamId = 101, channelName = "Canal Notícias 24h", channelIcon = null, title = "Jornal da Noite",
            startMs = now - 3_600_000, endMs = now - 60_000, status = RecStatus.COMPLETED, parts = listOf(file.path),
            sizeBytes = file.length(), playable = true,
        )
        // The scenario is kept so the test can later read the activity that Assistir starts.
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Ajustes")
        // Scrolled into view first, since the section entry can lie below the visible part of the
        // rail.
        compose.onNode(hasText("Gravações") and hasClickAction()).performScrollTo().performClick()
        waitFor("Jornal da Noite")
        waitFor("Concluída")
        // Before any change, the storage line is expected to name the device, Aparelho.
        waitFor("Onde gravar: Aparelho")

        click("Assistir")
        // A placeholder that is overwritten inside onActivity, because that lambda runs on the
        // activity and cannot return a value.
        var started = android.content.Intent()
        // Robolectric records startActivity calls instead of launching them, and
        // nextStartedActivity hands back the latest one.
        scenario.onActivity { started = shadowOf(it).nextStartedActivity }
        assertEquals(PlayerActivity::class.java.name, started.component?.className)
        // Launches the player by hand with the captured intent. It then checks that the current
        // media item's URI is exactly the local file path.
        ActivityScenario.launch<PlayerActivity>(started).onActivity {
            assertEquals(file.path, it.player.currentMediaItem!!.localConfiguration!!.uri.toString())
        }

        click("Apagar")
        // Waits for the title to leave the screen before checking the model and the disk, since
        // the delete can finish after the click returns.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Jornal da Noite").fetchSemanticsNodes().isEmpty() }
        assertTrue(IptvApp.recorder.recordings.isEmpty())
        assertFalse(file.exists())

        // Only built-in storage is mounted: no pen drive is found.
        IptvApp.instance.getExternalFilesDirs(null).forEach { ShadowEnvironment.setExternalStorageState(it, Environment.MEDIA_MOUNTED) }
        // Every external files dir is mounted but none is removable, so the pen drive option finds
        // nothing. recTarget keeps its empty value.
        click("Pen drive / cartão")
        waitFor("Nenhum pen drive ou cartão encontrado. Conecte o pen drive e tente de novo.")
        // An empty recTarget is the same value the device option stores, as the last assertion
        // checks again.
        assertEquals("", IptvApp.settings.recTarget)
        // A removable volume is mounted (the device's external storage stands for it here).
        IptvApp.instance.getExternalFilesDirs(null).forEach { ShadowEnvironment.setExternalStorageRemovable(it, true) }
        // The same option now succeeds, because the shadowed dirs report themselves as removable.
        click("Pen drive / cartão")
        waitFor("Onde gravar: Pen drive / cartão (pasta do app)")
        // Only the dir: prefix is checked, not the folder that follows it.
        assertTrue(IptvApp.settings.recTarget.startsWith("dir:"))
        // Switching back to Aparelho must reset recTarget to empty.
        click("Aparelho")
        waitFor("Onde gravar: Aparelho")
        assertEquals("", IptvApp.settings.recTarget)
    }
}
