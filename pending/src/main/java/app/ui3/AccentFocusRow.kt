/*
 * Draws one accent choice inside a composition: a box built from a modifier chain using 6f and
 * 52f, filled with backgroundColor in a fixed shape. It shows a mark tinted with
 * AppColors.selectionTint only while the stored accent equals this row's accent. The box's measure
 * policy, locals, key hash and modifier are written onto its node in that order before any content
 * is added.
 */
package app.ui3

import R.u0_2
import com.up10.iptv.data.SettingsStore
import theme.AppColors

class AccentFocusRow(val backgroundColor: Long, val settings: SettingsStore, val accent: String) : Function4<z.g0_2, Boolean, R.s_2, Int, Unit> {
    override fun invoke(scope: z.g0_2, focused: Boolean, composer: R.s_2, changed: Int) {
        if ((changed and 0x81) == 128 && composer.E()) {
            composer.V()
        } else {
            val modifier = com.google.android.gms.internal.cast.n_2.m(
                androidx.compose.foundation.layout.c_2.n(androidx.compose.foundation.layout.a_2.k(d0.m_2.a, 6f), 52f),
                F.e.a
            )
            val shape = k0.J_2.a_3
            val backgroundModifier = androidx.compose.foundation.a_2.b(modifier, backgroundColor, shape)
            val measurePolicy = z.n_2.e(d0.c_2.o, false)
            val compositeKeyHash = R.A_2.r(composer)
            val localMap: u0_2 = composer.l()
            val materialized = d0.a_2.d(composer, backgroundModifier)
            val constructor = C0.j_2.b
            composer.f0()
            // Inserting creates the node, otherwise the existing one is reused.
            if (composer.S_3) {
                composer.k(constructor)
            } else {
                composer.p0()
            }
            R.A_2.E(C0.j_2.f, composer, measurePolicy)
            R.A_2.E(C0.j_2.e, composer, localMap)
            val setCompositeKeyHash = C0.j_2.g
            // The hash is written only for a node being inserted, or when composer.P() returns
            // something other than compositeKeyHash. A reused node with the same hash skips the
            // write.
            if (composer.S_3 || composer.P() != compositeKeyHash) {
                d.b_2.E(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
            }
            R.A_2.E(C0.j_2.d, composer, materialized)
            // Every path after this b0 call reaches composer.p(false), whether or not the mark is
            // drawn, so the two calls stay paired.
            composer.b0(651703194)
            // Marks the accent that is currently selected.
            if (settings.getAccent() == accent) {
                O.E_2.a(q3.a_2.i(), null, null, AppColors.selectionTint, composer, 48, 4)
            }
            composer.p(false)
            composer.p(true)
        }
    }
}
