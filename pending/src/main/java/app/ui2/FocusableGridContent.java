/*
 * Composable body of a focusable grid. It builds a fill modifier with a remembered focus handler,
 * adds a remembered GridKeyHandler only when enabled, and passes that chain, a padding value and a
 * remembered GridItemsContent to P5.a_2.c. Each of the three objects is cached in the composer and
 * rebuilt only when one of its own inputs changes. The three checks cover different subsets of the
 * fields.
 */
package app.ui2;

import androidx.compose.foundation.layout.FillElement;

import java.util.List;
import java.util.Map;

public final class FocusableGridContent implements N5.e {
    public final long[] ids;
    public final Y5.z_2 source;
    public final String[] names;
    public final Map lookup;
    public final List entries;
    public final Map badges;
    public final Map labels;
    public final boolean enabled;
    public final Map styles;
    public final A.H_2 listState;
    public final N5.e itemContent;
    public final boolean selectable;
    public final N5.a_2 onEnter;
    public final N5.a_2 onExit;
    public final N5.c_2 onKey;
    public final N5.c_2 onFocus;
    public final w.d_2 focusState;
    public final float spacing;
    public final N5.c_2 onSelect;
    public final N5.c_2 onClick;
    public final N5.c_2 onLongClick;
    public final R.i0_2 focused;
    public final R.h0_2 scrollPos;
    public final R.h0_2 anchor;
    public final R.h0_2 hovered;
    public final R.i0_2 pressed;
    /**
     * The constructor stores every argument as given; the arrays, lists and maps are the caller's
     * own objects and are later compared one by one.
     */
    public FocusableGridContent(long[] ids, Y5.z_2 source, String[] names, Map lookup, List entries,
                                Map badges, Map labels, boolean enabled, Map styles, A.H_2 listState, N5.e itemContent, boolean selectable,
                                N5.a_2 onEnter, N5.a_2 onExit, N5.c_2 onKey, N5.c_2 onFocus, w.d_2 focusState, float spacing,
                                N5.c_2 onSelect, N5.c_2 onClick, N5.c_2 onLongClick, R.i0_2 focused, R.h0_2 scrollPos, R.h0_2 anchor,
                                R.h0_2 hovered, R.i0_2 pressed) {
        this.ids = ids;
        this.source = source;
        this.names = names;
        this.lookup = lookup;
        this.entries = entries;
        this.badges = badges;
        this.labels = labels;
        this.enabled = enabled;
        this.styles = styles;
        this.listState = listState;
        this.itemContent = itemContent;
        this.selectable = selectable;
        this.onEnter = onEnter;
        this.onExit = onExit;
        this.onKey = onKey;
        this.onFocus = onFocus;
        this.focusState = focusState;
        this.spacing = spacing;
        this.onSelect = onSelect;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.focused = focused;
        this.scrollPos = scrollPos;
        this.anchor = anchor;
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
            d0.m_2 baseModifier = d0.m_2.a;
            FillElement fillElement = androidx.compose.foundation.layout.c_2.c;
            composer1.b0(-890454599);
            // The focus handler is rebuilt only when the data inputs change; focused and scrollPos
            // are passed to it but not compared, so replacing only those keeps the old handler.
            boolean focusInputsChanged = composer1.h(this.ids) | composer1.h(this.source) | composer1.h(this.names)
                    | composer1.h(this.lookup) | composer1.h(this.entries) | composer1.h(this.badges) | composer1.h(this.labels);
            Object focusHandler = composer1.P();
            R.b0_2 empty = R.l_2.a;
            // A new object is made when a check is true or when P() returned the R.l_2.a marker;
            // otherwise the object P() returned is reused.
            if (focusInputsChanged || focusHandler == empty) {
                focusHandler = new R.I0_2(this.ids, this.focused, this.source, this.names, this.lookup, this.entries,
                        this.badges, this.labels, this.scrollPos);
                composer1.m0(focusHandler);
            }
            N5.c_2 focusCallback = (N5.c_2) focusHandler;
            composer1.p(false);
            // The focus callback is attached to the fill element, so the grid's modifier chain
            // starts from that element rather than from the plain base modifier.
            d0.p_2 focusModifier = androidx.compose.ui.focus.a_2.b(fillElement, focusCallback);
            composer1.b0(-890448491);
            d0.p_2 keyModifier;
            // key handling is only attached when enabled
            if (this.enabled) {
                // This inner b0 is closed by the p(false) inside the branch, and the outer one
                // opened before the if is closed after it, so both paths leave the calls balanced.
                composer1.b0(-890447327);
                // Only six inputs are compared here; anchor, scrollPos and hovered reach the
                // handler but are not part of the check.
                boolean keyInputsChanged = composer1.h(this.entries) | composer1.h(this.source) | composer1.h(this.styles)
                        | composer1.f(this.listState) | composer1.h(this.badges) | composer1.h(this.labels);
                Object keyHandler = composer1.P();
                if (keyInputsChanged || keyHandler == empty) {
                    keyHandler = new GridKeyHandler(this.entries, this.anchor, this.scrollPos, this.source, this.hovered,
                            this.styles, this.badges, this.labels, this.listState);
                    composer1.m0(keyHandler);
                }
                N5.c_2 keyCallback = (N5.c_2) keyHandler;
                composer1.p(false);
                keyModifier = androidx.compose.ui.input.key.a_2.b(baseModifier, keyCallback);
            } else {
                // When disabled, the base modifier stands in, so the combine step below needs no
                // special case.
                keyModifier = baseModifier;
            }
            composer1.p(false);
            // The focus part comes first in the chain, and the key part, or the plain base, is
            // appended after it.
            d0.p_2 modifier = focusModifier.i(keyModifier);
            z.a0_2 padding = androidx.compose.foundation.layout.a_2.b(0.0F, 0.0F, 0.0F, 32, 7);
            composer1.b0(-890409982);
            // Twenty inputs are joined with |, so all of them are evaluated on each pass; hovered,
            // scrollPos, pressed and focused are forwarded to GridItemsContent without being
            // compared.
            boolean contentInputsChanged = composer1.f(this.itemContent) | composer1.g(this.selectable) | composer1.h(this.entries)
                    | composer1.f(this.onEnter) | composer1.f(this.onExit) | composer1.f(this.onKey) | composer1.h(this.styles)
                    | composer1.f(this.onFocus) | composer1.f(this.focusState) | composer1.h(this.badges) | composer1.h(this.lookup)
                    | composer1.h(this.names) | composer1.h(this.ids) | composer1.h(this.source) | composer1.h(this.labels)
                    | composer1.g(this.enabled) | composer1.c(this.spacing) | composer1.f(this.onSelect) | composer1.f(this.onClick)
                    | composer1.f(this.onLongClick);
            Object content = composer1.P();
            if (contentInputsChanged || content == empty) {
                content = new GridItemsContent(this.itemContent, this.entries, this.selectable, this.onEnter, this.onExit,
                        this.onKey, this.hovered, this.styles, this.scrollPos, this.focusState, this.onFocus, this.badges,
                        this.lookup, this.names, this.ids, this.source, this.labels, this.enabled, this.spacing,
                        this.onSelect, this.onClick, this.onLongClick, this.pressed, this.focused);
                composer1.m0(content);
            }
            // The cached value is cast to N5.c_2, so anything stored in that slot must be a
            // GridItemsContent or another N5.c_2.
            N5.c_2 gridContent = (N5.c_2) content;
            composer1.p(false);
            P5.a_2.c(modifier, this.listState, padding, false, null, null, null, false, gridContent, composer1, 384, 248);
        }
        return A5.p_2.a;
    }
}
