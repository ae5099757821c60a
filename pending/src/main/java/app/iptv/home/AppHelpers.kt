/*
 * Composable helpers draw an account summary card from the session's user info, a decorated
 * background and a title with one palette color per letter, and pass content on with a value built
 * from their arguments. Plain functions build Bundles, read an SSLSession, parse mesh boxes from a
 * byte buffer, fill EditorInfo surrounding text, format a packed corner radius and run code under
 * a lax StrictMode policy. Every composable follows one pattern. It merges per-parameter bits from
 * composer checks into the caller's changed value and calls composer.V() when those bits and
 * composer.E() allow. Otherwise it emits its layout nodes. In both cases it finally stores an
 * object built from its arguments and the original changed value in scope.d. Packed Long values
 * throughout keep one float's raw bits in the high 32 bits and another's in the low 32 bits.
 */
package app.iptv.home

import N0.Q_2

import R.g0_2
import R.i1_2
import R.m0_2

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.os.StrictMode
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Size
import android.util.SizeF
import android.view.inputmethod.EditorInfo

import androidx.compose.foundation.BorderModifierNodeElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

import app.drawing.BackgroundDrawLambda
import app.kids.KidsPalette
import app.theme.AppColors
import app.ui2.CenteredOffsetBehavior
import app.ui2.ContentScopeUpdate
import app.ui2.ContentSlotContent
import app.ui2.ModifierScopeUpdate
import app.ui2.PlayerComponents
import app.util.functions.ServiceLocator

import app.iptv.home.N_2
import app.iptv.home.i_2
import app.iptv.home.p_2
import app.iptv.home.v_2

import java.io.IOException
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.Callable
import java.util.zip.Inflater

import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession

import u.v0_2
import u.w0_2
import u.x0_2

import w.Y_2
import w.y0_2

import z.e0_2
import z.h0_2

/**
 * When the session has no userInfo, nothing is emitted and a ModifierScopeUpdate ending in 0 is
 * stored. Otherwise the card is an outer column holding a header row (initial avatar, name and
 * status column, expiry column). When a day count exists, a spacer and a progress bar follow the
 * row.
 */
