/*
 * Draws the player's bottom control panel as a composable function object: a column holding a
 * title row with position and total time, a progress track, and a row of buttons. invoke emits
 * every layout node with the same sequence of composer calls, and nested nodes are closed in the
 * reverse of the order they were opened. Button callbacks are built once, stored through the
 * composer and reused on later invocations. Only the YouTube action is rebuilt when its url, title
 * or context changes. Actions receive the state holders themselves, not their current values.
 */
package app.player3

import A0.T_2
import R.A_2
import R.b0_2
import R.g0_2
import R.h0_2
import R.i0_2
import R.m0_2
import R.s_2
import R.u0_2

import android.content.Context

import controls.ControlButton
import format.TimeFormat
import app.iptv.home.v_2
import playback.PlaybackAction
import playlist.PlaylistAction
import theme.PanelColors

import k0.J_2

import s.r_2

import z.e0_2
import z.f0_2
import z.t_2
import z.u_2

/**
 * Constructor values are captured as they are given. positionState and durationState must really
 * be m0_2 instances, because invoke casts them and a mismatched type throws ClassCastException.
 */
class PlayerPanelContent(
    val title: String,
    val positionState: g0_2,
    val durationState: g0_2,
    val focusRequester: i0.o_2,
    val videoUrl: String,
    val context: Context,
    val onClose: () -> Unit,
    val onPlayRequest: i0_2<Boolean>,
    val onSeekRequest: i0_2<Boolean>,
    val playerController: h0_2,
    val isPlaying: i0_2<Boolean>,
    val videoList: i0_2<List<*>?>,
    val listState: h0_2,
    val currentIndex: i0_2<Int>,
) : (r_2, s_2, Int) -> Unit {

    /**
     * Every composer.f0 node opening and every b0 group below is matched by a later p(true) or
     * p(false) call. Adding or removing a node means keeping that pairing and its reverse order
     * intact.
     */
    override fun invoke(
        scope: r_2,
        composer: s_2,
        changed: Int
    ) {
        // 1. Rodapé ocupando a largura toda, com fundo em degradê
        val modifier = d0.m_2.a
        val fullWidth: d0.p_2 = androidx.compose.foundation.layout.c_2.e(modifier, 1.0f)
        val gradientStart = k0.s_2(k0.s_2.f)
        val gradientEnd = k0.s_2(k0.s_2.c(0.85f, k0.s_2.b))
        val qVar: d0.p_2 = androidx.compose.foundation.a_2.a(
            fullWidth,
            g4.d_2.b0(
                B5.p_2.U(gradientStart, gradientEnd),
                0.0f,
                0.0f,
                14
            ),
            null,
            6
        )
        val qVar2: d0.p_2 = androidx.compose.foundation.layout.a_2.n(
            qVar,
            32f,
            40f,
            32f,
            22f
        )

        // Coluna principal: cria ou reutiliza o nó e aplica política de medida, locais, hash e modificador
        val columnPolicy: u_2 = t_2.a(z.i_2.b, d0.c_2.w, composer, 0)
        val columnHash = A_2.r(composer)
        val columnLocals: u0_2 = composer.l()
        val columnModifier: d0.p_2 = d0.a_2.d(composer, qVar2)
        // nodeFactory and the four setter handles below are fetched once here. Every node the
        // method emits reuses them in the same create-or-reuse-then-set sequence.
        val nodeFactory: C0.i_2 = C0.j_2.b
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeFactory)
        } else {
            composer.p0()
        }
        val setMeasurePolicy: C0.h_2 = C0.j_2.f
        A_2.E(setMeasurePolicy, composer, columnPolicy)
        val setLocals: C0.h_2 = C0.j_2.e
        A_2.E(setLocals, composer, columnLocals)
        val setHash: C0.h_2 = C0.j_2.g
        // The hash setter runs only on the create branch, or when the value read back differs from
        // columnHash. An unchanged hash therefore triggers no update, and the same check repeats
        // for each node below.
        if (composer.S_3 || composer.P() != columnHash) {
            d.b_2.E(columnHash, composer, columnHash, setHash)
        }
        val setModifier: C0.h_2 = C0.j_2.d
        A_2.E(setModifier, composer, columnModifier)

        // 2. Título e tempo atual / total
        val centerVertically: d0.g_2 = d0.c_2.u
        val titleRowPolicy: f0_2 = e0_2.a(z.i_2.a, centerVertically, composer, 48)
        val titleRowHash = A_2.r(composer)
        val titleRowLocals: u0_2 = composer.l()
        val titleRowModifier: d0.p_2 = d0.a_2.d(composer, modifier)
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeFactory)
        } else {
            composer.p0()
        }
        A_2.E(setMeasurePolicy, composer, titleRowPolicy)
        A_2.E(setLocals, composer, titleRowLocals)
        if (composer.S_3 || composer.P() != titleRowHash) {
            d.b_2.E(titleRowHash, composer, titleRowHash, setHash)
        }
        A_2.E(setModifier, composer, titleRowModifier)
        val rowScope = z.h0_2.a_3
        val textColor = PanelColors.text
        v_2.h(
            this.title,
            rowScope.a(modifier, 1.0f, true),
            textColor,
            p6.d_2.A(18),
            null,
            R0.k_2.q,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            1,
            0,
            null,
            null,
            composer,
            199680,
            3072,
            122832
        )
        // Exibe o tempo atual e total
        val position = this.positionState as m0_2
        // Both casts throw if the holders are of another type. The uncast positionState and
        // durationState are still the ones handed to the seek actions.
        val duration = this.durationState as m0_2
        // The total is shown only for a positive duration. With a duration of 0 or a negative
        // value, the right half is the fixed text "--:--", so the line reads as the formatted
        // position followed by " / --:--".
        v_2.h(
            "${TimeFormat.format(position.f())} / ${if (duration.f() > 0.0f) TimeFormat.format(duration.f()) else "--:--"}",
            null,
            textColor,
            p6.d_2.A(15),
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composer,
            3072,
            0,
            131058
        )
        // Closes the title row, so the progress track below is its sibling inside the column.
        composer.p(true)

        // Barra de progresso do vídeo
        val gap = 12f
        // The track is built with the same c_2.e(…, 1.0f) helper that made the footer full width,
        // plus a fixed 6f value and a fill colour at 0.20f.
        val qVar3: d0.p_2 = androidx.compose.foundation.a_2.b(
            com.google.android.gms.internal.cast.n_2.m(
                androidx.compose.foundation.layout.c_2.g(
                    androidx.compose.foundation.layout.c_2.e(
                        androidx.compose.foundation.layout.a_2.m(modifier, 0.0f, gap, 1),
                        1.0f
                    ),
                    6f
                ),
                F.e.a()
            ),
            k0.s_2.c(
                0.20f,
                k0.s_2.c
            ),
            J_2.a_3
        )
        val topStart: d0.h_2 = d0.c_2.k
        val trackPolicy: T_2 = z.n_2.e(topStart, false)
        val trackHash = A_2.r(composer)
        val trackLocals: u0_2 = composer.l()
        val trackModifier: d0.p_2 = d0.a_2.d(composer, qVar3)
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeFactory)
        } else {
            composer.p0()
        }
        A_2.E(setMeasurePolicy, composer, trackPolicy)
        A_2.E(setLocals, composer, trackLocals)
        if (composer.S_3 || composer.P() != trackHash) {
            d.b_2.E(trackHash, composer, trackHash, setHash)
        }
        A_2.E(setModifier, composer, trackModifier)
        // The fill width reuses c_2.e with the played fraction in place of 1.0f. For example,
        // position 30 over duration 120 passes 0.25. A zero or negative duration passes 0.0f and
        // never divides. The fraction is passed together with the limits 0.0f and 1.0f.
        val progressModifier: d0.p_2 = androidx.compose.foundation.layout.c_2.e(
            androidx.compose.foundation.layout.c_2.b(modifier, 1.0f),
            if (duration.f() > 0.0f) a.a_2.q(position.f() / duration.f(), 0.0f, 1.0f) else 0.0f
        )
        val progressStart = k0.s_2(PanelColors.accent())
        val progressEnd = k0.s_2(J_2.d(4287323382L))
        z.n_2.a(
            androidx.compose.foundation.a_2.a(
                progressModifier,
                g4.d_2.R(B5.p_2.U(progressStart, progressEnd)),
                null,
                6
            ),
            composer,
            0
        )
        // Closes the track box, leaving the gradient bar as its only child.
        composer.p(true)

        // 3. Linha de controles
        val controlsPolicy: f0_2 = e0_2.a(z.i_2.h(gap), centerVertically, composer, 54)
        val controlsHash = A_2.r(composer)
        val controlsLocals: u0_2 = composer.l()
        val controlsModifier: d0.p_2 = d0.a_2.d(composer, modifier)
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeFactory)
        } else {
            composer.p0()
        }
        A_2.E(setMeasurePolicy, composer, controlsPolicy)
        A_2.E(setLocals, composer, controlsLocals)
        if (composer.S_3 || composer.P() != controlsHash) {
            d.b_2.E(controlsHash, composer, controlsHash, setHash)
        }
        A_2.E(setModifier, composer, controlsModifier)

        // -10s
        val rewindIcon: q0.e = com.google.android.gms.internal.cast.n_2.A()
        // Each cached action sits inside its own keyed b0 group closed by p(false). The value read
        // back is reused unless it equals the empty marker, so a new action is built only when the
        // marker is found.
        composer.b0(1686733260)
        var rewindAction = composer.P()
        val empty: b0_2 = R.l_2.a
        if (rewindAction == empty) {
            // Rewind and forward build the same SeekAction from the same holders and differ only
            // in the last argument: 0 here and 1 for forward. Because the holders are passed
            // rather than their values, the cached action does not hold a stale position or
            // duration.
            rewindAction = SeekAction(
                this.onPlayRequest,
                this.positionState,
                this.durationState,
                this.onSeekRequest,
                this.playerController,
                0
            )
            composer.m0(rewindAction)
        }
        composer.p(false)
        ControlButton.render(
            "10 s",
            rewindIcon,
            false,
            0L,
            null,
            false,
            rewindAction as () -> Unit,
            composer,
            1572870,
            60
        )

        // PLAY/PAUSE Dinâmico
        val qVar4: d0.p_2 = androidx.compose.ui.focus.a_2.a(
            modifier,
            this.focusRequester
        )
        // The play box carries focusRequester through qVar4, so the caller can direct focus to the
        // play/pause button. The seek buttons have no such modifier.
        val playPolicy: T_2 = z.n_2.e(topStart, false)
        val playHash = A_2.r(composer)
        val playLocals: u0_2 = composer.l()
        val playModifier: d0.p_2 = d0.a_2.d(composer, qVar4)
        composer.f0()
        if (composer.S_3) {
            composer.k(nodeFactory)
        } else {
            composer.p0()
        }
        A_2.E(setMeasurePolicy, composer, playPolicy)
        A_2.E(setLocals, composer, playLocals)
        if (composer.S_3 || composer.P() != playHash) {
            d.b_2.E(playHash, composer, playHash, setHash)
        }
        A_2.E(setModifier, composer, playModifier)

        // Muda o ícone e o texto conforme o vídeo está pausado ou rodando
        val isPlayingVal = this.isPlaying.value
        // The label and icon are recomputed from isPlaying.value on every invoke, while
        // toggleAction stays cached. The action receives the isPlaying holder, so one stored
        // action serves both the paused and playing states.
        val labelText = if (isPlayingVal) "Pausar" else "Continuar"
        val iconVector: q0.e = if (isPlayingVal) {
            q3.a_2.r()
        } else {
            P5.a_2.y()
        }
        composer.b0(-491730711)
        var toggleAction = composer.P()
        if (toggleAction == empty) {
            toggleAction = PlaybackAction(
                this.onPlayRequest,
                this.isPlaying,
                this.onSeekRequest,
                this.playerController,
                13
            )
            composer.m0(toggleAction)
        }
        composer.p(false)
        ControlButton.render(
            labelText,
            iconVector,
            true,
            0L,
            null,
            false,
            toggleAction as () -> Unit,
            composer,
            1573248,
            56
        )
        // Closes only the play box. The controls row stays open for the forward button and
        // everything after it.
        composer.p(true)

        // +10s
        val forwardIcon: q0.e = a4.d_2.p()
        composer.b0(1686745451)
        var forwardAction = composer.P()
        if (forwardAction == empty) {
            forwardAction = SeekAction(
                this.onPlayRequest,
                this.positionState,
                this.durationState,
                this.onSeekRequest,
                this.playerController,
                1
            )
            composer.m0(forwardAction)
        }
        composer.p(false)
        ControlButton.render(
            "10 s",
            forwardIcon,
            false,
            0L,
            null,
            false,
            forwardAction as () -> Unit,
            composer,
            1572870,
            60
        )
        // This element gets the same rowScope.a(modifier, 1.0f, true) modifier as the title, and
        // it sits between the seek group and the action buttons.
        z.c_2.b(composer, rowScope.a(modifier, 1.0f, true))

        // 4. BOTÕES DE AÇÕES PRINCIPAIS
        composer.b0(1686748403)
        // The outer group is opened before the size check and closed after it, so the group exists
        // whether or not the button is shown. The next-video button appears only with two or more
        // entries; a null list counts as 0, and a single video hides it.
        val videos = this.videoList.value
        if ((videos?.size ?: 0) > 1) {
            val nextIcon: q0.e = p6.d_2.y()
            composer.b0(1686750728)
            var nextAction = composer.P()
            if (nextAction == empty) {
                // The action gets the listState, videoList and currentIndex holders, so it works
                // with the list as it is when pressed, not as it was when built.
                nextAction = PlaylistAction(this.listState, this.videoList, this.currentIndex, 4)
                composer.m0(nextAction)
            }
            composer.p(false)
            ControlButton.render(
                "Outro vídeo",
                nextIcon,
                false,
                0L,
                null,
                false,
                nextAction as () -> Unit,
                composer,
                1572870,
                60
            )
        }
        composer.p(false)

        val youTubeIcon: q0.e = a4.d_2.r()
        composer.b0(1686753340)
        val url = this.videoUrl
        // Kotlin's infix or does not short-circuit, so all three checks run on every invoke, even
        // when an earlier one already returned true. Any true result, or finding the empty marker,
        // rebuilds OpenYouTubeAction with the current url, title and context.
        val inputsChanged = composer.f(url) or composer.f(this.title)
        val invalid = inputsChanged or composer.h(this.context)
        var youTubeAction = composer.P()
        if (invalid || youTubeAction == empty) {
            youTubeAction = OpenYouTubeAction(
                this.onPlayRequest,
                url,
                this.title,
                this.videoList,
                this.context,
                1
            )
            composer.m0(youTubeAction)
        }
        composer.p(false)
        ControlButton.render(
            "YouTube",
            youTubeIcon,
            false,
            0L,
            null,
            false,
            youTubeAction as () -> Unit,
            composer,
            6,
            60
        )

        // onClose is passed directly, so nothing is cached for this button and no group is opened
        // around it.
        ControlButton.render(
            "Fechar",
            a.a_2.B(),
            false,
            0L,
            null,
            false,
            onClose,
            composer,
            6,
            60
        )
        // These two closes end the controls row and then the column opened at the top of invoke.
        composer.p(true)
        composer.p(true)
    }

}
