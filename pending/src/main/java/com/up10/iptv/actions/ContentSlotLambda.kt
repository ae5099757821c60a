/*
 * Draws one of eleven small pieces of screen content through a single three-argument d method, and
 * the integer variant fixed at construction chooses which body runs. Each body casts the untyped
 * payload and handler to the types it needs, so a constructor call whose arguments do not match
 * the chosen variant fails with ClassCastException only when that content is first drawn. Most
 * bodies first test the changed flags and composer.E() to decide whether to skip. They then emit
 * layout nodes with one repeated begin, policy, locals, hash and modifier sequence, and keep
 * callbacks in composer slots that are rebuilt only when their inputs change. Variant 0 reads the
 * shared AiSearchState object rather than its own fields, and variant 7 delegates to detailsPanel.
 */
package com.up10.iptv.actions

import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import com.up10.iptv.MainActivity
import com.up10.iptv.data.Game
import com.up10.iptv.data.UserInfo
import com.up10.iptv.data.VodInfo
import com.up10.iptv.data.VodStream
import com.up10.iptv.ui.player.PlayerActivity
import app.ui2.k1_2
import app.ui2.l1
import O.r0_2
import O.y0_2
import R.q0_2
import app.player2.P0_2
import app.player2.k2_2
import app.player2.t2_2
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Composable content lambdas shared by several screens; [variant] selects which content is drawn,
 * [payload] and [handler] carry the values each content needs.
 */
class ContentSlotLambda : N5.f_2<Any?, Any?, Any?, Any?> {

    /**
     * Set by the constructor and never changed. Values 0 through 9 pick a branch in d, 7 routes to
     * detailsPanel, and any other value falls to the VOD synopsis branch.
     */
    @JvmField
    val variant: Int

    /**
     * Untyped second input whose expected type depends on variant, for example a Context for 0, a
     * SimpleDateFormat for 8 and an R.i0_2 text state for 9. payload below follows the same
     * per-variant rule.
     */
    @JvmField
    val handler: Any?

    @JvmField
    val payload: Any?

    constructor(state: R.i0_2, label: String) {
        // Builds the text-field content. The string state goes to handler and the label text to
        // payload, the reverse of the argument order.
        variant = 9
        handler = state
        payload = label
    }