fun showAccountCard(modifier: d0.p_2, composer: R.s_2, changed: Int) {
    composer.d0(89158459)
    // Bit 4 or 2 comes from composer.f(modifier), and only when the caller left both bits of mask
    // 6 clear. For example, changed 0 with composer.f false gives dirty 2. Together with
    // composer.E(), that sends control to composer.V() and skips all card building.
    val dirty = if ((changed and 6) == 0) (if (composer.f(modifier)) 4 else 2) or changed else changed
    if ((dirty and 3) == 2 && composer.E()) {
        composer.V()
    } else {
        val companion = d0.m_2.a
        // userInfo is read again on every pass through this branch. A null value returns before
        // any layout node is opened.
        val userInfo = ServiceLocator.session().userInfo
        if (userInfo == null) {
            val scope = composer.u()
            if (scope != null) {
                scope.d = ModifierScopeUpdate(modifier, changed, 0)
            }
            return
        }
        val expDate = userInfo.expDate
        // The number from W5.t_2.X is multiplied by 1000 and compared with
        // System.currentTimeMillis, so the code treats it as seconds. A null anywhere in the chain
        // leaves expMillis, leftDays and the progress bar absent.
        val expSeconds = if (expDate != null) W5.t_2.X(expDate) else null
        val expMillis: Long? = if (expSeconds != null) expSeconds * 1000 else null
        val leftDays: Long? =
            if (expMillis != null) a.a_2.m((expMillis - System.currentTimeMillis()) / 86400000L, 0L) else null
        // One accent color drives the status dot, the days label and the progress bar. For
        // example, 2 days picks AppColors.danger, 7 days picks the second constant, and 15 days or
        // an unknown date picks the first constant.
        val accent = when {
            leftDays == null -> k0.J_2.d(4280394598L)
            leftDays <= 3L -> AppColors.danger
            leftDays <= 10L -> k0.J_2.d(4292911360L)
            else -> k0.J_2.d(4280394598L)
        }
        val fullWidth = androidx.compose.foundation.layout.c_2.e(modifier, 1.0f)
        val cornerRadius = 22f
        val clipped = com.google.android.gms.internal.cast.n_2.m(fullWidth, F.e.b(cornerRadius))
        val backgroundTop = k0.s_2(k0.s_2.c(0.34f, AppColors.accent()))
        val backgroundMiddle = k0.s_2(k0.s_2.c(0.18f, k0.J_2.d(4287323382L)))
        val white = k0.s_2.c
        val background = androidx.compose.foundation.a_2.a(
            clipped,
            g4.d_2.V(B5.p_2.U(backgroundTop, backgroundMiddle, k0.s_2(k0.s_2.c(0.04f, white)))),
            null,
            6,
        )
        val borderTop = k0.s_2(k0.s_2.c(0.22f, white))
        val borderBrush = g4.d_2.b0(B5.p_2.U(borderTop, k0.s_2(k0.s_2.c(0.04f, white))), 0.0f, 0.0f, 14)
        // The border gets its own shape with the same cornerRadius, so its outline follows the
        // clip applied earlier in the chain.
        val borderShape = F.e.b(cornerRadius)
        val cardModifier = androidx.compose.foundation.layout.a_2.k(
            background.i(BorderModifierNodeElement(1f, borderBrush, borderShape)),
            16f,
        )

        // Outer column
        val verticalArrangement = z.i_2.b
        val startAlignment = d0.c_2.w
        val columnPolicy = z.t_2.a(verticalArrangement, startAlignment, composer, 0)
        val columnHash = R.A_2.r(composer)
        val columnLocals = composer.l()
        val columnModifier = d0.a_2.d(composer, cardModifier)
        val nodeConstructor = C0.j_2.b
        // Every layout node here uses the same sequence. First comes composer.f0, then composer.k
        // with the node constructor when composer.S_3 is true, or composer.p0 otherwise. Next come
        // the measure policy and locals setters, then the hash setter, which runs only when S_3 is
        // true or composer.P() differs from the hash. The modifier setter comes last. Each such
        // opening is matched by a later composer.p(true), five in all.
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        val setMeasurePolicy = C0.j_2.f
        R.A_2.E(setMeasurePolicy, composer, columnPolicy)
        val setLocals = C0.j_2.e
        R.A_2.E(setLocals, composer, columnLocals)
        val setHash = C0.j_2.g
        if (composer.S_3 || composer.P() != columnHash) {
            d.b_2.E(columnHash, composer, columnHash, setHash)
        }
        val setModifier = C0.j_2.d
        R.A_2.E(setModifier, composer, columnModifier)

        // Header row
        val centerVertically = d0.c_2.u
        val rowPolicy = e0_2.a(z.i_2.a, centerVertically, composer, 48)
        val rowHash = R.A_2.r(composer)
        val rowLocals = composer.l()
        val rowModifier = d0.a_2.d(composer, companion)
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        R.A_2.E(setMeasurePolicy, composer, rowPolicy)
        R.A_2.E(setLocals, composer, rowLocals)
        if (composer.S_3 || composer.P() != rowHash) {
            d.b_2.E(rowHash, composer, rowHash, setHash)
        }
        R.A_2.E(setModifier, composer, rowModifier)
        val rowScope = h0_2.a_3

        // Avatar with the first letter of the user name
        val avatarClip = com.google.android.gms.internal.cast.n_2.m(
            androidx.compose.foundation.layout.c_2.n(companion, 44f),
            F.e.a,
        )
        val avatarTop = k0.s_2(AppColors.accent())
        val avatarBottom = k0.s_2(k0.J_2.d(4287323382L))
        val avatarModifier = androidx.compose.foundation.a_2.a(
            avatarClip,
            g4.d_2.V(B5.p_2.U(avatarTop, avatarBottom)),
            null,
            6,
        )
        val avatarPolicy = z.n_2.e(d0.c_2.o, false)
        val avatarHash = R.A_2.r(composer)
        val avatarLocals = composer.l()
        val avatarNodeModifier = d0.a_2.d(composer, avatarModifier)
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        R.A_2.E(setMeasurePolicy, composer, avatarPolicy)
        R.A_2.E(setLocals, composer, avatarLocals)
        if (composer.S_3 || composer.P() != avatarHash) {
            d.b_2.E(avatarHash, composer, avatarHash, setHash)
        }
        R.A_2.E(setModifier, composer, avatarNodeModifier)
        val rawUsername = userInfo.username
        // The avatar letter is the uppercased result of W5.m_2.D0 on the username with 1, and "?"
        // when the username is null. The name line below falls back to "-" instead.
        val username = if (rawUsername != null) W5.m_2.D0(rawUsername, 1).uppercase() else "?"
        val bold = R0.k_2.q
        v_2.h(
            username, null, white, p6.d_2.A(18), null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
            composer, 200064, 0, 131026,
        )
        composer.p(true)
        val gap = 12f
        // The same 12 gap spacer separates the avatar from the name column and, later, the name
        // column from the expiry column.
        z.c_2.b(composer, androidx.compose.foundation.layout.c_2.q(companion, gap))

        // Name and status
        val detailsModifier = rowScope.a(companion, 1.0f, true)
        val detailsPolicy = z.t_2.a(verticalArrangement, startAlignment, composer, 0)
        val detailsHash = R.A_2.r(composer)
        val detailsLocals = composer.l()
        val detailsNodeModifier = d0.a_2.d(composer, detailsModifier)
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        R.A_2.E(setMeasurePolicy, composer, detailsPolicy)
        R.A_2.E(setLocals, composer, detailsLocals)
        if (composer.S_3 || composer.P() != detailsHash) {
            d.b_2.E(detailsHash, composer, detailsHash, setHash)
        }
        R.A_2.E(setModifier, composer, detailsNodeModifier)
        val displayName = userInfo.username ?: "-"
        val textPrimary = AppColors.textPrimary
        v_2.h(
            displayName, null, textPrimary, p6.d_2.A(16), null, bold, null, 0L, null, null, 0L, 2, false, 1, 0, null,
            null, composer, 199680, 3120, 120786,
        )
        // When W5.t_2.O reports true for the status and "Active", the Portuguese label "Ativo" is
        // shown. Any other status is shown as given, or "-" when null.
        val status = if (W5.t_2.O(userInfo.status, "Active")) "Ativo" else (userInfo.status ?: "-")
        v_2.h(
            "\u25cf $status", null, accent, p6.d_2.A(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            null, composer, 3072, 0, 131058,
        )
        composer.p(true)
        z.c_2.b(composer, androidx.compose.foundation.layout.c_2.q(companion, gap))

        // Expiry information
        val expiryPolicy = z.t_2.a(verticalArrangement, d0.c_2.y, composer, 48)
        val expiryHash = R.A_2.r(composer)
        val expiryLocals = composer.l()
        val expiryModifier = d0.a_2.d(composer, companion)
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        R.A_2.E(setMeasurePolicy, composer, expiryPolicy)
        R.A_2.E(setLocals, composer, expiryLocals)
        if (composer.S_3 || composer.P() != expiryHash) {
            d.b_2.E(expiryHash, composer, expiryHash, setHash)
        }
        R.A_2.E(setModifier, composer, expiryModifier)
        // Without an expiry the label reads "Sem vencimento", and both the date line and the days
        // line are left out, since leftDays is null whenever expMillis is.
        val expLabel = if (expMillis == null) "Sem vencimento" else "Vence em"
        v_2.h(
            expLabel, null, AppColors.textSecondary, p6.d_2.A(12), null, null, null, 0L, null, null, 0L, 0, false, 1,
            0, null, null, composer, 3072, 3456, 118770,
        )
        // Each optional text sits in its own composer.b0 group closed by composer.p(false),
        // whether or not its condition holds, so the group layout stays the same across passes.
        composer.b0(49034061)
        if (expMillis != null) {
            // A new SimpleDateFormat is built on each pass. It formats day/month/year in the pt-BR
            // locale using the device's default time zone.
            val expDateText = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(expMillis))
            v_2.h(
                expDateText, null, textPrimary, p6.d_2.A(18), null, bold, null, 0L, null, null, 0L, 0, false, 1, 0,
                null, null, composer, 199680, 3456, 118738,
            )
        }
        composer.p(false)
        composer.b0(49041214)
        if (leftDays != null) {
            // Exactly 0 days, meaning less than one full day remaining, reads "Vence hoje". Any
            // other count is printed as the number of remaining days.
            val daysLabel = if (leftDays == 0L) "Vence hoje" else "Faltam $leftDays dias"
            v_2.h(
                daysLabel, null, accent, p6.d_2.A(12), null, bold, null, 0L, null, null, 0L, 0, false, 1, 0, null,
                null, composer, 199680, 3456, 118738,
            )
        }
        composer.p(false)
        // These two closes end the expiry column and then the header row, so the spacer and
        // progress bar below belong to the outer column only.
        composer.p(true)
        composer.p(true)
        composer.b0(-1972605476)
        if (leftDays != null) {
            z.c_2.b(composer, androidx.compose.foundation.layout.c_2.g(companion, 10f))
            // Remaining days shown against a 30 day period
            PlayerComponents.progressBar(
                a.a_2.q(leftDays / 30.0f, 0.03f, 1.0f),
                androidx.compose.foundation.layout.c_2.e(companion, 1.0f),
                5f,
                accent,
                composer,
                432,
                0,
            )
        }
        composer.p(false)
        composer.p(true)
    }
    // This store runs on both the skip path and the built path. It always passes the caller's
    // changed value, not dirty.
    val scope = composer.u()
    if (scope != null) {
        scope.d = ModifierScopeUpdate(modifier, changed, 1)
    }
}

