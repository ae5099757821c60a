/*
 * Draws the rows of a settings screen, using one class whose constructor index picks which row the
 * invoke body renders. Each instance is a three-argument function that reads a composer of type
 * R.s_2 and a changed flag. Rows read live values at draw time from global objects such as
 * NetTest, Startup, AppUpdater, ExternalEpg, RecentChannels and AppHelpers.settings; they do not
 * receive them as parameters. Lambdas and state objects are created only when the composer returns
 * the sentinel R.l_2.a. Click handlers that capture an object are rebuilt when composer.h reports
 * that object as changed.
 */
package app.ui3

import O.M0_2
import R.B0_2
import R.D0_2
import R.h0_2
import R.n0_2
import R.u0_2
import app.lambdas.AppLambdas
import app.iptv.home.AppHelpers
import app.theme.AppColors
import com.up10.iptv.data.AppUpdater
import com.up10.iptv.data.ExternalEpg
import com.up10.iptv.data.NetTest
import com.up10.iptv.data.RecentChannels
import com.up10.iptv.data.SettingsStore
import com.up10.iptv.data.Startup

// Composable bodies of the settings screen items; [index] selects which one is drawn.
class SettingsItems(private val index: Int) : (Any?, Any?, Any?) -> Any? {

    /**
     * Holds one shared instance per row. Each integer matches a branch of the when in invoke, so a
     * new row needs its own branch before else, or it will draw the external guide card.
     */
    companion object {
        @JvmField val NET_TEST_PROGRESS = SettingsItems(0)
        @JvmField val ACCOUNT_CARD = SettingsItems(1)
        @JvmField val ACCOUNT_PANEL = SettingsItems(2)
        @JvmField val PERFORMANCE = SettingsItems(3)
        @JvmField val HOW_TO_SPEAK_HEADER = SettingsItems(4)
        @JvmField val ABOUT = SettingsItems(5)
        @JvmField val DEMO_MODE = SettingsItems(6)
        @JvmField val CHECK_UPDATE = SettingsItems(7)
        @JvmField val LEGAL_NOTICE = SettingsItems(8)
        @JvmField val VIDEO_PLAYER = SettingsItems(9)
        @JvmField val SECURE_DNS = SettingsItems(10)
        @JvmField val RELOCK_NOW = SettingsItems(11)
        @JvmField val BLOCKED_CATEGORIES_HEADER = SettingsItems(12)
        @JvmField val BLOCKED_CATEGORIES_PANEL = SettingsItems(13)
        @JvmField val PARENTAL_CONTROLS_PANEL = SettingsItems(14)
        @JvmField val CLEAR_RECENT_CHANNELS = SettingsItems(15)
        /**
         * Index 16 has no branch of its own and reaches the else branch, as does any other index
         * outside 0 to 15, including negatives.
         */
        @JvmField val EXTERNAL_EPG = SettingsItems(16)
    }

