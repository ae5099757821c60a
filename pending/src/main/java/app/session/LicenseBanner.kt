/*
 * Renders the session area as a composable lambda with two nested boxes. The outer box is
 * full-screen, with the app background and limited window insets; the inner box leaves room for
 * the status banner and holds one screen. An unusable license always shows ExpiredLicenseDialog.
 * Otherwise sessionValid chooses the screen: null shows the loading screen, false the login screen
 * and true the main screen. The login and main screens each receive a SessionStateAction bound to
 * sessionValid, built with codes 5 and 6 respectively.
 */
package app.session

import A0.A_2
import R.s_2
import androidx.compose.runtime.MutableState
import app.loading.SessionLoadingScreen
import app.ui.login.LoginScreen
import app.screens.home.MainScreen
import app.pix.ExpiredLicenseDialog
import app.theme.AppColors
import com.up10.iptv.actions.SessionStateAction
import com.up10.iptv.data.LicenseStatus
import k0.J_2
import z.W_2

internal class LicenseBanner(
    private val status: LicenseStatus,
    private val statusBannerHeight: Float,
    private val sessionValid: MutableState<Boolean?>,
) : Function2<s_2, Int, Unit> {
    override fun invoke(composer: s_2, flags: Int) {
        // When the low two bits of flags equal 2 and composer.E() is true, only composer.V() runs
        // and no content is emitted.
        if ((flags and 3) == 2 && composer.E()) {
            composer.V()
        } else {
            // Box externo: fundo em tela cheia e insets
            val fillMaxSize = androidx.compose.foundation.layout.c_2.c
            val backgroundModifier = androidx.compose.foundation.a_2.b(fillMaxSize, AppColors.background(), J_2.a_3)
            val insetsHolder = z.b_2.f(composer)
            val insetsSides = z.c_2.g or 0x20
            val limitedInsets = W_2(insetsHolder.b, insetsSides)
            val outerModifier = z.c_2.h(d0.a_2.b(backgroundModifier, A_2(limitedInsets, 7)))
            val alignment = d0.c_2.k
            val outerMeasurePolicy = z.n_2.e(alignment, false)
            val outerKeyHash = R.A_2.r(composer)
            val outerLocals = composer.l()
            val outerMaterialized = d0.a_2.d(composer, outerModifier)
            val nodeConstructor = C0.j_2.b
            composer.f0()
            // The outer and inner boxes follow the same sequence: f0, then k or p0 depending on
            // S_3, then the measure policy, locals, key hash and modifier setters. The two p(true)
            // calls at the end match these two f0 calls.
            if (composer.S_3) composer.k(nodeConstructor) else composer.p0()
            val setMeasurePolicy = C0.j_2.f
            R.A_2.E(setMeasurePolicy, composer, outerMeasurePolicy)
            val setLocals = C0.j_2.e
            R.A_2.E(setLocals, composer, outerLocals)
            val setKeyHash = C0.j_2.g
            if (composer.S_3 || composer.P() != outerKeyHash) d.b_2.E(outerKeyHash, composer, outerKeyHash, setKeyHash)
            val setModifier = C0.j_2.d
            R.A_2.E(setModifier, composer, outerMaterialized)

            // Box interno: reserva a altura do banner, exceto com licença e sessão válidas
            val usable = status.usable
            // The bottom padding is zero only when the license is usable and sessionValid is
            // exactly true; with statusBannerHeight 48f and a session still null, 48f is reserved.
            val bottomPadding = if (usable && sessionValid.value == true) 0.0f else statusBannerHeight
            val innerModifier = androidx.compose.foundation.layout.a_2.o(fillMaxSize, 0.0f, bottomPadding, 0.0f, 0.0f, 13)
            val innerMeasurePolicy = z.n_2.e(alignment, false)
            val innerKeyHash = R.A_2.r(composer)
            val innerLocals = composer.l()
            val innerMaterialized = d0.a_2.d(composer, innerModifier)
            composer.f0()
            if (composer.S_3) composer.k(nodeConstructor) else composer.p0()
            R.A_2.E(setMeasurePolicy, composer, innerMeasurePolicy)
            R.A_2.E(setLocals, composer, innerLocals)
            if (composer.S_3 || composer.P() != innerKeyHash) d.b_2.E(innerKeyHash, composer, innerKeyHash, setKeyHash)
            R.A_2.E(setModifier, composer, innerMaterialized)

            // Each branch opens with its own b0 key and ends with p(false), and the usable branch
            // adds one more outer pair. Every path therefore leaves these calls balanced before
            // the final p(true) calls.
            if (!status.usable) {
                composer.b0(-764677424)
                ExpiredLicenseDialog(0, composer)
                composer.p(false)
            } else {
                composer.b0(2064858256)
                val emptyValue = R.l_2.a
                when (sessionValid.value) {
                    null -> {
                        composer.b0(-764674233)
                        SessionLoadingScreen(0, composer)
                        composer.p(false)
                    }
                    false -> {
                        composer.b0(-764672697)
                        composer.b0(-764671985)
                        var remembered = composer.P()
                        // The action is built only when composer.P() returns R.l_2.a; otherwise
                        // the value P() returned is cast and passed to LoginScreen.
                        if (remembered == emptyValue) {
                            remembered = SessionStateAction(5, sessionValid)
                            composer.m0(remembered)
                        }
                        val onAction = remembered as () -> Unit
                        composer.p(false)
                        LoginScreen(onAction, composer, 6)
                        composer.p(false)
                    }
                    true -> {
                        composer.b0(-764670201)
                        composer.b0(-764669520)
                        var remembered = composer.P()
                        if (remembered == emptyValue) {
                            remembered = SessionStateAction(6, sessionValid)
                            composer.m0(remembered)
                        }
                        val onAction = remembered as () -> Unit
                        composer.p(false)
                        MainScreen(onAction, composer, 6)
                        composer.p(false)
                    }
                }
                composer.p(false)
            }

            composer.p(true)
            composer.p(true)
        }
    }
}