/**
 * Passes content to R.A_2.a together with the value w.g_2.a.a builds from CenteredOffsetBehavior.
 * The flags move content's bits from the first slot (mask 6) into the second (mask 0x70) and add
 * 8. For example, dirty 4 becomes 0x20 or 8 = 0x28.
 */
fun showIconContent(content: Z.f_2, composer: R.s_2, changed: Int) {
    composer.d0(1745309106)
    val dirty = if ((changed and 6) == 0) (if (composer.h(content)) 4 else 2) or changed else changed
    if ((dirty and 3) == 2 && composer.E()) {
        composer.V()
    } else {
        R.A_2.a(w.g_2.a.a(CenteredOffsetBehavior), content, composer, ((dirty shl 3) and 0x70) or 8)
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = ContentScopeUpdate(content, changed, 4)
    }
}

/**
 * Draws through a lambda fed by two floats and two lists held in composer slots, then places
 * content in a single box node whose modifier carries that drawing.
 */
fun drawKidsBackground(modifier: d0.p_2, content: Z.f_2, composer: R.s_2, changed: Int) {
    composer.d0(697718957)
    val dirtyModifier = if ((changed and 6) == 0) (if (composer.f(modifier)) 4 else 2) or changed else changed
    // Content bits take 32 or 16 from composer.h(content). The skip test therefore needs 2 from
    // the modifier check, 16 from the content check and the lowest bit clear: 0x13 masked to 18.
    val dirty = if ((changed and 0x30) == 0) dirtyModifier or (if (composer.h(content)) 32 else 16) else dirtyModifier
    if ((dirty and 0x13) == 18 && composer.E()) {
        composer.V()
    } else {
        val animEnabled = ServiceLocator.settings().animations
        composer.b0(-1844368802)
        // The animations setting is read on every pass. When it is off, no transition exists, both
        // animated values stay null, and the stored fixed values 0.3 and 0.8 are used instead.
        val spinTransition = if (animEnabled) t.e.n("kidsBg", composer, 0) else null
        composer.p(false)
        composer.b0(-1844365573)
        var rot: Any? = if (spinTransition == null) {
            null
        } else {
            // rot animates from 0 to 1 with t.e.p given 24000 and animation.B_2.b. twinkle
            // animates from 0.25 to 1 with t.e.p given 1200, and t.e.m there gets 2 where rot's
            // gets 0.
            t.e.f(spinTransition, 0.0f, 1.0f, t.e.m(t.e.p(24000, 0, animation.B_2.b, 2), 0, 0L, 6), "t", composer, 29112, 0)
        }
        composer.p(false)
        composer.b0(-1844365710)
        val empty = R.l_2.a
        // Without animations a fixed value is remembered instead
        if (rot == null) {
            composer.b0(-1844362331)
            // The value read by composer.P() is replaced only when it equals the sentinel R.l_2.a.
            // In that case a new m0_2 is built and written back with composer.m0. The same read,
            // compare and write step guards pulse, the sparkles, the stars and the draw lambda.
            var remembered = composer.P()
            if (remembered == empty) {
                remembered = m0_2(0.3f)
                composer.m0(remembered)
            }
            rot = remembered as g0_2
            composer.p(false)
        }
        composer.p(false)
        composer.b0(-1844359842)
        val twinkle = if (spinTransition == null) {
            null
        } else {
            t.e.f(spinTransition, 0.25f, 1.0f, t.e.m(t.e.p(1200, 0, null, 6), 2, 0L, 4), "twinkle", composer, 29112, 0)
        }
        composer.p(false)
        composer.b0(-1844359979)
        val pulse: i1_2
        if (twinkle == null) {
            composer.b0(-1844356507)
            var remembered = composer.P()
            if (remembered == empty) {
                remembered = m0_2(0.8f)
                composer.m0(remembered)
            }
            pulse = remembered as g0_2
            composer.p(false)
        } else {
            pulse = twinkle
        }
        // A.x.u returns the stored value for this group key. It is compared with the same
        // sentinel, so the sparkle list is generated only when the slot is still empty.
        var sparklesValue = A.x.u(-1844354613, composer, false)
        if (sparklesValue == empty) {
            // Fixed seed so the sparkles keep their places between runs
            val random = Random(3L)
            val generated = ArrayList<FloatArray>(18)
            // Each of the 18 entries holds four floats. The first, second and fourth lie in [0,
            // 1), while the third lies in [0.4, 1.3), since nextFloat stays below 1 and is scaled
            // by 0.9, then shifted by 0.4.
            for (index in 0 until 18) {
                generated.add(
                    floatArrayOf(
                        random.nextFloat(),
                        random.nextFloat(),
                        random.nextFloat() * 0.9f + 0.4f,
                        random.nextFloat(),
                    )
                )
            }
            composer.m0(generated)
            sparklesValue = generated
        }
        val sparkles = sparklesValue as List<*>
        var starsValue = A.x.u(-1844349643, composer, false)
        if (starsValue == empty) {
            // Seven fixed pairs of fractions are built once and stored. Unlike the sparkles, they
            // do not depend on the random source.
            starsValue = B5.p_2.U(
                A5.i_2(0.12f, 0.1f),
                A5.i_2(0.3f, 0.32f),
                A5.i_2(0.47f, 0.08f),
                A5.i_2(0.7f, 0.28f),
                A5.i_2(0.88f, 0.52f),
                A5.i_2(0.22f, 0.6f),
                A5.i_2(0.58f, 0.5f),
            )
            composer.m0(starsValue)
        }
        val stars = starsValue as List<*>
        composer.p(false)
        composer.b0(-1844342200)
        // The draw lambda is rebuilt when composer.f or composer.h reports true for any of its
        // four inputs, or when the slot still holds the sentinel. Otherwise the stored
        // BackgroundDrawLambda is reused.
        val inputsChanged = composer.f(rot) or composer.f(pulse) or composer.h(sparkles) or composer.h(stars)
        var drawer = composer.P()
        if (inputsChanged || drawer == empty) {
            drawer = BackgroundDrawLambda(rot, pulse, sparkles, stars, 2)
            composer.m0(drawer)
        }
        val onDraw = drawer as N5.c_2<*, *>
        composer.p(false)
        val drawModifier = androidx.compose.ui.draw.a_2.b(modifier, onDraw)
        val boxPolicy = z.n_2.e(d0.c_2.k, false)
        val boxHash = R.A_2.r(composer)
        val boxLocals = composer.l()
        val boxModifier = d0.a_2.d(composer, drawModifier)
        val nodeConstructor = C0.j_2.b
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        R.A_2.E(C0.j_2.f, composer, boxPolicy)
        R.A_2.E(C0.j_2.e, composer, boxLocals)
        val setHash = C0.j_2.g
        if (composer.S_3 || composer.P() != boxHash) {
            d.b_2.E(boxHash, composer, boxHash, setHash)
        }
        R.A_2.E(C0.j_2.d, composer, boxModifier)
        // content receives the box scope layout.b_2.a and its own bits under mask 0x70, plus 6.
        content.d(androidx.compose.foundation.layout.b_2.a, composer, (dirty and 0x70) or 6)
        composer.p(true)
    }
    val scope = composer.u()
    if (scope != null) {
        // This stores R.B_2 with 7, while showPaddedContent stores R.B_2 with 4.
        scope.d = R.B_2(modifier, content, changed, 7)
    }
}

