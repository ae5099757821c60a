/*
 * The session area, written as a @Composable from the decompiled body of LicenseBanner.kt (which
 * stays in pending/): a full-screen box on the app background with the window insets, and an inner
 * box that holds one screen. An unusable licence always shows ExpiredLicenseDialog; otherwise
 * sessionValid chooses: null the loading screen, false the login screen, true the main screen.
 */
package app.session

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.loading.SessionLoadingScreen
import app.pix.ExpiredLicenseDialog
import app.screens.home.MainScreen
import app.theme.AppColors
import app.ui.login.LoginScreen
import com.up10.iptv.actions.SessionStateAction
import com.up10.iptv.data.LicenseStatus

@Composable
fun LicenseBanner(status: LicenseStatus, statusBannerHeight: Float, sessionValid: MutableState<Boolean?>) {
    Box(
        Modifier
            .fillMaxSize()
            .background(AppColors.background())
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)),
    ) {
        // The banner's height is reserved except with a usable licence and a valid session.
        val reserved = if (status.usable && sessionValid.value == true) 0f else statusBannerHeight
        Box(Modifier.fillMaxSize().padding(top = reserved.dp)) {
            if (!status.usable) {
                ExpiredLicenseDialog()
            } else {
                when (sessionValid.value) {
                    null -> SessionLoadingScreen()
                    false -> {
                        val onLogged = remember { SessionStateAction(5, sessionValid) }
                        LoginScreen(onLogged)
                    }
                    true -> {
                        val onLogout = remember { SessionStateAction(6, sessionValid) }
                        MainScreen(onLogout)
                    }
                }
            }
        }
    }
}
