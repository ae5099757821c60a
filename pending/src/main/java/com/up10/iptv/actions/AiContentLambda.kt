/*
 * Supplies several small composable bodies behind one N5.f_2 implementation. d switches on variant
 * and treats examples as the single captured value, casting it to the type that body needs: a list
 * of strings, a title and flag pair, a LiveStream, a callback, a Recording, a UserInfo or an
 * app.voice.D_2. Each body takes composer and changed flags from the arguments and returns
 * unitValue. Layout bodies repeat one node sequence: gather policy, hash, locals and materialized
 * modifier, call f0, choose k(nodeFactory) or p0() by S_3, run the setters, and close later with
 * p(true). Every f0 is matched by a p(true), and every b0 by a p(false), in reverse order of
 * opening.
 */
package com.up10.iptv.actions

import androidx.compose.ui.semantics.AppendedSemanticsElement

import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.UserInfo
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.Recording

import app.ui2.k1_2

// Corpos Compose do assistente e de telas vizinhas; [variant] escolhe qual corpo é executado
// e [examples] guarda o valor capturado por esse corpo.
class AiContentLambda(
    @JvmField val examples: Any?,
    @JvmField val variant: Int,
) : N5.f_2 {

    /**
     * Builds the example-list body with variant 0, so d casts examples to List<*> and each element
     * to String; an element that is not a String would fail that cast.
     */
    constructor(examples: List<*>) : this(examples, 0)

    /**
     * Reads the shared values once before branching. receiverArg is used only by variant 2, and
     * any variant other than 0 to 5 falls through to the else body.
     */
    override fun d(receiverArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val rectShape = k0.J_2.a_3
        val baseModifier = d0.m_2.a
        val emptySlot = R.l_2.a
        val unitValue = A5.p_2.a
        val captured = this.examples
        when (variant) {
            0 -> {
                // Exemplos de perguntas + resultado encontrado pelo assistente.
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                // The body calls V() and draws nothing only when the masked flags equal 16 and
                // composer.E() is true. For example, changed 17 gives 17 and 0x11 = 17, so the
                // chips are drawn.
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // The b0/p(false) pair wraps the example loop, so the number of chips can
                    // change between passes under a fixed group key.
                    composer.b0(2087701666)
                    for (example in captured as List<*>) {
                        // Each example becomes one aiChip, in list order. An empty list draws no
                        // chips but still opens and closes the group.
                        aiChip(example as String, k0.s_2.c(0.1f, k0.s_2.c), k0.J_2.d(4292600562L), composer, 432)
                    }
                    composer.p(false)
                    // The found row exists only while AiAssistantState.foundTitle holds a non-null
                    // String; null skips the whole row.
                    val foundTitle = AiAssistantState.foundTitle.value as String?
                    if (foundTitle != null) {
                        composer.b0(1017152612)
                        var remembered = composer.P()
                        // A slot equal to emptySlot means nothing has been stored yet. In that
                        // case a0.e(15) is created once, stored with m0 and reused on later
                        // passes.
                        if (remembered === emptySlot) {
                            remembered = a0.e(15)
                            composer.m0(remembered)
                        }
                        val semantics = remembered as N5.c_2
                        composer.p(false)
                        // The row modifier appends the remembered value as semantics with true,
                        // then carries the "ai-found" string.
                        val rowModifier = androidx.compose.ui.platform.a_2.a(
                            AppendedSemanticsElement(semantics, true),
                            "ai-found",
                        )
                        val rowPolicy = z.e0_2.a(z.i_2.h(6f), d0.c_2.t, composer, 6)
                        val hash = R.A_2.r(composer)
                        val locals = composer.l()
                        val materialized = d0.a_2.d(composer, rowModifier)
                        val nodeFactory = C0.j_2.b
                        // Opens the row node. When composer.S_3 is true the node is created from
                        // nodeFactory; otherwise p0() is called. The four setters below then apply
                        // policy, locals, hash and modifier.
                        composer.f0()
                        if (composer.S_3) {
                            composer.k(nodeFactory)
                        } else {
                            composer.p0()
                        }
                        R.A_2.E(C0.j_2.f, composer, rowPolicy)
                        R.A_2.E(C0.j_2.e, composer, locals)
                        val setHash = C0.j_2.g
                        // The hash setter runs only while S_3 is set or the stored value differs
                        // from hash.
                        if (composer.S_3 || composer.P() != hash) {
                            d.b_2.E(hash, composer, hash, setHash)
                        }
                        R.A_2.E(C0.j_2.d, composer, materialized)
                        aiChip(foundTitle, k0.J_2.c(775806084), k0.J_2.d(4290377418L), composer, 432)
                        // The detail chip is optional and is drawn after the title only when
                        // foundDetail is non-null. Its b0/p(false) group is opened either way.
                        val foundDetail = AiAssistantState.foundDetail.value as String?
                        composer.b0(-83756680)
                        if (foundDetail != null) {
                            aiChip(foundDetail, k0.s_2.c(0.06f, k0.s_2.c), v5.a_2.h, composer, 48)
                        }
                        composer.p(false)
                        // Closes the row node opened by f0 above.
                        composer.p(true)
                    }
                }
                return unitValue
            }
            1 -> {
                // Aviso de favorito adicionado/removido.
                val composer = composerArg as R.s_2
                // A null pair falls back to ("", true), so the notice then reads as an addition
                // with an empty title.
                var pair = captured as A5.i_2?
                if (pair == null) {
                    pair = A5.i_2("", true)
                }
                val title = pair.k as String
                val added = pair.l as Boolean
                // The 18f value feeds F.e.b, the first spacing argument of a_2.l and the icon
                // size, so changing it moves all three together.
                val padding = 18f
                val cardShape = F.e.b(padding)
                val cardModifier = androidx.compose.foundation.layout.a_2.l(
                    i5.m_2.t(
                        androidx.compose.foundation.a_2.b(
                            com.google.android.gms.internal.cast.n_2.m(baseModifier, cardShape),
                            k0.J_2.d(4060876826L),
                            rectShape,
                        ),
                        1f,
                        if (added) k0.s_2.c(0.6f, k0.J_2.d(4294921581L)) else k0.s_2.c(0.18f, k0.s_2.c),
                        cardShape,
                    ),
                    padding,
                    10f,
                )
                val centerVertically = d0.c_2.u
                val rowPolicy = z.e0_2.a(z.i_2.a, centerVertically, composer, 48)
                val hash = R.A_2.r(composer)
                val locals = composer.l()
                val materialized = d0.a_2.d(composer, cardModifier)
                // nodeFactory and the setters captured here are reused for the three nested nodes
                // that follow: the card row, the circle box and the text column.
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
                R.A_2.E(setLocals, composer, locals)
                val setHash = C0.j_2.g
                if (composer.S_3 || composer.P() != hash) {
                    d.b_2.E(hash, composer, hash, setHash)
                }
                val setModifier = C0.j_2.d
                R.A_2.E(setModifier, composer, materialized)
                val circle = com.google.android.gms.internal.cast.n_2.m(
                    androidx.compose.foundation.layout.c_2.n(baseModifier, 34f),
                    F.e.a,
                )
                val circleColor: Long
                val circleAlpha: Float
                // Added notices tint the circle with the accent colour at alpha 0.2; removed ones
                // use k0.s_2.c at alpha 0.08.
                if (added) {
                    circleColor = k0.J_2.d(4294921581L)
                    circleAlpha = 0.2f
                } else {
                    circleColor = k0.s_2.c
                    circleAlpha = 0.08f
                }
                val circleModifier = androidx.compose.foundation.a_2.b(circle, k0.s_2.c(circleAlpha, circleColor), rectShape)
                val boxPolicy = z.n_2.e(d0.c_2.o, false)
                val boxHash = R.A_2.r(composer)
                val boxLocals = composer.l()
                val boxMaterialized = d0.a_2.d(composer, circleModifier)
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
                R.A_2.E(setModifier, composer, boxMaterialized)
                // Icon and tint both switch on added, so they always match the title suffix chosen
                // below.
                val icon = if (added) p6.d_2.v() else o4.a_2.q()
                val iconTint = if (added) k0.J_2.d(4294921581L) else v5.a_2.h
                O.E_2.a(icon, null, androidx.compose.foundation.layout.c_2.n(baseModifier, padding), iconTint, composer, 432, 0)
                // Closes the circle box before the 12f gap and the text column are added to the
                // row.
                composer.p(true)
                z.c_2.b(composer, androidx.compose.foundation.layout.c_2.q(baseModifier, 12f))
                val columnPolicy = z.t_2.a(z.i_2.b, d0.c_2.w, composer, 0)
                val columnHash = R.A_2.r(composer)
                val columnLocals = composer.l()
                val columnMaterialized = d0.a_2.d(composer, baseModifier)
                composer.f0()
                if (composer.S_3) {
                    composer.k(nodeFactory)
                } else {
                    composer.p0()
                }
                R.A_2.E(setPolicy, composer, columnPolicy)
                R.A_2.E(setLocals, composer, columnLocals)
                if (composer.S_3 || composer.P() != columnHash) {
                    d.b_2.E(columnHash, composer, columnHash, setHash)
                }
                R.A_2.E(setModifier, composer, columnMaterialized)
                // Joins the title and a suffix. For title "Canal X" with added true, the line
                // reads "Canal X adicionado aos Favoritos".
                h6.v_2.h(
                    d.b_2.v(title, if (added) " adicionado aos Favoritos" else " removido dos Favoritos"), null,
                    v5.a_2.g, p6.d_2.A(14), null, R0.k_2.q, null, 0L, null, null, 0L, 0, false, 1, 0, null,
                    null, composer, 199680, 3072, 122834,
                )
                // The second line explains how to undo the action, and in the added case it also
                // points to the favourites category.
                h6.v_2.h(
                    if (added) "Veja em Categorias \u203a Favoritos \u00b7 segure de novo para remover"
                    else "Segure de novo para adicionar", null, v5.a_2.h, p6.d_2.A(11), null, null, null, 0L, null,
                    null, 0L, 0, false, 1, 0, null, null, composer, 3072, 3072, 122866,
                )
                // These calls close the text column and then the card row, in reverse order of
                // opening.
                composer.p(true)
                composer.p(true)
                return unitValue
            }
            2 -> {
                // Logo do canal sobre a miniatura.
                val boxScope = receiverArg as z.q_2
                val composer = composerArg as R.s_2
                val changedIn = (changedArg as Number).toInt()
                // When the bits under mask 6 are clear, the receiver's state is folded in: 4 if
                // composer.f(boxScope) is true, otherwise 2. For changedIn 0 with f false, changed
                // becomes 2; 2 and 0x13 is not 18, so the logo is drawn.
                val changed = if ((changedIn and 6) == 0) changedIn or (if (composer.f(boxScope)) 4 else 2) else changedIn
                if ((changed and 0x13) == 18 && composer.E()) {
                    composer.V()
                } else {
                    // The logo is placed through boxScope.a with d0.c_2.q, then given 7f and the
                    // 52f and 26f values.
                    val logoBase = androidx.compose.foundation.layout.c_2.o(
                        androidx.compose.foundation.layout.a_2.k(boxScope.a(baseModifier, d0.c_2.q), 7f),
                        52f,
                        26f,
                    )
                    val corner = 6f
                    val logoModifier = i5.m_2.t(
                        androidx.compose.foundation.a_2.b(
                            com.google.android.gms.internal.cast.n_2.m(logoBase, F.e.b(corner)),
                            k0.J_2.d(3640985356L),
                            rectShape,
                        ),
                        1f,
                        k0.s_2.c(0.15f, k0.s_2.c),
                        F.e.b(corner),
                    )
                    val boxPolicy = z.n_2.e(d0.c_2.o, false)
                    val hash = R.A_2.r(composer)
                    val locals = composer.l()
                    val materialized = d0.a_2.d(composer, logoModifier)
                    val nodeFactory = C0.j_2.b
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(C0.j_2.f, composer, boxPolicy)
                    R.A_2.E(C0.j_2.e, composer, locals)
                    val setHash = C0.j_2.g
                    if (composer.S_3 || composer.P() != hash) {
                        d.b_2.E(hash, composer, hash, setHash)
                    }
                    R.A_2.E(C0.j_2.d, composer, materialized)
                    // examples must be a LiveStream here. Its icon and name go to s3.s_2.b
                    // together with fit.
                    val stream = captured as LiveStream
                    val icon = stream.icon
                    val name = stream.name
                    val fit = A0.i_2.b
                    s3.s_2.b(
                        icon, name,
                        androidx.compose.foundation.layout.a_2.k(androidx.compose.foundation.layout.c_2.c, 3f),
                        fit, composer, 1573248, 4024,
                    )
                    // Closes the logo box opened above.
                    composer.p(true)
                }
                return unitValue
            }
            3 -> {
                // Fundo escurecido que fecha ao ser clicado.
                val composer = composerArg as R.s_2
                val fill = androidx.compose.foundation.layout.c_2.c
                // Three stops, with alpha falling from 0.97 to 0.25, feed B5.p_2.U. g4.d_2.R wraps
                // the result for a_2.a over the fill modifier.
                val topColor = k0.s_2(k0.s_2.c(0.97f, v5.a_2.b()))
                val middleColor = k0.s_2(k0.s_2.c(0.85f, v5.a_2.b()))
                val bottomColor = k0.s_2(k0.s_2.c(0.25f, k0.s_2.b))
                val scrimModifier = androidx.compose.foundation.a_2.a(
                    fill,
                    g4.d_2.R(B5.p_2.U(topColor, middleColor, bottomColor)),
                    null,
                    6,
                )
                composer.b0(216891228)
                val slot = composer.P()
                // interactionSource comes from the slot when a value is stored there; otherwise it
                // comes from d.b_2.B(composer).
                val interactionSource = (if (slot === emptySlot) d.b_2.B(composer) else slot) as y.k_2
                composer.p(false)
                composer.b0(216892714)
                val callback = captured as N5.c_2
                // The click wrapper is rebuilt when composer.f reports a changed callback or the
                // slot is empty, so a new callback is never paired with an old wrapper.
                val callbackChanged = composer.f(callback)
                var click = composer.P()
                if (callbackChanged || click === emptySlot) {
                    // k1_2(14, callback) wraps the captured callback. The result is cast to N5.a_2
                    // and passed to a_2.e as onClick.
                    click = k1_2(14, callback)
                    composer.m0(click)
                }
                val onClick = click as N5.a_2
                composer.p(false)
                // The scrim has no children; its modifier carries both the gradient and the click
                // handling.
                z.n_2.a(
                    androidx.compose.foundation.a_2.e(scrimModifier, interactionSource, null, false, null, onClick, 28),
                    composer,
                    0,
                )
                return unitValue
            }
            4 -> {
                // Aviso do diálogo de exclusão de gravação.
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    val recording = captured as Recording
                    // The warning appears only when a file path exists and the recording is not
                    // SCHEDULED. A scheduled entry, or one without filePath, shows nothing.
                    if (recording.filePath != null && recording.status != RecStatus.SCHEDULED) {
                        h6.v_2.h(
                            "O arquivo gravado tamb\u00e9m ser\u00e1 apagado.", null,
                            k0.s_2.c(0.85f, v5.a_2.g), p6.d_2.A(14), null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composer, 3078, 0, 131058,
                        )
                    }
                }
                return unitValue
            }
            5 -> {
                // Linha de conexões da conta.
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    val info = captured as UserInfo?
                    val activeCons: Any = info?.activeCons ?: 0
                    val maxConnections: String = info?.maxConnections ?: "-"
                    val summary = "$activeCons em uso de $maxConnections permitidas"
                    // The devices icon is built from its path only while q4.d_2.f is null, then
                    // cached there; later calls reuse the stored value.
                    var devicesIcon = q4.d_2.f
                    if (devicesIcon == null) {
                        val builder = q0.d_2("Filled.Devices", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val iconFill = k0.P_2(k0.s_2.b)
                        val path = g3.v_2(3)
                        path.t(4.0f, 6.0f)
                        path.q(18.0f)
                        path.r(22.0f, 4.0f)
                        path.r(4.0f, 4.0f)
                        path.n(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        path.y(11.0f)
                        path.r(0.0f, 17.0f)
                        path.y(3.0f)
                        path.q(14.0f)
                        path.y(-3.0f)
                        path.r(4.0f, 17.0f)
                        path.r(4.0f, 6.0f)
                        path.l()
                        path.t(23.0f, 8.0f)
                        path.q(-6.0f)
                        path.n(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                        path.y(10.0f)
                        path.n(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                        path.q(6.0f)
                        path.n(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                        path.r(24.0f, 9.0f)
                        path.n(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                        path.l()
                        path.t(22.0f, 17.0f)
                        path.q(-4.0f)
                        path.y(-7.0f)
                        path.q(4.0f)
                        path.y(7.0f)
                        path.l()
                        // The finished path is added to builder with iconFill before builder.b()
                        // produces the icon that gets cached.
                        q0.d_2.a(builder, path.k, 0, iconFill)
                        devicesIcon = builder.b()
                        q4.d_2.f = devicesIcon
                    }
                    // Shows the "Conexões" entry using the summary text and the cached icon.
                    u5.g0_2.h("Conex\u00f5es", null, summary, devicesIcon, null, null, composer, 6, 50)
                }
                return unitValue
            }
            else -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // Any other variant casts examples to app.voice.D_2 and passes its a field to
                    // u5.g0_2.g.
                    u5.g0_2.g((captured as app.voice.D_2).a, composer, 0)
                }
                return unitValue
            }
        }
    }
}