/**
 * Two colors derived from color through k0.s_2.c with 0.75 and 0.0 form the brush stops. The
 * center is packed as X raw bits in the high half and Y raw bits in the low half. For example,
 * centerX 1.0 and centerY 2.0 pack to 0x3F80000040000000.
 */
fun drawGradientRect(drawScope: m0.d_2, color: Long, centerX: Float, centerY: Float, radius: Float) {
    val inner = k0.s_2(k0.s_2.c(0.75f, color))
    val outer = k0.s_2(k0.s_2.c(0.0f, color))
    val brush = g4.d_2.Y(
        B5.p_2.U(inner, outer),
        (centerX.toRawBits().toLong() shl 32) or (centerY.toRawBits().toLong() and 0xffffffffL),
        radius,
    )
    val xBits = centerX.toRawBits().toLong()
    // The mask on the Y bits matters. A negative Y such as -1.0 has raw bits 0xBF800000, and
    // without the mask its sign-extended Long would fill the X half with ones.
    d.b_2.e(drawScope, brush, radius, (centerY.toRawBits().toLong() and 0xffffffffL) or (xBits shl 32))
}

/**
 * The points given to path, in order, are (0, height), the sine samples and then (width, height).
 * After them path.a runs and d.b_2.k draws the path with color.
 */
fun drawWave(
    path: k0.i_2,
    height: Float,
    width: Float,
    drawScope: m0.d_2,
    baseline: Float,
    amplitude: Float,
    phase: Float,
    color: Long,
) {
    path.f()
    var x = 0.0f
    path.d(0.0f, height)
    // 48 segments, one and a half sine periods across the width
    while (width > 0f && x <= width) {
        // For example, with phase 0, baseline 0.5 and amplitude 0.1, x = 0 gives 0.5·height. At x
        // = width/6 the angle is π/2, so y = 0.6·height.
        path.c(x, kotlin.math.sin(x / width * 2 * 3.1415927f * 1.5f + phase) * height * amplitude + height * baseline)
        // x grows by width/48 until it passes width. Float rounding decides whether the last
        // sample lands exactly on width, and the explicit point at (width, height) follows in
        // either case.
        x += width / 48
    }
    path.c(width, height)
    path.a()
    d.b_2.k(drawScope, path, color, null, 60)
}

