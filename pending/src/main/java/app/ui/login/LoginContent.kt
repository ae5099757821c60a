/*
 * Builds the sign-in screen: render lays out an optional branding panel beside a login card, then
 * draws the features dialog, a typed-value preview and a busy overlay after the root container is
 * closed. All screen state comes in through the constructor as i0_2 holders that render reads by
 * value. The same holders are passed to the callback objects render builds, such as
 * FieldValueCallback, PasswordDoneAction, LoginClickAction, ActivationCodeSubmit,
 * ConfirmUserAction and StateAction. isTvBox chooses between username and password fields and an
 * activation-code path, and isCompact and isExpanded pick spacing, sizes and which blocks appear.
 * The three-argument d lets the class be used as an N5.f_2 and forwards to render.
 */
package app.ui.login

import D0.A0_2
import D0.c1_2
import N0.H_2
import O.E_2
import O.R0_2
import R.h0_2
import R.i0_2
import activation.ActivationCodeDialog
import activation.ConfirmUserDialog
import activation.FocusAction
import android.view.View
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.LayoutWeightElement
import callbacks.StateAction
import com.up10.iptv.actions.LoginButtonLabel
import com.up10.iptv.actions.StateCallback
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.ListaSite
import app.iptv.home.N_2
import k0.J_2
import k0.P_2
import widgets.FieldValueCallback
import widgets.OverlayContent
import widgets.ScaleLayer
import widgets.Widgets
import z.F_2
import z.a0_2
import z.e0_2

/**
 * Holds the inputs for one login screen. Layout flags are isCompact, isExpanded, isTvBox and
 * showSalesNote. Services and navigation are authService, repository, navigator, coroutineScope,
 * rootView and onNavigate. usernameFocus, passwordFocus and buttonFocus are the focus targets.
 * Three holders drive dialogs: featuresState for the features list, trialButtonState for the
 * activation-code dialog and showAlert for the user confirmation. featureCategories is handed to
 * both field focus callbacks and later read by LoginScreen.focusedFieldLabel, so it links field
 * focus to the keyboard preview.
 */