    /** Details panel shown inside an AnimatedVisibility: poster, title or logo, meta, synopsis and actions. */
    private fun detailsPanel(scope: Any?, composerArg: Any?, changed: Any?): Any? {
        // detailsPanel ignores scope and changed and has no skip check, so it redraws its whole
        // tree on every call. The cast fails if anything other than an R.s_2 is passed.
        val composer = composerArg as R.s_2
        composer.b0(216897906)
        // A.x.t(composer) is called only when the slot read returns the empty marker R.l_2.a.
        // Otherwise the slot content itself is taken as the requester.
        val cachedFocus = composer.P()
        val empty = R.l_2.a
        val focusRequester = (if (cachedFocus === empty) A.x.t(composer) else cachedFocus) as i0.o_2
        composer.p(false)
        val unit = A5.p_2.a
        composer.b0(216899805)
        var cachedEffect = composer.P()
        // The t2_2 wrapper around the requester is built and stored with m0 only when the slot is
        // empty. It is not rebuilt if focusRequester later differs.
        if (cachedEffect === empty) {
            cachedEffect = t2_2(focusRequester, null)
            composer.m0(cachedEffect)
        }
        val requestFocus = cachedEffect as N5.e<*, *, *>
        composer.p(false)
        // Hands the cached t2_2 object to R.A_2.g together with unit, which is the same object on
        // every pass.
        R.A_2.g(requestFocus, composer, unit)
        val base = d0.m_2.a
        // Root row modifier: base goes through c_2.b with 1.0, then c_2.r with 720, then a_2.k
        // with 40. Each call wraps the result of the previous one, so reordering them changes the
        // result.
        val rootModifier = androidx.compose.foundation.layout.a_2.k(
            androidx.compose.foundation.layout.c_2.r(androidx.compose.foundation.layout.c_2.b(base, 1.0f), 720f),
            40f
        )
        val horizontalStart = z.i_2.a
        val alignTop = d0.c_2.t
        // Root row policy with horizontalStart and alignTop. It holds the poster, a 28 spacer and
        // the weighted info column.
        val rootPolicy = z.e0_2.a(horizontalStart, alignTop, composer, 0)
        val rootHash = R.A_2.r(composer)
        val rootLocals = composer.l()
        val rootNode = d0.a_2.d(composer, rootModifier)
        val nodeFactory = C0.j_2.b
        // Node sequence reused for every container in this class: f0, then k(nodeFactory) when S_3
        // is set or p0 otherwise, then the policy, locals and modifier setters. Each node begun
        // this way is closed later; this one is closed by the final A.x.C call.
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeFactory)
        } else {
            composer.p0()
        }
        val setPolicy = C0.j_2.f
        R.A_2.E(setPolicy, composer, rootPolicy)
        val setLocals = C0.j_2.e
        R.A_2.E(setLocals, composer, rootLocals)
        val setHash = C0.j_2.g
        // The hash setter runs only when S_3 is set or the slot read differs from rootHash, so an
        // unchanged hash is not written again. rootHash is read before the node begins.
        if (composer.S_3 || composer.P() != rootHash) {
            d.b_2.E(rootHash, composer, rootHash, setHash)
        }
        val setModifier = C0.j_2.d
        R.A_2.E(setModifier, composer, rootNode)
        val rowScope = z.h0_2.a_3
        // payload must be a k2_2. Its field a is drawn as the title text, b as the subtitle, d as
        // the rating, e, f and g feed the meta line, h is the plot, and c, i, j and k go to the
        // poster and logo calls.
        val item = payload as k2_2
        val contentScale = A0.i_2.a
        // The value 300 is used twice: as the poster's second size value and as an argument of the
        // logo call, so changing it moves both.
        val posterHeight = 300f
        val posterSize = androidx.compose.foundation.layout.c_2.o(base, 200f, posterHeight)
        val corner = 12f
        val poster = androidx.compose.foundation.a_2.b(
            com.google.android.gms.internal.cast.n_2.m(posterSize, F.e.b(corner)),
            v5.a_2.d, k0.J_2.a_3
        )
        // item.c is handed to s3.s_2.b with the clipped, background-filled poster modifier and
        // contentScale A0.i_2.a.
        s3.s_2.b(item.c, null, poster, contentScale, composer, 1572912, 4024)
        // Fixed 28 gap between the poster and the info column.
        z.c_2.b(composer, androidx.compose.foundation.layout.c_2.q(base, 28f))
        // The info column takes weight 1.0 in the root row, with the true flag, and follows the
        // poster and the spacer.
        val infoModifier = rowScope.a(base, 1.0f, true)
        val verticalTop = z.i_2.b
        val alignStart = d0.c_2.w
        val infoPolicy = z.t_2.a(verticalTop, alignStart, composer, 0)
        val infoHash = R.A_2.r(composer)
        val infoLocals = composer.l()
        val infoNode = d0.a_2.d(composer, infoModifier)
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeFactory)
        } else {
            composer.p0()
        }
        R.A_2.E(setPolicy, composer, infoPolicy)
        R.A_2.E(setLocals, composer, infoLocals)
        if (composer.S_3 || composer.P() != infoHash) {
            d.b_2.E(infoHash, composer, infoHash, setHash)
        }
        R.A_2.E(setModifier, composer, infoNode)
        val accent = v5.a_2.a()
        val labelSize = p6.d_2.A(12)
        val titleWeight = R0.k_2.q
        // A fixed SINOPSE label in the accent color is drawn at the top of the info column, above
        // the title or logo, at size 12 with titleWeight.
        h6.v_2.h(
            "SINOPSE", null, accent, labelSize, null, titleWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
            composer, 199686, 0, 131026
        )
        // When item.i is present the logo call draws it; otherwise the title is drawn as plain
        // text at size 26. Each branch opens its own b0 group and closes it with p(false).
        if (item.i != null) {
            composer.b0(-1178832678)
            val logoTitle = item.j
            // Worked case: with item.j null and item.a "Title", logoDescription is "Title". A
            // non-null item.j always wins.
            val logoDescription = logoTitle ?: item.a
            val logoHeight = 80f
            val logoModifier = androidx.compose.foundation.layout.a_2.m(base, 0.0f, 4f, 1)
            // fallback wraps R.r_2(item, 6) through Z.g_2.d. It is passed to the logo call
            // together with item.k, posterHeight 300 and logoHeight 80.
            val fallback = Z.g_2.d(-393430135, R.r_2(item, 6), composer)
            app.iptv.home.N_2.e(item.i, logoDescription, item.k, null, posterHeight, logoHeight, logoModifier, fallback, composer, 14376960, 8)
            // When item.k is true, the title text is also drawn below the logo at size 18. The
            // same flag is passed to the logo call.
            if (item.k) {
                val textPrimary = v5.a_2.g
                val titleSize = p6.d_2.A(18)
                h6.v_2.h(
                    item.a, null, textPrimary, titleSize, null, titleWeight, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 199680, 0, 131026
                )
            }
            composer.p(false)
        } else {
            // No-logo path: the title alone, larger at 26, in the primary text color.
            composer.b0(654730563)
            val textPrimary = v5.a_2.g
            val titleSize = p6.d_2.A(26)
            h6.v_2.h(
                item.a, null, textPrimary, titleSize, null, titleWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composer, 199680, 0, 131026
            )
            composer.p(false)
        }
        // This b0 group opens whether or not a subtitle exists, so a null item.b leaves the group
        // empty instead of changing the group structure.
        composer.b0(654734120)
        val subtitle = item.b
        if (subtitle != null) {
            h6.v_2.h(
                subtitle, null, v5.a_2.h, p6.d_2.A(14), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 3072, 0, 131058
            )
        }
        composer.p(false)
        z.c_2.b(composer, androidx.compose.foundation.layout.c_2.g(base, 6f))
        // Meta row, vertically centered with d0.c_2.u on the plain base modifier. It holds the two
        // rating calls and the joined meta text.
        val metaPolicy = z.e0_2.a(horizontalStart, d0.c_2.u, composer, 48)
        val metaHash = R.A_2.r(composer)
        val metaLocals = composer.l()
        val metaNode = d0.a_2.d(composer, base)
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeFactory)
        } else {
            composer.p0()
        }
        R.A_2.E(setPolicy, composer, metaPolicy)
        R.A_2.E(setLocals, composer, metaLocals)
        if (composer.S_3 || composer.P() != metaHash) {
            d.b_2.E(metaHash, composer, metaHash, setHash)
        }
        R.A_2.E(setModifier, composer, metaNode)
        // rating feeds two calls, h6.k_2.j and h6.k_2.l with 14, separated by an 8 spacer and
        // followed by a 10 spacer.
        val rating = item.d
        h6.k_2.j(rating, null, composer, 0, 2)
        z.c_2.b(composer, androidx.compose.foundation.layout.c_2.q(base, 8f))
        h6.k_2.l(rating, 14, composer, 48, 0)
        z.c_2.b(composer, androidx.compose.foundation.layout.c_2.q(base, 10f))
        val releaseDate = item.e
        // Year (first four characters of the date) and the other details, joined with bullets.
        val meta = B5.o_2.x0(
            B5.n_2.b0(if (releaseDate != null) W5.m_2.D0(releaseDate, 4) else null, item.f, item.g),
            " \u2022 ", null, null, null, 62
        )
        val textSecondary = v5.a_2.h
        val metaSize = p6.d_2.A(13)
        // Declared here but only assigned inside the scroll column further down.
        var synopsis: String? = null
        h6.v_2.h(
            meta, null, textSecondary, metaSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
            composer, 3072, 0, 131058
        )
        // Closes the meta row; the next spacer and the scroll column belong to the info column
        // again.
        composer.p(true)
        z.c_2.b(composer, androidx.compose.foundation.layout.c_2.g(base, 16f))
        if (!(1.0f > 0.0)) {
            throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
        }
        // Only this child of the info column carries a LayoutWeightElement, with fill false. Its
        // weight comes from a.a_2.o(1.0, Float.MAX_VALUE), so it takes the height the unweighted
        // siblings leave. h6.k_2.E wraps it with h6.k_2.A(composer).
        val scrollModifier = h6.k_2.E(LayoutWeightElement(a.a_2.o(1.0f, Float.MAX_VALUE), false), h6.k_2.A(composer))
        val scrollPolicy = z.t_2.a(verticalTop, alignStart, composer, 0)
        val scrollHash = R.A_2.r(composer)
        val scrollLocals = composer.l()
        val scrollNode = d0.a_2.d(composer, scrollModifier)
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeFactory)
        } else {
            composer.p0()
        }
        R.A_2.E(setPolicy, composer, scrollPolicy)
        R.A_2.E(setLocals, composer, scrollLocals)
        if (composer.S_3 || composer.P() != scrollHash) {
            d.b_2.E(scrollHash, composer, scrollHash, setHash)
        }
        R.A_2.E(setModifier, composer, scrollNode)
        // A null plot, or a plot that W5.m_2.k0 accepts, both end in the fixed unavailable
        // message. Only a non-null plot for which k0 returns false is shown as is, for example a
        // plot "A heist".
        val plot = item.h
        if (plot != null) {
            if (!W5.m_2.k0(plot)) {
                synopsis = plot
            }
            if (synopsis == null) {
                synopsis = "Sinopse n\u00e3o dispon\u00edvel para este t\u00edtulo."
            }
        } else {
            synopsis = "Sinopse n\u00e3o dispon\u00edvel para este t\u00edtulo."
        }
        // Synopsis text at size 16, with 24 passed as the later size argument, inside the weighted
        // column.
        h6.v_2.h(
            synopsis, null, v5.a_2.g, p6.d_2.A(16), null, null, null, 0L, null, null, p6.d_2.A(24), 0, false, 0, 0, null,
            null, composer, 3072, 6, 130034
        )
        // Closes the scroll column; the 20 spacer and the actions row follow in the info column.
        composer.p(true)
        z.c_2.b(composer, androidx.compose.foundation.layout.c_2.g(base, 20f))
        // The actions row is spaced by z.i_2.h(corner), reusing the 12 of the poster corner, so
        // changing corner changes both.
        val actionsPolicy = z.e0_2.a(z.i_2.h(corner), alignTop, composer, 6)
        val actionsHash = R.A_2.r(composer)
        val actionsLocals = composer.l()
        val actionsNode = d0.a_2.d(composer, base)
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeFactory)
        } else {
            composer.p0()
        }
        R.A_2.E(setPolicy, composer, actionsPolicy)
        R.A_2.E(setLocals, composer, actionsLocals)
        if (composer.S_3 || composer.P() != actionsHash) {
            d.b_2.E(actionsHash, composer, actionsHash, setHash)
        }
        R.A_2.E(setModifier, composer, actionsNode)
        // This box carries focusRequester, the same object created at the top and wrapped by t2_2.
        // Only the play button sits inside it.
        val focusModifier = androidx.compose.ui.focus.a_2.a(base, focusRequester)
        val boxPolicy = z.n_2.e(d0.c_2.k, false)
        val focusHash = R.A_2.r(composer)
        val focusLocals = composer.l()
        val focusNode = d0.a_2.d(composer, focusModifier)
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeFactory)
        } else {
            composer.p0()
        }
        R.A_2.E(setPolicy, composer, boxPolicy)
        R.A_2.E(setLocals, composer, focusLocals)
        if (composer.S_3 || composer.P() != focusHash) {
            d.b_2.E(focusHash, composer, focusHash, setHash)
        }
        R.A_2.E(setModifier, composer, focusNode)
        val playIcon = P5.a_2.y()
        composer.b0(918229734)
        // handler must be an N5.c_2. Both buttons derive their callbacks from it through k1_2,
        // with 15 for play and 16 for close.
        val onAction = handler as N5.c_2<*, *>
        val actionChanged = composer.f(onAction)
        var cachedPlay = composer.P()
        // The play callback is rebuilt when composer.f(onAction) reports a change or the slot is
        // empty, then stored with m0.
        if (actionChanged || cachedPlay === empty) {
            cachedPlay = k1_2(15, onAction)
            composer.m0(cachedPlay)
        }
        val onPlay = cachedPlay as N5.a_2<*>
        composer.p(false)
        // Play button labelled Continuar assistindo, with true as its third argument where the
        // close button passes false.
        app.iptv.home.N_2.b("Continuar assistindo", playIcon, true, 0L, null, false, onPlay, composer, 390, 56)
        // Closes the focus box right after the play button, so the close button is a sibling
        // outside it.
        composer.p(true)
        val closeIcon = a.a_2.B()
        composer.b0(284080391)
        val actionChangedForClose = composer.f(onAction)
        var cachedClose = composer.P()
        if (actionChangedForClose || cachedClose === empty) {
            // Same rebuild rule as the play callback, with its own b0 group and slot.
            cachedClose = k1_2(16, onAction)
            composer.m0(cachedClose)
        }
        val onClose = cachedClose as N5.a_2<*>
        composer.p(false)
        app.iptv.home.N_2.b("Fechar", closeIcon, false, 0L, null, false, onClose, composer, 6, 60)
        // Ends the panel; the three true arguments line up with the three nodes still open here:
        // the actions row, the info column and the root row.
        A.x.C(composer, true, true, true)
        return unit
    }

    /**
     * Every branch returns unit. scope is used only by variant 0, as the column modifier, and is
     * passed on to detailsPanel for 7.
     */
    override fun d(scope: Any?, composerArg: Any?, changed: Any?): Any? {
        val rectangle = k0.J_2.a_3
        val base = d0.m_2.a
        val empty = R.l_2.a
        val unit = A5.p_2.a
        // Per-variant inputs: 1 takes handler R.i0_2 and payload MainActivity; 2 takes List and
        // R.i0_2; 3 takes callback and Game; 4 takes List and callback; 5 and 6 take a requester
        // in payload.
        when (variant) {
            0 -> {
                // AI search results: loading state, error card, answer and "not found" message.
                val modifier = scope as d0.p_2
                val composer = composerArg as R.s_2
                // changed must be a Number; its bits drive the skip decision below.
                val flags = (changed as Number).toInt()
                // If flags has neither of the bits in 6 set, 4 is ORed in when
                // composer.f(modifier) is true and 2 otherwise. Drawing is skipped via V() only
                // when the result masked with 0x13 equals 18 and composer.E() is true. Worked:
                // flags 0 with f true gives 4, and 4 and 0x13 is 0, so it draws. Flags 18 stays 18
                // because 6 and 18 is 2, and it skips when E() is true.
                if (((if ((6 and flags) == 0) flags or (if (composer.f(modifier)) 4 else 2) else flags) and 0x13) == 18 && composer.E()) {
                    composer.V()
                } else {
                    // The outer column uses the passed-in scope as its modifier. It holds the
                    // loading, error, response and not-found parts in that order.
                    val columnPolicy = z.t_2.a(z.i_2.b, d0.c_2.w, composer, 0)
                    val columnHash = R.A_2.r(composer)
                    val columnLocals = composer.l()
                    val columnNode = d0.a_2.d(composer, modifier)
                    val nodeFactory = C0.j_2.b
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    val setPolicy = C0.j_2.f
                    R.A_2.E(setPolicy, composer, columnPolicy)
                    val setLocals = C0.j_2.e
                    R.A_2.E(setLocals, composer, columnLocals)
                    val setHash = C0.j_2.g
                    if (composer.S_3 || composer.P() != columnHash) {
                        d.b_2.E(columnHash, composer, columnHash, setHash)
                    }
                    val setModifier = C0.j_2.d
                    R.A_2.E(setModifier, composer, columnNode)
                    composer.b0(1182909746)
                    val searchState = AiSearchState
                    // The loading indicator receives payload as its String. This b0 group opens
                    // even when nothing is loading.
                    if (AiSearchState.isLoading()) {
                        AiSearchViews.loadingIndicator(payload as String, composer, 0)
                    }
                    composer.p(false)
                    // errorMessage is read once per pass. A null value draws no card, but the b0
                    // group that follows still opens and closes.
                    val error = AiSearchState.errorMessage.value as String?
                    composer.b0(1182912453)
                    val centerVertically = d0.c_2.u
                    if (error != null) {
                        val fullWidth = androidx.compose.foundation.layout.c_2.e(base, 1.0f)
                        val corner = 12f
                        // Error card: full width and clipped to a 12 corner. It is filled and
                        // bordered with colors built from fixed ints, padded by 12 and 10, and
                        // tagged ai-error.
                        val errorCard = androidx.compose.ui.platform.a_2.a(
                            androidx.compose.foundation.layout.a_2.l(
                                i5.m_2.t(
                                    androidx.compose.foundation.a_2.b(
                                        com.google.android.gms.internal.cast.n_2.m(fullWidth, F.e.b(corner)),
                                        k0.J_2.c(452965703), rectangle
                                    ),
                                    1f, k0.J_2.c(1442821447), F.e.b(corner)
                                ),
                                corner, 10f
                            ),
                            "ai-error"
                        )
                        val errorPolicy = z.e0_2.a(z.i_2.a, centerVertically, composer, 48)
                        val errorHash = R.A_2.r(composer)
                        val errorLocals = composer.l()
                        val errorNode = d0.a_2.d(composer, errorCard)
                        composer.f0()
                        if (composer.S_3) {
                            composer.k(nodeFactory)
                        } else {
                            composer.p0()
                        }
                        R.A_2.E(setPolicy, composer, errorPolicy)
                        R.A_2.E(setLocals, composer, errorLocals)
                        if (composer.S_3 || composer.P() != errorHash) {
                            d.b_2.E(errorHash, composer, errorHash, setHash)
                        }
                        R.A_2.E(setModifier, composer, errorNode)
                        val rowScope = z.h0_2.a_3
                        val textPrimary = v5.a_2.g
                        val errorSize = p6.d_2.A(15)
                        h6.v_2.h(
                            error, rowScope.a(base, 1.0f, true), textPrimary, errorSize, null, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131056
                        )
                        // Three mutually exclusive outcomes follow: Ativar, Tentar de novo, or an
                        // empty group. Each sits in its own b0 group, so the group count is the
                        // same whichever applies.
                        val blocked: q0_2 = AiSearchState.isBlocked
                        // Ativar is shown only when isBlocked holds true and accessKey equals the
                        // literal teste. Both values are cast, so isBlocked must hold a Boolean.
                        if ((blocked.value as Boolean) && (AiSearchState.accessKey.value as String?) == "teste") {
                            composer.b0(-363215848)
                            val activateIcon = o4.a_2.r()
                            composer.b0(-363213647)
                            var cachedActivate = composer.P()
                            // J1.a_2(9) depends on no input, so it is built once when the slot is
                            // empty and never replaced.
                            if (cachedActivate === empty) {
                                cachedActivate = J1.a_2(9)
                                composer.m0(cachedActivate)
                            }
                            val onActivate = cachedActivate as N5.a_2<*>
                            composer.p(false)
                            app.iptv.home.N_2.b("Ativar", activateIcon, true, 0L, null, true, onActivate, composer, 1769862, 24)
                            composer.p(false)
                        } else if (!(blocked.value as Boolean) && !AiSearchState.isLoading()) {
                            composer.b0(1625375491)
                            val retryIcon = p6.d_2.x()
                            val retryModifier = androidx.compose.ui.platform.a_2.a(base, "ai-retry")
                            composer.b0(-363206189)
                            // Retry is rebuilt when composer.h reports a change for AiSearchState
                            // or for the Context in handler, which must be a Context in this
                            // variant.
                            val stateChanged = composer.h(searchState)
                            val context = handler as Context
                            val retryInvalid = stateChanged or composer.h(context)
                            var cachedRetry = composer.P()
                            if (retryInvalid || cachedRetry === empty) {
                                cachedRetry = ContextAction(context, 5)
                                composer.m0(cachedRetry)
                            }
                            val onRetry = cachedRetry as N5.a_2<*>
                            composer.p(false)
                            app.iptv.home.N_2.b("Tentar de novo", retryIcon, false, 0L, retryModifier, true, onRetry, composer, 221190, 12)
                            composer.p(false)
                        } else {
                            composer.b0(1625568652)
                            composer.p(false)
                        }
                        // Closes the error row opened for the card.
                        composer.p(true)
                    }
                    composer.p(false)
                    // response must be an AiClient.Resposta or null; responseView runs only when
                    // it is non-null.
                    val response = AiSearchState.response.value as AiClient.Resposta?
                    composer.b0(1182942638)
                    if (response != null) {
                        AiSearchViews.responseView(response, composer, 0)
                    }
                    composer.p(false)
                    composer.b0(1182944689)
                    // The not-found card is suppressed while loading, even if notFoundMessage is
                    // set.
                    if (!AiSearchState.isLoading()) {
                        val notFound = AiSearchState.notFoundMessage.value as String?
                        if (notFound != null) {
                            // An 8 top offset is applied through a_2.o before full width. The card
                            // uses white-derived colors built with 0.07 for the fill and 0.18 for
                            // the border, is padded 12 and 10, and is tagged ai-notfound.
                            val fullWidth = androidx.compose.foundation.layout.c_2.e(
                                androidx.compose.foundation.layout.a_2.o(base, 0.0f, 8f, 0.0f, 0.0f, 13), 1.0f
                            )
                            val corner = 12f
                            val clipped = com.google.android.gms.internal.cast.n_2.m(fullWidth, F.e.b(corner))
                            val white = k0.s_2.c
                            val bordered = i5.m_2.t(
                                androidx.compose.foundation.a_2.b(clipped, k0.s_2.c(0.07f, white), rectangle),
                                1f, k0.s_2.c(0.18f, white), F.e.b(corner)
                            )
                            val gap = 10f
                            val notFoundCard = androidx.compose.ui.platform.a_2.a(
                                androidx.compose.foundation.layout.a_2.l(bordered, corner, gap), "ai-notfound"
                            )
                            val notFoundPolicy = z.e0_2.a(z.i_2.a, centerVertically, composer, 48)
                            val notFoundHash = R.A_2.r(composer)
                            val notFoundLocals = composer.l()
                            val notFoundNode = d0.a_2.d(composer, notFoundCard)
                            composer.f0()
                            if (composer.S_3) {
                                composer.k(nodeFactory)
                            } else {
                                composer.p0()
                            }
                            R.A_2.E(setPolicy, composer, notFoundPolicy)
                            R.A_2.E(setLocals, composer, notFoundLocals)
                            if (composer.S_3 || composer.P() != notFoundHash) {
                                d.b_2.E(notFoundHash, composer, notFoundHash, setHash)
                            }
                            R.A_2.E(setModifier, composer, notFoundNode)
                            // Cached "Filled.SearchOff" vector icon, built on first use.
                            var searchOff = P5.a_2.i
                            if (searchOff == null) {
                                // The builder receives two black-filled paths, lens first and then
                                // cross. Each is ended with l() and added through q0.d_2.a, then
                                // b() produces the stored result.
                                val builder = q0.d_2("Filled.SearchOff", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                                val defaultFillType = q0.F_2.a
                                val black = k0.s_2.b
                                val lensFill = k0.P_2(black)
                                val lens = g3.v_2(3)
                                lens.t(15.5f, 14.0f)
                                lens.q(-0.79f)
                                lens.s(-0.28f, -0.27f)
                                lens.m(15.41f, 12.59f, 16.0f, 11.11f, 16.0f, 9.5f)
                                lens.m(16.0f, 5.91f, 13.09f, 3.0f, 9.5f, 3.0f)
                                lens.m(6.08f, 3.0f, 3.28f, 5.64f, 3.03f, 9.0f)
                                lens.q(2.02f)
                                lens.m(5.3f, 6.75f, 7.18f, 5.0f, 9.5f, 5.0f)
                                lens.m(11.99f, 5.0f, 14.0f, 7.01f, 14.0f, 9.5f)
                                lens.u(11.99f, 14.0f, 9.5f, 14.0f)
                                lens.n(-0.17f, 0.0f, -0.33f, -0.03f, -0.5f, -0.05f)
                                lens.y(2.02f)
                                lens.m(9.17f, 15.99f, 9.33f, 16.0f, 9.5f, 16.0f)
                                lens.n(1.61f, 0.0f, 3.09f, -0.59f, 4.23f, -1.57f)
                                lens.r(14.0f, 14.71f)
                                lens.y(0.79f)
                                lens.s(5.0f, 4.99f)
                                lens.r(20.49f, 19.0f)
                                lens.r(15.5f, 14.0f)
                                lens.l()
                                q0.d_2.a(builder, lens.k, 0, lensFill)
                                val crossFill = k0.P_2(black)
                                val cross = g3.v_2(3)
                                cross.t(6.47f, 10.82f)
                                cross.s(-2.47f, 2.47f)
                                cross.s(-2.47f, -2.47f)
                                cross.s(-0.71f, 0.71f)
                                cross.s(2.47f, 2.47f)
                                cross.s(-2.47f, 2.47f)
                                cross.s(0.71f, 0.71f)
                                cross.s(2.47f, -2.47f)
                                cross.s(2.47f, 2.47f)
                                cross.s(0.71f, -0.71f)
                                cross.s(-2.47f, -2.47f)
                                cross.s(2.47f, -2.47f)
                                cross.l()
                                q0.d_2.a(builder, cross.k, 0, crossFill)
                                searchOff = builder.b()
                                P5.a_2.i = searchOff
                            }
                            val textSecondary = v5.a_2.h
                            // The icon takes size 18 and textSecondary; the message follows with a
                            // left offset equal to gap, 10.
                            O.E_2.a(searchOff, null, androidx.compose.foundation.layout.c_2.n(base, 18f), textSecondary, composer, 432, 0)
                            val textPrimary = v5.a_2.g
                            val messageSize = p6.d_2.A(14)
                            h6.v_2.h(
                                notFound, androidx.compose.foundation.layout.a_2.o(base, gap, 0.0f, 0.0f, 0.0f, 14),
                                textPrimary, messageSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                null, composer, 3120, 0, 131056
                            )
                            composer.p(true)
                        }
                    }
                    // p(false) closes the not-found b0 group, and p(true) closes the outer column.
                    composer.p(false)
                    composer.p(true)
                }
                return unit
            }
            1 -> {
                // Exit dialog: keep watching or leave the app.
                val composer = composerArg as R.s_2
                val flags = (changed as Number).toInt()
                // Skip rule for the simpler branches: flags masked with 0x11 must be exactly 16
                // and composer.E() true. Worked: 16 and 0x11 is 16, so it can skip; 17 gives 17
                // and 0 gives 0, and both draw.
                if ((flags and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    val continueIcon = P5.a_2.y()
                    composer.b0(1339555123)
                    var cachedContinue = composer.P()
                    if (cachedContinue === empty) {
                        // StateAction(4, handler) is created only when the slot is empty. Unlike
                        // the exit action, its cache ignores later changes to handler.
                        cachedContinue = StateAction(4, handler as R.i0_2)
                        composer.m0(cachedContinue)
                    }
                    val onContinue = cachedContinue as N5.a_2<*>
                    composer.p(false)
                    app.iptv.home.N_2.b("Continuar assistindo", continueIcon, true, 0L, null, false, onContinue, composer, 1573254, 56)
                    val exitIcon = a.a_2.B()
                    composer.b0(1339560332)
                    val activity = payload as MainActivity
                    val activityChanged = composer.f(activity)
                    var cachedExit = composer.P()
                    if (activityChanged || cachedExit === empty) {
                        // g5.f_2(activity, 1) is rebuilt when composer.f reports that the activity
                        // changed.
                        cachedExit = g5.f_2(activity, 1)
                        composer.m0(cachedExit)
                    }
                    val onExit = cachedExit as N5.a_2<*>
                    composer.p(false)
                    app.iptv.home.N_2.b("Sair", exitIcon, false, 0L, null, false, onExit, composer, 6, 60)
                }
                return unit
            }
            2 -> {
                // "+N" chip for the entries beyond the first two.
                val composer = composerArg as R.s_2
                val flags = (changed as Number).toInt()
                if ((flags and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // Worked: a list of five entries gives 5 minus 2, so 3 is combined with the
                    // plus sign. With exactly two entries the number is 0.
                    val label = d.b_2.u("+", (payload as List<*>).size - 2)
                    val white = k0.s_2.c
                    val chipSize = p6.d_2.A(13)
                    val chipWeight = R0.k_2.r
                    // The chip is clipped with F.e.a() and filled with a white-derived color built
                    // with 0.1. The label itself is plain white at size 13.
                    val chip = androidx.compose.foundation.a_2.b(
                        com.google.android.gms.internal.cast.n_2.m(base, F.e.a()), k0.s_2.c(0.1f, white), rectangle
                    )
                    composer.b0(-360278278)
                    val expanded = handler as R.i0_2
                    val expandedChanged = composer.f(expanded)
                    var cachedToggle = composer.P()
                    // StateAction(25, expanded) is rebuilt when the expanded state object changes
                    // or the slot is empty.
                    if (expandedChanged || cachedToggle === empty) {
                        cachedToggle = StateAction(25, expanded)
                        composer.m0(cachedToggle)
                    }
                    val onToggle = cachedToggle as N5.a_2<*>
                    composer.p(false)
                    // a_2.f attaches onToggle to the filled chip first, then a_2.l adds 12 and 8
                    // padding around the result.
                    h6.v_2.h(
                        label,
                        androidx.compose.foundation.layout.a_2.l(
                            androidx.compose.foundation.a_2.f(chip, false, null, onToggle, 7), 12f, 8f
                        ),
                        white, chipSize, null, chipWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 200064, 0, 131024
                    )
                }
                return unit
            }
            3 -> {
                // Outro canal button: payload must be the N5.c_2 pick callback and handler the
                // Game it is paired with.
                val composer = composerArg as R.s_2
                val flags = (changed as Number).toInt()
                if ((flags and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    val otherIcon = a.a_2.L()
                    composer.b0(-360270794)
                    val onPick = payload as N5.c_2<*, *>
                    val pickChanged = composer.f(onPick)
                    val game = handler as Game
                    // k5.g_2 is rebuilt when either the callback or the game changes, so the
                    // stored callback always pairs the current game with the current callback.
                    val pickInvalid = pickChanged or composer.h(game)
                    var cachedPick = composer.P()
                    if (pickInvalid || cachedPick === empty) {
                        cachedPick = k5.g_2(onPick, game, 1)
                        composer.m0(cachedPick)
                    }
                    val onOther = cachedPick as N5.a_2<*>
                    composer.p(false)
                    app.iptv.home.N_2.b("Outro canal", otherIcon, false, 0L, null, true, onOther, composer, 196614, 28)
                }
                return unit
            }
            4 -> {
                // Game list: payload must be a List and handler the N5.c_2 selection callback.
                val composer = composerArg as R.s_2
                val flags = (changed as Number).toInt()
                if ((flags and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // c_2.i with 360 as its second value bounds the list, and items are spaced by
                    // 6.
                    val listModifier = androidx.compose.foundation.layout.c_2.i(base, 0.0f, 360f, 1)
                    val spacing = z.i_2.h(6f)
                    composer.b0(1180628576)
                    val games = payload as List<*>
                    val gamesChanged = composer.h(games)
                    val onSelect = handler as N5.c_2<*, *>
                    val listInvalid = gamesChanged or composer.f(onSelect)
                    var cachedContent = composer.P()
                    // The list content k5.n_2 is rebuilt when composer.h reports a change for the
                    // list or composer.f for the callback.
                    if (listInvalid || cachedContent === empty) {
                        cachedContent = k5.n_2(onSelect, games, 1)
                        composer.m0(cachedContent)
                    }
                    val listContent = cachedContent as N5.c_2<*, *>
                    composer.p(false)
                    // P5.a_2.c receives the bounded modifier, the spacing and the cached content.
                    P5.a_2.c(listModifier, null, null, false, spacing, null, null, false, listContent, composer, 24582, 238)
                }
                return unit
            }
            5 -> {
                // Picture-in-picture unavailable dialog.
                val composer = composerArg as R.s_2
                val flags = (changed as Number).toInt()
                if ((flags and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // Row tagged pip-indisponivel, spaced by 10 and aligned with d0.c_2.t.
                    val dialogModifier = androidx.compose.ui.platform.a_2.a(base, "pip-indisponivel")
                    val rowPolicy = z.e0_2.a(z.i_2.h(10f), d0.c_2.t, composer, 6)
                    val rowHash = R.A_2.r(composer)
                    val rowLocals = composer.l()
                    val rowNode = d0.a_2.d(composer, dialogModifier)
                    val nodeFactory = C0.j_2.b
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    val setPolicy = C0.j_2.f
                    R.A_2.E(setPolicy, composer, rowPolicy)
                    val setLocals = C0.j_2.e
                    R.A_2.E(setLocals, composer, rowLocals)
                    val setHash = C0.j_2.g
                    if (composer.S_3 || composer.P() != rowHash) {
                        d.b_2.E(rowHash, composer, rowHash, setHash)
                    }
                    val setModifier = C0.j_2.d
                    R.A_2.E(setModifier, composer, rowNode)
                    // An empty b0 group, opened and closed at once; it holds no content.
                    composer.b0(-431143668)
                    composer.p(false)
                    // payload must be the focus requester given to the variant 5 constructor. The
                    // close button inside this box is the only child it wraps.
                    val focusModifier = androidx.compose.ui.focus.a_2.a(base, payload as i0.o_2)
                    val boxPolicy = z.n_2.e(d0.c_2.k, false)
                    val boxHash = R.A_2.r(composer)
                    val boxLocals = composer.l()
                    val boxNode = d0.a_2.d(composer, focusModifier)
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(setPolicy, composer, boxPolicy)
                    R.A_2.E(setLocals, composer, boxLocals)
                    if (composer.S_3 || composer.P() != boxHash) {
                        d.b_2.E(boxHash, composer, boxHash, setHash)
                    }
                    R.A_2.E(setModifier, composer, boxNode)
                    val closeIcon = a.a_2.B()
                    composer.b0(942720329)
                    val onDismiss = handler as N5.a_2<*>
                    val dismissChanged = composer.f(onDismiss)
                    var cachedClose = composer.P()
                    if (dismissChanged || cachedClose === empty) {
                        // j5.u_2(onDismiss, 20) is rebuilt whenever the dismiss callback in
                        // handler changes.
                        cachedClose = j5.u_2(onDismiss, 20)
                        composer.m0(cachedClose)
                    }
                    val onClose = cachedClose as N5.a_2<*>
                    composer.p(false)
                    app.iptv.home.N_2.b("Fechar", closeIcon, true, 0L, null, false, onClose, composer, 6, 56)
                    // The first p(true) closes the focus box and the second closes the tagged row.
                    composer.p(true)
                    composer.p(true)
                }
                return unit
            }
            6 -> {
                // Recording dialog: delete the recording or go back.
                val composer = composerArg as R.s_2
                val flags = (changed as Number).toInt()
                if ((flags and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // Recording dialog: payload must be a focus requester and handler a
                    // PlayerActivity.
                    val focusModifier = androidx.compose.ui.focus.a_2.a(base, payload as i0.o_2)
                    val boxPolicy = z.n_2.e(d0.c_2.k, false)
                    val boxHash = R.A_2.r(composer)
                    val boxLocals = composer.l()
                    val boxNode = d0.a_2.d(composer, focusModifier)
                    val nodeFactory = C0.j_2.b
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(C0.j_2.f, composer, boxPolicy)
                    R.A_2.E(C0.j_2.e, composer, boxLocals)
                    val setHash = C0.j_2.g
                    if (composer.S_3 || composer.P() != boxHash) {
                        d.b_2.E(boxHash, composer, boxHash, setHash)
                    }
                    R.A_2.E(C0.j_2.d, composer, boxNode)
                    val deleteIcon = p6.d_2.u()
                    val deleteModifier = androidx.compose.ui.platform.a_2.a(base, "rec-apagar")
                    composer.b0(126190080)
                    val activity = handler as PlayerActivity
                    val activityChanged = composer.h(activity)
                    var cachedDelete = composer.P()
                    if (activityChanged || cachedDelete === empty) {
                        // Both buttons use P0_2 over the same activity, with 2 for delete and 3
                        // for back. Each has its own slot, rebuilt when composer.h reports that
                        // the activity changed.
                        cachedDelete = P0_2(activity, 2)
                        composer.m0(cachedDelete)
                    }
                    val onDelete = cachedDelete as N5.a_2<*>
                    composer.p(false)
                    app.iptv.home.N_2.b("Apagar grava\u00e7\u00e3o", deleteIcon, true, 0L, deleteModifier, false, onDelete, composer, 24966, 40)
                    // Closes the focus box, so only the delete button is wrapped by the requester.
                    // The back button is drawn after it, outside the box.
                    composer.p(true)
                    val backIcon = p6.d_2.s()
                    composer.b0(1498161956)
                    val activityChangedForBack = composer.h(activity)
                    var cachedBack = composer.P()
                    if (activityChangedForBack || cachedBack === empty) {
                        cachedBack = P0_2(activity, 3)
                        composer.m0(cachedBack)
                    }
                    val onBack = cachedBack as N5.a_2<*>
                    composer.p(false)
                    app.iptv.home.N_2.b("Voltar", backIcon, false, 0L, null, false, onBack, composer, 6, 60)
                }
                return unit
            }
            // Variant 7 skips the changed-flag check entirely and draws the full details panel on
            // every call.
            7 -> return detailsPanel(scope, composerArg, changed)
            8 -> {
                // Subscription validity row; the expiry date is given in epoch seconds.
                val composer = composerArg as R.s_2
                val flags = (changed as Number).toInt()
                if ((flags and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // A null info, a null expDate or a null result from W5.t_2.X all end with
                    // Ilimitada, so the row always has text.
                    val info = payload as UserInfo?
                    var validity: String?
                    if (info != null) {
                        val expDate = info.expDate
                        if (expDate != null) {
                            val seconds = W5.t_2.X(expDate)
                            if (seconds != null) {
                                val expiresAt = seconds.toLong()
                                // Seconds become milliseconds for Date, so 90 becomes 90,000. The
                                // SimpleDateFormat in handler then decides the pattern and time
                                // zone of the shown text.
                                val date = Date(expiresAt * 1000)
                                validity = (handler as SimpleDateFormat).format(date)
                                if (validity == null) {
                                    validity = "Ilimitada"
                                }
                            } else {
                                validity = "Ilimitada"
                            }
                        } else {
                            validity = "Ilimitada"
                        }
                    } else {
                        validity = "Ilimitada"
                    }
                    // The row gets the Validade label, the computed text and the a.a_2.C() icon.
                    u5.g0_2.h("Validade", null, validity, a.a_2.C(), null, null, composer, 6, 50)
                }
                return unit
            }
            9 -> {
                // Text field bound to a string state.
                val composer = composerArg as R.s_2
                val flags = (changed as Number).toInt()
                if ((flags and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // handler must be an R.i0_2 holding a String; a null or non-String value fails
                    // the cast on the next read.
                    val textState = handler as R.i0_2
                    val text = textState.value as String
                    val shape = F.e.b(14f)
                    val fullWidth = androidx.compose.foundation.layout.c_2.e(base, 1.0f)
                    val white = k0.s_2.c
                    val faded = k0.s_2.c(0.16f, white)
                    // Four white-derived values are placed in fixed argument slots: 0.08, 0.04,
                    // plain white and 0.16. Every other color slot is 0.
                    val colors = r0_2.c(
                        0L, 0L, 0L, k0.s_2.c(0.08f, white), k0.s_2.c(0.04f, white), 0L, 0L, white, faded, 0L, 0L, 0L,
                        0L, 0L, composer, 2147477455
                    )
                    composer.b0(-1316441248)
                    val textStateChanged = composer.f(textState)
                    var cachedUpdate = composer.P()
                    // q5.n_2(10, textState) is rebuilt only when the state object changes, so the
                    // same callback keeps writing to the same state.
                    if (textStateChanged || cachedUpdate === empty) {
                        cachedUpdate = q5.n_2(10, textState)
                        composer.m0(cachedUpdate)
                    }
                    val onValueChange = cachedUpdate as N5.c_2<*, *>
                    composer.p(false)
                    // The label slot is built from payload, which must be a String, through l1
                    // with 3. The field uses full width and the 14 corner shape.
                    y0_2.a(
                        text, onValueChange, fullWidth, false, false, null, null,
                        Z.g_2.d(-1413691595, l1(payload as String, 3), composer),
                        null, null, null, null, null, false, null, null, null, true, 0, 0, null, shape, colors, composer,
                        12583296, 12582912, 0, 1965944
                    )
                }
                return unit
            }
            else -> {
                // VOD synopsis text, dimmed when the server has none.
                val composer = composerArg as R.s_2
                // Fallback branch for any variant outside 0 to 9: payload must be a VodStream and
                // handler an R.i0_2 holding a VodInfo or null.
                val stream = payload as VodStream
                val name = stream.name
                val infoState: R.i1_2 = handler as R.i0_2
                val info = infoState.value as VodInfo?
                val plot = x5.j_2.d(name, info?.plot)
                // When x5.j_2.d returns null, the server-side fallback text is shown instead.
                val synopsis = plot ?: "Sinopse n\u00e3o dispon\u00edvel no servidor."
                // The x5.j_2.d call is repeated with fresh reads so the color choice matches the
                // text choice: null selects the dimmer v5.a_2.h, anything else v5.a_2.g.
                val nameAgain = stream.name
                val infoAgain = infoState.value as VodInfo?
                h6.v_2.h(
                    synopsis, null,
                    if (x5.j_2.d(nameAgain, infoAgain?.plot) == null) v5.a_2.h else v5.a_2.g,
                    p6.d_2.A(14), null, null, null, 0L, null, null, p6.d_2.A(20), 0, false, 6, 0, null, null,
                    composer, 3072, 3078, 121842
                )
                return unit
            }
        }
    }

    /**
     * Variant 0: the prompt goes to payload for the loading indicator and the Context to handler
     * for the retry action.
     */
    constructor(context: Context, prompt: String) {
        variant = 0
        payload = prompt
        handler = context
    }

    /**
     * Variant 5: payload holds the requester used by the close box and handler the dismiss
     * callback.
     */
    constructor(focusRequester: i0.o_2, activity: PlayerActivity, onClose: N5.a_2<*>) {
        variant = 5
        payload = focusRequester
        handler = onClose
    }

    /**
     * General form for every other variant. Nothing ties variant to the argument types, so a
     * mismatch surfaces only when d runs.
     */
    constructor(payload: Any?, variant: Int, handler: Any?) {
        this.variant = variant
        this.payload = payload
        this.handler = handler
    }
}