/**
 * Returns a new y.k_2 on each call; nothing here keeps the instance between calls.
 */
fun rememberHomeChromeState(): y.k_2 = y.k_2()

/**
 * Renders the literal "Kids" with one palette color per letter. Defaults bit 2 replaces fontSize
 * with p6.d_2.A(44), and defaults bit 4 replaces modifier with d0.m_2.a.
 */
fun showKidsTitle(changed: Int, defaults: Int, fontSize: Long, composer: R.s_2, modifier: d0.p_2?) {
    var textSize = fontSize
    composer.d0(-207292396)
    // The text slot is checked with composer.f on the fixed literal. When a default is requested,
    // the size slot (0x30) and modifier slot (0x180) are forced to fixed bits instead of asking
    // the composer.
    var dirty = if ((changed and 6) == 0) (if (composer.f("Kids")) 4 else 2) or changed else changed
    val sizeDefault = defaults and 2
    if (sizeDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.e(textSize)) 32 else 16)
    }
    val modifierDefault = defaults and 4
    if (modifierDefault != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(modifier)) 256 else 128)
    }
    val finalModifier: d0.p_2?
    if ((dirty and 0x93) == 146 && composer.E()) {
        composer.V()
        finalModifier = modifier
    } else {
        if (sizeDefault != 0) {
            textSize = p6.d_2.A(44)
        }
        finalModifier = if (modifierDefault != 0) d0.m_2.a else modifier
        // Every letter gets the next color of the palette
        val builder = N0.e()
        var position = 0
        var colorIndex = 0
        // Colors cycle through KidsPalette.letterColors with a modulo. For example, with three
        // colors the letters K, i, d and s take indices 0, 1, 2 and 0. The bound 4 is the
        // literal's length.
        while (position < 4) {
            val ch = "Kids"[position]
            val nextColorIndex = colorIndex + 1
            val pastels = KidsPalette.letterColors
            // The index returned by builder.e is passed to builder.d in the finally block, so that
            // call runs for every letter even if appending throws.
            val styleIndex = builder.e(
                N0.H_2(
                    (pastels[colorIndex % pastels.size] as k0.s_2).a, 0L, null, null, null, null, null, 0L, null,
                    null, null, 0L, null, null, 65534,
                )
            )
            try {
                builder.k.append(ch)
            } finally {
                builder.d(styleIndex)
            }
            position++
            colorIndex = nextColorIndex
        }
        val annotated = builder.f()
        val weight = R0.k_2.s
        // k0.M receives a color constant, 6.0 and an offset packed from x 0 and y 4 in the same
        // high/low raw-bits layout used elsewhere.
        val glow = Q_2(
            0L, 0L, null, null, 0L,
            k0.M(
                k0.J_2.c(1426063360),
                (0.0f.toRawBits().toLong() shl 32) or (4.0f.toRawBits().toLong() and 0xffffffffL),
                6.0f,
            ),
            null, 0, 0L, 16769023,
        )
        // Modifier bits (mask 0x180) shift right by 3 into 0x30, and size bits (mask 0x30) shift
        // left by 6 into 0xC00, matching their positions in v_2.i's arguments. For example, dirty
        // 0x1B2 yields 0x30 or 0x30000 or 0xC00.
        v_2.i(
            annotated, finalModifier, 0L, textSize, null, weight, null, 0L, null, Y0.k_2(5), 0L, 0, false, 0, 0,
            null, null, glow, composer, ((dirty shr 3) and 0x70) or 0x30000 or ((dirty shl 6) and 0x1c00),
            12582912, 130516,
        )
    }
    val scope = composer.u()
    if (scope != null) {
        // The stored object gets textSize after any default was applied and the resolved
        // finalModifier, plus the original changed and defaults.
        scope.d = ContentSlotContent(textSize, finalModifier, changed, defaults)
    }
}

/**
 * Same shape as showIconContent, but padrao goes through w.g_2.a.a. Content already occupies the
 * second slot, so its bits pass unshifted under mask 0x70.
 */
fun showPaddedContent(padrao: w.d_2, content: Z.f_2, composer: R.s_2, changed: Int) {
    composer.d0(692954010)
    var dirty = if ((changed and 6) == 0) (if (composer.f(padrao)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.h(content)) 32 else 16)
    }
    if ((dirty and 0x13) == 18 && composer.E()) {
        composer.V()
    } else {
        R.A_2.a(w.g_2.a.a(padrao), content, composer, (dirty and 0x70) or 8)
    }
    val scope = composer.u()
    if (scope != null) {
        scope.d = R.B_2(padrao, content, changed, 4)
    }
}

/**
 * Keys must be Strings: pair.k is cast, so any other key type throws ClassCastException. Cases are
 * tried in order and the first match wins. A Bundle goes to putBundle, a String to
 * putCharSequence, and boxed numbers hit their primitive case before Serializable. A null value is
 * stored through putString.
 */
