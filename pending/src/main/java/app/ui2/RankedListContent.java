/*
 * Composable body for one ranked or channel row. When not skipped, it lays out the row with fixed
 * padding and a gap that depends on the row type, using a remembered ChannelRowContent as the item
 * content. All constructor arguments are forwarded into that content object, which is rebuilt only
 * when one of the compared inputs changes.
 */
package app.ui2;

import java.util.List;
import java.util.Map;

public final class RankedListContent implements N5.e {
    public final CardItem config;
    public final A.H_2 listState;
    public final List items;
    public final N5.c_2 onClick;
    public final int columns;
    public final Map titles;
    public final Map icons;
    public final String[] keys;
    public final long[] ids;
    public final Y5.z_2 source;
    public final List rows;
    public final Map extras;
    public final boolean enabled;
    public final float spacing;
    public final N5.c_2 onFocus;
    public final N5.c_2 onLongPress;
    public final N5.c_2 onSelect;
    public final boolean selected;
    public final N5.c_2 onBack;
    public final R.i0_2 focused;
    public final R.i0_2 hovered;
    public final R.h0_2 pressed;
    /**
     * The constructor only stores its arguments, so the lists, maps and arrays are the caller's
     * own objects.
     */
    public RankedListContent(float spacing, int columns, A.H_2 listState, N5.c_2 onClick, N5.c_2 onFocus, N5.c_2 onLongPress,
                             N5.c_2 onSelect, N5.c_2 onBack, R.h0_2 pressed, R.i0_2 focused, R.i0_2 hovered, Y5.z_2 source,
                             CardItem config, List items, List rows, Map titles, Map icons, Map extras, boolean enabled,
                             boolean selected, long[] ids, String[] keys) {
        this.config = config;
        this.listState = listState;
        this.items = items;
        this.onClick = onClick;
        this.columns = columns;
        this.titles = titles;
        this.icons = icons;
        this.keys = keys;
        this.ids = ids;
        this.source = source;
        this.rows = rows;
        this.extras = extras;
        this.enabled = enabled;
        this.spacing = spacing;
        this.onFocus = onFocus;
        this.onLongPress = onLongPress;
        this.onSelect = onSelect;
        this.selected = selected;
        this.onBack = onBack;
        this.focused = focused;
        this.hovered = hovered;
        this.pressed = pressed;
    }
    @Override
    public final Object invoke(Object composer, Object changed) {
        R.s_2 composer1 = (R.s_2) composer;
        // skips the body when nothing changed since the last composition
        if ((((Number) changed).intValue() & 3) == 2 && composer1.E()) {
            composer1.V();
        } else {
            float horizontal = 20;
            float vertical = 8;
            z.a0_2 padding = new z.a0_2(horizontal, vertical, horizontal, vertical);
            d0.g_2 alignment = d0.c_2.t;
            z.b_2 arrangement = z.i_2.a;
            CardItem config = this.config;
            RowType top10 = RowType.TOP10;
            // TOP10 rows use a gap of 4 between items; every other row type uses 12.
            z.f_2 spacedBy = z.i_2.h(config.type == top10 ? 4 : 12);
            // This b0 call is matched by the p(false) after the remembered content is read, and
            // the two must stay paired.
            composer1.b0(1367451190);
            List items = this.items;
            // The checks are joined with | rather than ||, so every input is evaluated on each
            // pass; pressed, focused and hovered are not among them, so replacing only those keeps
            // the old content.
            boolean inputsChanged = composer1.h(items) | composer1.f(this.onClick) | composer1.h(config) | composer1.d(this.columns)
                    | composer1.h(this.titles) | composer1.h(this.icons) | composer1.h(this.keys) | composer1.h(this.ids)
                    | composer1.h(this.source) | composer1.h(this.rows) | composer1.h(this.extras) | composer1.g(this.enabled)
                    | composer1.f(this.listState) | composer1.c(this.spacing) | composer1.f(this.onFocus)
                    | composer1.f(this.onLongPress) | composer1.f(this.onSelect) | composer1.g(this.selected)
                    | composer1.f(this.onBack);
            Object content = composer1.P();
            // the row content is remembered until one of its inputs changes
            if (inputsChanged || content == R.l_2.a) {
                content = new ChannelRowContent(this.spacing, this.columns, this.listState, this.onClick, this.onFocus,
                        this.onLongPress, this.onSelect, this.onBack, this.pressed, this.focused, this.hovered, this.source,
                        config, items, this.rows, this.titles, this.icons, this.extras, this.selected, this.enabled,
                        this.ids, this.keys);
                composer1.m0(content);
            }
            // The stored object is cast back to N5.c_2, so whatever is kept in that slot must be a
            // ChannelRowContent or another N5.c_2.
            N5.c_2 rowContent = (N5.c_2) content;
            composer1.p(false);
            P5.a_2.e(null, this.listState, padding, false, spacedBy, alignment, null, false, rowContent, composer1, 196992, 201);
        }
        return A5.p_2.a;
    }
}
