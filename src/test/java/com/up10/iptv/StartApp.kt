/*
 * Launches MainActivity the way a launcher would, prints every text on the screen to standard
 * output and writes a PNG of the root node. It runs as a Robolectric test in native graphics mode,
 * which lets captureToImage draw real pixels.
 */
package com.up10.iptv

import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.hasAnyAncestor
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (not a test): boots the launcher activity through its launcher intent, prints
 * the text on the screen and saves a screenshot to target/screenshots/start.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
        // When the package manager yields no launch intent, a MAIN/LAUNCHER intent limited to this
        // package is built instead.
        val launch = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.packageName)
        // use closes the scenario after the block, even when a step throws.
        ActivityScenario.launch<MainActivity>(launch).use {
            compose.waitForIdle()
            // The 1.5 s sleep between two idle waits gives work that Compose does not count as
            // busy time to finish and recompose before the dump.
            Thread.sleep(1500)
            compose.waitForIdle()
            // Takes every descendant of a root in the unmerged tree, so texts that merged into a
            // parent are still listed one by one; nodes without Text add nothing.
            val texts = compose.onAllNodes(hasAnyAncestor(isRoot()), useUnmergedTree = true)
                .fetchSemanticsNodes()
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
            println("=== screen text ===")
            texts.forEach { println(it) }
            val out = File("target/screenshots/start.png")
            // Creates target/screenshots relative to the working directory when it is missing.
            out.parentFile.mkdirs()
            val bitmap = compose.onRoot().captureToImage().asAndroidBitmap()
            // The quality value 100 has no effect for PNG, which is lossless.
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${out.absolutePath}")
        }
    }
}