fun bundleOf(vararg pairs: A5.i_2<*, *>): Bundle =
        Bundle(pairs.size).apply {
            for (pair in pairs) {
                val key = pair.k as String
                val value = pair.l
                when (value) {
                    null -> putString(key, null)
                    is Boolean -> putBoolean(key, value)
                    is Byte -> putByte(key, value)
                    is Char -> putChar(key, value)
                    is Double -> putDouble(key, value)
                    is Float -> putFloat(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Short -> putShort(key, value)
                    is Bundle -> putBundle(key, value)
                    is CharSequence -> putCharSequence(key, value)
                    is Parcelable -> putParcelable(key, value)
                    is BooleanArray -> putBooleanArray(key, value)
                    is ByteArray -> putByteArray(key, value)
                    is CharArray -> putCharArray(key, value)
                    is DoubleArray -> putDoubleArray(key, value)
                    is FloatArray -> putFloatArray(key, value)
                    is IntArray -> putIntArray(key, value)
                    is LongArray -> putLongArray(key, value)
                    is ShortArray -> putShortArray(key, value)
                    is Array<*> -> {
                        // componentType comes from the runtime array class. arrayOf("a") is stored
                        // with putStringArray, but an Array<Any> holding Strings has component
                        // Object, matches none of the four checks and throws.
                        val componentType = value::class.java.componentType!!
                        @Suppress("UNCHECKED_CAST")
                        when {
                            Parcelable::class.java.isAssignableFrom(componentType) -> {
                                putParcelableArray(key, value as Array<Parcelable>)
                            }
                            String::class.java.isAssignableFrom(componentType) -> {
                                putStringArray(key, value as Array<String>)
                            }
                            CharSequence::class.java.isAssignableFrom(componentType) -> {
                                putCharSequenceArray(key, value as Array<CharSequence>)
                            }
                            // Arrays of any other Serializable component, such as Integer, are
                            // stored whole with putSerializable.
                            Serializable::class.java.isAssignableFrom(componentType) -> {
                                putSerializable(key, value as Serializable)
                            }
                            else -> {
                                val valueType = componentType.canonicalName
                                throw IllegalArgumentException(
                                        "Illegal value array type $valueType for key \"$key\""
                                )
                            }
                        }
                    }
                    is Serializable -> putSerializable(key, value)
                    is IBinder -> putBinder(key, value)
                    is Size -> putSize(key, value)
                    is SizeF -> putSizeF(key, value)
                    else -> {
                        // An unmatched value throws, naming its canonical class and the key, and
                        // the partly filled Bundle is discarded with the exception.
                        val valueType = value.javaClass.canonicalName
                        throw IllegalArgumentException(
                                "Illegal value type $valueType for key \"$key\""
                        )
                    }
                }
            }
        }

fun valuesEqual(first: Long, second: Long): Boolean = first == second

/**
 * Copies the cipher suite, protocol and certificate lists of an SSLSession into a p_2. A null
 * cipher suite name or protocol throws IllegalStateException. Null cipher suites and protocol
 * "NONE" throw IOException.
 */
@Throws(IOException::class)
fun parseHandshake(session: SSLSession): p_2 {
    val emptyCertificates = B5.y_2.k
    val cipherSuiteString = session.cipherSuite ?: throw IllegalStateException("cipherSuite == null")
    // Both literal null cipher suite names are rejected before i_2.b.d is asked to resolve the
    // name.
    if (cipherSuiteString == "TLS_NULL_WITH_NULL_NULL" || cipherSuiteString == "SSL_NULL_WITH_NULL_NULL") {
        throw IOException("cipherSuite == $cipherSuiteString")
    }
    val cipherSuite = i_2.b.d(cipherSuiteString)
    val tlsVersionString = session.protocol ?: throw IllegalStateException("tlsVersion == null")
    if ("NONE" == tlsVersionString) {
        throw IOException("tlsVersion == NONE")
    }
    val tlsVersion = N_2.h(tlsVersionString)
    // An unverified peer yields the empty list instead of propagating SSLPeerUnverifiedException,
    // and a null certificate array maps to the same empty list. Local certificates need no try,
    // only the null check.
    val peerCertificatesCopy =
            try {
                val peerCertificates = session.peerCertificates
                if (peerCertificates != null) i6.c_2.l(*peerCertificates) else emptyCertificates
            } catch (e: SSLPeerUnverifiedException) {
                emptyCertificates
            }
    val localCertificates = session.localCertificates
    return p_2(
            tlsVersion,
            cipherSuite,
            if (localCertificates != null) i6.c_2.l(*localCertificates) else emptyCertificates,
            A0.M(peerCertificatesCopy, 28),
    )
}

/**
 * Returns null on any unexpected header, bad box size, unknown compression type, failed inflation
 * or out-of-range mesh value. A single bad mesh therefore discards all meshes already parsed.
 */
fun parseMediaContent(input: U1.u_2): ArrayList<r2.e>? {
    if (input.v() != 0) {
        return null
    }
    input.I(7)
    val boxType = input.h()
    val mediaContent =
            if (boxType == 1_684_433_976) { // dfl8: deflate-compressed
                val dest = U1.u_2()
                // Inflater(true) expects raw deflate data without a zlib header or checksum. end()
                // in finally releases its native memory even when U1.A_2.I fails or throws.
                val inflater = Inflater(true)
                try {
                    if (!U1.A_2.I(input, dest, inflater)) {
                        return null
                    }
                } finally {
                    inflater.end()
                }
                dest
            } else if (boxType == 1_918_990_112) { // raw: uncompressed
                input
            } else {
                return null
            }

    val result = ArrayList<r2.e>()
    var position = mediaContent.b
    val limit = mediaContent.c
    // Boxes are walked by absolute end positions: each size is added to the box's start. A size
    // that does not move forward or runs past limit aborts the whole parse with null.
    while (position < limit) {
        val endPosition = mediaContent.h() + position
        if (endPosition <= position || endPosition > limit) {
            return null
        }
        if (mediaContent.h() != 1_835_365_224) { // not a mshp box, skip it
            mediaContent.H(endPosition)
            position = endPosition
            continue
        }
        val mesh: r2.e? = run parse@{
            val vertexCount = mediaContent.h()
            // More than 10000 vertices abort. Each vertex is a float rebuilt from the raw bits of
            // one value read by h().
            if (vertexCount > 10000) {
                return@parse null
            }
            val vertices = FloatArray(vertexCount)
            for (index in 0 until vertexCount) {
                vertices[index] = Float.fromBits(mediaContent.h())
            }
            val coordinateCount = mediaContent.h()
            if (coordinateCount > 32000) {
                return@parse null
            }
            val log2 = Math.log(2.0)
            // The index width is ceil(log2(2·vertexCount)), one bit more than the count alone
            // needs. For example, 100 vertices give log2(200) ≈ 7.64, so 8 bits.
            val vertexIndexBits = Math.ceil(Math.log(vertexCount * 2.0) / log2).toInt()
            val bytes = mediaContent.a
            // bits.r receives mediaContent.b multiplied by 8, turning the byte position reached by
            // the preceding reads into a bit count.
            val bits = Q2.f_2(bytes, bytes.size)
            bits.r(mediaContent.b * 8)
            val coordinates = FloatArray(coordinateCount * 5)
            val lastIndices = IntArray(5)
            var coordinatePosition = 0
            for (coordinate in 0 until coordinateCount) {
                // Each coordinate has five components, and each component keeps its own previous
                // index in lastIndices, so deltas chain per component across coordinates.
                for (component in 0 until 5) {
                    val previous = lastIndices[component]
                    // zigzag-encoded delta to the previous index
                    val encoded = bits.i(vertexIndexBits)
                    // Decoding maps 0, 1, 2, 3, 4 to 0, -1, 1, -2, 2. For example, encoded 5 gives
                    // (5 shr 1) xor -1 = -3, which is added to the previous index. A result
                    // outside 0 until vertexCount aborts.
                    val vertexIndex = ((encoded shr 1) xor -(encoded and 1)) + previous
                    if (vertexIndex >= vertexCount || vertexIndex < 0) {
                        return@parse null
                    }
                    coordinates[coordinatePosition] = vertices[vertexIndex]
                    lastIndices[component] = vertexIndex
                    coordinatePosition++
                }
            }
            // (g + 7) with the low three bits cleared rounds up to a multiple of 8, before the
            // 32-bit sub-mesh count is read. For example, 13 becomes 16 and 16 stays 16.
            bits.r((bits.g() + 7) and 7.inv())
            val subMeshCount = bits.i(32)
            val subMeshes = arrayOfNulls<M2.d_2>(subMeshCount)
            // Coordinate indices use ceil(log2(2·coordinateCount)) bits. For example, 5000
            // coordinates give log2(10000) ≈ 13.3, so 14 bits.
            val coordinateIndexBits = Math.ceil(Math.log(coordinateCount * 2.0) / log2).toInt()
            for (subMesh in 0 until subMeshCount) {
                val textureId = bits.i(8)
                val drawMode = bits.i(8)
                val subMeshVertexCount = bits.i(32)
                if (subMeshVertexCount > 128000) {
                    return@parse null
                }
                val positions = FloatArray(subMeshVertexCount * 3)
                val textureCoordinates = FloatArray(subMeshVertexCount * 2)
                // The running coordinate index restarts at 0 for every sub-mesh. Each vertex
                // copies components 0 to 2 of its coordinate into positions and components 3 to 4
                // into textureCoordinates.
                var coordinateIndex = 0
                for (vertex in 0 until subMeshVertexCount) {
                    val encoded = bits.i(coordinateIndexBits)
                    coordinateIndex = ((encoded shr 1) xor -(encoded and 1)) + coordinateIndex
                    if (coordinateIndex < 0 || coordinateIndex >= coordinateCount) {
                        return@parse null
                    }
                    val positionOffset = vertex * 3
                    val coordinateOffset = coordinateIndex * 5
                    positions[positionOffset] = coordinates[coordinateOffset]
                    positions[positionOffset + 1] = coordinates[coordinateOffset + 1]
                    positions[positionOffset + 2] = coordinates[coordinateOffset + 2]
                    val textureOffset = vertex * 2
                    textureCoordinates[textureOffset] = coordinates[coordinateOffset + 3]
                    textureCoordinates[textureOffset + 1] = coordinates[coordinateOffset + 4]
                }
                subMeshes[subMesh] = M2.d_2(textureId, drawMode, positions, textureCoordinates)
            }
            r2.e(subMeshes)
        }
        if (mesh == null) {
            return null
        }
        result.add(mesh)
        // Jumping to endPosition after a mesh means any bytes in the box beyond the decoded data
        // are ignored.
        mediaContent.H(endPosition)
        position = endPosition
    }

    return result
}

/**
 * The overscroll effect is a u.n_2 built from the context and the x0_2.a value when that value is
 * non-null, and v0_2.l otherwise. The caller's modifier is wrapped with both before the scroll
 * behavior.
 */
fun scrollableContainer(
    modifier: d0.p_2,
    state: y0_2,
    orientation: Y_2,
    enabled: Boolean,
    reverseScrolling: Boolean,
    flingBehavior: w.m_2?,
    interactionSource: y.k_2?,
    composer: R.s_2,
) : d0.p_2 {
    val context = composer.j(AndroidCompositionLocals_androidKt.b) as Context
    val overscrollConfig = composer.j(x0_2.a) as w0_2?
    val overscrollEffect: u.y0_2
    if (overscrollConfig != null) {
        composer.b0(1586021609)
        val inputsChanged = composer.f(context) or composer.f(overscrollConfig)
        var remembered = composer.P()
        // u.n_2 is rebuilt when composer.f reports a change for the context or the configuration,
        // or when the slot still holds the sentinel.
        if (inputsChanged || remembered == R.l_2.a) {
            remembered = u.n_2(context, overscrollConfig)
            composer.m0(remembered)
        }
        overscrollEffect = remembered as u.n_2
        composer.p(false)
    } else {
        // This branch opens and closes an empty group, matching the group the non-null branch
        // opens.
        composer.b0(1586120933)
        composer.p(false)
        overscrollEffect = v0_2.l
    }
    val vertical = Y_2.Vertical
    // isRtl only affects the direction flag below. Vertical orientation with reverseScrolling
    // false passes true, and so does horizontal left-to-right. Horizontal right-to-left with false
    // passes false.
    val isRtl = (composer.j(D0.A0_2.n) as Z0.m_2) == Z0.m_2.Rtl

    return androidx.compose.foundation.gestures.a_2.b(
            modifier
                    .i(if (orientation == vertical) u.B_2.c else u.B_2.b)
                    .i(overscrollEffect.e()),
            state,
            orientation,
            overscrollEffect,
            enabled,
            // Horizontal scrolling in right-to-left layouts keeps the given direction
            if (isRtl && orientation != vertical) reverseScrolling else !reverseScrolling,
            flingBehavior,
            interactionSource,
            null,
    )
}

/**
 * From API 30 the work goes entirely to G0.e.h. On older versions text must be non-null because of
 * text!!. It is then stored by putSurroundingText, trimmed to at most 2048 characters around the
 * selection.
 */
fun setSurroundingText(info: EditorInfo, text: CharSequence?) {
    val sdkInt = Build.VERSION.SDK_INT
    if (sdkInt >= 30) {
        G0.e.h(info, text)
        return
    }
    text!!
    if (sdkInt >= 30) {
        G0.e.h(info, text)
        return
    }

    val selStart: Int = info.initialSelStart
    val selEnd: Int = info.initialSelEnd
    // Bounds are normalized so start ≤ end, whatever order the two initial values have. For
    // example, 7 and 3 give start 3 and end 7.
    val start = if (selStart > selEnd) selEnd else selStart
    val end = if (selStart <= selEnd) selEnd else selStart
    val length = text.length

    // some invalid cases, just reset the text to null and return
    if (start < 0 || end > length) {
        // A negative start also covers EditorInfo's default of -1 for an unknown selection, so
        // such fields store null text with a 0..0 selection.
        putSurroundingText(info, null, 0, 0)
        return
    }

    // input class and variation
    val variation = info.inputType and 0xfff

    if (variation == 129 || variation == 225 || variation == 18) {
        // Do not expose passwords.
        putSurroundingText(info, null, 0, 0)
    } else if (length <= 2048) {
        putSurroundingText(info, text, start, end)
    } else {
        val selectionLength = end - start
        // a selection longer than 1024 characters is left out
        val keptSelection = if (selectionLength > 1024) 0 else selectionLength
        val availableAfter = text.length - end
        val budget = 2048 - keptSelection
        // For example, with 5000 characters and a caret at 3000, budget 2048 allows at most 1638
        // (80%) before the caret. So afterLength = min(2000, 410) = 410, beforeLength = 1638 and
        // from = 1362. The stored text runs from 1362 until 3410, with the caret at 1638.
        var afterLength = Math.min(availableAfter, budget - Math.min(start, (budget * 0.8).toInt()))
        var beforeLength = Math.min(start, budget - afterLength)
        var from = start - beforeLength

        // adjust the boundary of text
        if (Character.isLowSurrogate(text[from])) {
            from++
            beforeLength--
        }
        if (Character.isHighSurrogate(text[end + afterLength - 1])) {
            afterLength--
        }

        val newSelEnd = beforeLength + keptSelection
        val totalLength = newSelEnd + afterLength
        val newSurroundingText: CharSequence =
                if (keptSelection != selectionLength)
                        TextUtils.concat(
                                text.subSequence(from, from + beforeLength),
                                text.subSequence(end, afterLength + end),
                        )
                else
                        text.subSequence(from, totalLength + from)
        putSurroundingText(info, newSurroundingText, beforeLength, newSelEnd)
    }
}

fun putSurroundingText(
    info: EditorInfo,
    text: CharSequence?,
    selStart: Int,
    selEnd: Int,
) {
    // A missing extras Bundle is created first. Text is copied into a SpannableStringBuilder, and
    // null text is stored as a null value under the same key.
    if (info.extras == null) {
        info.extras = Bundle()
    }
    val ss = if (text != null) SpannableStringBuilder(text) else null
    info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", ss)
    info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selStart)
    info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selEnd)
}

