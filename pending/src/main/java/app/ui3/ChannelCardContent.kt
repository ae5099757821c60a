/*
 * Emits one row of card UI into a Compose composition when invoked with a row scope, a flag, the
 * composer and a changed bitmask. The constructor arguments are untyped slots whose meaning
 * depends on kind, and invoke casts them back, so callers must pair each kind with matching types.
 * Kinds 0 and 1 first test the changed bits and may skip all emission. Otherwise they open nested
 * layout nodes and close each one in order. Every optional element sits in its own keyed group, so
 * the composer's slot positions stay aligned whether or not the element is present.
 */
package app.ui3

import androidx.compose.runtime.MutableState
import cast.framework.dynamite.IconPainters
import theme.AppColors

/**
 * Content of a focusable card row. Kinds 0 and 1 are two card layouts with an optional icon and
 * optional trailing content; any other kind is a radio option bound to a selection callback and state.
 */
class ChannelCardContent(
    private val title: String?,
    private val subtitle: String?,
    // The icon for kinds 0 and 1, the selection callback for the radio option.
    private val leading: Any?,
    private val statusText: String?,
    // The trailing content for kinds 0 and 1, the selection state for the radio option.
    private val trailing: Any?,
    private val kind: Int,
) : (z.g0_2, Boolean, R.s_2, Int) -> Unit {

    /**
     * Builds a kind 1 card with a typed icon and typed trailing content, so the casts in branch 1
     * always hold for objects made here. Its argument order differs from the primary
     * constructor's.
     */
    constructor(
        icon: q0.e?,
        title: String?,
        trailingContent: ((R.s_2, Int) -> Unit)?,
        subtitle: String?,
        statusText: String?,
    ) : this(title, subtitle, icon, statusText, trailingContent, 1)

    /**
     * Dispatches on kind. Every path either calls V to skip, or emits a balanced set of groups and
     * nodes.
     */
    override fun invoke(row: z.g0_2, selected: Boolean, composer: R.s_2, changed: Int) {
        when (kind) {
            0 -> {
                // When the bits under mask 6 are clear, the row's state is unknown.
                // composer.f(row) is asked, and 4 (differs) or 2 (same) is merged in. Example:
                // changed 0x80 with f false gives dirty 0x82.
                val dirty = if ((changed and 6) == 0) changed or (if (composer.f(row)) 4 else 2) else changed
                // Skips only when the 0x83 bits equal 130 (0x80 and 0x02 set, 0x01 clear) and
                // composer.E() allows it. Dirty 0x82 skips; dirty 0x84 masks to 0x80 and redraws.
                if ((dirty and 0x83) == 130 && composer.E()) {
                    composer.V()
                } else {
                    // The base modifier is reused for every child, so each padding or size wrapper
                    // starts from it.
                    val modifier = d0.m_2.a
                    // Column: weight(1f), horizontal padding 14, vertical padding 11
                    val columnModifier = androidx.compose.foundation.layout.a_2.l(row.a(modifier, 1.0f, true), 14f, 11f)
                    // The column's measure policy, hash, locals and materialized modifier are
                    // gathered before the node opens, because the setters below need them.
                    val columnPolicy = z.t_2.a(z.i_2.b, d0.c_2.w, composer, 0)
                    val columnHash = R.A_2.r(composer)
                    val columnLocals = composer.l()
                    val columnMaterialized = d0.a_2.d(composer, columnModifier)
                    val constructor = C0.j_2.b
                    // f0 opens the column node. S_3 chooses between creating it from constructor
                    // and reusing the existing one, and the final p(true) closes it.
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(constructor)
                    } else {
                        composer.p0()
                    }
                    val setMeasurePolicy = C0.j_2.f
                    R.A_2.E(setMeasurePolicy, composer, columnPolicy)
                    val setLocals = C0.j_2.e
                    R.A_2.E(setLocals, composer, columnLocals)
                    val setHash = C0.j_2.g
                    // The hash setter runs only for a new node or when the value from P differs,
                    // so an unchanged hash causes no write.
                    if (composer.S_3 || composer.P() != columnHash) {
                        d.b_2.E(columnHash, composer, columnHash, setHash)
                    }
                    val setModifier = C0.j_2.d
                    R.A_2.E(setModifier, composer, columnMaterialized)
                    // Row: icon, label and trailing content, vertically centred
                    val centerVertically = d0.c_2.u
                    val arrangementStart = z.i_2.a
                    // Repeats the column's node sequence for the inner row, whose policy pairs
                    // start arrangement with vertical centring.
                    val rowPolicy = z.e0_2.a(arrangementStart, centerVertically, composer, 48)
                    val rowHash = R.A_2.r(composer)
                    val rowLocals = composer.l()
                    val rowMaterialized = d0.a_2.d(composer, modifier)
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(constructor)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(setMeasurePolicy, composer, rowPolicy)
                    R.A_2.E(setLocals, composer, rowLocals)
                    if (composer.S_3 || composer.P() != rowHash) {
                        d.b_2.E(rowHash, composer, rowHash, setHash)
                    }
                    R.A_2.E(setModifier, composer, rowMaterialized)
                    val rowScope = z.h0_2.a_3
                    // A keyed group wraps the optional icon. It opens and closes whether or not
                    // the icon exists, so later slots keep their place.
                    composer.b0(359862909)
                    // The cast throws ClassCastException unless leading holds a q0.e or null.
                    val icon = leading as q0.e?
                    if (icon != null) {
                        O.E_2.a(
                            icon,
                            null,
                            androidx.compose.foundation.layout.c_2.n(
                                androidx.compose.foundation.layout.a_2.o(modifier, 0f, 0f, 12f, 0f, 11),
                                20f,
                            ),
                            AppColors.textSecondary,
                            composer,
                            432,
                            0,
                        )
                    }
                    composer.p(false)
                    // statusText is the main label here. It takes weight 1 in the row, which
                    // pushes the trailing content to the end.
                    h6.v_2.h(
                        statusText, rowScope.a(modifier, 1.0f, true), AppColors.textPrimary, p6.d_2.A(15), null,
                        R0.k_2.p, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                        199680, 0, 131024,
                    )
                    composer.b0(359870751)
                    // Trailing content is invoked inline with the composer and 0 as its changed
                    // value, inside its own keyed group.
                    val trailingContent = trailing as ((R.s_2, Int) -> Unit)?
                    trailingContent?.invoke(composer, 0)
                    composer.p(false)
                    // Closes the inner row node. The title and subtitle below go into the column,
                    // beneath that row.
                    composer.p(true)
                    composer.b0(-1037281245)
                    // When an icon exists, the 32 inset equals the icon's size of 20 plus its
                    // padding of 12, so the title lines up under the label text.
                    if (title != null) {
                        ChannelCardLabels.subtitle(
                            title,
                            androidx.compose.foundation.layout.a_2.o(modifier, if (icon != null) 32f else 0f, 4f, 0f, 0f, 12),
                            composer,
                            0,
                        )
                    }
                    composer.p(false)
                    composer.b0(-1037277005)
                    // The subtitle gets its own row node in the column, using the same 32 inset
                    // rule.
                    if (subtitle != null) {
                        // Row: value text followed by the trailing icon
                        val valueRowModifier = androidx.compose.foundation.layout.a_2.o(
                            modifier, if (icon != null) 32f else 0f, 8f, 0f, 0f, 12,
                        )
                        val valueRowPolicy = z.e0_2.a(arrangementStart, centerVertically, composer, 48)
                        val valueRowHash = R.A_2.r(composer)
                        val valueRowLocals = composer.l()
                        val valueRowMaterialized = d0.a_2.d(composer, valueRowModifier)
                        composer.f0()
                        if (composer.S_3) {
                            composer.k(constructor)
                        } else {
                            composer.p0()
                        }
                        R.A_2.E(setMeasurePolicy, composer, valueRowPolicy)
                        R.A_2.E(setLocals, composer, valueRowLocals)
                        if (composer.S_3 || composer.P() != valueRowHash) {
                            d.b_2.E(valueRowHash, composer, valueRowHash, setHash)
                        }
                        R.A_2.E(setModifier, composer, valueRowMaterialized)
                        h6.v_2.h(
                            subtitle, null, AppColors.accent(), p6.d_2.A(14), null, R0.k_2.q, null, 0L, null, null,
                            0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026,
                        )
                        O.E_2.a(
                            IconPainters.trailingIcon(),
                            null,
                            androidx.compose.foundation.layout.c_2.n(modifier, 18f),
                            AppColors.accent(),
                            composer,
                            432,
                            0,
                        )
                        // Closes the subtitle row node opened by f0 above.
                        composer.p(true)
                    }
                    // Closes the subtitle group; the following p(true) closes the outer column
                    // node.
                    composer.p(false)
                    composer.p(true)
                }
            }
            1 -> {
                // Same dirty calculation and skip test as kind 0.
                val dirty = if ((changed and 6) == 0) changed or (if (composer.f(row)) 4 else 2) else changed
                if ((dirty and 0x83) == 130 && composer.E()) {
                    composer.V()
                } else {
                    // In kind 1 the icon is emitted directly in the caller's row, before the
                    // column, with an inset of 14.
                    composer.b0(1261047681)
                    val modifier = d0.m_2.a
                    val icon = leading as q0.e?
                    if (icon != null) {
                        O.E_2.a(
                            icon,
                            null,
                            androidx.compose.foundation.layout.c_2.n(
                                androidx.compose.foundation.layout.a_2.o(modifier, 14f, 0f, 0f, 0f, 14),
                                20f,
                            ),
                            AppColors.textSecondary,
                            composer,
                            432,
                            0,
                        )
                    }
                    composer.p(false)
                    // Column: weight(1f), horizontal padding 14, vertical padding 8
                    val columnModifier = androidx.compose.foundation.layout.a_2.l(row.a(modifier, 1.0f, true), 14f, 8f)
                    val columnPolicy = z.t_2.a(z.i_2.b, d0.c_2.w, composer, 0)
                    val columnHash = R.A_2.r(composer)
                    val columnLocals = composer.l()
                    val columnMaterialized = d0.a_2.d(composer, columnModifier)
                    val constructor = C0.j_2.b
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(constructor)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(C0.j_2.f, composer, columnPolicy)
                    R.A_2.E(C0.j_2.e, composer, columnLocals)
                    val setHash = C0.j_2.g
                    if (composer.S_3 || composer.P() != columnHash) {
                        d.b_2.E(columnHash, composer, columnHash, setHash)
                    }
                    R.A_2.E(C0.j_2.d, composer, columnMaterialized)
                    // subtitle is the primary text of kind 1. statusText is an optional second
                    // line beneath it.
                    h6.v_2.h(
                        subtitle, null, AppColors.textPrimary, p6.d_2.A(14), null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 3072, 0, 131058,
                    )
                    composer.b0(-1037248651)
                    if (statusText != null) {
                        h6.v_2.h(
                            statusText, null, AppColors.textSecondary, p6.d_2.A(12), null, null, null, 0L, null, null,
                            0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058,
                        )
                    }
                    composer.p(false)
                    // Closes the column. The title and trailing content follow it in the row.
                    composer.p(true)
                    composer.b0(1261058302)
                    if (title != null) {
                        h6.v_2.h(
                            title, androidx.compose.foundation.layout.a_2.o(modifier, 0f, 0f, 6f, 0f, 11),
                            AppColors.accent(), p6.d_2.A(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                            null, null, composer, 3120, 0, 131056,
                        )
                    }
                    composer.p(false)
                    // Trailing content replaces the default trailing icon. The icon shows only
                    // when there is no trailing content and a title exists.
                    val trailingContent = trailing as ((R.s_2, Int) -> Unit)?
                    if (trailingContent != null) {
                        composer.b0(1261062187)
                        trailingContent.invoke(composer, 0)
                        composer.p(false)
                    } else {
                        // Both branches open a group because the single p(false) below closes
                        // exactly one. The empty group in the else branch keeps the slot layout
                        // the same when nothing is drawn.
                        if (title != null) {
                            composer.b0(438267488)
                            O.E_2.a(
                                IconPainters.trailingIcon(),
                                null,
                                androidx.compose.foundation.layout.a_2.o(modifier, 0f, 0f, 10f, 0f, 11),
                                AppColors.textSecondary,
                                composer,
                                432,
                                0,
                            )
                        } else {
                            composer.b0(438360705)
                        }
                        composer.p(false)
                    }
                }
            }
            else -> {
                // The radio option tests only the 0x81 bits: 0x80 set with 0x01 clear allows a
                // skip. This branch never asks composer.f about the row.
                if ((changed and 0x81) == 128 && composer.E()) {
                    composer.V()
                } else {
                    // The option counts as selected when title equals subtitle, so subtitle
                    // carries the current value. Two nulls also count as selected.
                    val switchedOn = title == subtitle
                    composer.b0(-530547513)
                    val onSelect = leading as ((String) -> Unit)?
                    val keysChanged = composer.f(onSelect) or composer.f(title)
                    // Remembered click handler, recreated when the callback or the option changes
                    var onClick: Any? = composer.P()
                    // Builds a new handler when a key changed or the slot still holds R.l_2.a.
                    // Otherwise the stored lambda is reused.
                    if (keysChanged || onClick === R.l_2.a) {
                        // trailing is not one of the keys. The handler keeps the state object it
                        // captured until onSelect or title changes.
                        val selectedState = trailing as MutableState<String?>?
                        onClick = {
                            onSelect?.invoke(title.orEmpty())
                            selectedState?.value = title
                        }
                        // m0 stores the new handler in the slot that P read above.
                        composer.m0(onClick)
                    }
                    composer.p(false)
                    // The radio button's state comes from switchedOn and its colours from the
                    // accent. A click runs the remembered handler.
                    O.P0_2.a(
                        switchedOn,
                        onClick as () -> Unit,
                        null,
                        false,
                        O.R0_2.g(AppColors.accent(), composer),
                        null,
                        composer,
                        0,
                    )
                    // Repeats the switchedOn test, choosing weight q for the selected option and n
                    // otherwise.
                    val weight = if (title == subtitle) R0.k_2.q else R0.k_2.n
                    // statusText, not title, is the visible label of the option.
                    h6.v_2.h(
                        statusText, null, AppColors.textPrimary, p6.d_2.A(15), null, weight, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131026,
                    )
                }
            }
        }
    }
}