class LoginContent(
    val isCompact: Boolean,
    val isExpanded: Boolean,
    val featuresState: i0_2,
    val isTvBox: Boolean,
    val usernameState: i0_2,
    val navigator: i0.i_2,
    val coroutineScope: c1_2,
    val rootView: View,
    val authService: Y5.z_2,
    val repository: IptvRepository,
    val onNavigate: N5.a_2,
    val showSalesNote: Boolean,
    focusRequester: i0.o_2,
    items: List<*>,
    val usernameFocus: i0.o_2,
    val passwordFocus: i0.o_2,
    val buttonFocus: i0.o_2,
    val errorMessage: i0_2,
    val passwordState: i0_2,
    val codeState: i0_2,
    val activatingState: i0_2,
    val isBusy: i0_2,
    val scrollState: h0_2,
    val userFieldState: i0_2,
    val passwordFieldState: i0_2,
    val usernameValue: i0_2,
    val passwordValue: i0_2,
    val featureCategories: i0_2,
    val isActivating: i0_2,
    val trialButtonState: i0_2,
    val showFeatures: i0_2,
    val showLoginCode: i0_2,
    val showAlert: i0_2
) : N5.f_2 {

    /**
     * getBooleanValue reads a holder's value as a Boolean. render uses it for the focus holder
     * returned by h6.k_2.q for the main button.
     */
    companion object {
        @JvmStatic
        fun getBooleanValue(state: i0_2): Boolean {
            // The cast throws if the holder contains null or any value other than a Boolean, so
            // only pass holders that always contain a Boolean.
            return state.value as Boolean
        }
    }

    /**
     * Draws the whole screen in one pass with the given composer; changed carries bit flags from
     * the caller. Each composer.b0(number) call is matched by a later composer.t() in the same
     * branch, including branches that draw nothing. Each layout container is likewise closed by
     * its own composer.s() call in the branch that opened it. Adding, moving or removing a block
     * means keeping both kinds of pairs balanced.
     */
    fun render(scope: z.q_2, composer: R.s_2, changed: Int) {
        // When changed masked with 0x11 equals 16 and composer.E() returns true, only composer.V()
        // runs and nothing is drawn. For example, changed = 16 can skip, while changed = 17 or 0
        // gives 17 or 0 after masking and always draws.
        if ((changed and 0x11) == 16 && composer.E()) {
            composer.V()
        } else {
            // Nearly every modifier chain below starts from this same modifier value. Each block
            // therefore builds its own chain and does not extend a sibling's chain.
            val modifier = d0.m_2.a
            val rootBase = z.c_2.h(androidx.compose.foundation.layout.c_2.d(modifier))
            // Outer padding depends only on isCompact: 14 and 14 when compact, otherwise 40 and
            // 24.
            val rootPadded = androidx.compose.foundation.layout.a_2.l(
                rootBase,
                if (isCompact) 14f else 40f,
                if (isCompact) 14f else 24f
            )
            val centerVertically = d0.c_2.u
            val logoSize = 44f
            val centerHorizontally = d0.c_2.x
            // The root container passes logoSize (44) to z.i_2.i for spacing between its children
            // and aligns them with centerVertically. The compact header later sizes its logo call
            // with the same logoSize, so changing this value moves both.
            val rootPolicy = e0_2.a(z.i_2.i(logoSize), centerVertically, composer, 54)
            // This block and every container after it run the same steps. They take a hash from
            // R.A_2.r, the locals from composer.z() and the modifier through d0.a_2.d. They then
            // call composer.k(factory) when composer.D() is true, or composer.p0() otherwise, and
            // apply the setter. d.b_2.E re-runs only when composer.D() is true or composer.P()
            // differs from the hash, and R.A_2.E comes last.
            val rootHash = R.A_2.r(composer)
            val rootLocals = composer.z()
            val rootMaterialized = d0.a_2.d(composer, rootPadded)
            val rootFactory = S0.n_2.s(C0.k_2.a, composer)
            if (composer.D()) {
                composer.k(rootFactory)
            } else {
                composer.p0()
            }
            // Setter helpers are paired with the policy kind throughout the file: S0.n_2.r goes
            // with e0_2.a policies, S0.n_2.q with z.t_2.a and S0.n_2.p with z.n_2.e. Keep this
            // pairing when a container's policy is changed.
            val rootSetter = S0.n_2.r(composer, rootPolicy, composer, rootLocals)
            if (composer.D() || composer.P() != rootHash) {
                d.b_2.E(rootHash, composer, rootHash, rootSetter)
            }
            R.A_2.E(C0.j_2.d(), composer, rootMaterialized)
            val insets = z.b_2.f(composer)
            val density = composer.j(A0_2.h) as Z0.c_2
            // imeVisible is true only when insets.c.c(density) returns more than zero. The same
            // reading is taken again near the end of render as keyboardVisible.
            val imeVisible = insets.c.c(density) > 0
            // This group is closed by the composer.t() just after the branding panel, so it wraps
            // the panel whether or not the panel is drawn.
            composer.b0(1079202786)
            val top = d0.c_2.t
            val rowScope = z.h0_2.a_3
            val start = d0.c_2.w
            // Remembered values below are compared with empty by identity. When composer.P()
            // returns empty, a new callback or interaction source is built and passed to
            // composer.m0. Otherwise the value returned by composer.P() is reused as is.
            val empty = R.l_2.a
            // Branding side panel, only on wide layouts while the keyboard leaves room for it
            if ((!isExpanded || !imeVisible) && !isCompact) {
                // This branch is reached only with !isCompact plus either !isExpanded or
                // !imeVisible. A wide, non-expanded screen shows the panel even with imeVisible
                // true. An expanded one shows it only while imeVisible is false, and a compact one
                // never shows it.
                if (!(1.0f > 0.0)) {
                    throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                }
                val weight = a.a_2.o(1.0f, Float.MAX_VALUE)
                val panelModifier = h6.k_2.E(
                    androidx.compose.foundation.layout.c_2.r(LayoutWeightElement(weight, false), 520f),
                    h6.k_2.A(composer)
                )
                val panelPolicy = z.t_2.a(z.i_2.b, start, composer, 0)
                val panelHash = R.A_2.r(composer)
                val panelLocals = composer.z()
                val panelMaterialized = d0.a_2.d(composer, panelModifier)
                val panelFactory = C0.j_2.a()
                composer.f0()
                if (composer.D()) {
                    composer.k(panelFactory)
                } else {
                    composer.p0()
                }
                val panelSetter = S0.n_2.q(composer, panelPolicy, composer, panelLocals)
                if (composer.D() || composer.P() != panelHash) {
                    d.b_2.E(panelHash, composer, panelHash, panelSetter)
                }
                R.A_2.E(C0.j_2.d(), composer, panelMaterialized)
                // The brand row holds the i6.a_2.b logo call and the title. The logo is sized 42
                // here, while the compact header makes the same call with logoSize (44).
                val brandPolicy = e0_2.a(z.i_2.a, centerVertically, composer, 48)
                val brandHash = R.A_2.r(composer)
                val brandLocals = composer.z()
                val brandMaterialized = d0.a_2.d(composer, modifier)
                val brandFactory = C0.j_2.a()
                composer.f0()
                if (composer.D()) {
                    composer.k(brandFactory)
                } else {
                    composer.p0()
                }
                val brandSetter = S0.n_2.r(composer, brandPolicy, composer, brandLocals)
                if (composer.D() || composer.P() != brandHash) {
                    d.b_2.E(brandHash, composer, brandHash, brandSetter)
                }
                R.A_2.E(C0.j_2.d(), composer, brandMaterialized)
                // a.a_2.S(composer) is the first argument to i6.a_2.b. The compact header passes
                // the same value, so both places render from one source.
                i6.a_2.b(
                    a.a_2.S(composer), androidx.compose.foundation.layout.c_2.n(modifier, 42f), null, null, 0.0f,
                    null, composer, 384, 120
                )
                // gap (10) is used for the spacer after the logo, the tagline's top padding and
                // the spacer inside the notice box, so changing it shifts all three.
                val gap = 10f
                z.c_2.b(composer, androidx.compose.foundation.layout.c_2.q(modifier, gap))
                val titleColor = v5.a_2.e()
                val titleSize = p6.d_2.A(26)
                // The title is sized 26 in the panel. The compact header draws the same title at
                // 24.
                h6.v_2.h(
                    "MEGATV PRO", null, titleColor, titleSize, null, P5.a_2.p(), null, 0L, null, null, 0L, 0, false,
                    0, 0, null, null, composer, 199680, 0, 131026
                )
                composer.s()
                // The tagline is built in two parts: the first line plus a newline, then a second
                // line. The second line is appended between tagline.e and tagline.d, so only it
                // carries the H_2 value made from LoginScreen.brandBrush().
                val tagline = N0.e()
                tagline.c(h6.v_2.s("TV ao vivo, filmes e s\u00e9ries") + "\n")
                val brush = LoginScreen.brandBrush()
                val highlight = tagline.e(H_2(brush))
                // The finally block calls tagline.d(highlight) after tagline.e even if the append
                // inside try throws, so the pair opened above is always closed before tagline.f()
                // runs.
                try {
                    tagline.c(h6.v_2.s("em um s\u00f3 lugar."))
                } finally {
                    tagline.d(highlight)
                }
                val taglineText = tagline.f()
                val taglineColor = v5.a_2.e()
                val taglineSize = p6.d_2.A(17)
                val taglineFont = P5.a_2.r()
                val taglineLineHeight = p6.d_2.A(21)
                h6.v_2.i(
                    taglineText, androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, gap, 0.0f, 0.0f, 13),
                    taglineColor, taglineSize, null, taglineFont, null, 0L, null, null, taglineLineHeight, 0, false, 0,
                    0, null, null, null, composer, 199728, 6, 261072
                )
                // The heading colour is v5.a_2.e() passed through k0.s_2.c with 0.85. The card
                // uses the same call with other fractions (0.05, 0.1, 0.12, 0.35) on other base
                // colours.
                val headingColor = k0.s_2.c(0.85f, v5.a_2.e())
                val headingSize = p6.d_2.A(12)
                val headingFont = P5.a_2.r()
                h6.v_2.h(
                    "Tudo o que o app faz",
                    androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, 12f, 0.0f, 0.0f, 13), headingColor,
                    headingSize, null, headingFont, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                    199734, 0, 131024
                )
                // The grid stacks rows through z.t_2.a with cellGap (6) between them. Each row
                // passes the same cellGap to e0_2.a for the space between cells, so one value
                // controls both directions.
                val gridModifier = androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, 7f, 0.0f, 0.0f, 13)
                val cellGap = 6f
                val gridPolicy = z.t_2.a(z.i_2.h(cellGap), start, composer, 6)
                val gridHash = R.A_2.r(composer)
                val gridLocals = composer.z()
                val gridMaterialized = d0.a_2.d(composer, gridModifier)
                val gridFactory = C0.j_2.a()
                composer.f0()
                if (composer.D()) {
                    composer.k(gridFactory)
                } else {
                    composer.p0()
                }
                val gridSetter = S0.n_2.q(composer, gridPolicy, composer, gridLocals)
                if (composer.D() || composer.P() != gridHash) {
                    d.b_2.E(gridHash, composer, gridHash, gridSetter)
                }
                R.A_2.E(C0.j_2.d(), composer, gridMaterialized)
                composer.b0(-1424165308)
                // Features laid out three per row, padded with spacers
                @Suppress("UNCHECKED_CAST")
                for (row in B5.o_2.k0(3, LoginScreen.features()) as ArrayList<List<Feature>>) {
                    // Each row comes from B5.o_2.k0(3, LoginScreen.features()), cast without
                    // checking to an ArrayList of Feature lists. A result of another type fails at
                    // the cast or when row is iterated.
                    val rowPolicy = e0_2.a(z.i_2.h(cellGap), top, composer, 6)
                    val rowHash = R.A_2.r(composer)
                    val rowLocals = composer.z()
                    val rowMaterialized = d0.a_2.d(composer, modifier)
                    val rowFactory = S0.n_2.s(C0.k_2.a, composer)
                    if (composer.D()) {
                        composer.k(rowFactory)
                    } else {
                        composer.p0()
                    }
                    val rowSetter = S0.n_2.r(composer, rowPolicy, composer, rowLocals)
                    if (composer.D() || composer.P() != rowHash) {
                        d.b_2.E(rowHash, composer, rowHash, rowSetter)
                    }
                    R.A_2.E(C0.j_2.d(), composer, rowMaterialized)
                    composer.b0(-322505954)
                    for (feature in row) {
                        LoginScreen.featureItem(feature, v.c_2.d(rowScope, modifier, 1.0f), composer)
                    }
                    composer.t()
                    composer.b0(-322503486)
                    // Each short row is padded with spacers. A row of 1 feature gets 3 - 1 = 2
                    // spacers, a row of 3 gets none, and a longer row gives a negative count and
                    // therefore an empty range. Spacers take the same v.c_2.d(rowScope, modifier,
                    // 1.0f) modifier as feature cells, so every slot in a row receives identical
                    // modifiers.
                    val missing = 3 - row.size
                    for (index in 0 until missing) {
                        z.c_2.b(composer, v.c_2.d(rowScope, modifier, 1.0f))
                    }
                    composer.t()
                    composer.s()
                }
                composer.t()
                composer.s()
                composer.b0(617832872)
                composer.b0(-1424153449)
                // The link's interaction source comes from h6.o_2.f() only when composer.P()
                // returns empty. h6.k_2.q then derives the linkFocused holder from that same
                // source.
                var linkSource = composer.P()
                if (linkSource === empty) {
                    linkSource = h6.o_2.f()
                    composer.m0(linkSource)
                }
                val linkInteraction = linkSource as y.k_2
                composer.t()
                val linkFocused = h6.k_2.q(linkInteraction, composer, 6)
                // Focus picks both the text colour and the background. When focused, the colour is
                // v5.a_2.c() and the background J_2.x(). Otherwise the colour is a fixed literal
                // and the background J_2.w().
                val linkColor = if (linkFocused.value as Boolean) v5.a_2.c() else J_2.d(4288660479L)
                val linkSize = p6.d_2.z(11.5)
                val linkFont = P5.a_2.q()
                val linkPadded = androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, cellGap, 0.0f, 0.0f, 13)
                val linkRadius = 8f
                val linkClipped = com.google.android.gms.internal.cast.n_2.m(linkPadded, F.e.b(linkRadius))
                val linkBackground: Long
                if (linkFocused.value as Boolean) {
                    linkBackground = J_2.x()
                } else {
                    linkBackground = J_2.w()
                }
                val linkModifier = androidx.compose.foundation.a_2.c(linkClipped, linkBackground)
                composer.b0(-1424139132)
                // openFeatures is a StateAction over featuresState, created once. The compact link
                // builds another StateAction over the same holder, and the features dialog closes
                // through a third. All of them feed
                // LoginScreen.isFeaturesDialogOpen(featuresState) further down.
                var openFeatures = composer.P()
                if (openFeatures === empty) {
                    openFeatures = StateAction(17, featuresState)
                    composer.m0(openFeatures)
                }
                val onOpenFeatures = openFeatures as N5.a_2
                composer.t()
                // linkInteraction and onOpenFeatures go together into foundation.a_2.e. The source
                // that is read for linkFocused is therefore the one attached to the clickable
                // text.
                h6.v_2.h(
                    "Ver tudo o que o app faz \u203a",
                    androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.a_2.e(linkModifier, linkInteraction, null, false, null,
                            onOpenFeatures, 28), 4f, 2f
                    ), linkColor, linkSize, null, linkFont, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 199686, 0, 131024
                )
                composer.t()
                // The notice box fills the width. It uses radius 16 for both the clip and the
                // border, and inner padding of noticeInset (14) and 11. linkRadius (8) doubles as
                // its top padding.
                val noticeBase = androidx.compose.foundation.layout.c_2.f(
                    androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, linkRadius, 0.0f, 0.0f, 13)
                )
                val noticeRadius = 16f
                val noticeBorder = i5.m_2.t(
                    androidx.compose.foundation.a_2.c(
                        com.google.android.gms.internal.cast.n_2.m(noticeBase, F.e.b(noticeRadius)),
                        k0.s_2.c(0.05f, J_2.x())
                    ), 1f, k0.s_2.c(0.1f, J_2.x()), F.e.b(noticeRadius)
                )
                val noticeInset = 14f
                val noticeModifier = androidx.compose.foundation.layout.a_2.l(noticeBorder, noticeInset, 11f)
                val noticePolicy = e0_2.a(z.i_2.a, top, composer, 0)
                val noticeHash = R.A_2.r(composer)
                val noticeLocals = composer.z()
                val noticeMaterialized = d0.a_2.d(composer, noticeModifier)
                val noticeFactory = S0.n_2.s(C0.k_2.a, composer)
                if (composer.D()) {
                    composer.k(noticeFactory)
                } else {
                    composer.p0()
                }
                val noticeSetter = S0.n_2.r(composer, noticePolicy, composer, noticeLocals)
                if (composer.D() || composer.P() != noticeHash) {
                    d.b_2.E(noticeHash, composer, noticeHash, noticeSetter)
                }
                R.A_2.E(C0.j_2.d(), composer, noticeMaterialized)
                // The badge is 22 units, filled with v5.a_2.a() at 0.18 through k0.s_2.c. Its icon
                // is sized by noticeInset (14), so changing the notice padding also resizes the
                // icon.
                val badgeModifier = androidx.compose.foundation.a_2.c(
                    com.google.android.gms.internal.cast.n_2.m(
                        androidx.compose.foundation.layout.c_2.n(modifier, 22f), F.e.d()
                    ), k0.s_2.c(0.18f, v5.a_2.a())
                )
                val badgePolicy = z.n_2.e(d0.c_2.o, false)
                val badgeHash = R.A_2.r(composer)
                val badgeLocals = composer.z()
                val badgeMaterialized = d0.a_2.d(composer, badgeModifier)
                val badgeFactory = C0.j_2.a()
                composer.f0()
                if (composer.D()) {
                    composer.k(badgeFactory)
                } else {
                    composer.p0()
                }
                val badgeSetter = S0.n_2.p(composer, badgePolicy, composer, badgeLocals)
                if (composer.D() || composer.P() != badgeHash) {
                    d.b_2.E(badgeHash, composer, badgeHash, badgeSetter)
                }
                R.A_2.E(C0.j_2.d(), composer, badgeMaterialized)
                val badgeIcon = com.google.android.gms.internal.cast.n_2.B()
                val badgeTint = J_2.d(4286558975L)
                E_2.a(badgeIcon, null, androidx.compose.foundation.layout.c_2.n(modifier, noticeInset), badgeTint,
                    composer, 3504, 0)
                composer.s()
                z.c_2.b(composer, androidx.compose.foundation.layout.c_2.q(modifier, gap))
                // The notice is appended in three parts. Only the middle word, placed between
                // notice.e and notice.d, gets the H_2 value built from noticeColor and noticeFont.
                // The text before and after gets only what h6.v_2.i is given.
                val notice = N0.e()
                notice.c(
                    h6.v_2.s("O ") + "MEGATV PRO" +
                        h6.v_2.s(" \u00e9 somente um reprodutor de m\u00eddia e ")
                )
                val noticeColor = v5.a_2.e()
                val noticeFont = P5.a_2.q()
                val noticeStyle = notice.e(
                    H_2(noticeColor, 0L, noticeFont, null, null, null, null, 0L, null, null, null, 0L, null, null,
                        65530)
                )
                try {
                    notice.c(h6.v_2.s("N\u00c3O"))
                } finally {
                    notice.d(noticeStyle)
                }
                notice.c(
                    h6.v_2.s(" vende ou fornece canais, filmes ou s\u00e9ries. Use os dados de acesso do seu provedor.")
                )
                h6.v_2.i(
                    notice.f(), null, J_2.d(4290232271L), p6.d_2.z(10.5), null, null, null, 0L, null, null,
                    p6.d_2.A(14), 0, false, 0, 0, null, null, null, composer, 3456, 6, 261106
                )
                composer.s()
                composer.s()
            }
            // Closes the group opened before the branding panel. It runs on both the shown and the
            // hidden path.
            composer.t()
            // Login card
            val cardShape = F.e.b(30f)
            // Compact cards take the full width through c_2.f. Other cards call c_2.q with 380
            // instead.
            val cardSize: d0.p_2
            if (isCompact) {
                cardSize = androidx.compose.foundation.layout.c_2.f(modifier)
            } else {
                cardSize = androidx.compose.foundation.layout.c_2.q(modifier, 380f)
            }
            // The card background comes from g4.d_2.b0 with a list of two colour literals built by
            // B5.p_2.U. It is clipped to cardShape, whose radius of 30 is also reused for the
            // border below.
            val cardBackground = androidx.compose.foundation.a_2.a(
                com.google.android.gms.internal.cast.n_2.m(cardSize, cardShape),
                g4.d_2.b0(
                    B5.p_2.U(k0.s_2.a(J_2.d(3357418808L)), k0.s_2.a(J_2.d(3759018526L))), 0.0f, 0.0f, 14
                ), null, 6
            )
            val hairline = 1f
            // hairline (1) is the card border width, drawn at 0.12 of J_2.x() along cardShape.
            // Inner padding is 24 and then 22 when compact or 16 otherwise. hairline is reused for
            // the subtitle padding, the TV box info border and the error row border.
            val cardModifier = androidx.compose.foundation.layout.a_2.l(
                h6.k_2.E(
                    i5.m_2.t(cardBackground, hairline, k0.s_2.c(0.12f, J_2.x()), cardShape),
                    h6.k_2.A(composer)
                ), 24f, if (isCompact) 22f else 16f
            )
            val topArrangement = z.i_2.b
            val cardPolicy = z.t_2.a(topArrangement, start, composer, 0)
            val cardHash = R.A_2.r(composer)
            val cardLocals = composer.z()
            val cardMaterialized = d0.a_2.d(composer, cardModifier)
            val cardFactory = S0.n_2.s(C0.k_2.a, composer)
            if (composer.D()) {
                composer.k(cardFactory)
            } else {
                composer.p0()
            }
            val cardSetter = S0.n_2.q(composer, cardPolicy, composer, cardLocals)
            if (composer.D() || composer.P() != cardHash) {
                d.b_2.E(cardHash, composer, cardHash, cardSetter)
            }
            R.A_2.E(C0.j_2.d(), composer, cardMaterialized)
            composer.b0(617907315)
            // Compact layouts never show the branding panel, so the card draws its own header: the
            // logo at logoSize, a spacer of 10, then the title at 24 above a shorter subtitle at
            // 12.
            if (isCompact) {
                val headerModifier = androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, 0.0f, 0.0f, 14f, 7)
                val headerPolicy = e0_2.a(z.i_2.a, centerVertically, composer, 48)
                val headerHash = R.A_2.r(composer)
                val headerLocals = composer.z()
                val headerMaterialized = d0.a_2.d(composer, headerModifier)
                val headerFactory = C0.j_2.a()
                composer.f0()
                if (composer.D()) {
                    composer.k(headerFactory)
                } else {
                    composer.p0()
                }
                val headerSetter = S0.n_2.r(composer, headerPolicy, composer, headerLocals)
                if (composer.D() || composer.P() != headerHash) {
                    d.b_2.E(headerHash, composer, headerHash, headerSetter)
                }
                R.A_2.E(C0.j_2.d(), composer, headerMaterialized)
                i6.a_2.b(
                    a.a_2.S(composer), androidx.compose.foundation.layout.c_2.n(modifier, logoSize), null, null,
                    0.0f, null, composer, 384, 120
                )
                z.c_2.b(composer, androidx.compose.foundation.layout.c_2.q(modifier, 10f))
                val namePolicy = z.t_2.a(topArrangement, start, composer, 0)
                val nameHash = R.A_2.r(composer)
                val nameLocals = composer.z()
                val nameMaterialized = d0.a_2.d(composer, modifier)
                val nameFactory = C0.j_2.a()
                composer.f0()
                if (composer.D()) {
                    composer.k(nameFactory)
                } else {
                    composer.p0()
                }
                val nameSetter = S0.n_2.q(composer, namePolicy, composer, nameLocals)
                if (composer.D() || composer.P() != nameHash) {
                    d.b_2.E(nameHash, composer, nameHash, nameSetter)
                }
                R.A_2.E(C0.j_2.d(), composer, nameMaterialized)
                val nameColor = v5.a_2.e()
                val nameSize = p6.d_2.A(24)
                h6.v_2.h(
                    "MEGATV PRO", null, nameColor, nameSize, null, P5.a_2.p(), null, 0L, null, null, 0L, 0, false, 0,
                    0, null, null, composer, 199680, 0, 131026
                )
                h6.v_2.h(
                    "TV ao vivo, filmes e s\u00e9ries", null, v5.a_2.f(), p6.d_2.A(12), null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058
                )
                composer.s()
                composer.s()
            }
            composer.t()
            val heading = v5.a_2.e()
            // The heading is larger on compact screens: 25 against 21.
            val headingSize = if (isCompact) p6.d_2.A(25) else p6.d_2.A(21)
            h6.v_2.h(
                "Entrar", null, heading, headingSize, null, P5.a_2.p(), null, 0L, null, null, 0L, 0, false, 0, 0,
                null, null, composer, 196614, 0, 131026
            )
            val subtitle: String
            // The subtitle text depends only on isTvBox. TV boxes mention the free trial and the
            // activation code; all other devices mention the username and password from the
            // provider.
            if (isTvBox) {
                subtitle = "Sua TV Box vem com teste gr\u00e1tis. Depois, ative com o c\u00f3digo comprado na loja"
            } else {
                usernameState.value == "m3u"
                subtitle = "Use o usu\u00e1rio e a senha enviados pelo seu provedor"
            }
            val subtitleColor = v5.a_2.f()
            val subtitleSize = p6.d_2.z(11.5)
            val subtitleLineHeight = p6.d_2.A(14)
            h6.v_2.h(
                subtitle, androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, hairline, 0.0f, 0.0f, 13),
                subtitleColor, subtitleSize, null, null, null, 0L, null, null, subtitleLineHeight, 0, false, 0, 0,
                null, null, composer, 3120, 6, 130032
            )
            val subtitleGap: Float
            // Spacing follows isCompact. Compact layouts use 14 after the subtitle, 10 between
            // fields and 18 above the button; other layouts use 9, 4 and 12.
            if (isCompact) {
                subtitleGap = 14f
            } else {
                subtitleGap = 9f
            }
            z.c_2.b(composer, androidx.compose.foundation.layout.c_2.g(modifier, subtitleGap))
            composer.b0(617945003)
            composer.t()
            val fieldGap = if (isCompact) 10f else 4f
            usernameState.value == "m3u"
            composer.b0(1978817282)
            composer.b0(618021456)
            composer.t()
            // Devices other than TV boxes get the username and password fields. TV boxes get an
            // info row instead and draw no input fields.
            if (!isTvBox) {
                composer.b0(1980664696)
                val username = usernameValue.value as String
                composer.b0(618082284)
                var userChange = composer.P()
                if (userChange === empty) {
                    // The username field gets a FieldValueCallback over usernameValue and
                    // errorMessage with the number 4. The password field uses the same class with
                    // 5, so edits to both fields go through one type that also receives
                    // errorMessage.
                    userChange = FieldValueCallback(usernameValue, errorMessage, 4)
                    composer.m0(userChange)
                }
                val onUsernameChange = userChange as N5.c_2
                composer.t()
                val userIcon = q4.d_2.r()
                // The username is flagged only when errorMessage is set and W5.m_2.k0 holds for
                // the current username. The password is flagged for any non-null error. With an
                // error showing, the username field can stay unflagged, but the password field
                // never does.
                val userError = errorMessage.value != null && W5.m_2.k0(usernameValue.value as String)
                composer.b0(618087457)
                var userFocus = composer.P()
                if (userFocus === empty) {
                    userFocus = StateCallback(29, featureCategories)
                    composer.m0(userFocus)
                }
                val onUsernameFocus = userFocus as N5.c_2
                composer.t()
                composer.b0(618088032)
                // userNext is rebuilt when composer.h or composer.f reports a change for
                // navigator, coroutineScope, rootView or authService, or when composer.P() returns
                // empty. FocusAction receives passwordFocus, and the username field takes it as
                // its next action.
                val userNextChanged = composer.h(navigator) or composer.f(coroutineScope) or
                    composer.h(rootView) or composer.h(authService)
                var userNext = composer.P()
                if (userNextChanged || userNext === empty) {
                    userNext = FocusAction(passwordFocus, authService, navigator, coroutineScope, rootView, 4)
                    composer.m0(userNext)
                }
                val onUsernameNext = userNext as N5.a_2
                composer.t()
                // The field call receives, in order: value, change callback, label, icon, two
                // numbers (1 and 6 here, 2 and 7 for the password), error flag, focus target,
                // focus callback and next action. Keep the username and password calls in step
                // when changing either one.
                LoginScreen.loginField(
                    username, onUsernameChange, "USU\u00c1RIO", userIcon, 1, 6, userError, usernameFocus,
                    onUsernameFocus, onUsernameNext, composer, 907764144, 0
                )
                z.c_2.b(composer, androidx.compose.foundation.layout.c_2.g(modifier, fieldGap))
                val password = passwordValue.value as String
                composer.b0(618094284)
                var passwordChange = composer.P()
                if (passwordChange === empty) {
                    passwordChange = FieldValueCallback(passwordValue, errorMessage, 5)
                    composer.m0(passwordChange)
                }
                val onPasswordChange = passwordChange as N5.c_2
                composer.t()
                val passwordIcon = a.a_2.G()
                val passwordError = errorMessage.value != null
                composer.b0(618098785)
                var passwordFocusCallback = composer.P()
                if (passwordFocusCallback === empty) {
                    // The password field uses a FieldFocusCallback, while the username field uses
                    // a StateCallback. Both receive featureCategories, which
                    // LoginScreen.focusedFieldLabel reads later for the keyboard preview.
                    passwordFocusCallback = FieldFocusCallback(0, featureCategories)
                    composer.m0(passwordFocusCallback)
                }
                val onPasswordFocus = passwordFocusCallback as N5.c_2
                composer.t()
                composer.b0(618099359)
                // Only the values listed here are checked for changes; holders such as
                // scrollState, codeState and buttonFocus are not. PasswordDoneAction is rebuilt
                // only when a listed value changes or composer.P() returns empty.
                val passwordDoneChanged = composer.g(isExpanded) or composer.f(usernameState) or
                    composer.h(navigator) or composer.f(coroutineScope) or composer.h(rootView) or
                    composer.h(authService) or composer.h(repository) or composer.f(onNavigate) or
                    composer.g(showSalesNote) or composer.g(isTvBox)
                var passwordDone = composer.P()
                if (passwordDoneChanged || passwordDone === empty) {
                    // PasswordDoneAction takes the same inputs as LoginClickAction, minus codeOnly
                    // and trialButtonState, plus isExpanded. A change to shared sign-in inputs
                    // usually has to be made in both constructors.
                    passwordDone = PasswordDoneAction(
                        coroutineScope, onNavigate, scrollState, usernameState, passwordState, errorMessage, isBusy,
                        codeState, activatingState, userFieldState, passwordFieldState, usernameValue, passwordValue,
                        authService, rootView, repository, navigator, buttonFocus, isExpanded, showSalesNote, isTvBox
                    )
                    composer.m0(passwordDone)
                }
                val onPasswordDone = passwordDone as N5.a_2
                composer.t()
                LoginScreen.loginField(
                    password, onPasswordChange, "SENHA", passwordIcon, 2, 7, passwordError, passwordFocus,
                    onPasswordFocus, onPasswordDone, composer, 907764144, 0
                )
                composer.t()
            } else {
                composer.b0(618101052)
                // The TV box info row is bordered the same way as the notice box. infoRadius (14)
                // serves both as the corner radius and as the padding passed to a_2.k.
                val infoBase = androidx.compose.foundation.layout.c_2.f(modifier)
                val infoRadius = 14f
                val infoModifier = androidx.compose.foundation.layout.a_2.k(
                    i5.m_2.t(
                        androidx.compose.foundation.a_2.c(
                            com.google.android.gms.internal.cast.n_2.m(infoBase, F.e.b(infoRadius)),
                            k0.s_2.c(0.05f, J_2.x())
                        ), hairline, k0.s_2.c(0.1f, J_2.x()), F.e.b(infoRadius)
                    ), infoRadius
                )
                val infoPolicy = e0_2.a(z.i_2.a, centerVertically, composer, 48)
                val infoHash = R.A_2.r(composer)
                val infoLocals = composer.z()
                val infoMaterialized = d0.a_2.d(composer, infoModifier)
                val infoFactory = C0.j_2.a()
                composer.f0()
                if (composer.D()) {
                    composer.k(infoFactory)
                } else {
                    composer.p0()
                }
                val infoSetter = S0.n_2.r(composer, infoPolicy, composer, infoLocals)
                if (composer.D() || composer.P() != infoHash) {
                    d.b_2.E(infoHash, composer, infoHash, infoSetter)
                }
                R.A_2.E(C0.j_2.d(), composer, infoMaterialized)
                val infoIcon = app.movies.A_2.u()
                val infoTint = v5.a_2.a()
                E_2.a(infoIcon, null, androidx.compose.foundation.layout.c_2.n(modifier, 22f), infoTint, composer,
                    432, 0)
                h6.v_2.h(
                    "  Sem usu\u00e1rio e senha: o c\u00f3digo de 8 n\u00fameros ativa esta TV Box.", null,
                    v5.a_2.e(), p6.d_2.A(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 3078, 0, 131058
                )
                composer.s()
                composer.t()
            }
            composer.t()
            // errorMessage.value is cast to String?, so any non-String value throws here. A null
            // value skips the error row entirely.
            val error = errorMessage.value as String?
            composer.b0(618118196)
            if (error != null) {
                val errorRadius = 12f
                // errorRadius (12) is used at once as the top margin, the corner radius and the
                // horizontal padding, with 9 as the other padding. The fill and border use
                // v5.a_2.d() at 0.12 and 0.35.
                val errorModifier = androidx.compose.foundation.layout.a_2.l(
                    i5.m_2.t(
                        androidx.compose.foundation.a_2.c(
                            com.google.android.gms.internal.cast.n_2.m(
                                androidx.compose.foundation.layout.c_2.f(
                                    androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, errorRadius, 0.0f, 0.0f,
                                        13)
                                ), F.e.b(errorRadius)
                            ), k0.s_2.c(0.12f, v5.a_2.d())
                        ), hairline, k0.s_2.c(0.35f, v5.a_2.d()), F.e.b(errorRadius)
                    ), errorRadius, 9f
                )
                val errorPolicy = e0_2.a(z.i_2.a, centerVertically, composer, 48)
                val errorHash = R.A_2.r(composer)
                val errorLocals = composer.z()
                val errorMaterialized = d0.a_2.d(composer, errorModifier)
                val errorFactory = C0.j_2.a()
                composer.f0()
                if (composer.D()) {
                    composer.k(errorFactory)
                } else {
                    composer.p0()
                }
                val errorSetter = S0.n_2.r(composer, errorPolicy, composer, errorLocals)
                if (composer.D() || composer.P() != errorHash) {
                    d.b_2.E(errorHash, composer, errorHash, errorSetter)
                }
                R.A_2.E(C0.j_2.d(), composer, errorMaterialized)
                val errorIcon = u0.c_2.B()
                val errorTint = J_2.d(4294937242L)
                E_2.a(errorIcon, null, androidx.compose.foundation.layout.c_2.n(modifier, 16f), errorTint, composer,
                    3504, 0)
                // The message is prefixed with two spaces, and this is the only gap between the
                // icon and the text. The text uses the same colour literal as the icon tint.
                h6.v_2.h(
                    "  " + error, null, J_2.d(4294937242L), p6.d_2.A(12), null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 3456, 0, 131058
                )
                composer.s()
            }
            composer.t()
            val buttonGap: Float
            if (isCompact) {
                buttonGap = 18f
            } else {
                buttonGap = 12f
            }
            z.c_2.b(composer, androidx.compose.foundation.layout.c_2.g(modifier, buttonGap))
            composer.b0(618142424)
            // The button's interaction source is created once, like the link's. The same
            // buttonInteraction is later passed to R0_2.a, so buttonFocused follows that button.
            var buttonSource = composer.P()
            if (buttonSource === empty) {
                buttonSource = h6.o_2.f()
                composer.m0(buttonSource)
            }
            val buttonInteraction = buttonSource as y.k_2
            composer.t()
            val buttonFocused = h6.k_2.q(buttonInteraction, composer, 6)
            // scale's target is 1.04 while buttonFocused is true and 1.0 otherwise, passed to
            // t.h_2.b with the label "acessar". The result feeds ScaleLayer below.
            val scale = t.h_2.b(
                if (getBooleanValue(buttonFocused)) 1.04f else 1.0f, null, "acessar", composer, 3072, 22
            )
            val buttonShape = F.e.a()
            // A TV box without a username signs in with an activation code
            val codeOnly = isTvBox && W5.m_2.k0(usernameValue.value as String)
            val busy = isBusy.value as Boolean
            // enabled needs isBusy and isActivating both to be false. For example, busy false with
            // activating true still disables the button.
            val enabled = !busy && !(isActivating.value as Boolean)
            // The first two colours depend on focus: J_2.x() and v5.a_2.c() when focused, J_2.w()
            // and J_2.x() otherwise. The last two are always J_2.w() and J_2.x() at 0.6.
            val buttonColors = O.e.a(
                if (getBooleanValue(buttonFocused)) J_2.x() else J_2.w(),
                if (getBooleanValue(buttonFocused)) v5.a_2.c() else J_2.x(),
                J_2.w(),
                k0.s_2.c(0.6f, J_2.x()),
                composer
            )
            // The border exists only while focused: width 3 with a P_2 made from v5.a_2.a(). When
            // not focused, null is passed.
            val buttonBorder: u.v_2?
            if (getBooleanValue(buttonFocused)) {
                val borderColor = v5.a_2.a()
                val borderBrush = P_2(borderColor)
                buttonBorder = u.v_2(3f, borderBrush)
            } else {
                buttonBorder = null
            }
            val contentPadding = a0_2(0f, 0f, 0f, 0f)
            // The button is full width, with a height of 54 when compact and 46 otherwise.
            // buttonFocus is attached here, and the same target is passed to PasswordDoneAction,
            // LoginClickAction and the dialog actions.
            val buttonBase = androidx.compose.ui.focus.a_2.a(
                androidx.compose.foundation.layout.c_2.g(
                    androidx.compose.foundation.layout.c_2.f(modifier), if (isCompact) 54f else 46f
                ), buttonFocus
            )
            composer.b0(618181619)
            val scaleChanged = composer.f(scale)
            var scaleBlock = composer.P()
            // ScaleLayer is rebuilt whenever composer.f(scale) reports a change, and not only when
            // composer.P() returns empty, because each instance is constructed with the current
            // scale.
            if (scaleChanged || scaleBlock === empty) {
                scaleBlock = ScaleLayer(scale, 13)
                composer.m0(scaleBlock)
            }
            val onScale = scaleBlock as N5.c_2
            composer.t()
            val glowing = Widgets.focusGlow(
                androidx.compose.ui.graphics.a_2.a(buttonBase, onScale), getBooleanValue(buttonFocused), buttonShape,
                v5.a_2.a(), 22
            )
            // Focused buttons get no brand fill and rely on buttonColors and the border. Unfocused
            // buttons are filled with LoginScreen.brandBrush() clipped to buttonShape.
            val buttonFill: d0.p_2
            if (getBooleanValue(buttonFocused)) {
                buttonFill = modifier
            } else {
                buttonFill = androidx.compose.foundation.a_2.a(
                    com.google.android.gms.internal.cast.n_2.m(modifier, buttonShape), LoginScreen.brandBrush(), null,
                    6
                )
            }
            // The final button modifier is glowing combined with buttonFill through glowing.i.
            // glowing already includes the focus target, height, ScaleLayer and Widgets.focusGlow.
            val buttonModifier = glowing.i(buttonFill)
            composer.b0(618156772)
            // clickChanged covers codeOnly and the non-holder inputs. Any new value added to
            // LoginClickAction should also be added to this check; otherwise the action is rebuilt
            // only when another listed value changes.
            val clickChanged = composer.g(codeOnly) or composer.f(usernameState) or composer.h(navigator) or
                composer.f(coroutineScope) or composer.h(rootView) or composer.h(authService) or
                composer.h(repository) or composer.f(onNavigate) or composer.g(showSalesNote) or composer.g(isTvBox)
            var clickAction = composer.P()
            if (clickChanged || clickAction === empty) {
                clickAction = LoginClickAction(
                    codeOnly, trialButtonState, authService, usernameState, passwordState, errorMessage, navigator,
                    coroutineScope, rootView, isBusy, scrollState, repository, codeState, activatingState, onNavigate,
                    buttonFocus, userFieldState, passwordFieldState, usernameValue, passwordValue, showSalesNote,
                    isTvBox
                )
                composer.m0(clickAction)
            }
            val onClick = clickAction as N5.a_2
            composer.t()
            // LoginButtonLabel receives codeOnly and errorMessage, so the label content can depend
            // on both. contentPadding is zero on every side.
            R0_2.a(
                onClick, buttonModifier, enabled, buttonShape, buttonColors, null, buttonBorder, contentPadding,
                buttonInteraction, Z.g_2.d(-402576555, LoginButtonLabel(codeOnly, errorMessage), composer), composer,
                918552576, 32
            )
            // salesContent is built on every pass, even when the sales block below is hidden.
            // SalesContent receives showFeatures, showLoginCode and showAlert along with the
            // sign-in inputs.
            val salesContent = Z.g_2.d(
                -1049284538,
                SalesContent(
                    authService, rootView, usernameState, navigator, coroutineScope, repository, onNavigate,
                    showSalesNote, isTvBox, showFeatures, showLoginCode, errorMessage, usernameValue, passwordValue,
                    passwordState, isBusy, scrollState, codeState, activatingState, buttonFocus, userFieldState,
                    passwordFieldState, showAlert
                ), composer
            )
            composer.b0(618257136)
            // Sales content appears only when showSalesNote and ListaSite.vendaNoApp are both
            // true. Compact layouts use a z.t_2.a container centred horizontally; others use an
            // e0_2.a container aligned to the top. Both containers space items by 8.
            if (showSalesNote && ListaSite.vendaNoApp) {
                if (isCompact) {
                    composer.b0(618259733)
                    val salesModifier = androidx.compose.foundation.layout.c_2.f(
                        androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, 12f, 0.0f, 0.0f, 13)
                    )
                    val salesPolicy = z.t_2.a(z.i_2.h(8f), centerHorizontally, composer, 54)
                    val salesHash = R.A_2.r(composer)
                    val salesLocals = composer.z()
                    val salesMaterialized = d0.a_2.d(composer, salesModifier)
                    val salesFactory = C0.j_2.a()
                    composer.f0()
                    if (composer.D()) {
                        composer.k(salesFactory)
                    } else {
                        composer.p0()
                    }
                    val salesSetter = S0.n_2.q(composer, salesPolicy, composer, salesLocals)
                    if (composer.D() || composer.P() != salesHash) {
                        d.b_2.E(salesHash, composer, salesHash, salesSetter)
                    }
                    R.A_2.E(C0.j_2.d(), composer, salesMaterialized)
                    salesContent.invoke(composer, 6)
                    composer.s()
                    composer.t()
                } else {
                    composer.b0(618266790)
                    val salesModifier = androidx.compose.foundation.layout.c_2.f(
                        androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, 12f, 0.0f, 0.0f, 13)
                    )
                    val salesPolicy = e0_2.a(z.i_2.i(8f), top, composer, 6)
                    val salesHash = R.A_2.r(composer)
                    val salesLocals = composer.z()
                    val salesMaterialized = d0.a_2.d(composer, salesModifier)
                    val salesFactory = C0.j_2.a()
                    composer.f0()
                    if (composer.D()) {
                        composer.k(salesFactory)
                    } else {
                        composer.p0()
                    }
                    val salesSetter = S0.n_2.r(composer, salesPolicy, composer, salesLocals)
                    if (composer.D() || composer.P() != salesHash) {
                        d.b_2.E(salesHash, composer, salesHash, salesSetter)
                    }
                    R.A_2.E(C0.j_2.d(), composer, salesMaterialized)
                    salesContent.invoke(composer, 6)
                    composer.s()
                    composer.t()
                }
            }
            composer.t()
            composer.b0(618273004)
            if (isTvBox) {
                val codeModifier = androidx.compose.foundation.layout.c_2.f(
                    androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, 12f, 0.0f, 0.0f, 13)
                )
                val codePolicy = z.t_2.a(topArrangement, centerHorizontally, composer, 48)
                val codeHash = R.A_2.r(composer)
                val codeLocals = composer.z()
                val codeMaterialized = d0.a_2.d(composer, codeModifier)
                val codeFactory = C0.j_2.a()
                composer.f0()
                if (composer.D()) {
                    composer.k(codeFactory)
                } else {
                    composer.p0()
                }
                val codeSetter = S0.n_2.q(composer, codePolicy, composer, codeLocals)
                if (composer.D() || composer.P() != codeHash) {
                    d.b_2.E(codeHash, composer, codeHash, codeSetter)
                }
                R.A_2.E(C0.j_2.d(), composer, codeMaterialized)
                if (isActivating.value as Boolean) {
                    composer.b0(-1423709189)
                    h6.v_2.h(
                        "Preparando o seu teste gr\u00e1tis\u2026", null, v5.a_2.f(), p6.d_2.A(13), null, null, null,
                        0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058
                    )
                    composer.t()
                } else if (!codeOnly) {
                    composer.b0(-1423704504)
                    val codeIcon = app.movies.A_2.u()
                    // The code button carries the tag string "login-codigo", set through
                    // androidx.compose.ui.platform.a_2.a. Keep the string if anything looks the
                    // button up by it.
                    val codeButtonModifier = androidx.compose.ui.platform.a_2.a(modifier, "login-codigo")
                    composer.b0(-1423700505)
                    var openCode = composer.P()
                    if (openCode === empty) {
                        openCode = StateAction(22, trialButtonState)
                        composer.m0(openCode)
                    }
                    val onOpenCode = openCode as N5.a_2
                    composer.t()
                    N_2.b(
                        "Tenho um c\u00f3digo de ativa\u00e7\u00e3o", codeIcon, false, 0L, codeButtonModifier, false,
                        onOpenCode, composer, 1597446, 44
                    )
                    composer.t()
                } else {
                    // The empty branch still opens and closes its own group, which keeps the b0
                    // and t pairs balanced across all three cases.
                    composer.b0(-1185020590)
                    composer.t()
                }
                composer.s()
            }
            composer.t()
            composer.b0(618288496)
            // The activation dialog shows while
            // LoginScreen.isActivationDialogOpen(trialButtonState) is true. onOpenCode above and
            // onCloseCode here are both StateActions over that holder, and LoginClickAction also
            // receives it.
            if (LoginScreen.isActivationDialogOpen(trialButtonState)) {
                composer.b0(618290409)
                var closeCode = composer.P()
                if (closeCode === empty) {
                    closeCode = StateAction(18, trialButtonState)
                    composer.m0(closeCode)
                }
                val onCloseCode = closeCode as N5.a_2
                composer.t()
                composer.b0(618291348)
                val submitChanged = composer.f(usernameState) or composer.h(navigator) or
                    composer.f(coroutineScope) or composer.h(rootView) or composer.h(authService) or
                    composer.h(repository) or composer.f(onNavigate) or composer.g(showSalesNote) or
                    composer.g(isTvBox)
                var submitCode = composer.P()
                if (submitChanged || submitCode === empty) {
                    // ActivationCodeSubmit is cast to N5.c_2, unlike the N5.a_2 actions around it.
                    // It goes to ActivationCodeDialog.show together with onCloseCode.
                    submitCode = ActivationCodeSubmit(
                        coroutineScope, onNavigate, scrollState, trialButtonState, usernameValue, passwordValue,
                        errorMessage, usernameState, passwordState, isBusy, codeState, activatingState,
                        userFieldState, passwordFieldState, authService, rootView, repository, navigator, buttonFocus,
                        showSalesNote, isTvBox
                    )
                    composer.m0(submitCode)
                }
                val onSubmitCode = submitCode as N5.c_2
                composer.t()
                ActivationCodeDialog.show(6, onCloseCode, onSubmitCode, composer)
            }
            composer.t()
            composer.b0(618296129)
            // The confirm dialog is driven by showAlert, which SalesContent also receives. It
            // shows usernameValue after W5.m_2.E0 and toString(), and it closes through a
            // StateAction over showAlert.
            if (LoginScreen.isConfirmDialogOpen(showAlert)) {
                val trimmedUser = W5.m_2.E0(usernameValue.value as String).toString()
                composer.b0(618298467)
                var closeConfirm = composer.P()
                if (closeConfirm === empty) {
                    closeConfirm = StateAction(19, showAlert)
                    composer.m0(closeConfirm)
                }
                val onCloseConfirm = closeConfirm as N5.a_2
                composer.t()
                composer.b0(618299167)
                val confirmChanged = composer.f(usernameState) or composer.h(navigator) or
                    composer.f(coroutineScope) or composer.h(rootView) or composer.h(authService) or
                    composer.h(repository) or composer.f(onNavigate) or composer.g(showSalesNote) or
                    composer.g(isTvBox)
                var confirm = composer.P()
                if (confirmChanged || confirm === empty) {
                    confirm = ConfirmUserAction(
                        coroutineScope, onNavigate, scrollState, showAlert, errorMessage, usernameState,
                        passwordState, isBusy, codeState, activatingState, userFieldState, passwordFieldState,
                        usernameValue, passwordValue, authService, rootView, repository, navigator, buttonFocus,
                        showSalesNote, isTvBox
                    )
                    composer.m0(confirm)
                }
                val onConfirm = confirm as N5.a_2
                composer.t()
                ConfirmUserDialog.show(trimmedUser, onCloseConfirm, onConfirm, composer, 48)
            }
            composer.t()
            composer.b0(618306637)
            // Compact layouts have no side panel, so the features appear here in a flow using
            // LoginComposableSingletons.featureFlow, spaced 6 both ways. A second "see everything"
            // link follows, again acting on featuresState.
            if (isCompact) {
                val flowModifier = androidx.compose.foundation.layout.c_2.f(
                    androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, 16f, 0.0f, 0.0f, 13)
                )
                val flowGap = 6f
                F_2.a(
                    flowModifier, z.i_2.h(flowGap), z.i_2.h(flowGap), 0, 0, null,
                    LoginComposableSingletons.featureFlow, composer, 1573302, 56
                )
                // Unlike the panel link, this link has a fixed colour and no focus-dependent
                // background. Its click goes through foundation.a_2.f with onOpenMore, and
                // HorizontalAlignElement begins its chain instead of modifier.
                val moreColor = J_2.d(4288660479L)
                val moreSize = p6.d_2.z(12.5)
                val moreFont = P5.a_2.q()
                val morePadded = androidx.compose.foundation.layout.a_2.o(
                    HorizontalAlignElement(), 0.0f, 10f, 0.0f, 0.0f, 13
                )
                val moreRadius = 8f
                val moreClipped = com.google.android.gms.internal.cast.n_2.m(morePadded, F.e.b(moreRadius))
                composer.b0(618350501)
                var openMore = composer.P()
                if (openMore === empty) {
                    openMore = StateAction(20, featuresState)
                    composer.m0(openMore)
                }
                val onOpenMore = openMore as N5.a_2
                composer.t()
                val moreModifier = androidx.compose.foundation.layout.a_2.l(
                    androidx.compose.foundation.a_2.f(moreClipped, false, null, onOpenMore, 7), moreRadius, 4f
                )
                h6.v_2.h(
                    "Ver tudo o que o app faz \u203a", moreModifier, moreColor, moreSize, null, moreFont, null, 0L,
                    null, null, 0L, 0, false, 0, 0, null, null, composer, 200070, 0, 131024
                )
            }
            composer.t()
            // The footer row's top margin is 14 when compact and 10 otherwise. It holds the help
            // text and the version label.
            val footerModifier = androidx.compose.foundation.layout.c_2.f(
                androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, if (isCompact) 14f else 10f, 0.0f, 0.0f, 13)
            )
            val footerPolicy = e0_2.a(z.i_2.a, centerVertically, composer, 48)
            val footerHash = R.A_2.r(composer)
            val footerLocals = composer.z()
            val footerMaterialized = d0.a_2.d(composer, footerModifier)
            val footerFactory = C0.j_2.a()
            composer.f0()
            if (composer.D()) {
                composer.k(footerFactory)
            } else {
                composer.p0()
            }
            val footerSetter = S0.n_2.r(composer, footerPolicy, composer, footerLocals)
            if (composer.D() || composer.P() != footerHash) {
                d.b_2.E(footerHash, composer, footerHash, footerSetter)
            }
            R.A_2.E(C0.j_2.d(), composer, footerMaterialized)
            val fallback = ""
            val help = N0.e()
            help.c(h6.v_2.s("Precisa de ajuda? "))
            val helpColor = J_2.x()
            val helpFont = P5.a_2.q()
            val helpStyle = help.e(
                H_2(helpColor, 0L, helpFont, null, null, null, null, 0L, null, null, null, 0L, null, null, 65530)
            )
            try {
                help.c(if (W5.m_2.k0("")) h6.v_2.s("Fale com seu revendedor") else fallback)
            } finally {
                help.d(helpStyle)
            }
            val helpText = help.f()
            val helpTextColor = J_2.d(4291021270L)
            val helpSize = p6.d_2.z(11.5)
            // The help text uses the same v.c_2.d(rowScope, modifier, 1.0f) modifier as the grid
            // cells, while the version text after it gets no modifier.
            h6.v_2.i(
                helpText, v.c_2.d(rowScope, modifier, 1.0f), helpTextColor, helpSize, null, null, null, 0L, null,
                null, 0L, 0, false, 1, 0, null, null, null, composer, 3456, 3072, 253936
            )
            h6.v_2.h(
                "v3.41.2", null, k0.s_2.c(0.8f, v5.a_2.f()), p6.d_2.A(10), null, null, null, 0L, null, null, 0L, 0,
                false, 0, 0, null, null, composer, 3072, 0, 131058
            )
            // These three calls close the footer row, the card and the root container, in that
            // order. Everything after them is drawn outside the root layout.
            composer.s()
            composer.s()
            composer.s()
            composer.b0(1248978733)
            // The features dialog is drawn after the root closes, using
            // LoginComposableSingletons.featuresDialogBody. Its close action is a third
            // StateAction over featuresState.
            if (LoginScreen.isFeaturesDialogOpen(featuresState)) {
                composer.b0(1248980136)
                var closeFeatures = composer.P()
                if (closeFeatures === empty) {
                    closeFeatures = StateAction(21, featuresState)
                    composer.m0(closeFeatures)
                }
                val onCloseFeatures = closeFeatures as N5.a_2
                composer.t()
                Widgets.infoDialog(
                    onCloseFeatures, "Tudo o que o app faz", app.movies.A_2.q(), 0L, null, 0.0f, null,
                    LoginComposableSingletons.featuresDialogBody, composer, 12582966, 120
                )
            }
            composer.t()
            // The insets are read again in the same way as imeVisible above, this time to gate the
            // preview of typed values.
            val keyboardInsets = z.b_2.f(composer)
            val keyboardDensity = composer.j(A0_2.h) as Z0.c_2
            val keyboardVisible = keyboardInsets.c.c(keyboardDensity) > 0
            val fieldLabel = LoginScreen.focusedFieldLabel(featureCategories)
            composer.b0(1249001794)
            // Shows the typed values above the on-screen keyboard
            if (!isExpanded && keyboardVisible && fieldLabel != null && !(isBusy.value as Boolean)) {
                // The preview needs all four conditions: isExpanded false, keyboardVisible true, a
                // non-null label from focusedFieldLabel, and isBusy false. For example, with
                // isBusy true the preview stays hidden even while a field is focused. Both entries
                // are always added, and fieldLabel is passed alongside them.
                val entries = u0.c_2.j()
                usernameState.value == "m3u"
                entries.add(app.movies.A_2.F("USU\u00c1RIO", usernameValue.value as String))
                entries.add(app.movies.A_2.F("SENHA", passwordValue.value as String))
                LoginScreen.keyboardPreview(fieldLabel, u0.c_2.d(entries), composer)
            }
            composer.t()
            // Loading overlay while signing in
            val loading = isBusy.value as Boolean
            val enter = s.D_2.b(null, 3)
            val exit = s.D_2.c(null, 3)
            // The loading value is passed along with the enter and exit values from s.D_2.b and
            // s.D_2.c. OverlayContent receives userFieldState, isBusy, scrollState and
            // usernameValue with the number 2.
            androidx.compose.animation.a_2.b(
                loading, null, enter, exit, null,
                Z.g_2.d(-485034781, OverlayContent(userFieldState, isBusy, scrollState, usernameValue, 2), composer),
                composer, 200064, 18
            )
        }
    }

    /**
     * Casts the three arguments to the scope, the composer and a Number, then forwards them to
     * render. A wrong type throws a ClassCastException, and a null o3 fails the cast as well. o3
     * may be any Number, since only toInt() is used. The method always returns A5.p_2.a.
     */
    override fun d(o1: Any?, o2: Any?, o3: Any?): Any? {
        render(o1 as z.q_2, o2 as R.s_2, (o3 as Number).toInt())
        return A5.p_2.a
    }
}
