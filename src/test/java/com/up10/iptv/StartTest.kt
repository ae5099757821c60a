package com.up10.iptv

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun freshInstallOpensOnTheLoginScreen() {
        // Licence gate passes on the first-run trial; no saved session, so the login form shows.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("ACESSAR").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Entrar").assertIsDisplayed()
    }
}
