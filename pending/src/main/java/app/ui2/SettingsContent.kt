/*
 * Renders one of fifteen UI blocks for the settings screens, their dialogs and the player, behind
 * a single three-argument function object whose invoke switches on the integer kind. Each
 * constructor fixes kind and fills three untyped slots, state, subject and extra. Each block casts
 * those slots to the types it needs, so a constructor call and its kind must agree or a
 * ClassCastException is thrown during invoke. Every block first tests the changed argument and
 * composer.E(), and may take the composer.V() branch and emit nothing else. Otherwise it emits its
 * content and caches each click lambda through P() and m0, keyed on the slots it reads.
 */
package app.ui2

import android.content.Context
import com.up10.iptv.data.Category
import com.up10.iptv.data.ChannelGroups
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Parental
import com.up10.iptv.data.SettingsStore
import com.up10.iptv.rec.Recording
import com.up10.iptv.ui.player.PlayerActivity

/** Composable content blocks for settings, dialogs and the player; [kind] selects the block that runs. */
class SettingsContent : (Any?, Any?, Any?) -> Any? {
    /**
     * Selects the branch in invoke. 0 to 7 and the else branch are handled inline, and 8 to 14 go
     * to the private methods. Any value outside 0 to 14 falls to the Save/Clear pair, so an
     * unexpected kind still renders something instead of failing.
     */
    @JvmField
    val kind: Int

    /**
     * The meaning of state, subject and extra depends entirely on kind. For example, state is an
     * R.i0_2 for most blocks, but it is a PlayerActivity for kind 4 and a Recording? for kind 5.
     */
    @JvmField
    val state: Any?

    @JvmField
    val subject: Any?

    @JvmField
    val extra: Any?

    constructor(state: R.i0_2?, subject: R.i0_2?, extra: Function0<*>?) {
        // Always builds the settings hub (kind 13). Here state is the selected-section holder,
        // subject is passed into each rail item's click lambda, and extra is handed to u5.g0_2.s
        // for the section body.
        kind = 13
        this.state = state
        this.subject = subject
        this.extra = extra
    }

    /**
     * The third parameter is statically typed R.i0_2?, so a call whose third argument has that
     * type resolves to this overload and stores it in state. Note that the second argument lands
     * in extra here, not in state.
     */
    constructor(subject: Any?, extra: Any?, state: R.i0_2?, kind: Int) {
        this.kind = kind
        this.subject = subject
        this.extra = extra
        this.state = state
    }

    /**
     * Unlike the overload above, the second argument goes to state and the third to extra.
     * Swapping which overload a call site resolves to silently exchanges those two slots.
     */
    constructor(subject: Any?, state: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.subject = subject
        this.state = state
        this.extra = extra
    }

    /**
     * Builds the "Sair da conta" item. subject must be an IptvRepository, state a Y5.z_2 and extra
     * a Function0. All three are captured into the click lambda.
     */
    private fun logoutItem(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as R.s_2
        val changed = (changedArg as Number).toInt()
        // The skip test only looks at bits 0 and 4 of changed. For changed = 16 the mask gives 16,
        // so composer.E() decides. For changed = 17 the mask gives 17, so the item is always
        // emitted.
        if ((changed and 0x11) == 16 && composer.E()) {
            composer.V()
        } else {
            val repository = subject as IptvRepository
            // The subtitle depends on repository.isM3u. An M3U login gets the text about removing
            // the list, and any other login gets the text about removing the username and
            // password.
            val description = if (repository.isM3u) "Remove a lista M3U deste aparelho"
            else "Remove o usu\u00e1rio e a senha deste aparelho"
            val icon = P5.a_2.w()
            composer.b0(-1814768540)
            val target = state as Y5.z_2
            // Uses the non-short-circuit or, so every key check runs on every pass even after an
            // earlier one has returned true. This keeps the sequence of checks identical from one
            // pass to the next.
            val keysChanged = composer.h(target) or composer.h(repository)
            val onDone = extra as Function0<*>
            val changedAny = keysChanged or composer.f(onDone)
            var onClick = composer.P()
            // A new R.m_2 is built only when a key check reported a change or P() returned the
            // R.l_2.a sentinel. Otherwise the lambda returned by P() is reused. The trailing 26 is
            // passed through unchanged, while other blocks pass 23, 27, 28 and 29 to the same
            // constructor.
            if (changedAny || onClick === R.l_2.a) {
                onClick = R.m_2(target, repository, onDone, 26)
                composer.m0(onClick)
            }
            // Every b0(key) in this file is matched by a p(false) before the surrounding block
            // continues. Keep these pairs balanced when adding or moving branches.
            composer.p(false)
            // Passes the fixed title, the subtitle chosen above, the icon and the cached onClick
            // to u5.g0_2.h. The trailing 6 and 18 are forwarded as-is.
            u5.g0_2.h("Sair da conta", null, description, icon, null, onClick as Function0<*>, composer, 6, 18)
        }
        return Unit
    }

