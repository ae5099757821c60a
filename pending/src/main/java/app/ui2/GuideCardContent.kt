/*
 * Composes one card of a guide row for the item at the given index, and is invoked with an item
 * scope, that index, a composer and change flags. It converts items[index] with itemToCard and
 * forms a key from the row title and card id. It then builds the card's callbacks: an optional
 * focus action, a focus requester, an effect, a focus-change handler and, when showActions is set,
 * a key handler. Each callback is read back from composer.P() and rebuilt only when one of its
 * inputs reports a change or the stored value is the R.l_2.a sentinel. The box's content then
 * follows entry.layout: ordinal 0 is wide, 1 standard and 2 ranked.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.iptv.home.UiHelpers2
import app.util.Helpers
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope

/**
 * Holds everything a row hands to its cards; these fields stay fixed for the instance while index
 * and item change with each invoke, and Lambda arity 4 matches the Function4 signature.
 */
class GuideCardContent(
    val items: List<Any?>,
    val itemToCard: (Any?) -> CardItem,
    val entry: CardRow,
    val position: Int,
    val lookup: Map<*, *>,
    val progressMap: Map<*, *>,
    val labels: Array<String>,
    val durations: LongArray,
    val scope: CoroutineScope,
    val rows: List<*>,
    val focusMap: Map<*, *>,
    val showActions: Boolean,
    val targets: List<*>,
    val listState: A.H_2,
    val expandedState: MutableState<*>,
    val selectedState: MutableState<*>,
    val pendingCount: R.h0_2,
    val cardWidth: Float,
    val onPrimaryClick: Function1<*, *>,
    val onSecondaryClick: Function1<*, *>,
    val onLongClick: Function1<*, *>,
    val compact: Boolean
) : Lambda<Unit>(4), Function4<A.c_2, Int, R.s_2, Int, Unit> {

    override fun invoke(itemScope: A.c_2, index: Int, composer: R.s_2, changed: Int) {
        // dirty merges the caller's change bits with checks made here, where bits 0x06 track
        // itemScope and bits 0x30 track index; a group left at zero by the caller is asked of the
        // composer, e.g. changed 0 with both checks false gives 2 or 16, which is 18.
        var dirty: Int
        if ((changed and 6) == 0) {
            dirty = (if (composer.f(itemScope)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.d(index)) 32 else 16
        }
        // Inputs unchanged: skip to the end of the group
        if ((dirty and 0x93) == 146 && composer.E()) {
            // Reaching this branch needs dirty to carry 0x02, 0x10 and 0x80 with 0x01 clear, e.g.
            // 0x92, and composer.E() to return true; any other mix runs the else branch.
            composer.V()
        } else {
            // items[index] throws IndexOutOfBoundsException when index is outside items; this same
            // item is captured by every callback built below.
            val item = items[index]
            composer.b0(1602071135)
            val card = itemToCard(item)
            composer.b0(-2026531762)
            // Whenever a value read from composer.P() is identical to R.l_2.a, the code treats it
            // as absent, builds a fresh object and hands it to composer.m0.
            val empty = R.l_2.a
            val focusAction: Function0<*>?
            if (entry.focusHandler == null) {
                focusAction = null
            } else {
                composer.b0(1251497221)
                // The focus action is rebuilt only when entry or item reports a change;
                // expandedState is captured but not part of this check.
                val entryChanged = composer.h(entry) or composer.h(item)
                var rememberedAction = composer.P()
                if (entryChanged || rememberedAction === empty) {
                    rememberedAction = RowFocusAction(entry, item, expandedState, 0)
                    composer.m0(rememberedAction)
                }
                focusAction = rememberedAction as Function0<*>
                composer.p(false)
            }
            val rememberedRequester = A.x.u(-2026529341, composer, false)
            // The requester is reused unless the sentinel comes back, in which case
            // A.x.t(composer) supplies one; the focus modifier and CardEffect share it.
            val focusRequester =
                (if (rememberedRequester === empty) A.x.t(composer) else rememberedRequester) as i0.o_2
            composer.p(false)
            val rowTitle = entry.title
            // key joins the row title and card id with a bar, e.g. title Filmes and id 42 give
            // Filmes|42, and it feeds the effect, the focus handler and the card- tag, so two
            // cards in one row share a key only if their ids are equal.
            val key = rowTitle + "|" + card.id
            composer.b0(-2026522848)
            val lookupChanged = composer.h(lookup) or composer.d(position)
            // indexBits tells whether the index is already known to differ: dirty index bits 0x20
            // force a change, 0x10 gives 16 so the index counts as unchanged, and 0x00 gives 48,
            // the only case that asks composer.d(index) again.
            val indexBits = (dirty and 0x70) xor 0x30
            val indexChanged: Boolean
            if ((indexBits <= 32 || !composer.d(index)) && (dirty and 0x30) != 32) {
                indexChanged = false
            } else {
                indexChanged = true
            }
            // The effect is rebuilt when any captured value changes except focusRequester,
            // selectedState and pendingCount, which are not checked here.
            val effectChanged = lookupChanged or indexChanged or composer.h(progressMap) or composer.f(key) or
                composer.h(labels) or composer.h(durations) or composer.h(scope) or composer.h(rows) or
                composer.h(focusMap)
            var effect = composer.P()
            if (effectChanged || effect === empty) {
                effect = CardEffect(
                    lookup, position, index, focusRequester, progressMap, key, labels, durations,
                    selectedState, scope, rows, focusMap, pendingCount
                )
                composer.m0(effect)
            }
            val effectBlock = effect as Function1<*, *>
            composer.p(false)
            R.A_2.e(position, index, key, effectBlock, composer)
            val modifier = d0.m_2.a
            // The chain is built inside out: first the requester modifier, then the
            // CardFocusChange callback, then the tag "card-" + key, e.g. card-Filmes|42; the key
            // modifier is appended last through i.
            val focusModifier = androidx.compose.ui.focus.a_2.a(modifier, focusRequester)
            composer.b0(-2026494803)
            // This uses the same index test as the effect; the focus handler is rebuilt when
            // focusMap, position, index, labels, key or entry changes, while pendingCount is
            // captured unchecked.
            val focusChanged = composer.h(focusMap) or composer.d(position) or
                (indexBits > 32 && composer.d(index) || (dirty and 0x30) == 32) or composer.h(labels) or
                composer.f(key) or composer.h(entry)
            var focusHandler = composer.P()
            if (focusChanged || focusHandler === empty) {
                focusHandler = CardFocusChange(focusMap, position, index, labels, key, entry, pendingCount)
                composer.m0(focusHandler)
            }
            val onFocusChanged = focusHandler as Function1<*, *>
            composer.p(false)
            val cardModifier = androidx.compose.ui.platform.a_2.a(
                androidx.compose.ui.focus.a_2.b(focusModifier, onFocusChanged),
                "card-" + key
            )
            composer.b0(-2026479584)
            val keyModifier: d0.p_2
            // CardKeyHandler is attached only when showActions is true; otherwise the base
            // modifier is appended in its place.
            if (showActions) {
                composer.b0(-2026478420)
                val indexKeyChanged = indexBits > 32 && composer.d(index) || (dirty and 0x30) == 32
                // Every value CardKeyHandler captures, namely index, targets, scope, listState,
                // lookup and position, is part of this change check.
                val keyChanged = composer.h(targets) or indexKeyChanged or composer.h(scope) or
                    composer.f(listState) or composer.h(lookup) or composer.d(position)
                var keyHandler = composer.P()
                if (keyChanged || keyHandler === empty) {
                    keyHandler = CardKeyHandler(index, targets, scope, listState, lookup, position)
                    composer.m0(keyHandler)
                }
                val onKey = keyHandler as Function1<*, *>
                composer.p(false)
                keyModifier = androidx.compose.ui.input.key.a_2.b(modifier, onKey)
            } else {
                keyModifier = modifier
            }
            composer.p(false)
            val boxModifier = cardModifier.i(keyModifier)

            // Box node holding the card
            val boxPolicy = z.n_2.e(d0.c_2.k, false)
            val boxKeyHash = R.A_2.r(composer)
            val boxLocals = composer.l()
            val boxMaterialized = d0.a_2.d(composer, boxModifier)
            val nodeConstructor = C0.j_2.b
            composer.f0()
            // When composer.S_3 is true the node is built through k with nodeConstructor,
            // otherwise p0 is called; either way the policy, locals, key hash and modifier setters
            // follow in a fixed order, and the ranked row repeats it.
            if (composer.S_3) {
                composer.k(nodeConstructor)
            } else {
                composer.p0()
            }
            val setMeasurePolicy = C0.j_2.f
            R.A_2.E(setMeasurePolicy, composer, boxPolicy)
            val setLocals = C0.j_2.e
            R.A_2.E(setLocals, composer, boxLocals)
            val setKeyHash = C0.j_2.g
            // The key hash is written only when S_3 is true or the value from composer.P() differs
            // from boxKeyHash.
            if (composer.S_3 || composer.P() != boxKeyHash) {
                Helpers.applyKeyHash(boxKeyHash, composer, boxKeyHash, setKeyHash)
            }
            val setModifier = C0.j_2.d
            R.A_2.E(setModifier, composer, boxMaterialized)
            // entry.layout.ordinal chooses the card shape: 0 is wide, 1 a standard poster and 2
            // ranked; any other ordinal calls b0 and p(false) and then throws
            // NoWhenBranchMatchedException.
            val layoutOrdinal = entry.layout.ordinal
            if (layoutOrdinal != 0) {
                if (layoutOrdinal != 1) {
                    if (layoutOrdinal != 2) {
                        composer.b0(1251593950)
                        composer.p(false)
                        throw NoWhenBranchMatchedException()
                    }
                    // Ranked layout: position number next to the card
                    composer.b0(1251602372)
                    val vertical = d0.c_2.t
                    // The ranked variant places the rank label and the card inside a row node that
                    // is set up exactly like the box above.
                    val rowPolicy = z.e0_2.a(z.i_2.a, vertical, composer, 48)
                    val rowKeyHash = R.A_2.r(composer)
                    val rowLocals = composer.l()
                    val rowMaterialized = d0.a_2.d(composer, modifier)
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeConstructor)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(setMeasurePolicy, composer, rowPolicy)
                    R.A_2.E(setLocals, composer, rowLocals)
                    if (composer.S_3 || composer.P() != rowKeyHash) {
                        Helpers.applyKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    R.A_2.E(setModifier, composer, rowMaterialized)
                    // Ranks are one-based, so index 0 shows 1 and index 9 shows 10.
                    val rank = (index + 1).toString()
                    // compact shrinks the numeral, giving font 58 with stroke 5.0f instead of 76
                    // with 6.0f.
                    val fontSize = p6.d_2.A(if (compact) 58 else 76)
                    val fontWeight = R0.k_2.s
                    val textColor = k0.s_2.c
                    val strokeWidth = if (compact) 5.0f else 6.0f
                    val stroke = m0.h_2(strokeWidth, 0.0f, 0, 0, 30)
                    val shadow = k0.M(
                        k0.s_2.c(0.8f, k0.s_2.b),
                        (3.0f.toRawBits().toLong() shl 32) or (3.0f.toRawBits().toLong() and 0xffffffffL),
                        8.0f
                    )
                    val textStyle = N0.Q_2(0L, 0L, null, null, 0L, shadow, stroke, 0, 0L, 16752639)
                    // The ranked card is 85% of cardWidth wide and 1.45 times that tall, e.g.
                    // cardWidth 200 gives 170 by 246.5.
                    val rankedWidth = cardWidth * 0.85f
                    val rankedHeight = rankedWidth * 1.45f
                    UiHelpers2.label(
                        rank,
                        androidx.compose.foundation.layout.a_2.i(
                            androidx.compose.foundation.layout.a_2.o(
                                modifier, 0.0f, rankedHeight - (if (compact) 48 else 62), 0.0f, 0.0f, 13
                            ),
                            8f, 0.0f, 2
                        ),
                        textColor, fontSize, null, fontWeight, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, textStyle, composer, 196992, 0, 65488
                    )
                    // All three layouts cache their callbacks in the same way: the primary click
                    // depends on onPrimaryClick and card, and the secondary and long-press actions
                    // depend on their handler and the raw item.
                    composer.b0(1633287716)
                    val clickChanged = composer.f(onPrimaryClick) or composer.f(card)
                    var click = composer.P()
                    if (clickChanged || click === empty) {
                        click = CardClick(onPrimaryClick, card, 1)
                        composer.m0(click)
                    }
                    val onClick = click as Function0<*>
                    composer.p(false)
                    composer.b0(1633289030)
                    val secondaryChanged = composer.f(onSecondaryClick) or composer.h(item)
                    var secondary = composer.P()
                    if (secondaryChanged || secondary === empty) {
                        secondary = CardItemAction(onSecondaryClick, item, 2)
                        composer.m0(secondary)
                    }
                    val onSecondary = secondary as Function0<*>
                    composer.p(false)
                    composer.b0(1633289978)
                    val longChanged = composer.f(onLongClick) or composer.h(item)
                    var long = composer.P()
                    if (longChanged || long === empty) {
                        long = CardItemAction(onLongClick, item, 3)
                        composer.m0(long)
                    }
                    val onLong = long as Function0<*>
                    composer.p(false)
                    // The ranked card passes null for the focus action and false for highlighting,
                    // so entry.focusHandler has no effect in this layout.
                    UiHelpers2.mediaCard(
                        card, rankedWidth, rankedHeight, onClick, null, onSecondary, false, onLong, composer, 0, 80
                    )
                    // p(true) then p(false) match the row node and the ranked group opened above,
                    // and the box is closed the same way at the end.
                    composer.p(true)
                    composer.p(false)
                } else {
                    composer.b0(145817735)
                    // Standard posters keep the full cardWidth with a height of 1.45 times it,
                    // e.g. 200 by 290.
                    val cardHeight = cardWidth * 1.45f
                    // highlighted is true when the row title contains avaliad in any case, e.g.
                    // Mais Avaliados; only this layout hands a computed highlight to mediaCard.
                    val highlighted = rowTitle.contains("avaliad", ignoreCase = true)
                    composer.b0(1251632677)
                    val clickChanged = composer.f(onPrimaryClick) or composer.f(card)
                    var click = composer.P()
                    if (clickChanged || click === empty) {
                        click = CardClick(onPrimaryClick, card, 2)
                        composer.m0(click)
                    }
                    val onClick = click as Function0<*>
                    composer.p(false)
                    composer.b0(1251634791)
                    val secondaryChanged = composer.f(onSecondaryClick) or composer.h(item)
                    var secondary = composer.P()
                    if (secondaryChanged || secondary === empty) {
                        secondary = CardItemAction(onSecondaryClick, item, 4)
                        composer.m0(secondary)
                    }
                    val onSecondary = secondary as Function0<*>
                    composer.p(false)
                    composer.b0(1251635739)
                    val longChanged = composer.f(onLongClick) or composer.h(item)
                    var long = composer.P()
                    if (longChanged || long === empty) {
                        long = CardItemAction(onLongClick, item, 5)
                        composer.m0(long)
                    }
                    val onLong = long as Function0<*>
                    composer.p(false)
                    UiHelpers2.mediaCard(
                        card, cardWidth, cardHeight, onClick, focusAction, onSecondary, highlighted, onLong,
                        composer, 0, 0
                    )
                    composer.p(false)
                }
            } else {
                // Wide layout
                composer.b0(1251594832)
                // The wide card is 1.55 times cardWidth wide and 0.9 times it tall, so 200 gives
                // 310 by 180.
                val wideWidth = 1.55f * cardWidth
                val wideHeight = 0.9f * cardWidth
                composer.b0(1251596389)
                val clickChanged = composer.f(onPrimaryClick) or composer.f(card)
                var click = composer.P()
                if (clickChanged || click === empty) {
                    click = CardClick(onPrimaryClick, card, 0)
                    composer.m0(click)
                }
                val onClick = click as Function0<*>
                composer.p(false)
                composer.b0(1251598503)
                val secondaryChanged = composer.f(onSecondaryClick) or composer.h(item)
                var secondary = composer.P()
                if (secondaryChanged || secondary === empty) {
                    secondary = CardItemAction(onSecondaryClick, item, 0)
                    composer.m0(secondary)
                }
                val onSecondary = secondary as Function0<*>
                composer.p(false)
                composer.b0(1251599451)
                val longChanged = composer.f(onLongClick) or composer.h(item)
                var long = composer.P()
                if (longChanged || long === empty) {
                    long = CardItemAction(onLongClick, item, 1)
                    composer.m0(long)
                }
                val onLong = long as Function0<*>
                composer.p(false)
                UiHelpers2.mediaCard(
                    card, wideWidth, wideHeight, onClick, focusAction, onSecondary, false, onLong, composer, 0, 64
                )
                composer.p(false)
            }
            composer.p(true)
            composer.p(false)
        }
    }
}
