/*
 * Draws the assistant's input-field decoration as variant 0 and the access button's content as
 * variant 1, behind one N5.f_2. The variant is fixed by which constructor is called: (errorState,
 * asking) gives 0, and (asking, errorState) gives 1. Both bodies read errorState.value and asking.
 * Variant 0 casts the value to Boolean and variant 1 casts it to String?, so each caller must
 * supply a state holding the matching type. Variant 0 wraps the inner content passed as
 * receiverArg; variant 1 ignores receiverArg.
 */
package com.up10.iptv.actions

// Campo de entrada do assistente (variant 0) e conteúdo do botão de acesso (variant 1).
class AiInputLambda private constructor(
    @JvmField val variant: Int,
    @JvmField val errorState: R.i0_2,
    @JvmField val asking: Boolean,
) : N5.f_2 {

    /**
     * Parameter order alone selects variant 0 here.
     */
    constructor(errorState: R.i0_2, asking: Boolean) : this(0, errorState, asking)

    /**
     * Swapping the parameters selects variant 1.
     */
    constructor(asking: Boolean, errorState: R.i0_2) : this(1, errorState, asking)

    override fun d(receiverArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val unitValue = A5.p_2.a
        val baseModifier = d0.m_2.a
        val errorState = this.errorState
        val asking = this.asking
        when (variant) {
            0 -> {
                val inner = receiverArg as N5.e
                val composer = composerArg as R.s_2
                val changedIn = (changedArg as Number).toInt()
                // When the bits under mask 6 are clear, 4 is added if composer.h(inner) is true,
                // otherwise 2. The result decides the skip test, and it is later masked with 0xe
                // before being handed to inner.
                val changed = if ((changedIn and 6) == 0) changedIn or (if (composer.h(inner)) 4 else 2) else changedIn
                if ((changed and 0x13) == 18 && composer.E()) {
                    composer.V()
                } else {
                    val fieldBase = com.google.android.gms.internal.cast.n_2.m(
                        androidx.compose.foundation.layout.c_2.c,
                        F.e.a(),
                    )
                    val white = k0.s_2.c
                    // errorState drives the look. True gives background alpha 0.12, border width
                    // 2f and full white; false gives alpha 0.07, width 1f and white at alpha 0.35.
                    val fieldModifier = androidx.compose.foundation.layout.a_2.o(
                        i5.m_2.t(
                            androidx.compose.foundation.a_2.b(
                                fieldBase,
                                k0.s_2.c(if (errorState.value as Boolean) 0.12f else 0.07f, white),
                                k0.J_2.a_3,
                            ),
                            if (errorState.value as Boolean) 2f else 1f,
                            if (!(errorState.value as Boolean)) k0.s_2.c(0.35f, white) else white,
                            F.e.a(),
                        ),
                        14f, 0.0f, 5f, 0.0f, 10,
                    )
                    val centerVertically = d0.c_2.u
                    // The row holds the 16f icon and then the text box, each opened with the same
                    // node sequence.
                    val rowPolicy = z.e0_2.a(z.i_2.a, centerVertically, composer, 48)
                    val hash = R.A_2.r(composer)
                    val locals = composer.l()
                    val materialized = d0.a_2.d(composer, fieldModifier)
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
                    val rowScope = z.h0_2.a_3
                    val icon = app.movies.A_2.q()
                    val iconTint = k0.J_2.d(4290356991L)
                    O.E_2.a(icon, null, androidx.compose.foundation.layout.c_2.n(baseModifier, 16f), iconTint, composer, 3504, 0)
                    // The text box passes 1.0f and true to rowScope.a, then 8f as the first a_2.o
                    // value, so it follows the icon.
                    val textBox = androidx.compose.foundation.layout.a_2.o(
                        rowScope.a(baseModifier, 1.0f, true),
                        8f, 0.0f, 0.0f, 0.0f, 14,
                    )
                    val boxPolicy = z.n_2.e(d0.c_2.k, false)
                    val boxHash = R.A_2.r(composer)
                    val boxLocals = composer.l()
                    val boxMaterialized = d0.a_2.d(composer, textBox)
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
                    // The hint group is always opened and closed, whether or not the hint is
                    // drawn.
                    composer.b0(-2083164265)
                    // Dica exibida só enquanto o campo está vazio.
                    if ((AiAssistantState.inputText.value as String).length == 0) {
                        // asking picks the hint text. When asking is false, the hint invites
                        // typing or the mic.
                        val hint = if (asking) "Pergunte ou fale\u2026" else "Escreva ou aperte o \ud83c\udfa4 e fale\u2026"
                        h6.v_2.h(
                            hint, null, v5.a_2.h, p6.d_2.A(14), null, null, null, 0L, null, null, 0L, 2, false, 1,
                            0, null, null, composer, 3072, 3120, 120818,
                        )
                    }
                    composer.p(false)
                    // inner is invoked after the hint, inside the same box, and receives only the
                    // 0xe bits of changed.
                    inner.invoke(composer, changed and 0xe)
                    // Closes the text box, then the row.
                    composer.p(true)
                    composer.p(true)
                }
                return unitValue
            }
            else -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    val label: String
                    // asking takes priority over the error. With asking true the label is always
                    // "ATIVAR CÓDIGO"; otherwise a non-null error string gives "TENTAR DE NOVO"
                    // and null gives "ACESSAR".
                    if (asking) {
                        label = "ATIVAR C\u00d3DIGO"
                    } else {
                        label = if (errorState.value as String? != null) "TENTAR DE NOVO" else "ACESSAR"
                    }
                    val bold = R0.k_2.r
                    h6.v_2.h(
                        label, null, 0L, p6.d_2.A(16), null, bold, null, p6.d_2.A(1), null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 12782592, 0, 130902,
                    )
                    z.c_2.b(composer, androidx.compose.foundation.layout.c_2.q(baseModifier, 10f))
                    // The arrow icon is built once from its path and cached in p6.l_2.k. Its
                    // builder gets true in the flag position, unlike the devices icon's builder.
                    var arrowIcon = p6.l_2.k
                    if (arrowIcon == null) {
                        val builder = q0.d_2(
                            "AutoMirrored.Filled.ArrowForward", 24.0f, 24.0f, 24.0f, 24.0f, 0L,
                            0, true, 96,
                        )
                        val iconFill = k0.P_2(k0.s_2.b)
                        val path = g3.v_2(3)
                        path.t(12.0f, 4.0f)
                        path.s(-1.41f, 1.41f)
                        path.r(16.17f, 11.0f)
                        path.p(4.0f)
                        path.y(2.0f)
                        path.q(12.17f)
                        path.s(-5.58f, 5.59f)
                        path.r(12.0f, 20.0f)
                        path.s(8.0f, -8.0f)
                        path.l()
                        q0.d_2.a(builder, path.k, 0, iconFill)
                        arrowIcon = builder.b()
                        p6.l_2.k = arrowIcon
                    }
                    // The arrow is drawn at 20f after the 10f gap that follows the label.
                    O.E_2.a(arrowIcon, null, androidx.compose.foundation.layout.c_2.n(baseModifier, 20f), 0L, composer, 432, 8)
                }
                return unitValue
            }
        }
    }
}