    /**
     * Shows a programme list for a channel in three mutually exclusive states chosen from the
     * R.i0_2 held in state. subject must be a SettingsStore and extra a Function0.
     */
    private fun channelProgrammeDialog(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as R.s_2
        val changed = (changedArg as Number).toInt()
        if ((changed and 0x11) == 16 && composer.E()) {
            composer.V()
        } else {
            // A null value and an empty list are distinct cases. Null goes to O.M0_2.b, while an
            // empty list shows a text message.
            val value = (state as R.i0_2).value as List<*>?
            if (value == null) {
                // Each of the three branches opens its own b0 key and closes it before returning.
                // Moving from null to empty to filled therefore changes which key the composer
                // sees.
                composer.b0(-1277725830)
                O.M0_2.b(null, v5.a_2.a(), 0.0f, 0L, 0, composer, 0, 29)
                composer.p(false)
            } else if (value.isEmpty()) {
                // Reached when the list exists but has no entries. The message says there is no
                // programming to compare on this channel.
                composer.b0(-1277723290)
                val color = v5.a_2.h
                val fontSize = p6.d_2.A(14)
                h6.v_2.h("Sem programa\u00e7\u00e3o para comparar neste canal.", null, color, fontSize, null, null, null, 0L,
                    null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                composer.p(false)
            } else {
                composer.b0(-1277719169)
                // The list modifier carries 380f. The sports list in kind 1 uses 360f and the kind
                // 2 list uses 420f with the same call shape.
                val listModifier = androidx.compose.foundation.layout.c_2.i(d0.m_2.a, 0.0f, 380f, 1)
                val spacing = z.i_2.h(6f)
                composer.b0(-1277716255)
                val listChanged = composer.h(value)
                val settings = subject as SettingsStore
                val keysChanged = listChanged or composer.h(settings)
                val onSelect = extra as Function0<*>
                val changedAny = keysChanged or composer.f(onSelect)
                var content = composer.P()
                // The row content a0.c_2 is rebuilt when the list, the settings store or the
                // callback changes. The trailing 8 distinguishes it from the kind 2 use of a0.c_2,
                // which passes 2.
                if (changedAny || content === R.l_2.a) {
                    content = a0.c_2(value, settings, onSelect, 8)
                    composer.m0(content)
                }
                composer.p(false)
                // Shares P5.a_2.c and its trailing 24582 and 238 with kind 1 and kind 2. Only the
                // modifier and content lambda differ between the three.
                P5.a_2.c(listModifier, null, null, false, spacing, null, null, false, content as Function1<*, *>,
                    composer, 24582, 238)
                composer.p(false)
            }
        }
        return Unit
    }

    /**
     * Builds the parental-control switch. subject must be a SettingsStore, and both state and
     * extra must be R.i0_2.
     */
    private fun parentalItem(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as R.s_2
        val changed = (changedArg as Number).toInt()
        if ((changed and 0x11) == 16 && composer.E()) {
            composer.V()
        } else {
            val settings = subject as SettingsStore
            // parentalOn is read on every pass, so the switch reflects the store's current flag
            // even when the toggle lambda is reused.
            val parentalOn = settings.parentalOn
            composer.b0(-387319378)
            val settingsChanged = composer.h(settings)
            var onToggle = composer.P()
            // Only settings is a key. The state and extra holders are captured when u5.p_2 is
            // first built and stay in use while settings is unchanged.
            if (settingsChanged || onToggle === R.l_2.a) {
                onToggle = u5.p_2(settings, state as R.i0_2, extra as R.i0_2, 2)
                composer.m0(onToggle)
            }
            composer.p(false)
            // The title asks to enable parental control and the subtitle says a PIN is requested
            // before blocked categories open. The trailing 54 is forwarded unchanged.
            u5.g0_2.x("Ativar controle parental", "Pede o PIN para abrir categorias bloqueadas", parentalOn,
                onToggle as Function1<*, *>, composer, 54)
        }
        return Unit
    }

    /**
     * Builds one selectable entry per (section key, label) pair in subject. Each label shows how
     * many of that section's categories Parental reports as locked. state maps section keys to
     * category lists, and extra holds the selected index.
     */
    private fun categoryLockList(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as R.s_2
        val changed = (changedArg as Number).toInt()
        // Same test as the other blocks with the branches swapped. Content is emitted unless bit 4
        // is set, bit 0 is clear and composer.E() returns true.
        if ((changed and 0x11) != 16 || !composer.E()) {
            val spacing = z.i_2.h(8f)
            val rowModifier = androidx.compose.foundation.layout.a_2.o(d0.m_2.a, 0.0f, 0.0f, 0.0f, 6f, 7)
            val row = z.e0_2.a(spacing, d0.c_2.t, composer, 6)
            val rowHash = R.A_2.r(composer)
            val rowLocals = composer.l()
            val materialized = d0.a_2.d(composer, rowModifier)
            val nodeFactory = C0.j_2.b
            // Node sequence repeated throughout this file: f0(), then k(nodeFactory) when S_3 is
            // true or p0() otherwise, then R.A_2.E with C0.j_2.f, C0.j_2.e and C0.j_2.d. Each f0
            // here is matched by a later p(true).
            composer.f0()
            if (composer.S_3) {
                composer.k(nodeFactory)
            } else {
                composer.p0()
            }
            R.A_2.E(C0.j_2.f, composer, row)
            R.A_2.E(C0.j_2.e, composer, rowLocals)
            val setHash = C0.j_2.g
            // The hash setter runs only when S_3 is true or when P() no longer equals the hash
            // read from R.A_2.r. Otherwise that step is skipped.
            if (composer.S_3 || composer.P() != rowHash) {
                d.b_2.E(rowHash, composer, rowHash, setHash)
            }
            R.A_2.E(C0.j_2.d, composer, materialized)
            // The loop sits inside one b0 key, and each entry opens its own inner key. Entries are
            // visited in list order, so index matches the position in subject.
            composer.b0(-1189305182)
            (subject as List<*>).forEachIndexed { index, entry ->
                val pair = entry as Pair<*, *>
                val section = pair.first as String
                val label = pair.second as String
                // A section missing from the map, or mapped to null, counts as an empty list, so
                // its label ends in "(0)" rather than failing.
                val categories = ((state as R.i0_2).value as Map<*, *>)[section] as List<*>? ?: emptyList<Any>()
                // Number of categories of this section that are locked by parental control
                val lockedCount = categories.count { Parental.isLocked(section, (it as Category).id) }
                // For a pair ("live", "TV") whose categories have ids 1, 2 and 3, with
                // Parental.isLocked true for 1 and 3, the text becomes "TV (2)".
                val text = "$label ($lockedCount)"
                val selectedIndex = extra as R.h0_2
                // An entry is selected only when its position equals the value returned by f() on
                // the extra holder, so at most one entry matches at a time.
                val selected = index == (selectedIndex as R.n0_2).f()
                composer.b0(1825869209)
                val indexChanged = composer.d(index)
                var onClick = composer.P()
                // The click lambda k5.w_2 is keyed only on index. The holder in extra is captured
                // when the lambda is first built for that index.
                if (indexChanged || onClick === R.l_2.a) {
                    onClick = k5.w_2(index, selectedIndex, 3)
                    composer.m0(onClick)
                }
                composer.p(false)
                i0_2.i(text, selected, 0L, onClick as Function0<*>, composer, 0, 4)
            }
            composer.p(false)
            // The p(false) closes the loop's b0 key, and this p(true) closes the row opened by f0
            // above.
            composer.p(true)
        } else {
            composer.V()
        }
        return Unit
    }

    /**
     * Builds the Apagar/Cancelar pair for deleting a library entry. subject is a LibraryStore,
     * extra the entry name and state the R.i0_2 visibility holder shared by both buttons.
     */
    private fun deleteLibraryDialog(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as R.s_2
        val changed = (changedArg as Number).toInt()
        if ((changed and 0x11) == 16 && composer.E()) {
            composer.V()
        } else {
            val deleteIcon = q3.a_2.j()
            val deleteColor = v5.a_2.f
            composer.b0(1446240513)
            val library = subject as LibraryStore
            val libraryChanged = composer.h(library)
            val name = extra as String
            val keysChanged = libraryChanged or composer.f(name)
            var onDelete = composer.P()
            val empty = R.l_2.a
            val visible = state as R.i0_2
            // The delete lambda is rebuilt when the store or the name changes. The visibility
            // holder is captured without being a key.
            if (keysChanged || onDelete === empty) {
                onDelete = R.m_2(library, name, visible, 27)
                composer.m0(onDelete)
            }
            composer.p(false)
            app.iptv.home.N_2.b("Apagar", deleteIcon, false, deleteColor, null, false, onDelete as Function0<*>, composer, 6, 52)
            val cancelIcon = a.a_2.B()
            composer.b0(1446243627)
            var onCancel = composer.P()
            // The cancel lambda has no keys. It is built once with the first visibility holder and
            // reused on every later pass.
            if (onCancel === empty) {
                onCancel = app.ui3.E_2(4, visible)
                composer.m0(onCancel)
            }
            composer.p(false)
            // Cancel passes 0L where delete passes deleteColor, and its trailing arguments are
            // 1572870 and 60 instead of 6 and 52.
            app.iptv.home.N_2.b("Cancelar", cancelIcon, false, 0L, null, false, onCancel as Function0<*>, composer, 1572870, 60)
        }
        return Unit
    }

    /** Settings hub: section rail on the left, the selected section on the right. */
    private fun settingsDialogContent(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // The settings hub emits three nested nodes in a row: a root row with 16f padding, a rail
        // of sections, and a panel for the selected section. It opens three f0 calls and closes
        // each with a p(true).
        val composer = composerArg as R.s_2
        val changed = (changedArg as Number).toInt()
        if ((changed and 0x11) != 16 || !composer.E()) {
            val modifier = d0.m_2.a
            val fill = androidx.compose.foundation.layout.c_2.c
            val padding = 16f
            val rootModifier = androidx.compose.foundation.layout.a_2.k(fill, padding)
            val row = z.e0_2.a(z.i_2.a, d0.c_2.t, composer, 0)
            val rowHash = R.A_2.r(composer)
            val rowLocals = composer.l()
            val rowMaterialized = d0.a_2.d(composer, rootModifier)
            val nodeFactory = C0.j_2.b
            composer.f0()
            if (composer.S_3) {
                composer.k(nodeFactory)
            } else {
                composer.p0()
            }
            val setMeasurePolicy = C0.j_2.f
            R.A_2.E(setMeasurePolicy, composer, row)
            val setLocals = C0.j_2.e
            R.A_2.E(setLocals, composer, rowLocals)
            val setHash = C0.j_2.g
            if (composer.S_3 || composer.P() != rowHash) {
                d.b_2.E(rowHash, composer, rowHash, setHash)
            }
            val setModifier = C0.j_2.d
            R.A_2.E(setModifier, composer, rowMaterialized)
            val rowScope = z.h0_2.a_3
            // No modifier step here can be commented; the rail width is chosen next from a
            // composition-local lookup.
            val railModifier = h6.k_2.E(
                androidx.compose.foundation.layout.a_2.o(
                    androidx.compose.foundation.layout.c_2.b(
                        androidx.compose.foundation.layout.c_2.q(
                            modifier,
                            if ((composer.j(f_2.a_3) as B2_2).a()) 200f else 250f
                        ), 1.0f
                    ), 0.0f, 0.0f, padding, 0.0f, 11
                ), h6.k_2.A(composer)
            )
            // The rail modifier above uses 200f when (composer.j(f_2.a_3) as B2_2).a() is true and
            // 250f otherwise. It adds padding on the trailing side only, through the 11 mask on
            // a_2.o.
            val top = z.i_2.b
            val start = d0.c_2.w
            val rail = z.t_2.a(top, start, composer, 0)
            val railHash = R.A_2.r(composer)
            val railLocals = composer.l()
            val railMaterialized = d0.a_2.d(composer, railModifier)
            composer.f0()
            if (composer.S_3) {
                composer.k(nodeFactory)
            } else {
                composer.p0()
            }
            R.A_2.E(setMeasurePolicy, composer, rail)
            R.A_2.E(setLocals, composer, railLocals)
            if (composer.S_3 || composer.P() != railHash) {
                d.b_2.E(railHash, composer, railHash, setHash)
            }
            R.A_2.E(setModifier, composer, railMaterialized)
            val titleColor = v5.a_2.g
            val titleSize = p6.d_2.A(24)
            val titleWeight = R0.k_2.r
            val horizontal = 10f
            val gap = 14f
            // The title uses the same colour and size as the panel title. Its trailing 199734
            // differs because a modifier is passed here and null is passed there.
            h6.v_2.h("Configura\u00e7\u00f5es", androidx.compose.foundation.layout.a_2.n(modifier, horizontal, 6f, horizontal, gap),
                titleColor, titleSize, null, titleWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                199734, 0, 131024)
            composer.b0(-1214055015)
            val selectedSection = state as R.i0_2
            // Iterates u5.g0_2.C() in order, and each item must be a u5.o_2. The selected entry is
            // found by reference equality with the holder's value, not by equals.
            for (item in u5.g0_2.C()) {
                val section = item as u5.o_2
                val isSelected = section === selectedSection.value
                composer.b0(781145096)
                // Keys are the section and the holder. subject, cast to R.i0_2 inside the lambda,
                // is captured only when R.m_2 is first built with tag 28.
                val keysChanged = composer.f(section) or composer.f(selectedSection)
                var onClick = composer.P()
                if (keysChanged || onClick === R.l_2.a) {
                    onClick = R.m_2(section, subject as R.i0_2, selectedSection, 28)
                    composer.m0(onClick)
                }
                composer.p(false)
                // Each rail entry's content is built through Z.g_2.d with u5.a0_2(section,
                // selectedSection), so the entry can restyle itself from the same holder.
                i0_2.e(isSelected, onClick as Function0<*>,
                    androidx.compose.foundation.layout.a_2.m(androidx.compose.foundation.layout.c_2.e(modifier, 1.0f),
                        0.0f, 2f, 1), null, null, 0.0f, null, null, false,
                    Z.g_2.d(111087277, u5.a0_2(section, selectedSection), composer), composer, 805306752, 504)
            }
            composer.p(false)
            // Closes the rail node. The panel that follows is a sibling inside the same root row.
            composer.p(true)
            // The panel modifier reuses rowScope.a with 1.0f and true, which is the same call the
            // kind 1 text field makes. It is wrapped by b1_2.h with a 26f corner and 0.5f, then
            // given 24f padding.
            val panelModifier = androidx.compose.foundation.layout.a_2.k(
                b1_2.h(
                    androidx.compose.foundation.layout.c_2.b(rowScope.a(modifier, 1.0f, true), 1.0f),
                    F.e.b(26f), 0.5f
                ), 24f
            )
            val panel = z.t_2.a(z.i_2.b, start, composer, 0)
            val panelHash = R.A_2.r(composer)
            val panelLocals = composer.l()
            val panelMaterialized = d0.a_2.d(composer, panelModifier)
            val panelFactory = C0.j_2.b
            composer.f0()
            if (composer.S_3) {
                composer.k(panelFactory)
            } else {
                composer.p0()
            }
            R.A_2.E(C0.j_2.f, composer, panel)
            R.A_2.E(C0.j_2.e, composer, panelLocals)
            val setPanelHash = C0.j_2.g
            if (composer.S_3 || composer.P() != panelHash) {
                d.b_2.E(panelHash, composer, panelHash, setPanelHash)
            }
            R.A_2.E(C0.j_2.d, composer, panelMaterialized)
            // The panel heading is the selected section's k text, so it changes as soon as the
            // holder's value changes.
            h6.v_2.h((selectedSection.value as u5.o_2).k, null, v5.a_2.g, p6.d_2.A(24), null, R0.k_2.r, null, 0L, null,
                null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131026)
            z.c_2.b(composer, androidx.compose.foundation.layout.c_2.g(modifier, gap))
            // The body for the selected section comes from u5.g0_2.s, which receives the Function0
            // from extra.
            u5.g0_2.s(selectedSection.value as u5.o_2, extra as Function0<*>, composer, 0)
            composer.p(true)
            // These two p(true) calls close the panel and then the root row, in that order.
            composer.p(true)
        } else {
            composer.V()
        }
        return Unit
    }

    /**
     * Builds the error-report item. subject must be a Context, and state and extra are R.i0_2
     * holders passed into R.m_2 with tag 29.
     */
    private fun errorReportItem(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as R.s_2
        val changed = (changedArg as Number).toInt()
        if ((changed and 0x11) == 16 && composer.E()) {
            composer.V()
        } else {
            val icon = a4.d_2.o()
            composer.b0(-1201332307)
            val context = subject as Context
            val contextChanged = composer.h(context)
            var onClick = composer.P()
            // Only the context is a key. Both holders are captured when the lambda is first built.
            if (contextChanged || onClick === R.l_2.a) {
                onClick = R.m_2(context, state as R.i0_2, extra as R.i0_2, 29)
                composer.m0(onClick)
            }
            composer.p(false)
            // The subtitle says the item shows the last recorded error so it can be sent to
            // support.
            u5.g0_2.h("Relat\u00f3rio de erros", null, "Mostra o \u00faltimo erro registrado para enviar ao suporte",
                icon, null, onClick as Function0<*>, composer, 390, 18)
        }
        return Unit
    }

    /**
     * Reads the three slots once into locals, then dispatches on kind. Every branch returns Unit,
     * so the declared Any? result carries no value.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val rectangle = k0.J_2.a_3
        val modifier = d0.m_2.a
        val empty = R.l_2.a
        val extra = this.extra
        val state = this.state
        val subject = this.subject
        // Kinds 0 to 7 and the else branch are inline. Kinds 8 to 14 delegate to the private
        // methods with the same three arguments.
        when (kind) {
            0 -> {
                // Poster card with a mirrored reflection below it
                val scope = receiver as z.s_2
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                // When bits 1 and 2 of changed are both clear, 4 or 2 is added depending on
                // composer.f(scope). For changed = 16 with f returning false, dirty becomes 18 and
                // the skip test below can apply.
                val dirty = if ((changed and 6) == 0) changed or (if (composer.f(scope)) 4 else 2) else changed
                // Uses mask 0x13, which adds bit 1 to the usual 0x11. With dirty = 18 the result
                // is 18 and composer.E() decides; with dirty = 20 it is 16 and content is always
                // emitted.
                if ((dirty and 0x13) == 18 && composer.E()) {
                    composer.V()
                } else {
                    // Poster height is 1.5 times scope.c(). For 200 this gives 300, and the
                    // reflection strip below gets 0.16 × 300 = 48.
                    val posterHeight = scope.c() * 1.5f
                    val column = z.t_2.a(z.i_2.b, d0.c_2.w, composer, 0)
                    val columnHash = R.A_2.r(composer)
                    val columnLocals = composer.l()
                    val columnMaterialized = d0.a_2.d(composer, modifier)
                    val nodeFactory = C0.j_2.b
                    // Opens the outer column that holds the poster box and the reflection box. It
                    // is closed by the last p(true) in this branch.
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    val setMeasurePolicy = C0.j_2.f
                    R.A_2.E(setMeasurePolicy, composer, column)
                    val setLocals = C0.j_2.e
                    R.A_2.E(setLocals, composer, columnLocals)
                    val setHash = C0.j_2.g
                    if (composer.S_3 || composer.P() != columnHash) {
                        d.b_2.E(columnHash, composer, columnHash, setHash)
                    }
                    val setModifier = C0.j_2.d
                    R.A_2.E(setModifier, composer, columnMaterialized)
                    val posterSize = androidx.compose.foundation.layout.c_2.g(
                        androidx.compose.foundation.layout.c_2.e(modifier, 1.0f), posterHeight
                    )
                    // The same focus holder drives the border, the outline modifier and the
                    // reflection layer. Its value must be a Boolean.
                    val focused = state as R.i0_2
                    val isFocused = focused.value as Boolean
                    val borderColor = v5.a_2.a()
                    val shape = subject as F.d_2
                    // The border from b1_2.g depends on isFocused, and the result is clipped to
                    // the shape taken from subject.
                    val clipped = com.google.android.gms.internal.cast.n_2.m(
                        b1_2.g(posterSize, isFocused, shape, borderColor, 22), shape
                    )
                    val white = k0.s_2.c
                    // A 0.06f white background is always applied. The extra outline from i5.m_2.t
                    // is added only when focused; otherwise the plain modifier is chained.
                    val posterModifier = androidx.compose.foundation.a_2.b(clipped, k0.s_2.c(0.06f, white), rectangle)
                        .i(if (focused.value as Boolean) i5.m_2.t(modifier, 2f, white, shape) else modifier)
                    composer.b0(-2118061227)
                    var drawBlock = composer.P()
                    // The draw lambda a0_2(4) has no keys, so one instance is created and reused
                    // for the card's lifetime.
                    if (drawBlock === empty) {
                        drawBlock = a0_2(4)
                        composer.m0(drawBlock)
                    }
                    composer.p(false)
                    val drawnModifier = androidx.compose.ui.draw.a_2.c(posterModifier, drawBlock as Function1<*, *>)
                    val center = d0.c_2.k
                    val posterBox = z.n_2.e(center, false)
                    val posterHash = R.A_2.r(composer)
                    val posterLocals = composer.l()
                    val posterMaterialized = d0.a_2.d(composer, drawnModifier)
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(setMeasurePolicy, composer, posterBox)
                    R.A_2.E(setLocals, composer, posterLocals)
                    if (composer.S_3 || composer.P() != posterHash) {
                        d.b_2.E(posterHash, composer, posterHash, setHash)
                    }
                    R.A_2.E(setModifier, composer, posterMaterialized)
                    val boxScope = androidx.compose.foundation.layout.b_2.a
                    val card = extra as p2_2
                    val imageUrl = card.c
                    val contentScale = A0.i_2.a
                    val fill = androidx.compose.foundation.layout.c_2.c
                    // The main image uses card.c as its source and card.b as its description. The
                    // reflection below reuses card.c with a null description.
                    s3.s_2.b(imageUrl, card.b, fill, contentScale, composer, 1573248, 4024)
                    val badgeAnchor = boxScope.a(modifier, center)
                    val inset = 6f
                    val badgeModifier = androidx.compose.foundation.layout.a_2.k(badgeAnchor, inset)
                    // card.d is drawn at the center anchor with a 6f inset.
                    h6.k_2.j(card.d, badgeModifier, composer, 0, 0)
                    composer.b0(1316022053)
                    // The star is drawn only when card.e is true, on a 0.7f background with 4f
                    // padding and a 14f size.
                    if (card.e) {
                        val favoriteIcon = p6.d_2.v()
                        val starColor = v5.a_2.f
                        O.E_2.a(
                            favoriteIcon, "Favorito",
                            androidx.compose.foundation.layout.c_2.n(
                                androidx.compose.foundation.layout.a_2.k(
                                    androidx.compose.foundation.a_2.b(
                                        androidx.compose.foundation.layout.a_2.k(boxScope.a(modifier, d0.c_2.m), inset),
                                        k0.s_2.c(0.7f, v5.a_2.b()), F.e.a()
                                    ), 4f
                                ), 14f
                            ), starColor, composer, 48, 0
                        )
                    }
                    composer.p(false)
                    composer.b0(1316031553)
                    val progress = card.f
                    val tag = card.g
                    // The tag is drawn only when card.g is non-null. Its bottom padding becomes 9f
                    // when a progress value exists and stays at the 6f inset otherwise.
                    if (tag != null) {
                        val tagSize = p6.d_2.A(10)
                        val tagWeight = R0.k_2.q
                        h6.v_2.h(
                            tag,
                            androidx.compose.foundation.layout.a_2.l(
                                androidx.compose.foundation.a_2.b(
                                    androidx.compose.foundation.layout.a_2.o(
                                        boxScope.a(modifier, d0.c_2.q), inset, 0.0f, 0.0f,
                                        if (progress != null) 9f else inset, 6
                                    ), k0.s_2.c(0.92f, v5.a_2.a()), F.e.b(inset)
                                ), inset, 2f
                            ), white, tagSize, null, tagWeight, null, 0L, null, null, 0L, 0, false, 1, 0,
                            null, null, composer, 200064, 3072, 122832
                        )
                    }
                    composer.p(false)
                    composer.b0(1316046668)
                    // Progress is drawn only when card.f is non-null, converted to Float and
                    // passed with a 4f thickness argument.
                    if (progress != null) {
                        i0_2.b(progress.toFloat(), androidx.compose.foundation.layout.c_2.e(boxScope.a(modifier, d0.c_2.r), 1.0f),
                            4f, 0L, composer, 384, 8)
                    }
                    composer.p(false)
                    // Closes the poster box. The outer column is still open.
                    composer.p(true)
                    // The reflection strip is a separate box sized to 0.16f of the poster height
                    // and passed through cast.n_2.n.
                    val reflectionArea = com.google.android.gms.internal.cast.n_2.n(
                        androidx.compose.foundation.layout.c_2.g(
                            androidx.compose.foundation.layout.c_2.e(modifier, 1.0f), 0.16f * posterHeight
                        )
                    )
                    val reflectionBox = z.n_2.e(center, false)
                    val reflectionHash = R.A_2.r(composer)
                    val reflectionLocals = composer.l()
                    val reflectionMaterialized = d0.a_2.d(composer, reflectionArea)
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(setMeasurePolicy, composer, reflectionBox)
                    R.A_2.E(setLocals, composer, reflectionLocals)
                    if (composer.S_3 || composer.P() != reflectionHash) {
                        d.b_2.E(reflectionHash, composer, reflectionHash, setHash)
                    }
                    R.A_2.E(setModifier, composer, reflectionMaterialized)
                    // The mirrored box is given the full poster height and anchored with d0.c_2.l
                    // inside the strip.
                    val mirroredSize = boxScope.a(
                        androidx.compose.foundation.layout.c_2.j(
                            androidx.compose.foundation.layout.c_2.e(modifier, 1.0f), posterHeight
                        ), d0.c_2.l
                    )
                    composer.b0(1316066153)
                    val focusChanged = composer.f(focused)
                    var layerBlock = composer.P()
                    // The layer lambda com.up10.iptv.ai.s_2(6, focused) is rebuilt whenever the
                    // focus holder changes, so the reflection can follow the same focus state as
                    // the poster.
                    if (focusChanged || layerBlock === empty) {
                        layerBlock = com.up10.iptv.ai.s_2(6, focused)
                        composer.m0(layerBlock)
                    }
                    composer.p(false)
                    val mirroredModifier = com.google.android.gms.internal.cast.n_2.m(
                        androidx.compose.ui.graphics.a_2.a(mirroredSize, layerBlock as Function1<*, *>), shape
                    )
                    val mirroredBox = z.n_2.e(center, false)
                    val mirroredHash = R.A_2.r(composer)
                    val mirroredLocals = composer.l()
                    val mirroredMaterialized = d0.a_2.d(composer, mirroredModifier)
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(setMeasurePolicy, composer, mirroredBox)
                    R.A_2.E(setLocals, composer, mirroredLocals)
                    if (composer.S_3 || composer.P() != mirroredHash) {
                        d.b_2.E(mirroredHash, composer, mirroredHash, setHash)
                    }
                    R.A_2.E(setModifier, composer, mirroredMaterialized)
                    // This draws the same image source a second time inside the mirrored box, and
                    // p(true) then closes that box.
                    s3.s_2.b(card.c, null, fill, contentScale, composer, 1573296, 4024)
                    composer.p(true)
                    val fadeArea = boxScope.b()
                    val fadeStart = k0.s_2.c(0.15f, v5.a_2.b())
                    val fadeTop = k0.s_2(fadeStart)
                    val fadeEnd = v5.a_2.b()
                    // A gradient from v5.a_2.b() at 0.15f alpha to the full colour is drawn over
                    // boxScope.b(), on top of the mirrored image.
                    z.n_2.a(
                        androidx.compose.foundation.a_2.a(
                            fadeArea, g4.d_2.b0(listOf(fadeTop, k0.s_2(fadeEnd)), 0.0f, 0.0f, 14), null, 6
                        ), composer, 0
                    )
                    composer.p(true)
                    // These close the reflection box and then the outer column, balancing the four
                    // f0 calls in this branch.
                    composer.p(true)
                }
                return Unit
            }
            1 -> {
                // Kind 1 shows a search field over a channel list. state holds the query String,
                // subject the channel list and extra a Function1 used for selection.
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((0x11 and changed) == 16 && composer.E()) {
                    composer.V()
                } else {
                    val column = z.t_2.a(z.i_2.b, d0.c_2.w, composer, 0)
                    val columnHash = R.A_2.r(composer)
                    val columnLocals = composer.l()
                    val columnMaterialized = d0.a_2.d(composer, modifier)
                    val nodeFactory = C0.j_2.b
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    val setMeasurePolicy = C0.j_2.f
                    R.A_2.E(setMeasurePolicy, composer, column)
                    val setLocals = C0.j_2.e
                    R.A_2.E(setLocals, composer, columnLocals)
                    val setHash = C0.j_2.g
                    if (composer.S_3 || composer.P() != columnHash) {
                        d.b_2.E(columnHash, composer, columnHash, setHash)
                    }
                    val setModifier = C0.j_2.d
                    R.A_2.E(setModifier, composer, columnMaterialized)
                    val fullWidth = androidx.compose.foundation.layout.c_2.e(modifier, 1.0f)
                    val corner = 12f
                    val searchModifier = androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.foundation.a_2.b(
                            com.google.android.gms.internal.cast.n_2.m(fullWidth, F.e.b(corner)),
                            k0.s_2.c(0.08f, k0.s_2.c), rectangle
                        ), corner, 10f
                    )
                    val verticalCenter = d0.c_2.u
                    // The search row gets a 12f corner, a 0.08f white background and 12f by 10f
                    // padding, and holds an 18f icon, an 8f spacer and the field.
                    val searchRow = z.e0_2.a(z.i_2.a, verticalCenter, composer, 48)
                    val searchHash = R.A_2.r(composer)
                    val searchLocals = composer.l()
                    val searchMaterialized = d0.a_2.d(composer, searchModifier)
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(setMeasurePolicy, composer, searchRow)
                    R.A_2.E(setLocals, composer, searchLocals)
                    if (composer.S_3 || composer.P() != searchHash) {
                        d.b_2.E(searchHash, composer, searchHash, setHash)
                    }
                    R.A_2.E(setModifier, composer, searchMaterialized)
                    val rowScope = z.h0_2.a_3
                    val searchIcon = app.movies.A_2.v()
                    val hintColor = v5.a_2.h
                    O.E_2.a(searchIcon, null, androidx.compose.foundation.layout.c_2.n(modifier, 18f), hintColor, composer, 432, 0)
                    val gap = 8f
                    z.c_2.b(composer, androidx.compose.foundation.layout.c_2.q(modifier, gap))
                    // The field shows the holder's current value on every pass. The value must be
                    // a String or the cast fails.
                    val query = state as R.i0_2
                    val value = query.value as String
                    val textColor = v5.a_2.g
                    val textStyle = N0.Q_2(textColor, p6.d_2.A(15), null, null, 0L, null, null, 0, 0L, 16777212)
                    val cursorBrush = k0.P_2(textColor)
                    val fieldModifier = rowScope.a(modifier, 1.0f, true)
                    composer.b0(-969406542)
                    var onValueChange = composer.P()
                    // The value-change lambda has no keys, so it stays bound to the first query
                    // holder for the life of this slot.
                    if (onValueChange === empty) {
                        onValueChange = com.up10.iptv.ai.s_2(8, query)
                        composer.m0(onValueChange)
                    }
                    composer.p(false)
                    G.i_2.a(value, onValueChange as Function1<*, *>, fieldModifier, false, false, textStyle, null, null,
                        true, 0, 0, null, null, null, cursorBrush, null, composer, 100663344, 0, 48856)
                    composer.p(true)
                    z.c_2.b(composer, androidx.compose.foundation.layout.c_2.g(modifier, gap))
                    composer.b0(2059518732)
                    val channels = subject as List<*>
                    // The message appears only for an empty list. The list below is still emitted
                    // and is then empty.
                    if (channels.isEmpty()) {
                        h6.v_2.h("Nenhum canal de esporte encontrado", null, hintColor, p6.d_2.A(13), null, null, null,
                            0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                    }
                    composer.p(false)
                    val listModifier = androidx.compose.foundation.layout.c_2.i(modifier, 0.0f, 360f, 1)
                    val spacing = z.i_2.h(6f)
                    composer.b0(2059525332)
                    val listChanged = composer.h(channels)
                    val onSelect = extra as Function1<*, *>
                    val keysChanged = listChanged or composer.f(onSelect)
                    var content = composer.P()
                    // The row content k5.n_2 is rebuilt when the channel list or the selection
                    // callback changes.
                    if (keysChanged || content === empty) {
                        content = k5.n_2(onSelect, channels, 0)
                        composer.m0(content)
                    }
                    composer.p(false)
                    P5.a_2.c(listModifier, null, null, false, spacing, null, null, false, content as Function1<*, *>,
                        composer, 24582, 238)
                    composer.p(true)
                }
                return Unit
            }
            2 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((0x11 and changed) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // Kind 2 is a single list. subject must be a b0.u_2 and extra the items, with
                    // state passed through to the row content.
                    val listModifier = androidx.compose.foundation.layout.c_2.i(modifier, 0.0f, 420f, 1)
                    val spacing = z.i_2.h(6f)
                    composer.b0(-135478131)
                    val listState = subject as b0.u_2
                    val stateChanged = composer.f(listState)
                    val items = extra as List<*>
                    val keysChanged = stateChanged or composer.h(items)
                    var content = composer.P()
                    // Keys are the b0.u_2 object and the items. The holder in state is captured
                    // when a0.c_2 is first built with tag 2.
                    if (keysChanged || content === empty) {
                        content = a0.c_2(listState, items, state as R.i0_2, 2)
                        composer.m0(content)
                    }
                    composer.p(false)
                    P5.a_2.c(listModifier, null, null, false, spacing, null, null, false, content as Function1<*, *>,
                        composer, 24582, 238)
                }
                return Unit
            }
            3 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                // Kind 3 is the guide header row: a title, a 14f gap, and a button placed in a box
                // whose modifier attaches subject as an i0.o_2.
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    val base = d0.m_2.a
                    val gap = 14f
                    val rowModifier = androidx.compose.foundation.layout.a_2.o(base, 22f, gap, 0.0f, 8f, 4)
                    val verticalCenter = d0.c_2.u
                    val row = z.e0_2.a(z.i_2.a, verticalCenter, composer, 48)
                    val rowHash = R.A_2.r(composer)
                    val rowLocals = composer.l()
                    val rowMaterialized = d0.a_2.d(composer, rowModifier)
                    val nodeFactory = C0.j_2.b
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    val setMeasurePolicy = C0.j_2.f
                    R.A_2.E(setMeasurePolicy, composer, row)
                    val setLocals = C0.j_2.e
                    R.A_2.E(setLocals, composer, rowLocals)
                    val setHash = C0.j_2.g
                    if (composer.S_3 || composer.P() != rowHash) {
                        d.b_2.E(rowHash, composer, rowHash, setHash)
                    }
                    val setModifier = C0.j_2.d
                    R.A_2.E(setModifier, composer, rowMaterialized)
                    h6.v_2.h("\ud83d\udccb Guia de programa\u00e7\u00e3o", null, v5.a_2.g, p6.d_2.A(17), null,
                        R0.k_2.r, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131026)
                    z.c_2.b(composer, androidx.compose.foundation.layout.c_2.q(base, gap))
                    // subject must be an i0.o_2, because it is handed straight to
                    // androidx.compose.ui.focus.a_2.a on the button's box.
                    val focusModifier = androidx.compose.ui.focus.a_2.a(base, subject as i0.o_2)
                    val buttonBox = z.n_2.e(d0.c_2.k, false)
                    val boxHash = R.A_2.r(composer)
                    val boxLocals = composer.l()
                    val boxMaterialized = d0.a_2.d(composer, focusModifier)
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(setMeasurePolicy, composer, buttonBox)
                    R.A_2.E(setLocals, composer, boxLocals)
                    if (composer.S_3 || composer.P() != boxHash) {
                        d.b_2.E(boxHash, composer, boxHash, setHash)
                    }
                    R.A_2.E(setModifier, composer, boxMaterialized)
                    // Icon is built once and cached
                    var listIcon = p6.d_2.k
                    // The shared field p6.d_2.k is filled on first use. Every later pass, and
                    // every other caller reading that field, gets the same icon object.
                    if (listIcon == null) {
                        val iconBuilder = q0.d_2("Filled.ViewList", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillBrush = k0.P_2(k0.s_2.b)
                        val path = g3.v_2(3)
                        path.t(3.0f, 14.0f)
                        path.q(4.0f)
                        path.y(-4.0f)
                        path.p(3.0f)
                        path.x(14.0f)
                        path.l()
                        path.t(3.0f, 19.0f)
                        path.q(4.0f)
                        path.y(-4.0f)
                        path.p(3.0f)
                        path.x(19.0f)
                        path.l()
                        path.t(3.0f, 9.0f)
                        path.q(4.0f)
                        path.x(5.0f)
                        path.p(3.0f)
                        path.x(9.0f)
                        path.l()
                        path.t(8.0f, 14.0f)
                        path.q(13.0f)
                        path.y(-4.0f)
                        path.p(8.0f)
                        path.x(14.0f)
                        path.l()
                        A.x.E(path, 8.0f, 19.0f, 13.0f, -4.0f)
                        path.p(8.0f)
                        path.x(19.0f)
                        path.l()
                        path.t(8.0f, 5.0f)
                        path.y(4.0f)
                        path.q(13.0f)
                        path.x(5.0f)
                        path.p(8.0f)
                        path.l()
                        // The path built above is committed into iconBuilder before b() produces
                        // the icon, so both calls must follow the path steps.
                        q0.d_2.a(iconBuilder, path.k, 0, fillBrush)
                        listIcon = iconBuilder.b()
                        p6.d_2.k = listIcon
                    }
                    composer.b0(1216806714)
                    val guideModel = extra as p5.g1_2
                    val modelChanged = composer.h(guideModel)
                    val guideVisible = state as R.i0_2
                    // The click lambda is rebuilt when the p5.g1_2 model or the visibility holder
                    // changes, and is built with tag 1.
                    val keysChanged = modelChanged or composer.f(guideVisible)
                    var onClick = composer.P()
                    if (keysChanged || onClick === empty) {
                        onClick = p5.u_2(guideModel, guideVisible, 1)
                        composer.m0(onClick)
                    }
                    composer.p(false)
                    // The label reads "Ver guia completo ›", and the trailing 6 and 60 are
                    // forwarded to N_2.b.
                    app.iptv.home.N_2.b("Ver guia completo \u203a", listIcon, false, 0L, null, false, onClick as Function0<*>,
                        composer, 6, 60)
                    composer.p(true)
                    composer.p(true)
                }
                return Unit
            }
            4 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // Kind 4 lists channels for the player's overlay. subject is the account text,
                    // state the PlayerActivity and extra an r5.c0_2 handed to pipChannelList.
                    val columnModifier = androidx.compose.ui.platform.a_2.a(modifier, "pip-lista")
                    val column = z.t_2.a(z.i_2.b, d0.c_2.w, composer, 0)
                    val columnHash = R.A_2.r(composer)
                    val columnLocals = composer.l()
                    val columnMaterialized = d0.a_2.d(composer, columnModifier)
                    val nodeFactory = C0.j_2.b
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(C0.j_2.f, composer, column)
                    R.A_2.E(C0.j_2.e, composer, columnLocals)
                    val setHash = C0.j_2.g
                    if (composer.S_3 || composer.P() != columnHash) {
                        d.b_2.E(columnHash, composer, columnHash, setHash)
                    }
                    R.A_2.E(C0.j_2.d, composer, columnMaterialized)
                    val accountColor = k0.J_2.d(4287413503L)
                    val accountSize = p6.d_2.A(12)
                    val accountWeight = R0.k_2.q
                    val accountTagged = androidx.compose.ui.platform.a_2.a(
                        androidx.compose.foundation.layout.c_2.e(modifier, 1.0f), "pip-conta"
                    )
                    val corner = 14f
                    val accountModifier = androidx.compose.foundation.layout.a_2.l(
                        i5.m_2.t(
                            androidx.compose.foundation.a_2.b(
                                com.google.android.gms.internal.cast.n_2.m(accountTagged, F.e.b(corner)),
                                k0.J_2.c(609068031), rectangle
                            ), 1f, k0.J_2.d(2152571903L), F.e.b(corner)
                        ), 12f, 9f
                    )
                    // The account line is tagged "pip-conta" inside a column tagged "pip-lista",
                    // with a 14f corner, a 1f outline and 12f by 9f padding.
                    h6.v_2.h(subject as String, accountModifier, accountColor, accountSize, null, accountWeight, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null, composer, 200064, 0, 131024)
                    z.c_2.b(composer, androidx.compose.foundation.layout.c_2.g(modifier, 10f))
                    val activity = state as PlayerActivity
                    // A null channel list and an empty one are different states. Null shows a
                    // loading message, and empty shows that the server's channels could not be
                    // loaded.
                    val channels = activity.channelsState.value as List<*>?
                    if (channels == null) {
                        composer.b0(942662816)
                        h6.v_2.h("Carregando os canais\u2026", null, v5.a_2.h, p6.d_2.A(13), null, null, null, 0L,
                            null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                        composer.p(false)
                    } else if (channels.isEmpty()) {
                        composer.b0(942666462)
                        h6.v_2.h("N\u00e3o foi poss\u00edvel carregar os canais deste servidor.", null, v5.a_2.h,
                            p6.d_2.A(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                            3078, 0, 131058)
                        composer.p(false)
                    } else {
                        composer.b0(942670651)
                        // Only a non-empty list reaches pipChannelList, which also receives the
                        // r5.c0_2 from extra.
                        activity.pipChannelList(extra as r5.c0_2, channels, composer, 0)
                        composer.p(false)
                    }
                    composer.p(true)
                }
                return Unit
            }
            5 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // Kind 5 offers up to three actions around a recording. subject is the
                    // PlayerActivity, state a nullable Recording, and extra the Function0 that
                    // continues playback.
                    val activity = subject as PlayerActivity
                    val liveMode = activity.isLiveMode()
                    // Index of the channel whose stream (or one of its variants) is being recorded
                    var channelIndex = -1
                    if (liveMode) {
                        val recording = state as Recording?
                        if (recording != null) {
                            // Finds the first entry in PlayerActivity.allChannels with any variant
                            // whose streamId equals the recording's. With channels A (10) and B
                            // (20, 21) and a recording of 21, the index is 1.
                            channelIndex = (PlayerActivity.allChannels as List<*>).indexOfFirst { channel ->
                                val stream = channel as LiveStream
                                // The variant list comes from ChannelGroups.variants when
                                // groupChannels is on and from u0.c_2.H otherwise, so the same
                                // recording can match different indexes under the two settings.
                                val variants: List<*> = if (P5.a_2.B().groupChannels) {
                                    ChannelGroups.variants(stream)
                                } else {
                                    u0.c_2.H(stream)
                                }
                                variants.any { (it as LiveStream).streamId == recording.streamId }
                            }
                        }
                    }
                    composer.b0(1731747428)
                    // The watch button appears only for a found channel, and the r5.j0_2 lambda is
                    // rebuilt when the activity or the index changes.
                    if (channelIndex >= 0) {
                        val watchIcon = p6.l_2.m()
                        composer.b0(1731750683)
                        val keysChanged = composer.h(activity) or composer.d(channelIndex)
                        var onWatch = composer.P()
                        if (keysChanged || onWatch === empty) {
                            onWatch = r5.j0_2(activity, channelIndex, 8)
                            composer.m0(onWatch)
                        }
                        composer.p(false)
                        app.iptv.home.N_2.b("Assistir o canal gravando", watchIcon, true, 0L, null, false, onWatch as Function0<*>,
                            composer, 390, 56)
                    }
                    composer.p(false)
                    val backIcon = p6.d_2.s()
                    // Exactly one of the first two buttons receives true in N_2.b's third
                    // argument. That is the watch button when it is shown, and Voltar when it is
                    // not.
                    val focusBack = channelIndex < 0
                    composer.b0(1731757903)
                    val activityChanged = composer.h(activity)
                    var onBack = composer.P()
                    if (activityChanged || onBack === empty) {
                        onBack = r5.o1_2(activity, 5)
                        composer.m0(onBack)
                    }
                    composer.p(false)
                    app.iptv.home.N_2.b("Voltar", backIcon, focusBack, 0L, null, false, onBack as Function0<*>, composer, 6, 56)
                    val playIcon = P5.a_2.y()
                    composer.b0(1731761123)
                    val activityChangedAgain = composer.h(activity)
                    val onContinue = extra as Function0<*>
                    val keysChanged = activityChangedAgain or composer.f(onContinue)
                    var onWatchAnyway = composer.P()
                    // The continue lambda R.D0_2 with tag 19 is rebuilt when the activity or the
                    // callback in extra changes.
                    if (keysChanged || onWatchAnyway === empty) {
                        onWatchAnyway = R.D0_2(activity, 19, onContinue)
                        composer.m0(onWatchAnyway)
                    }
                    composer.p(false)
                    app.iptv.home.N_2.b("Assistir mesmo assim", playIcon, false, 0L, null, false, onWatchAnyway as Function0<*>,
                        composer, 6, 60)
                }
                return Unit
            }
            6 -> {
                // Kind 6 chooses image content by painter state. s3.g_2 uses subject, s3.h_2 uses
                // state, and s3.f_2 uses extra, each a nullable four-argument function.
                val scope = receiver as s3.A_2
                val composer = composerArg as R.s_2
                var changed = (changedArg as Number).toInt()
                // Same widening as kind 0, but tested with 0xe. For changed = 16 with
                // composer.f(scope) false, changed becomes 18.
                if ((changed and 0xe) == 0) {
                    changed = changed or if (composer.f(scope)) 4 else 2
                }
                // With mask 0x5b, changed = 18 gives 18 and composer.E() decides, while changed =
                // 20 gives 16 and content is always emitted.
                if ((changed and 0x5b) == 18 && composer.E()) {
                    composer.V()
                } else {
                    // Slots that are not provided fall back to the default image content
                    var useDefaultContent = true
                    // The state is read from scope.b.A.value on every pass, so a state change
                    // switches which slot is used.
                    val painterState = scope.b.A.value as s3.i_2
                    if (painterState is s3.g_2) {
                        composer.c0(1739512213)
                        val content = subject as Function4<Any?, Any?, Any?, Any?, *>?
                        if (content != null) {
                            // The slot receives the scope, the state and the composer, plus the
                            // low changed bits with 0x40 set.
                            content.invoke(scope, painterState, composer, (changed and 0xe) or 0x40)
                            useDefaultContent = false
                        }
                        composer.p(false)
                    } else if (painterState is s3.h_2) {
                        composer.c0(1739605461)
                        val content = state as Function4<Any?, Any?, Any?, Any?, *>?
                        if (content != null) {
                            content.invoke(scope, painterState, composer, (changed and 0xe) or 0x40)
                            useDefaultContent = false
                        }
                        composer.p(false)
                    } else if (painterState is s3.f_2) {
                        composer.c0(1739696601)
                        val content = extra as Function4<Any?, Any?, Any?, Any?, *>?
                        if (content != null) {
                            content.invoke(scope, painterState, composer, (changed and 0xe) or 0x40)
                            useDefaultContent = false
                        }
                        composer.p(false)
                    } else {
                        // s3.e is accepted with an empty group and never has a slot. Any other
                        // subtype is rejected with NoWhenBranchMatchedException after its group is
                        // closed.
                        if (painterState !is s3.e) {
                            composer.c0(-82435959)
                            composer.p(false)
                            throw NoWhenBranchMatchedException()
                        }
                        composer.c0(1739782316)
                        composer.p(false)
                    }
                    // The default s3.s_2.e content is drawn for s3.e and whenever the matching
                    // slot is null.
                    if (useDefaultContent) {
                        s3.s_2.e(scope, null, null, null, null, null, 0.0f, null, false, composer, changed and 0xe)
                    }
                }
                return Unit
            }
            7 -> {
                // Kind 7 is the Excluir/Cancelar pair for a recording. subject is a K1.a_2, extra
                // the Recording and state the visibility holder.
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    val deleteIcon = p6.d_2.u()
                    val deleteColor = v5.a_2.f
                    composer.b0(956522725)
                    val recorder = subject as K1.a_2
                    val recorderChanged = composer.h(recorder)
                    val recording = extra as Recording
                    val keysChanged = recorderChanged or composer.h(recording)
                    var onDelete = composer.P()
                    val visible = state as R.i0_2
                    // The delete lambda R.m_2 with tag 23 is rebuilt when the K1.a_2 or the
                    // recording changes, and the visibility holder is captured.
                    if (keysChanged || onDelete === empty) {
                        onDelete = R.m_2(recorder, recording, visible, 23)
                        composer.m0(onDelete)
                    }
                    composer.p(false)
                    app.iptv.home.N_2.b("Excluir", deleteIcon, false, deleteColor, null, false, onDelete as Function0<*>, composer, 6, 52)
                    val cancelIcon = a.a_2.B()
                    composer.b0(956525809)
                    var onCancel = composer.P()
                    // The cancel lambda has no keys and stays bound to the first visibility
                    // holder.
                    if (onCancel === empty) {
                        onCancel = l5.f_2(27, visible)
                        composer.m0(onCancel)
                    }
                    composer.p(false)
                    app.iptv.home.N_2.b("Cancelar", cancelIcon, false, 0L, null, false, onCancel as Function0<*>, composer, 1572870, 60)
                }
                return Unit
            }
            // These kinds delegate to the private methods, which apply the same skip test to the
            // same composer and changed arguments.
            8 -> return logoutItem(receiver, composerArg, changedArg)
            9 -> return channelProgrammeDialog(receiver, composerArg, changedArg)
            10 -> return parentalItem(receiver, composerArg, changedArg)
            11 -> return categoryLockList(receiver, composerArg, changedArg)
            12 -> return deleteLibraryDialog(receiver, composerArg, changedArg)
            13 -> return settingsDialogContent(receiver, composerArg, changedArg)
            14 -> return errorReportItem(receiver, composerArg, changedArg)
            else -> {
                // Covers every other kind, showing Salvar and Limpar. subject is a Function1
                // result callback, state the input holder and extra the visibility holder.
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    val saveIcon = q3.a_2.i()
                    composer.b0(-1316425935)
                    val onResult = subject as Function1<*, *>
                    val resultChanged = composer.f(onResult)
                    val input = state as R.i0_2
                    val keysChanged = resultChanged or composer.f(input)
                    var onSave = composer.P()
                    val visible = extra as R.i0_2
                    // The save lambda uses u5.d0_2 variant 0. It is keyed on the callback and the
                    // input, and the visibility holder is captured.
                    if (keysChanged || onSave === empty) {
                        onSave = u5.d0_2(onResult, input, visible, 0)
                        composer.m0(onSave)
                    }
                    composer.p(false)
                    app.iptv.home.N_2.b("Salvar", saveIcon, true, 0L, null, false, onSave as Function0<*>, composer, 390, 56)
                    val clearIcon = a.a_2.B()
                    composer.b0(-1316423366)
                    // The clear lambda uses variant 1 with the same two keys checked in reverse
                    // order. That order changes nothing here because both checks always run.
                    val clearKeysChanged = composer.f(input) or composer.f(onResult)
                    var onClear = composer.P()
                    if (clearKeysChanged || onClear === empty) {
                        onClear = u5.d0_2(onResult, input, visible, 1)
                        composer.m0(onClear)
                    }
                    composer.p(false)
                    // Limpar passes false where Salvar passes true in N_2.b's third argument, and
                    // uses 6 and 60 instead of 390 and 56.
                    app.iptv.home.N_2.b("Limpar", clearIcon, false, 0L, null, false, onClear as Function0<*>, composer, 6, 60)
                }
                return Unit
            }
        }
    }
}