    /**
     * Every branch casts composerArg to R.s_2 and changedArg to Number, so a caller passing other
     * types gets a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        receiver: Any?,
        composerArg: Any?,
        changedArg: Any?
    ): Any? {
        // Read once per call and compared by identity (===) against values returned by P or A.x.u.
        // Only that exact reference counts as nothing stored yet.
        val empty = R.l_2.a
        when (index) {
            // Net test progress: a node tagged "net-running" holding a progress bar, one text line
            // per test step and a live speed line during step 1.
            0 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                // Skips when the inputs are unchanged and the composer allows skipping.
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // The tagged modifier goes only to the outer node. The full-width modifier and
                    // the later modifier calls each start again from this untagged value.
                    val modifier = d0.m_2.a
                    val taggedModifier = androidx.compose.ui.platform.a_2.a(modifier, "net-running")
                    val columnPolicy = z.t_2.a(z.i_2.b, d0.c_2.w, composer, 0)
                    val compositeKey = R.A_2.r(composer)
                    val locals: u0_2 = composer.l()
                    val materialized = d0.a_2.d(composer, taggedModifier)
                    val nodeConstructor = C0.j_2.b
                    // From f0 to the last R.A_2.E the calls run in a fixed order: f0, then k with
                    // nodeConstructor when S_3 is true or p0 otherwise, then the policy, the
                    // locals, the composite key and the materialized modifier.
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeConstructor)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(C0.j_2.f, composer, columnPolicy)
                    R.A_2.E(C0.j_2.e, composer, locals)
                    val setCompositeKey = C0.j_2.g
                    // The composite key is written only when S_3 is true or when P returns
                    // something other than compositeKey, so an unchanged key causes no write.
                    if (composer.S_3 || composer.P() != compositeKey) {
                        d.b_2.E(compositeKey, composer, compositeKey, setCompositeKey)
                    }
                    R.A_2.E(C0.j_2.d, composer, materialized)
                    // AppColors.current() is read here for the bar and again for the live text, so
                    // both follow the same value.
                    val barColor = AppColors.current()
                    val fullWidth = androidx.compose.foundation.layout.c_2.e(modifier, 1.0f)
                    // Each b0 with a numeric key in this branch is followed by a p(false) before
                    // the next b0 starts. Edits should keep those pairs balanced.
                    composer.b0(-1904231605)
                    // AppLambdas(20) is created and passed to m0 only when P returns empty;
                    // otherwise the object returned by P is cast and used.
                    var progress = composer.P()
                    if (progress === empty) {
                        progress = AppLambdas(20)
                        composer.m0(progress)
                    }
                    val progressLambda = progress as () -> Float
                    composer.p(false)
                    // M0_2.c receives the lambda, the modifier from c_2.e with 1.0f, and barColor,
                    // with the remaining arguments zero or null.
                    M0_2.c(progressLambda, fullWidth, barColor, 0L, 0, 0.0f, null, composer, 54)
                    z.c_2.b(composer, androidx.compose.foundation.layout.c_2.g(modifier, 12f))
                    composer.b0(-1904226358)
                    // Markers come from comparing NetTest.step with each position. With step 1 and
                    // three steps, position 0 gets "✓", position 1 gets "▶" and position 2 gets
                    // "·". Only the current step gets AppColors.highlight and weight R0.k_2.q; the
                    // others get AppColors.muted and R0.k_2.n.
                    NetTestScreen.steps.forEachIndexed { stepIndex, step ->
                        h6.v_2.h(
                            d.b_2.w(
                                if (NetTest.step > stepIndex) "✓" else if (NetTest.step == stepIndex) "▶" else "·",
                                "  ",
                                step
                            ),
                            null,
                            if (NetTest.step == stepIndex) AppColors.highlight else AppColors.muted,
                            p6.d_2.A(14),
                            null,
                            if (NetTest.step == stepIndex) R0.k_2.q else R0.k_2.n,
                            null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 3072, 0, 131026
                        )
                    }
                    composer.p(false)
                    composer.b0(-1904213965)
                    // The live line appears only while step 1 is current and NetTest.live is above
                    // 0.0. A live value of 0.0, or any other step, leaves it out, but the b0 and
                    // p(false) around it run either way.
                    if (NetTest.step == 1 && NetTest.live > 0.0) {
                        // The label is joined with the text from NetTestScreen.formatMbps for the
                        // current NetTest.live value.
                        val nowText = "Agora: " + NetTestScreen.formatMbps(NetTest.live)
                        val nowColor = AppColors.current()
                        val nowSize = p6.d_2.A(18)
                        val nowWeight = R0.k_2.r
                        h6.v_2.h(
                            nowText,
                            androidx.compose.foundation.layout.a_2.o(modifier, 0.0f, 10f, 0.0f, 0.0f, 13),
                            nowColor,
                            nowSize,
                            null,
                            nowWeight,
                            null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 199728, 0, 131024
                        )
                    }
                    // This p(false) closes the group around the live line. The p(true) after it is
                    // the last call of the branch and comes after every child of the node started
                    // with f0.
                    composer.p(false)
                    composer.p(true)
                }
            }

            // Account card: h6.o_2.a with the base modifier passed through c_2.r with 640f and
            // then a_2.o with 12f. Nothing is remembered, so every pass that is not skipped calls
            // it anew.
            1 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    h6.o_2.a(
                        androidx.compose.foundation.layout.a_2.o(
                            androidx.compose.foundation.layout.c_2.r(d0.m_2.a, 640f),
                            0.0f, 0.0f, 0.0f, 12f, 7
                        ),
                        composer,
                        6
                    )
                }
            }

            // Account panel: all drawing is delegated to AccountPanel, with 0 as its int argument.
            2 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    AccountPanel(0, composer)
                }
            }

            // Performance card: memory use, time to first screen and the low-end flag, shown
            // together in one subtitle.
            3 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    composer.b0(-1641218284)
                    val remembered = composer.P()
                    // The memory state is built from Startup.memoryMb() through d.b_2.s only when
                    // P returns empty; otherwise the returned object is cast to h0_2.
                    val memoryState =
                        (if (remembered === empty) d.b_2.s(Startup.memoryMb(), composer) else remembered) as h0_2
                    // A.x.u is called with a numeric key and the composer. MemoryRefresher is
                    // built around memoryState and passed to m0 only when the result is empty.
                    var effect = A.x.u(-1641214960, composer, false)
                    if (effect === empty) {
                        effect = MemoryRefresher(memoryState, null)
                        composer.m0(effect)
                    }
                    val effectBlock = effect as suspend Y5.z_2.() -> Unit
                    composer.p(false)
                    // The refresher block goes to R.A_2.g with Unit as its key argument. It shares
                    // memoryState with the subtitle, which reads the same object cast to n0_2
                    // through f().
                    R.A_2.g(effectBlock, composer, Unit)
                    val firstScreenMs = Startup.firstScreenMs
                    val memoryMb = (memoryState as n0_2).f()
                    // Converts to seconds with one decimal: 2340 ms gives 2340 / 1000.0f = 2.34,
                    // shown as "2.3 s". String.format uses the default locale, so a comma may
                    // replace the point. A value of 0 or below shows a dash.
                    val openTime =
                        if (firstScreenMs > 0L) String.format("%.1f s", firstScreenMs / 1000.0f) else "—"
                    // For 180 MB, 2340 ms and lowEnd true, the subtitle holds 180, "2.3 s" and the
                    // light-mode suffix; with lowEnd false the suffix is an empty string.
                    SettingsCard(
                        "Desempenho",
                        null,
                        "Memória em uso: " + memoryMb + " MB · Abertura: " + openTime +
                            (if (AppHelpers.settings.lowEnd) " · modo leve ativo" else ""),
                        q4.d_2.v(),
                        null,
                        null,
                        composer,
                        6,
                        50
                    )
                }
            }

            // Section header with a fixed title, drawn by SettingsSectionHeader just like the
            // blocked categories header.
            4 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    SettingsSectionHeader("Como falar", composer, 6)
                }
            }

            // About card with literal name and version strings, the icon from n_2.B() and no click
            // handler.
            5 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // Rows without a handler pass null in the sixth position and 50 last. Rows
                    // with a handler pass the lambda there and 18 last.
                    SettingsCard(
                        "MEGATV PRO",
                        null,
                        "Versão 3.41.2",
                        com.google.android.gms.internal.cast.n_2.B(),
                        null,
                        null,
                        composer,
                        0,
                        50
                    )
                }
            }

            // Demo mode card: fixed text with AppHelpers.demoModeIcon() and no action.
            6 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    SettingsCard(
                        "Modo demonstração",
                        null,
                        "Lista de canais públicos · acesso liberado enquanto esta lista estiver em uso",
                        AppHelpers.demoModeIcon(),
                        null,
                        null,
                        composer,
                        390,
                        50
                    )
                }
            }

            // Update check card: the subtitle shows AppUpdater.lastCheckMsg once it is set, and a
            // click runs D0_2 built over a scope object.
            7 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    val updater = AppUpdater
                    // The scope comes from R.A_2.n and is stored with m0 only when P returns
                    // empty; a non-empty read is cast to Y5.z_2.
                    var scopeValue = composer.P()
                    if (scopeValue === empty) {
                        scopeValue = R.A_2.n(composer)
                        composer.m0(scopeValue)
                    }
                    val scope = scopeValue as Y5.z_2
                    val lastCheckMsg = updater.lastCheckMsg
                    // A null lastCheckMsg falls back to the fixed description.
                    val subtitle = lastCheckMsg ?: "Procura uma nova versão do MEGATV PRO"
                    val icon = p6.d_2.x()
                    composer.b0(94104062)
                    // The D0_2 handler is rebuilt when h reports the scope changed or when P
                    // returns empty, so a new scope leads to a new handler. The handler also
                    // captures updater and 20.
                    val scopeChanged = composer.h(scope)
                    var onClick = composer.P()
                    if (scopeChanged || onClick === empty) {
                        onClick = D0_2(scope, 20, updater)
                        composer.m0(onClick)
                    }
                    val onClickAction = onClick as () -> Unit
                    composer.p(false)
                    SettingsCard("Verificar atualização agora", null, subtitle, icon, null, onClickAction, composer, 6, 18)
                }
            }

            // Legal notice card whose gavel icon is built from vector shapes on first use.
            8 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    var gavel = AppHelpers.gavelIcon
                    // Builds the icon once and keeps it in a shared static field.
                    if (gavel == null) {
                        // The builder named "Filled.Gavel" receives four closed shapes. Each shape
                        // is added by q0.d_2.a with its own k0.P_2 fill over the same black
                        // k0.s_2.b.
                        val builder = q0.d_2("Filled.Gavel", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val black = k0.s_2.b
                        val fill = k0.P_2(black)
                        val close = q0.i_2.c
                        // Each shape list opens with one q0.m_2 point, follows with q0.t_2 steps
                        // (or q0.s_2 and q0.y_2 for the base) and ends with the shared close
                        // value.
                        val head = listOf(
                            q0.m_2(5.25f, 8.069f),
                            q0.t_2(2.83f, -2.827f),
                            q0.t_2(14.134f, 14.15f),
                            q0.t_2(-2.83f, 2.827f),
                            close
                        )
                        q0.d_2.a(builder, head, 0, fill)
                        val fill1 = k0.P_2(black)
                        val top = listOf(
                            q0.m_2(9.486f, 3.827f),
                            q0.t_2(2.828f, -2.829f),
                            q0.t_2(5.658f, 5.656f),
                            q0.t_2(-2.828f, 2.829f),
                            close
                        )
                        q0.d_2.a(builder, top, 0, fill1)
                        val fill2 = k0.P_2(black)
                        val bottom = listOf(
                            q0.m_2(0.999f, 12.315f),
                            q0.t_2(2.828f, -2.828f),
                            q0.t_2(5.657f, 5.657f),
                            q0.t_2(-2.828f, 2.828f),
                            close
                        )
                        q0.d_2.a(builder, bottom, 0, fill2)
                        val fill3 = k0.P_2(black)
                        val base = listOf(
                            q0.m_2(1.0f, 21.0f),
                            q0.s_2(12.0f),
                            q0.y_2(2.0f),
                            q0.s_2(-12.0f),
                            close
                        )
                        q0.d_2.a(builder, base, 0, fill3)
                        // The result of builder.b() is stored in AppHelpers.gavelIcon, so the null
                        // check above is false on later passes and the shapes are not rebuilt.
                        gavel = builder.b()
                        AppHelpers.gavelIcon = gavel
                    }
                    SettingsCard(
                        "Aviso legal",
                        null,
                        "O MEGATV PRO é um reprodutor de mídia e não fornece, hospeda nem vende conteúdo. O usuário é responsável por usar apenas listas e conteúdos que tenha autorização para acessar.",
                        gavel,
                        null,
                        null,
                        composer,
                        6,
                        50
                    )
                }
            }

            // Video player card: fixed text, icon from p6.l_2.r() and no action.
            9 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    SettingsCard(
                        "Player de vídeo",
                        null,
                        "ExoPlayer (AndroidX Media3)",
                        p6.l_2.r(),
                        null,
                        null,
                        composer,
                        390,
                        50
                    )
                }
            }

            // Secure DNS switch: shows the stored dnsSeguro flag and sends each toggle to
            // SettingsStoreActions bound to the same store.
            10 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // The store is read from AppHelpers.settings on every pass, and dnsSeguro is
                    // taken before the handler lookup, so the switch shows the value at draw time.
                    val store: SettingsStore = AppHelpers.settings
                    val dnsSeguro = store.dnsSeguro
                    composer.b0(-952052361)
                    val storeChanged = composer.h(store)
                    var onToggle = composer.P()
                    // The handler is rebuilt when h reports the store changed or P returns empty.
                    // SettingsStoreActions(store, 0) is then cast to (Boolean) -> Unit.
                    if (storeChanged || onToggle === empty) {
                        onToggle = SettingsStoreActions(store, 0)
                        composer.m0(onToggle)
                    }
                    val onToggleAction = onToggle as (Boolean) -> Unit
                    composer.p(false)
                    SettingsSwitchRow(
                        "DNS seguro",
                        "Usa DNS criptografado (DNS sobre HTTPS) para mais privacidade e uma conexão mais estável. Se não responder, o aplicativo usa o DNS padrão da rede.",
                        dnsSeguro,
                        onToggleAction,
                        composer,
                        54
                    )
                }
            }

            // Relock card: builds a lock icon on first use and runs AppLambdas(21) when clicked.
            11 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    var lockReset = com.google.android.gms.internal.cast.n_2.o
                    // Builds the icon once and keeps it in a shared static field.
                    if (lockReset == null) {
                        // Unlike the gavel's four lists, this icon comes from one path started by
                        // A.x.s at 13, 3. Its whole path.k list is added with a single fill.
                        val builder = q0.d_2("Filled.LockReset", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = k0.P_2(k0.s_2.b)
                        val path = A.x.s(13.0f, 3.0f)
                        path.n(-4.97f, 0.0f, -9.0f, 4.03f, -9.0f, 9.0f)
                        path.p(1.0f)
                        path.s(4.0f, 4.0f)
                        path.s(4.0f, -4.0f)
                        path.p(6.0f)
                        path.n(0.0f, -3.86f, 3.14f, -7.0f, 7.0f, -7.0f)
                        path.v(7.0f, 3.14f, 7.0f, 7.0f)
                        path.v(-3.14f, 7.0f, -7.0f, 7.0f)
                        path.n(-1.9f, 0.0f, -3.62f, -0.76f, -4.88f, -1.99f)
                        path.r(6.7f, 18.42f)
                        path.m(8.32f, 20.01f, 10.55f, 21.0f, 13.0f, 21.0f)
                        path.n(4.97f, 0.0f, 9.0f, -4.03f, 9.0f, -9.0f)
                        path.u(17.97f, 3.0f, 13.0f, 3.0f)
                        path.l()
                        path.t(15.0f, 11.0f)
                        path.y(-1.0f)
                        path.n(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                        path.v(-2.0f, 0.9f, -2.0f, 2.0f)
                        path.y(1.0f)
                        path.n(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                        path.y(3.0f)
                        path.n(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                        path.q(4.0f)
                        path.n(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                        path.y(-3.0f)
                        path.m(16.0f, 11.45f, 15.55f, 11.0f, 15.0f, 11.0f)
                        path.l()
                        path.t(14.0f, 11.0f)
                        path.q(-2.0f)
                        path.y(-1.0f)
                        path.n(0.0f, -0.55f, 0.45f, -1.0f, 1.0f, -1.0f)
                        path.v(1.0f, 0.45f, 1.0f, 1.0f)
                        path.x(11.0f)
                        path.l()
                        q0.d_2.a(builder, path.k, 0, fill)
                        // The result of builder.b() is written back to n_2.o, so the null check on
                        // later passes skips all the path calls.
                        lockReset = builder.b()
                        com.google.android.gms.internal.cast.n_2.o = lockReset
                    }
                    // AppLambdas(21) captures nothing, so there is no h change check as in the
                    // update and DNS rows. It is built only when P returns empty.
                    composer.b0(555619225)
                    var onClick = composer.P()
                    if (onClick === empty) {
                        onClick = AppLambdas(21)
                        composer.m0(onClick)
                    }
                    val onClickAction = onClick as () -> Unit
                    composer.p(false)
                    SettingsCard(
                        "Bloquear novamente agora",
                        null,
                        "Volta a pedir o PIN (o desbloqueio vale até fechar o aplicativo)",
                        lockReset,
                        null,
                        onClickAction,
                        composer,
                        196998,
                        18
                    )
                }
            }

            // Header with a fixed title for the blocked categories section.
            12 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    SettingsSectionHeader("Categorias bloqueadas", composer, 6)
                }
            }

            // Delegates all drawing to BlockedCategoriesPanel, with 0 as its int argument.
            13 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    BlockedCategoriesPanel(0, composer)
                }
            }

            // Delegates all drawing to ParentalControlsPanel, with 0 as its int argument.
            14 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    ParentalControlsPanel(0, composer)
                }
            }

            // Clear recent channels card: the subtitle carries the current channel count, and a
            // click runs AppLambdas(22).
            15 -> {
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    // The count is read from RecentChannels.ids.size on each pass and given to
                    // A.x.y with the text before and after it. With 7 ids, the 7 sits between the
                    // two fragments.
                    val subtitle = A.x.y(
                        "Limpa a fileira Assistidos recentemente da TV ao vivo (",
                        " canais)",
                        RecentChannels.ids.size
                    )
                    val icon = q3.a_2.j()
                    // The handler captures nothing and has no change check, so it is created only
                    // when P returns empty.
                    composer.b0(-2003859872)
                    var onClick = composer.P()
                    if (onClick === empty) {
                        onClick = AppLambdas(22)
                        composer.m0(onClick)
                    }
                    val onClickAction = onClick as () -> Unit
                    composer.p(false)
                    SettingsCard(
                        "Limpar canais assistidos recentemente",
                        null,
                        subtitle,
                        icon,
                        null,
                        onClickAction,
                        composer,
                        196614,
                        18
                    )
                }
            }

            else -> {
                // External guide card, drawn for index 16 and for any index without its own
                // branch.
                val composer = composerArg as R.s_2
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.V()
                } else {
                    val epg = ExternalEpg
                    // While epg.loading is true the title switches to the downloading text, so a
                    // refresh in progress shows on the card itself.
                    val title = if (epg.loading) "Baixando o guia externo…" else "Atualizar guia externo agora"
                    val status = epg.status
                    // When W5.m_2.k0 returns true for status, the fixed text about the 12 h
                    // automatic refresh is shown instead; otherwise the status string itself is
                    // the subtitle.
                    val subtitle =
                        if (W5.m_2.k0(status)) "Guias públicos no formato XMLTV · atualizado automaticamente a cada 12 h" else status
                    val icon = p6.d_2.x()
                    composer.b0(-496192535)
                    // B0_2(epg, 20) is rebuilt when h reports epg changed or P returns empty. The
                    // icon from p6.d_2.x() is the same call the update card uses.
                    val epgChanged = composer.h(epg)
                    var onClick = composer.P()
                    if (epgChanged || onClick === empty) {
                        onClick = B0_2(epg, 20)
                        composer.m0(onClick)
                    }
                    val onClickAction = onClick as () -> Unit
                    composer.p(false)
                    SettingsCard(title, null, subtitle, icon, null, onClickAction, composer, 0, 18)
                }
            }
        }
        // Every branch falls through to here, so invoke returns Unit for every index.
        return Unit
    }
}
