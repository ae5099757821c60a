/*
 * Draws one of three pieces of overlay UI from a single function object. The private constructor
 * stores a variant number plus six untyped slots. Each public constructor fills those slots in its
 * own order, and invoke casts them back. invoke takes a scope receiver, a composer and an Int of
 * change flags, then either skips drawing or emits layout nodes and buttons. Every click handler
 * is built lazily: composer.P() is read, and a new action is made and handed to composer.m0 only
 * when a tracked input changed or the read value is emptyValue. Vector icons are kept in static
 * fields after their first build.
 */
package app.ui2

import android.content.Context
import com.up10.iptv.data.LojaGoogle
import com.up10.iptv.data.Program
import com.up10.iptv.rec.Recording
import com.up10.iptv.ui.player.PlayerActivity

/**
 * Composable content shared by several screens; [variant] selects which one runs:
 * 0 draws the 16:9 player box, 1 the purchase row and 2 the recording menu.
 */
@Suppress("UNCHECKED_CAST")
class PlayerOverlayContent private constructor(
    @JvmField val variant: Int,
    @JvmField val label: Any?,
    @JvmField val payload: Any?,
    @JvmField val target: Any?,
    @JvmField val firstCapture: Any?,
    @JvmField val secondCapture: Any?,
    @JvmField val thirdCapture: Any?
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Builds variant 1. scope goes into label, store into payload, context into target, and the
     * three states into the captures in order. invoke casts these exact slots back, so reordering
     * either side fails with ClassCastException when it draws.
     */
    constructor(
        scope: Y5.z_2,
        store: LojaGoogle,
        context: Context,
        firstState: R.i0_2,
        secondState: R.i0_2,
        thirdState: R.i0_2
    ) : this(1, scope, store, context, firstState, secondState, thirdState)

    /**
     * The receiver scope, the composer and the Int change flags all arrive untyped, and variant
     * picks the branch. The public constructors only pass 0, 1 or 2, so the else branch always
     * runs variant 2.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // Both values are read once per call and shared by all branches. Every child modifier in
        // this function is derived from modifier. emptyValue is compared by identity with
        // composer.P() before any click action is built.
        val modifier = d0.m_2.a
        val emptyValue = R.l_2.a
        when (variant) {
            0 -> {
                val boxScope = receiver as z.s_2
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                // When bits 1 and 2 (mask 6) of changed are clear, the receiver's status is filled
                // in here: 4 if composer.f(boxScope) is true, else 2. Example: changed=0 with f
                // true gives flags=4. changed=18 has 18 and 6 = 2, so it is kept as 18.
                val flags = if ((changed and 6) == 0) changed or (if (composer.f(boxScope)) 4 else 2) else changed
                // Drawing is skipped only when flags and 0x13 equals 18 and composer.E() is true.
                // For example, flags=18 gives 18 and 19 = 18. flags=4 gives 0 and always draws.
                // When skipping, composer.V() is the whole body of the call.
                if ((flags and 0x13) == 18 && composer.E()) {
                    composer.V()
                } else {
                    // The box width is the larger of the available width and the width a 16:9 frame of the available height needs.
                    val widthValue = boxScope.c()
                    val widthDp = Z0.f_2(widthValue)
                    // Worked example: for a 400 by 200 area, 200 × 1.7777778 ≈ 355.6 is below 400,
                    // so the width stays 400 and the height becomes 0.5625 × 400 = 225. For a 300
                    // by 200 area, 355.6 wins, giving 355.6 by 200.
                    val heightBasedWidth = boxScope.b() * 1.7777778f
                    val heightBasedDp = Z0.f_2(heightBasedWidth)
                    // compareTo picks the height-derived width only when it is strictly greater.
                    // Equal values keep widthDp.
                    val boxWidth = (if (widthDp.compareTo(heightBasedDp) < 0) heightBasedDp else widthDp).k
                    // The height is derived from the chosen width, not from the available height,
                    // so the box keeps the 16:9 ratio whichever width won.
                    val boxModifier = androidx.compose.foundation.layout.c_2.l(modifier, boxWidth, 0.5625f * boxWidth)
                    val measurePolicy = z.n_2.e(d0.c_2.k, false)
                    val compositeKey = R.A_2.r(composer)
                    val localMap = composer.l()
                    val materialized = d0.a_2.d(composer, boxModifier)
                    val nodeConstructor = C0.j_2.b
                    // This node emission sequence repeats for every container in this file.
                    // composer.f0() opens the node. composer.k(nodeConstructor) runs when
                    // composer.S_3 is true, and composer.p0() runs otherwise. Policy, local map,
                    // key and materialized modifier are then applied in that order, and the
                    // composer.p(true) after the children closes the node.
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeConstructor)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(C0.j_2.f, composer, measurePolicy)
                    R.A_2.E(C0.j_2.e, composer, localMap)
                    val setKeyHash = C0.j_2.g
                    // The key step runs only when composer.S_3 is set or composer.P() differs from
                    // compositeKey, so an unchanged key is not written again.
                    if (composer.S_3 || composer.P() != compositeKey) {
                        d.b_2.E(compositeKey, composer, compositeKey, setKeyHash)
                    }
                    R.A_2.E(C0.j_2.d, composer, materialized)
                    // Each composer.b0 with a constant opens a group around one lazily built
                    // action. That group is closed by composer.p(false) once the action has been
                    // cast.
                    composer.b0(-1481168893)
                    // No input is compared here, so StateAction(11, firstState) is built only when
                    // composer.P() returns emptyValue. A later change of firstCapture on its own
                    // does not produce a new action.
                    var firstAction = composer.P()
                    if (firstAction === emptyValue) {
                        val firstState = firstCapture as R.i0_2
                        firstAction = com.up10.iptv.actions.StateAction(11, firstState)
                        composer.m0(firstAction)
                    }
                    val onFirst = firstAction as () -> Unit
                    composer.p(false)
                    composer.b0(-1481167831)
                    val entries = payload as java.util.ArrayList<*>
                    // Only entries is checked through composer.h; listState in target is not. A
                    // new R.D0_2 is therefore created only when the list object changes or
                    // composer.P() returns emptyValue.
                    val entriesChanged = composer.h(entries)
                    var secondAction = composer.P()
                    if (entriesChanged || secondAction === emptyValue) {
                        val listState = target as R.h0_2
                        secondAction = R.D0_2(entries, 8, listState)
                        composer.m0(secondAction)
                    }
                    val onSecond = secondAction as () -> Unit
                    // The result of A.x.u is handled the same way composer.P() is elsewhere. If it
                    // equals emptyValue, a StateUpdateCallback is built from the second and third
                    // states with 0 and passed to composer.m0.
                    var updateCallback = A.x.u(-1481164413, composer, false)
                    if (updateCallback === emptyValue) {
                        val secondState = secondCapture as R.i0_2
                        val thirdState = thirdCapture as R.i0_2
                        updateCallback = StateUpdateCallback(secondState, thirdState, 0)
                        composer.m0(updateCallback)
                    }
                    val onUpdate = updateCallback as (Any?) -> Unit
                    composer.p(false)
                    // label must hold a String title. The callbacks go in the order first action,
                    // list action, update callback, and the trailing integers are passed through
                    // as given.
                    playback.PlayerPane.render(
                        label as String, onFirst, onSecond, null, onUpdate, null, null, true, null, null,
                        composer, 12607536, 872
                    )
                    // Closes the 16:9 box node opened by composer.f0() above.
                    composer.p(true)
                }
            }
            1 -> {
                // Variant 1 fills in its flags the same way as variant 0, but keeps the result in
                // changed because the manage action later reads bit 2 of it.
                val flowRowScope = receiver as z.M
                val composer = composerArg as R.s_2
                var changed = (changedArg as Number).toInt()
                if ((6 and changed) == 0) {
                    changed = changed or (if (composer.f(flowRowScope)) 4 else 2)
                }
                if ((changed and 0x13) == 18 && composer.E()) {
                    composer.V()
                } else {
                    // Icons are built once and cached in their static fields.
                    var restoreIcon = q4.d_2.k
                    // The null check means the first call in the process builds the 24 by 24
                    // vector from the path commands below and stores it in q4.d_2.k. Later calls,
                    // from any instance, reuse it.
                    if (restoreIcon == null) {
                        val restoreBuilder = q0.d_2("Filled.Restore", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val restoreFillType = q0.F_2.a
                        val fillColor = k0.s_2.b
                        val restoreFill = k0.P_2(fillColor)
                        val restorePath = A.x.s(13.0f, 3.0f)
                        restorePath.n(-4.97f, 0.0f, -9.0f, 4.03f, -9.0f, 9.0f)
                        restorePath.r(1.0f, 12.0f)
                        restorePath.s(3.89f, 3.89f)
                        restorePath.s(0.07f, 0.14f)
                        restorePath.r(9.0f, 12.0f)
                        restorePath.r(6.0f, 12.0f)
                        restorePath.n(0.0f, -3.87f, 3.13f, -7.0f, 7.0f, -7.0f)
                        restorePath.v(7.0f, 3.13f, 7.0f, 7.0f)
                        restorePath.v(-3.13f, 7.0f, -7.0f, 7.0f)
                        restorePath.n(-1.93f, 0.0f, -3.68f, -0.79f, -4.94f, -2.06f)
                        restorePath.s(-1.42f, 1.42f)
                        restorePath.m(8.27f, 19.99f, 10.51f, 21.0f, 13.0f, 21.0f)
                        restorePath.n(4.97f, 0.0f, 9.0f, -4.03f, 9.0f, -9.0f)
                        restorePath.v(-4.03f, -9.0f, -9.0f, -9.0f)
                        restorePath.l()
                        restorePath.t(12.0f, 8.0f)
                        restorePath.y(5.0f)
                        restorePath.s(4.28f, 2.54f)
                        restorePath.s(0.72f, -1.21f)
                        restorePath.s(-3.5f, -2.08f)
                        restorePath.r(13.5f, 8.0f)
                        restorePath.r(12.0f, 8.0f)
                        restorePath.l()
                        // This is the only q0.d_2.a call on restoreBuilder, and it must come
                        // before restoreBuilder.b() so the path is part of the stored icon.
                        q0.d_2.a(restoreBuilder, restorePath.k, 0, restoreFill)
                        restoreIcon = restoreBuilder.b()
                        q4.d_2.k = restoreIcon
                    }
                    val restoreModifier = androidx.compose.ui.platform.a_2.a(modifier, "play-restaurar")
                    composer.b0(-324077996)
                    val scope = label as Y5.z_2
                    // The restore action is rebuilt when scope or store changes by composer.h, or
                    // when composer.P() returns emptyValue. The three states are not compared and
                    // are read only inside a rebuild.
                    val scopeChanged = composer.h(scope)
                    val store = payload as LojaGoogle
                    val restoreInputsChanged = scopeChanged or composer.h(store)
                    var restoreAction = composer.P()
                    if (restoreInputsChanged || restoreAction === emptyValue) {
                        val firstState = firstCapture as R.i0_2
                        val secondState = secondCapture as R.i0_2
                        val thirdState = thirdCapture as R.i0_2
                        // StoreAction takes scope, first state, second state, store, third state
                        // and then 2. This order differs from the slot order, so it has to be kept
                        // when editing either side.
                        restoreAction = purchase.StoreAction(scope, firstState, secondState, store, thirdState, 2)
                        composer.m0(restoreAction)
                    }
                    val onRestore = restoreAction as () -> Unit
                    composer.p(false)
                    // The restore button gets its label, the stored icon, false, 0L, the tagged
                    // modifier, false and the click action, followed by two integers passed as
                    // given.
                    widgets.MenuButton.render(
                        "Restaurar compra", restoreIcon, false, 0L, restoreModifier, false, onRestore,
                        composer, 24582, 44
                    )
                    var manageIcon = o4.a_2.g
                    // Built the same way as the restore icon, but in three parts added in order:
                    // headNodes, bodyPath and gearPath. Each part gets its own fill made from the
                    // same fillColor, and the finished icon is stored in o4.a_2.g.
                    if (manageIcon == null) {
                        val manageBuilder = q0.d_2(
                            "Filled.ManageAccounts", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false,
                            96
                        )
                        val manageFillType = q0.F_2.a
                        val fillColor = k0.s_2.b
                        val headFill = k0.P_2(fillColor)
                        // The list is pre-sized for 32 but receives four nodes. It is handed on
                        // through an unchecked cast to List<Nothing>, which the class-level
                        // UNCHECKED_CAST suppression covers.
                        val headNodes = java.util.ArrayList<Any?>(32)
                        headNodes.add(q0.m_2(10.0f, 8.0f))
                        headNodes.add(q0.u_2(-4.0f, 0.0f))
                        headNodes.add(q0.q_2(4.0f, 4.0f, 0.0f, true, true, 8.0f, 0.0f))
                        headNodes.add(q0.q_2(4.0f, 4.0f, 0.0f, true, true, -8.0f, 0.0f))
                        q0.d_2.a(manageBuilder, headNodes as List<Nothing>, 0, headFill)
                        val bodyFill = k0.P_2(fillColor)
                        val bodyPath = A.x.s(10.67f, 13.02f)
                        bodyPath.m(10.45f, 13.01f, 10.23f, 13.0f, 10.0f, 13.0f)
                        bodyPath.n(-2.42f, 0.0f, -4.68f, 0.67f, -6.61f, 1.82f)
                        bodyPath.m(2.51f, 15.34f, 2.0f, 16.32f, 2.0f, 17.35f)
                        bodyPath.x(20.0f)
                        bodyPath.q(9.26f)
                        bodyPath.m(10.47f, 18.87f, 10.0f, 17.49f, 10.0f, 16.0f)
                        bodyPath.m(10.0f, 14.93f, 10.25f, 13.93f, 10.67f, 13.02f)
                        bodyPath.l()
                        q0.d_2.a(manageBuilder, bodyPath.k, 0, bodyFill)
                        val gearFill = k0.P_2(fillColor)
                        val gearPath = A.x.s(20.75f, 16.0f)
                        gearPath.n(0.0f, -0.22f, -0.03f, -0.42f, -0.06f, -0.63f)
                        gearPath.s(1.14f, -1.01f)
                        gearPath.s(-1.0f, -1.73f)
                        gearPath.s(-1.45f, 0.49f)
                        gearPath.n(-0.32f, -0.27f, -0.68f, -0.48f, -1.08f, -0.63f)
                        gearPath.r(18.0f, 11.0f)
                        gearPath.q(-2.0f)
                        gearPath.s(-0.3f, 1.49f)
                        gearPath.n(-0.4f, 0.15f, -0.76f, 0.36f, -1.08f, 0.63f)
                        gearPath.s(-1.45f, -0.49f)
                        gearPath.s(-1.0f, 1.73f)
                        gearPath.s(1.14f, 1.01f)
                        gearPath.n(-0.03f, 0.21f, -0.06f, 0.41f, -0.06f, 0.63f)
                        gearPath.v(0.03f, 0.42f, 0.06f, 0.63f)
                        gearPath.s(-1.14f, 1.01f)
                        gearPath.s(1.0f, 1.73f)
                        gearPath.s(1.45f, -0.49f)
                        gearPath.n(0.32f, 0.27f, 0.68f, 0.48f, 1.08f, 0.63f)
                        gearPath.r(16.0f, 21.0f)
                        gearPath.q(2.0f)
                        gearPath.s(0.3f, -1.49f)
                        gearPath.n(0.4f, -0.15f, 0.76f, -0.36f, 1.08f, -0.63f)
                        gearPath.s(1.45f, 0.49f)
                        gearPath.s(1.0f, -1.73f)
                        gearPath.s(-1.14f, -1.01f)
                        gearPath.m(20.72f, 16.42f, 20.75f, 16.22f, 20.75f, 16.0f)
                        gearPath.l()
                        gearPath.t(17.0f, 18.0f)
                        gearPath.n(-1.1f, 0.0f, -2.0f, -0.9f, -2.0f, -2.0f)
                        gearPath.v(0.9f, -2.0f, 2.0f, -2.0f)
                        gearPath.v(2.0f, 0.9f, 2.0f, 2.0f)
                        gearPath.u(18.1f, 18.0f, 17.0f, 18.0f)
                        gearPath.l()
                        q0.d_2.a(manageBuilder, gearPath.k, 0, gearFill)
                        // b() is called only after all three q0.d_2.a calls, so the stored icon
                        // holds every part.
                        manageIcon = manageBuilder.b()
                        o4.a_2.g = manageIcon
                    }
                    val manageModifier = androidx.compose.ui.platform.a_2.a(modifier, "play-gerenciar")
                    composer.b0(-324068464)
                    // Bit 2 (value 4) of changed was set when composer.f(flowRowScope) returned
                    // true, and masking with 0xe then comparing to 4 reads it back. Example:
                    // changed=4 gives 4 and 14 = 4, which is true. changed=2 gives 2, which is
                    // false.
                    val scopeFlagChanged = (changed and 0xe) == 4
                    val context = target as Context
                    val manageInputsChanged = scopeFlagChanged or composer.h(context)
                    var manageAction = composer.P()
                    if (manageInputsChanged || manageAction === emptyValue) {
                        // ContextAction captures flowRowScope itself, which is why that scope's
                        // change bit, together with context, decides the rebuild.
                        manageAction = com.up10.iptv.actions.ContextAction(flowRowScope, context)
                        composer.m0(manageAction)
                    }
                    val onManage = manageAction as () -> Unit
                    composer.p(false)
                    widgets.MenuButton.render(
                        "Gerenciar assinatura", manageIcon, false, 0L, manageModifier, false, onManage,
                        composer, 24582, 44
                    )
                }
            }
            else -> {
                // Variant 2 fills in no status for the receiver and tests changed directly with
                // mask 0x11. changed=16 gives 16 and, with composer.E() true, skips the whole
                // menu. changed=0 always draws.
                val columnScope = receiver as z.v_2
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // The outer column node wraps both menus. The four setters captured below are
                    // reused by every nested node in the same order as in the 16:9 box.
                    val menuModifier = androidx.compose.ui.platform.a_2.a(modifier, "rec-menu")
                    val columnPolicy = z.t_2.a(z.i_2.h(10), d0.c_2.w, composer, 6)
                    val compositeKey = R.A_2.r(composer)
                    val localMap = composer.l()
                    val materialized = d0.a_2.d(composer, menuModifier)
                    val nodeConstructor = C0.j_2.b
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeConstructor)
                    } else {
                        composer.p0()
                    }
                    val setMeasurePolicy = C0.j_2.f
                    R.A_2.E(setMeasurePolicy, composer, columnPolicy)
                    val setLocalMap = C0.j_2.e
                    R.A_2.E(setLocalMap, composer, localMap)
                    val setKeyHash = C0.j_2.g
                    if (composer.S_3 || composer.P() != compositeKey) {
                        d.b_2.E(compositeKey, composer, compositeKey, setKeyHash)
                    }
                    val setModifier = C0.j_2.d
                    R.A_2.E(setModifier, composer, materialized)
                    // Only the exact string "parar" selects the stop and extend menu. Any other
                    // label, including other casing, shows the start-recording menu.
                    val stopping = (label as String) == "parar"
                    val center = d0.c_2.k
                    // All three captures are cast before the branch, so a wrong type in any slot
                    // fails for both menus.
                    val focusRequester = firstCapture as i0.o_2
                    val activity = secondCapture as PlayerActivity
                    val onDismiss = thirdCapture as () -> Unit
                    if (stopping) {
                        composer.b0(-1793084168)
                        // A null recording falls back to the current wall-clock time, so the
                        // extension labels are computed from now instead of from a recording's
                        // endMs.
                        val recording = payload as Recording?
                        val endMs: Long
                        if (recording != null) {
                            endMs = recording.endMs
                        } else {
                            endMs = System.currentTimeMillis()
                        }
                        // The value composer.j returns for LayoutModeLocal.local is cast to
                        // LayoutMode on every call. Compact items get c_2.e(modifier, 1.0f); other
                        // items use the plain modifier.
                        val compact = (composer.j(LayoutModeLocal.local) as LayoutMode).isCompact()
                        val itemModifier: d0.p_2
                        if (compact) {
                            itemModifier = androidx.compose.foundation.layout.c_2.e(modifier, 1.0f)
                        } else {
                            itemModifier = modifier
                        }
                        composer.b0(-1304752870)
                        // The label factory depends on both compact and endMs, so a change in
                        // either builds a new ExtensionLabel. It is then called with 15 and 30 to
                        // produce the two extension texts.
                        val labelInputsChanged = composer.g(compact) or composer.e(endMs)
                        var labelFactory = composer.P()
                        if (labelInputsChanged || labelFactory === emptyValue) {
                            labelFactory = playercontrols.ExtensionLabel(endMs, compact)
                            composer.m0(labelFactory)
                        }
                        val extensionLabel = labelFactory as (Int) -> Any?
                        composer.p(false)
                        // Only the first extension button sits inside a box whose modifier starts
                        // from focusRequester, with itemModifier added through i. This is the only
                        // item in the stop menu given that requester.
                        val focusedModifier = androidx.compose.ui.focus.a_2.a(modifier, focusRequester).i(itemModifier)
                        val boxPolicy = z.n_2.e(center, false)
                        val boxKey = R.A_2.r(composer)
                        val boxLocalMap = composer.l()
                        val boxMaterialized = d0.a_2.d(composer, focusedModifier)
                        composer.f0()
                        if (composer.S_3) {
                            composer.k(nodeConstructor)
                        } else {
                            composer.p0()
                        }
                        R.A_2.E(setMeasurePolicy, composer, boxPolicy)
                        R.A_2.E(setLocalMap, composer, boxLocalMap)
                        if (composer.S_3 || composer.P() != boxKey) {
                            d.b_2.E(boxKey, composer, boxKey, setKeyHash)
                        }
                        R.A_2.E(setModifier, composer, boxMaterialized)
                        val extend15Label = extensionLabel(15) as String
                        val extend15Icon = q3.a_2.g()
                        val extend15Modifier = androidx.compose.ui.platform.a_2.a(itemModifier, "rec-ext15")
                        composer.b0(472897095)
                        // Each ActivityAction is checked only against activity, and its code (27,
                        // 28 or 29) is fixed per button. A rebuild happens only when the activity
                        // object changes or composer.P() returns emptyValue.
                        val activityChanged15 = composer.h(activity)
                        var extend15Action = composer.P()
                        if (activityChanged15 || extend15Action === emptyValue) {
                            extend15Action = playercontrols.ActivityAction(activity, 27)
                            composer.m0(extend15Action)
                        }
                        val onExtend15 = extend15Action as () -> Unit
                        composer.p(false)
                        // This first item passes true as the third argument, unlike the later
                        // items, and it uses different trailing integers.
                        widgets.MenuButton.render(
                            extend15Label, extend15Icon, true, 0L, extend15Modifier, false, onExtend15,
                            composer, 384, 40
                        )
                        // Closes the focus box, so the remaining items are siblings in the column
                        // rather than children of that box.
                        composer.p(true)
                        val extend30Label = extensionLabel(30) as String
                        val extend30Icon = q3.a_2.g()
                        val extend30Modifier = androidx.compose.ui.platform.a_2.a(itemModifier, "rec-ext30")
                        composer.b0(-1304729880)
                        val activityChanged30 = composer.h(activity)
                        var extend30Action = composer.P()
                        if (activityChanged30 || extend30Action === emptyValue) {
                            extend30Action = playercontrols.ActivityAction(activity, 28)
                            composer.m0(extend30Action)
                        }
                        val onExtend30 = extend30Action as () -> Unit
                        composer.p(false)
                        widgets.MenuButton.render(
                            extend30Label, extend30Icon, false, 0L, extend30Modifier, false, onExtend30,
                            composer, 0, 44
                        )
                        // The compact flag picks between the short and long stop text. Both are
                        // fixed strings, unlike the extension labels, which come from the factory.
                        val stopLabel = if (compact) "Parar \u00b7 fica salvo" else "Parar agora \u00b7 o que gravou fica salvo"
                        val stopIcon = a4.d_2.t()
                        val stopModifier = androidx.compose.ui.platform.a_2.a(itemModifier, "rec-stop")
                        composer.b0(-1304720984)
                        val activityChangedStop = composer.h(activity)
                        var stopAction = composer.P()
                        if (activityChangedStop || stopAction === emptyValue) {
                            stopAction = playercontrols.ActivityAction(activity, 29)
                            composer.m0(stopAction)
                        }
                        val onStop = stopAction as () -> Unit
                        composer.p(false)
                        widgets.MenuButton.render(
                            stopLabel, stopIcon, false, 0L, stopModifier, false, onStop,
                            composer, 0, 44
                        )
                        val continueIcon = P5.a_2.y()
                        composer.b0(-1304716275)
                        // The continue action wraps onDismiss with code 21 and is checked through
                        // composer.f instead of composer.h. It uses itemModifier directly with no
                        // tag string.
                        val dismissChanged = composer.f(onDismiss)
                        var continueAction = composer.P()
                        if (dismissChanged || continueAction === emptyValue) {
                            continueAction = DismissAction(onDismiss, 21)
                            composer.m0(continueAction)
                        }
                        val onContinue = continueAction as () -> Unit
                        composer.p(false)
                        widgets.MenuButton.render(
                            "Continuar", continueIcon, false, 0L, itemModifier, false, onContinue,
                            composer, 6, 44
                        )
                        // Closes the group opened by composer.b0(-1793084168) for the stop menu.
                        composer.p(false)
                    } else {
                        composer.b0(-1791350524)
                        // compact and itemModifier are worked out as in the stop menu, but here
                        // compact also chooses between the two layouts of the time options below.
                        val compact = (composer.j(LayoutModeLocal.local) as LayoutMode).isCompact()
                        val itemModifier: d0.p_2
                        if (compact) {
                            itemModifier = androidx.compose.foundation.layout.c_2.e(modifier, 1.0f)
                        } else {
                            itemModifier = modifier
                        }
                        // As in the stop menu, only the first item, the record-this button, is
                        // wrapped in the box carrying focusRequester.
                        val focusedModifier = androidx.compose.ui.focus.a_2.a(modifier, focusRequester).i(itemModifier)
                        val boxPolicy = z.n_2.e(center, false)
                        val boxKey = R.A_2.r(composer)
                        val boxLocalMap = composer.l()
                        val boxMaterialized = d0.a_2.d(composer, focusedModifier)
                        composer.f0()
                        if (composer.S_3) {
                            composer.k(nodeConstructor)
                        } else {
                            composer.p0()
                        }
                        R.A_2.E(setMeasurePolicy, composer, boxPolicy)
                        R.A_2.E(setLocalMap, composer, boxLocalMap)
                        if (composer.S_3 || composer.P() != boxKey) {
                            d.b_2.E(boxKey, composer, boxKey, setKeyHash)
                        }
                        R.A_2.E(setModifier, composer, boxMaterialized)
                        // With a program, the label ends with its endMs formatted by
                        // TimeText.clock. With null, the fixed "Gravar 1 hora" text is shown.
                        // Either way the action is RecordAction(activity, 0).
                        val program = target as Program?
                        val recordLabel = if (program != null) {
                            "Este programa \u00b7 at\u00e9 " + TimeText.clock(program.endMs)
                        } else {
                            "Gravar 1 hora"
                        }
                        val recordIcon = p6.l_2.m()
                        val recordModifier = androidx.compose.ui.platform.a_2.a(itemModifier, "rec-this")
                        composer.b0(472947287)
                        val activityChanged = composer.h(activity)
                        var recordAction = composer.P()
                        if (activityChanged || recordAction === emptyValue) {
                            recordAction = playercontrols.RecordAction(activity, 0)
                            composer.m0(recordAction)
                        }
                        val onRecord = recordAction as () -> Unit
                        composer.p(false)
                        widgets.MenuButton.render(
                            recordLabel, recordIcon, true, 0L, recordModifier, false, onRecord,
                            composer, 384, 40
                        )
                        composer.p(true)
                        // Each pair holds minutes and a button label. The minutes value goes both
                        // into the modifier tag, for example "rec-min60", and into
                        // RecordMinutesAction.
                        val durationOptions = listOf(Pair(30, "30 min"), Pair(60, "1 h"), Pair(120, "2 h"))
                        // Compact puts the "Por tempo" caption above a full-width row tagged
                        // "rec-times". The wide layout puts the caption inside the row as its
                        // first child.
                        if (compact) {
                            composer.b0(-1790328671)
                            val textColor = v5.a_2.h
                            val fontSize = p6.d_2.A(13)
                            val fontWeight = R0.k_2.q
                            val inset = 4f
                            h6.v_2.h(
                                "Por tempo",
                                androidx.compose.foundation.layout.a_2.o(modifier, inset, inset, 0.0f, 0.0f, 12), textColor, fontSize,
                                null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0,
                                131024
                            )
                            val rowModifier = androidx.compose.ui.platform.a_2.a(
                                androidx.compose.foundation.layout.c_2.e(modifier, 1.0f), "rec-times"
                            )
                            val rowPolicy = z.e0_2.a(z.i_2.h(8), d0.c_2.t, composer, 6)
                            val rowKey = R.A_2.r(composer)
                            val rowLocalMap = composer.l()
                            val rowMaterialized = d0.a_2.d(composer, rowModifier)
                            composer.f0()
                            if (composer.S_3) {
                                composer.k(nodeConstructor)
                            } else {
                                composer.p0()
                            }
                            R.A_2.E(setMeasurePolicy, composer, rowPolicy)
                            R.A_2.E(setLocalMap, composer, rowLocalMap)
                            if (composer.S_3 || composer.P() != rowKey) {
                                d.b_2.E(rowKey, composer, rowKey, setKeyHash)
                            }
                            R.A_2.E(setModifier, composer, rowMaterialized)
                            val rowScope = z.h0_2.a_3
                            composer.b0(472970429)
                            // Each option's action is rebuilt when activity changes or
                            // composer.d(minutes) reports a change. minutes comes from the fixed
                            // list, so after the first build only the activity can trigger a
                            // rebuild.
                            for (option in durationOptions) {
                                val minutes = option.first
                                val optionLabel = option.second
                                val optionIcon = q4.d_2.y()
                                // Compact options pass their modifier through rowScope.a(modifier,
                                // 1.0f, true) before tagging, and wide options do not. The actions
                                // also differ in their last argument: 6 here and 7 in the wide
                                // row.
                                val optionModifier = androidx.compose.ui.platform.a_2.a(
                                    rowScope.a(modifier, 1.0f, true),
                                    "rec-min$minutes"
                                )
                                composer.b0(2051281587)
                                val optionChanged = composer.h(activity) or composer.d(minutes)
                                var minutesAction = composer.P()
                                if (optionChanged || minutesAction === emptyValue) {
                                    minutesAction = playercontrols.RecordMinutesAction(activity, minutes, 6)
                                    composer.m0(minutesAction)
                                }
                                val onMinutes = minutesAction as () -> Unit
                                composer.p(false)
                                widgets.MenuButton.render(
                                    optionLabel, optionIcon, false, 0L, optionModifier, true, onMinutes,
                                    composer, 196608, 12
                                )
                            }
                            A.x.C(composer, false, true, false)
                        } else {
                            composer.b0(-1789439188)
                            val verticalCenter = d0.c_2.u
                            // The wide row uses d0.c_2.u and a different integer than the compact
                            // row. Its node gets the plain base modifier with no tag.
                            val rowPolicy = z.e0_2.a(z.i_2.h(8), verticalCenter, composer, 54)
                            val rowKey = R.A_2.r(composer)
                            val rowLocalMap = composer.l()
                            val rowMaterialized = d0.a_2.d(composer, modifier)
                            composer.f0()
                            if (composer.S_3) {
                                composer.k(nodeConstructor)
                            } else {
                                composer.p0()
                            }
                            R.A_2.E(setMeasurePolicy, composer, rowPolicy)
                            R.A_2.E(setLocalMap, composer, rowLocalMap)
                            if (composer.S_3 || composer.P() != rowKey) {
                                d.b_2.E(rowKey, composer, rowKey, setKeyHash)
                            }
                            R.A_2.E(setModifier, composer, rowMaterialized)
                            val textColor = v5.a_2.h
                            val fontSize = p6.d_2.A(13)
                            val fontWeight = R0.k_2.q
                            h6.v_2.h(
                                "Por tempo",
                                androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, 0.0f, 4f, 0.0f, 11), textColor, fontSize,
                                null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199734, 0,
                                131024
                            )
                            composer.b0(472997126)
                            for (option in durationOptions) {
                                val minutes = option.first
                                val optionLabel = option.second
                                val optionIcon = q4.d_2.y()
                                val optionModifier = androidx.compose.ui.platform.a_2.a(modifier, "rec-min$minutes")
                                composer.b0(2051307823)
                                val optionChanged = composer.h(activity) or composer.d(minutes)
                                var minutesAction = composer.P()
                                if (optionChanged || minutesAction === emptyValue) {
                                    minutesAction = playercontrols.RecordMinutesAction(activity, minutes, 7)
                                    composer.m0(minutesAction)
                                }
                                val onMinutes = minutesAction as () -> Unit
                                composer.p(false)
                                widgets.MenuButton.render(
                                    optionLabel, optionIcon, false, 0L, optionModifier, true, onMinutes,
                                    composer, 196608, 12
                                )
                            }
                            A.x.C(composer, false, true, false)
                        }
                        // Cancel is emitted after the time options in both layouts, inside the
                        // column but outside the row. Its action wraps onDismiss with code 22 and
                        // is rebuilt when composer.f reports that onDismiss changed.
                        val cancelIcon = a.a_2.B()
                        composer.b0(-1304623027)
                        val dismissChanged = composer.f(onDismiss)
                        var cancelAction = composer.P()
                        if (dismissChanged || cancelAction === emptyValue) {
                            cancelAction = DismissAction(onDismiss, 22)
                            composer.m0(cancelAction)
                        }
                        val onCancel = cancelAction as () -> Unit
                        composer.p(false)
                        widgets.MenuButton.render(
                            "Cancelar", cancelIcon, false, 0L, itemModifier, false, onCancel,
                            composer, 6, 44
                        )
                        // Closes the group opened by composer.b0(-1791350524) for the
                        // start-recording menu.
                        composer.p(false)
                    }
                    // Closes the outer column node shared by both menus.
                    composer.p(true)
                }
            }
        }
        // Every path, including the skipped ones, ends here, so invoke always returns Unit.
        return Unit
    }

    /**
     * Builds variant 2. action goes into label, recording into payload and program into target,
     * even though program is the last parameter. focusRequester, activity and onDismiss then fill
     * the three captures in order.
     */
    constructor(
        action: String,
        recording: Recording?,
        focusRequester: i0.o_2,
        activity: PlayerActivity,
        onDismiss: () -> Unit,
        program: Program?
    ) : this(2, action, recording, program, focusRequester, activity, onDismiss)

    /**
     * Builds variant 0. title goes into label, entries into payload and listState into target, and
     * the three states fill the captures. On each draw, entries is compared by composer.h to
     * decide whether the list action is rebuilt.
     */
    constructor(
        title: String,
        entries: java.util.ArrayList<*>,
        firstState: R.i0_2,
        listState: R.h0_2,
        secondState: R.i0_2,
        thirdState: R.i0_2
    ) : this(0, title, entries, listState, firstState, secondState, thirdState)
}