/**
 * The high 32 bits give x and the low 32 bits give y. For example, x = y = 4.0, packed as
 * 0x4080000040800000, prints the circular form. Float comparison never treats NaN as equal, so a
 * NaN radius prints the elliptical form.
 */
fun Long.cornerRadiusToString(): String {
    val xBits = (this shr 32).toInt()
    val x = Float.fromBits(xBits)
    val yBits = (this and 0xffffffffL).toInt()
    return if (x == Float.fromBits(yBits)) {
        "CornerRadius.circular(" + v_2.r(Float.fromBits(xBits)) + ")"
    } else {
        "CornerRadius.elliptical(" + v_2.r(Float.fromBits(xBits)) + ", " + v_2.r(Float.fromBits(yBits)) + ")"
    }
}

/**
 * Calls the given [callable] under a lax thread StrictMode policy and restores the original
 * thread policy afterwards.
 */
@Throws(Exception::class)
fun <T> callWithLaxStrictMode(callable: Callable<T>): T {
    // The old policy is read before loosening and restored in finally. It therefore returns even
    // when callable.call throws, and that exception then propagates unchanged.
    val originalPolicy = StrictMode.getThreadPolicy()
    try {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX)
        return callable.call()
    } finally {
        StrictMode.setThreadPolicy(originalPolicy)
    }
}
