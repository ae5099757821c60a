/*
 * Composable text block whose content is picked by kind: kind 0 shows a hero title cleaned through
 * TitleClean, kind 1 a series name, kind 2 passes the payload callback to a material3 call, and
 * any other kind shows a VOD name. The compact flag selects the smaller of each pair of sizes.
 */
package app.ui2;

import com.up10.iptv.data.SeriesItem;
import com.up10.iptv.data.TitleClean;
import com.up10.iptv.data.VodStream;

public final class TitleLabelContent implements N5.e {
    public final int kind;
    public final Object payload;
    public final boolean compact;

    public TitleLabelContent(int kind, Object payload, boolean compact) {
        this.kind = kind;
        this.payload = payload;
        this.compact = compact;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        R.s_2 composer1;
        // The payload is cast per kind, so a payload that does not match its kind fails with
        // ClassCastException when composed.
        switch (kind) {
            case 0:
                 composer1 = (R.s_2) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer1.E()) {
                    composer1.V();
                } else {
                    // Hero titles use 22 and 26 when compact and 30 and 34 otherwise.
                    h6.v_2.h(TitleClean.INSTANCE.display(((HeroItem) payload).title), null, v5.a_2.g, p6.d_2.A(compact ? 22 : 30), null, R0.k_2.r, null, 0L, null, null, p6.d_2.A(compact ? 26 : 34), 2, false, 2, 0, null, null, composer1, 196608, 3120, 119762);
                }
                return A5.p_2.a;
            case 1:
                 composer1 = (R.s_2) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer1.E()) {
                    composer1.V();
                } else {
                    h6.v_2.h(((SeriesItem) payload).getName(), null, v5.a_2.g, p6.d_2.A(compact ? 24 : 34), null, R0.k_2.r, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer1, 196608, 0, 131026);
                }
                return A5.p_2.a;
            case 2:
                 composer1 = (R.s_2) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer1.E()) {
                    composer1.V();
                } else {
                    // The modifier gets 12 in one of its slots, and the payload must be an N5.c_2
                    // here, which the two-argument constructor ensures.
                    d0.p_2 modifier = androidx.compose.foundation.layout.a_2.o(d0.m_2.a, 0.0F, 0.0F, 12, 0.0F, 11);
                    O.g1_2 colors = O.R0_2.f(v5.a_2.a(), composer1);
                    androidx.compose.material3.a_2.a(compact, (N5.c_2) payload, modifier, null, false, colors, null, composer1, 384);
                }
                return A5.p_2.a;
            default:
                 composer1 = (R.s_2) composer;
                if ((((Number) changed).intValue() & 3) == 2 && composer1.E()) {
                    composer1.V();
                } else {
                    h6.v_2.h(((VodStream) payload).getName(), null, v5.a_2.g, p6.d_2.A(compact ? 26 : 36), null, R0.k_2.r, null, 0L, null, null, p6.d_2.A(compact ? 30 : 40), 0, false, 0, 0, null, null, composer1, 196608, 0, 130002);
                }
                return A5.p_2.a;
        }
    }

    /**
     * Fixes kind at 2, the only branch that treats the payload as a callback.
     */
    public TitleLabelContent(N5.c_2 payload, boolean compact) {
        this.kind = 2;
        this.payload = payload;
        this.compact = compact;
    }
}
