/*
 * Draws the trailer screen as a two-argument lambda: p1 is used as the composer and p2 as an Int
 * whose low bits decide whether the body runs at all. Kind 0 emits a full-size root box that holds
 * focusRequester and a KeyEventHandler. It then chooses one centre content from trailers: a
 * loading indicator, the YouTube player with its remembered callbacks, or a message with two
 * buttons. Over that it may add a playback hint row, a "Pausado" icon and an animated
 * TrailerControls panel. Any other kind builds a fresh kind-0 instance from the same fields and
 * hands it to DeviceLayout.Container, so both kinds read and write the same state holders.
 */
package app.player3

import A.x
import O.E_2
import R.A_2
import R.g0_2
import R.h0_2
import R.i0_2
import R.n0_2
import R.s_2
import android.content.Context
import app.ui2.DeviceLayout
import app.ui2.KeyEventHandler
import app.ui2.MultiStepAction
import app.ui2.PlayerComponents
import app.ui2.StateUpdateBlock
import app.ui2.UiEffectsKt
import app.iptv.home.N_2
import app.iptv.home.v_2
import k0.J_2
import motion.SlideOffset
import player.TrailerPlayers
import s.D_2
import setters.NumberStateSetter
import app.ui.login.StateSetter
import theme.AppColors
import z.e0_2
import z.t_2

/**
 * Merged composable lambdas of the trailer screen: kind 0 draws the screen,
 * any other kind wraps a kind-0 instance in the device layout.
 */
class TrailerScreenContent(
    val focusRequester: i0.o_2,
    val isActive: Boolean,
    val youTubePlayerState: i0_2,
    val pausedState: i0_2,
    val isOverlayVisible: i0_2,
    val playlistState: h0_2,
    val onPreviousClick: g0_2,
    val onNextClick: g0_2,
    val videoId: String?,
    val onClose: N5.a_2,
    val trailers: i0_2,
    val isBlocked: i0_2,
    val trailerTitle: String,
    val context: Context,
    val currentIndex: h0_2,
    val isLoading: i0_2,
    val showWebViewHint: i0_2,
    val isFullscreen: Boolean,
    val trailerCountState: h0_2,
    val showLowQualityHint: Boolean,
    val modifier: i0.o_2,
    val kind: Int,
) : N5.e {

    /**
     * Both branches return A5.p_2.a. Each branch begins with the same skip test on p2, and after
     * that kind only decides whether this instance draws the screen or wraps a copy of itself.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as s_2
                // Only the low two bits of p2 count. For example, p2 = 6 gives 6 and 3 = 2; if
                // composer.E() also returns true, control goes to composer.V() and nothing below
                // is emitted on that pass.
                val changed = (p2 as Number).toInt() and 3
                val unit = A5.p_2.a
                if (changed == 2 && composer.E()) {
                    composer.V()
                } else {
                    val baseModifier = d0.m_2.a
                    val fillElement = androidx.compose.foundation.layout.c_2.c
                    val backgroundColor = k0.s_2.b
                    val backgroundShape = J_2.a_3
                    // The chain is built from the inside out: fillElement gets the background
                    // colour and shape, then focusRequester, then the outer f_2.a call with true.
                    // boxModifier later adds the key handler on top of all of this.
                    val rootModifier = androidx.compose.foundation.f_2.a(
                        androidx.compose.ui.focus.a_2.a(
                            androidx.compose.foundation.a_2.b(fillElement, backgroundColor, backgroundShape),
                            focusRequester
                        ), true, null
                    )
                    composer.b0(-476195611)
                    val active = isActive
                    // KeyEventHandler is rebuilt only when composer.g reports a change in isActive
                    // or when P returns the empty marker. Its other six arguments are not part of
                    // this check, so new holders passed in for those keep the instance stored
                    // earlier.
                    val activeChanged = composer.g(active)
                    var keyHandler = composer.P()
                    val empty = R.l_2.a
                    if (activeChanged || keyHandler == empty) {
                        keyHandler = KeyEventHandler(
                            isActive, youTubePlayerState, pausedState, isOverlayVisible, playlistState,
                            onPreviousClick, onNextClick
                        )
                        composer.m0(keyHandler)
                    }
                    val onKeyEvent = keyHandler as N5.c_2
                    // This matches the b0 call opened just before the key handler. Every b0 in
                    // this method is followed later by one p(false), and keeping these pairs
                    // matched is required when a branch is added or removed.
                    composer.p(false)
                    val boxModifier = androidx.compose.ui.input.key.a_2.b(rootModifier, onKeyEvent)
                    val topStart = d0.c_2.k
                    // Root box layout node
                    val boxPolicy = z.n_2.e(topStart, false)
                    // Every layout node here uses the same sequence: read a key hash and
                    // composer.l(), materialise the modifier, call f0, then k(nodeFactory) when
                    // S_3 is true or p0 otherwise, then apply the measure policy, local map, key
                    // hash and modifier. The node is closed later with p(true).
                    val keyHash = A_2.r(composer)
                    val localMap = composer.l()
                    val materialized = d0.a_2.d(composer, boxModifier)
                    val nodeFactory = C0.j_2.b
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeFactory)
                    } else {
                        composer.p0()
                    }
                    val setMeasurePolicy = C0.j_2.f
                    A_2.E(setMeasurePolicy, composer, boxPolicy)
                    val setLocalMap = C0.j_2.e
                    A_2.E(setLocalMap, composer, localMap)
                    val setKeyHash = C0.j_2.g
                    // The key hash setter runs only when S_3 is true or the value read by P
                    // differs from keyHash, so an unchanged hash skips d.b_2.E.
                    if (composer.S_3 || composer.P() != keyHash) {
                        d.b_2.E(keyHash, composer, keyHash, setKeyHash)
                    }
                    val setModifier = C0.j_2.d
                    A_2.E(setModifier, composer, materialized)
                    val boxScope = androidx.compose.foundation.layout.b_2.a
                    // trailers.value selects the centre content. A null value shows only the
                    // loading indicator; a list goes on to the emptiness and isBlocked checks.
                    val trailersValue = trailers.value as List<*>?
                    val center = d0.c_2.o
                    if (trailersValue == null) {
                        composer.b0(862509322)
                        PlayerComponents.LoadingIndicator(0, composer)
                        composer.p(false)
                    } else {
                        val list = trailers.value as List<*>
                        // The player path needs a non-empty list and isBlocked holding false. An
                        // empty list, or a blocked one, falls through to the message-and-buttons
                        // branch.
                        if (list.isNotEmpty() && !(isBlocked.value as Boolean)) {
                            composer.b0(961130209)
                            // videoId is passed to Z before the !! that follows. This branch
                            // therefore requires a non-null videoId whenever the list is non-empty
                            // and not blocked; a null value throws NullPointerException here.
                            composer.Z(862546510, videoId)
                            val trailerVideoId = videoId!!
                            composer.b0(862547531)
                            // Each of the six player callbacks below is created only when the
                            // stored value equals the empty marker, and it is never rebuilt
                            // afterwards. This is safe here only because each one captures state
                            // holders rather than plain values.
                            var endedAction = composer.P()
                            if (endedAction == empty) {
                                endedAction = StateUpdateBlock(currentIndex, trailers, isBlocked, 3)
                                composer.m0(endedAction)
                            }
                            val onTrailerEnded = endedAction as N5.a_2
                            // x.u is given a constant key, the composer and false. Its result is
                            // handled the same way as P's: it is replaced and stored through m0
                            // only when it equals empty.
                            var playerAction = x.u(862549708, composer, false)
                            if (playerAction == empty) {
                                playerAction = StateSetter(11, youTubePlayerState)
                                composer.m0(playerAction)
                            }
                            val updatePlayerState = playerAction as N5.c_2
                            var playbackAction = x.u(862550731, composer, false)
                            if (playbackAction == empty) {
                                playbackAction = MultiStepAction(pausedState, isLoading, 7)
                                composer.m0(playbackAction)
                            }
                            val updatePlaybackFlags = playbackAction as N5.c_2
                            var previousAction = x.u(862553229, composer, false)
                            if (previousAction == empty) {
                                previousAction = NumberStateSetter(onPreviousClick, 2)
                                composer.m0(previousAction)
                            }
                            val updatePreviousState = previousAction as N5.c_2
                            var nextAction = x.u(862554093, composer, false)
                            if (nextAction == empty) {
                                nextAction = NumberStateSetter(onNextClick, 3)
                                composer.m0(nextAction)
                            }
                            val updateNextState = nextAction as N5.c_2
                            var hintAction = x.u(862554995, composer, false)
                            if (hintAction == empty) {
                                hintAction = StateSetter(12, showWebViewHint)
                                composer.m0(hintAction)
                            }
                            val updateHintState = hintAction as N5.c_2
                            composer.p(false)
                            // The player receives onTrailerEnded, onClose and the five remembered
                            // setters in the order the YouTubeTrailer parameters expect. The
                            // boolean, null and integer constants are passed through unchanged.
                            TrailerPlayers.YouTubeTrailer(
                                trailerVideoId, onTrailerEnded, onClose, updatePlayerState, updatePlaybackFlags,
                                updatePreviousState, updateNextState, false, updateHintState, null, composer,
                                102460464, 640
                            )
                            // The placeholder is emitted after the player in the same box, and
                            // only while youTubePlayerState holds null.
                            if (youTubePlayerState.value == null) {
                                UiEffectsKt.PlayerPlaceholder(null, composer, 0)
                            }
                            // The caption column is emitted only when isLoading holds false. It is
                            // aligned with d0.c_2.q inside the root box and padded through a_2.o.
                            if (!(isLoading.value as Boolean)) {
                                val columnModifier = androidx.compose.foundation.layout.a_2.o(
                                    boxScope.a(baseModifier, d0.c_2.q), 32f, 0.0F, 0.0F, 120f, 6
                                )
                                val columnPolicy = t_2.a(z.i_2.b, d0.c_2.w, composer, 0)
                                val columnKeyHash = A_2.r(composer)
                                val columnLocalMap = composer.l()
                                val columnMaterialized = d0.a_2.d(composer, columnModifier)
                                composer.f0()
                                if (composer.S_3) {
                                    composer.k(nodeFactory)
                                } else {
                                    composer.p0()
                                }
                                A_2.E(setMeasurePolicy, composer, columnPolicy)
                                A_2.E(setLocalMap, composer, columnLocalMap)
                                if (composer.S_3 || composer.P() != columnKeyHash) {
                                    d.b_2.E(columnKeyHash, composer, columnKeyHash, setKeyHash)
                                }
                                A_2.E(setModifier, composer, columnMaterialized)
                                // currentIndex is zero-based, so one is added for display. For
                                // example, f() = 0 with five trailers gives "Carregando trailer 1
                                // de 5…".
                                val position = (currentIndex as n0_2).f() + 1
                                val trailerList = trailers.value as List<*>
                                val textColor = AppColors.primaryText
                                v_2.h(
                                    "Carregando trailer $position de ${trailerList.size}\u2026",
                                    null, textColor, p6.d_2.A(13), null, null, null, 0L, null,
                                    null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058
                                )
                                composer.b0(-1902609084)
                                // The WebView hint line appears under the caption only when
                                // isFullscreen is true. Its colour is textColor passed through
                                // k0.s_2.c with 0.8, and it is given an extra top padding of 4.
                                if (isFullscreen) {
                                    val hintColor = k0.s_2.c(0.8F, textColor)
                                    val hintSize = p6.d_2.A(12)
                                    v_2.h(
                                        "Dica: atualize o \"Android System WebView\" na Play Store para os trailers rodarem melhor",
                                        androidx.compose.foundation.layout.a_2.o(baseModifier, 0.0F, 4f, 0.0F, 0.0F, 13),
                                        hintColor, hintSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                                        null, composer, 3126, 0, 131056
                                    )
                                }
                                composer.p(false)
                                // p(true) closes the caption column node. The two p(false) calls
                                // that follow close the groups opened by the videoId-keyed Z call
                                // and the b0 that precedes it.
                                composer.p(true)
                            }
                            composer.p(false)
                            composer.p(false)
                        } else {
                            composer.b0(862512039)
                            val columnModifier = boxScope.a(baseModifier, center)
                            val centerHorizontally = d0.c_2.x
                            val columnPolicy = t_2.a(z.i_2.b, centerHorizontally, composer, 48)
                            val columnKeyHash = A_2.r(composer)
                            val columnLocalMap = composer.l()
                            val columnMaterialized = d0.a_2.d(composer, columnModifier)
                            composer.f0()
                            if (composer.S_3) {
                                composer.k(nodeFactory)
                            } else {
                                composer.p0()
                            }
                            A_2.E(setMeasurePolicy, composer, columnPolicy)
                            A_2.E(setLocalMap, composer, columnLocalMap)
                            if (composer.S_3 || composer.P() != columnKeyHash) {
                                d.b_2.E(columnKeyHash, composer, columnKeyHash, setKeyHash)
                            }
                            A_2.E(setModifier, composer, columnMaterialized)
                            // isBlocked is read again at this point. A blocked list gets the fixed
                            // YouTube message; an empty list gets a message that quotes
                            // trailerTitle.
                            val message = if (isBlocked.value as Boolean) {
                                "O YouTube não liberou este trailer dentro do aplicativo"
                            } else {
                                "Trailer não encontrado para \"$trailerTitle\""
                            }
                            v_2.h(
                                message, null, AppColors.primaryText, p6.d_2.A(16), null, null, null, 0L, null, null,
                                0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058
                            )
                            // A 16-unit spacer separates the message from the button row.
                            z.c_2.b(composer, androidx.compose.foundation.layout.c_2.g(baseModifier, 16f))
                            composer.b0(-141932393)
                            val rememberedFocus = composer.P()
                            // buttonFocus is created through x.t only when nothing is stored yet,
                            // so the same instance is reused on every later pass.
                            val buttonFocus = (if (rememberedFocus == empty) x.t(composer) else rememberedFocus) as i0.o_2
                            // FocusRequestEffect is built once around buttonFocus. It is handed to
                            // A_2.g with unit as its key, and since unit is the same object on
                            // every pass, that key never changes.
                            var focusEffect = x.u(-141929271, composer, false)
                            if (focusEffect == empty) {
                                focusEffect = FocusRequestEffect(buttonFocus, null)
                                composer.m0(focusEffect)
                            }
                            val requestFocus = focusEffect as N5.e
                            composer.p(false)
                            A_2.g(requestFocus, composer, unit)
                            // Row holding the two buttons
                            val rowPolicy = e0_2.a(z.i_2.h(12f), d0.c_2.t, composer, 6)
                            val rowKeyHash = A_2.r(composer)
                            val rowLocalMap = composer.l()
                            val rowMaterialized = d0.a_2.d(composer, baseModifier)
                            composer.f0()
                            if (composer.S_3) {
                                composer.k(nodeFactory)
                            } else {
                                composer.p0()
                            }
                            A_2.E(setMeasurePolicy, composer, rowPolicy)
                            A_2.E(setLocalMap, composer, rowLocalMap)
                            if (composer.S_3 || composer.P() != rowKeyHash) {
                                d.b_2.E(rowKeyHash, composer, rowKeyHash, setKeyHash)
                            }
                            A_2.E(setModifier, composer, rowMaterialized)
                            // Only the first button box carries buttonFocus, so the focus effect
                            // targets the "Abrir no YouTube" button and not "Fechar".
                            val buttonBoxModifier = androidx.compose.ui.focus.a_2.a(baseModifier, buttonFocus)
                            val buttonBoxPolicy = z.n_2.e(topStart, false)
                            val buttonBoxKeyHash = A_2.r(composer)
                            val buttonBoxLocalMap = composer.l()
                            val buttonBoxMaterialized = d0.a_2.d(composer, buttonBoxModifier)
                            composer.f0()
                            if (composer.S_3) {
                                composer.k(nodeFactory)
                            } else {
                                composer.p0()
                            }
                            A_2.E(setMeasurePolicy, composer, buttonBoxPolicy)
                            A_2.E(setLocalMap, composer, buttonBoxLocalMap)
                            if (composer.S_3 || composer.P() != buttonBoxKeyHash) {
                                d.b_2.E(buttonBoxKeyHash, composer, buttonBoxKeyHash, setKeyHash)
                            }
                            A_2.E(setModifier, composer, buttonBoxMaterialized)
                            val openIcon = a4.d_2.r()
                            composer.b0(1686591887)
                            // The Boolean `or` in Kotlin is not short-circuit, so f, f and h are
                            // each called on every pass. trailers is captured by the action but is
                            // not part of this check.
                            val openChanged = composer.f(videoId) or composer.f(trailerTitle) or composer.h(context)
                            var openAction = composer.P()
                            if (openChanged || openAction == empty) {
                                openAction = f5.a_2(videoId, trailerTitle, trailers, context)
                                composer.m0(openAction)
                            }
                            val onOpen = openAction as N5.a_2
                            composer.p(false)
                            N_2.b("Abrir no YouTube", openIcon, true, 0L, null, false, onOpen, composer, 390, 56)
                            composer.p(true)
                            N_2.b("Fechar", a.a_2.B(), false, 0L, null, false, onClose, composer, 6, 60)
                            // x.C closes the open button box and the row and column around it,
                            // after "Fechar" has been emitted beside the open button.
                            x.C(composer, true, true, false)
                        }
                    }
                    composer.b0(862586314)
                    // The hint row needs an active screen and a trailer count of at least two. A
                    // count of 1 or 0 hides the row completely, along with its optional app
                    // button.
                    if (active && (trailerCountState as n0_2).f() >= 2) {
                        val hintModifier = androidx.compose.foundation.layout.a_2.o(
                            boxScope.a(baseModifier, d0.c_2.l), 0.0F, 24f, 0.0F, 0.0F, 13
                        )
                        val largeSpacing = 16f
                        val hintBackground = androidx.compose.foundation.a_2.b(
                            com.google.android.gms.internal.cast.n_2.m(hintModifier, F.e.b(largeSpacing)),
                            J_2.d(4060876826L), backgroundShape
                        )
                        val smallSpacing = 10f
                        // The hint row is padded horizontally by largeSpacing (16) and vertically
                        // by smallSpacing (10) inside its rounded background.
                        val paddedHint = androidx.compose.foundation.layout.a_2.l(hintBackground, largeSpacing, smallSpacing)
                        val centerVertically = d0.c_2.u
                        val rowPolicy = e0_2.a(z.i_2.a, centerVertically, composer, 48)
                        val rowKeyHash = A_2.r(composer)
                        val rowLocalMap = composer.l()
                        val rowMaterialized = d0.a_2.d(composer, paddedHint)
                        composer.f0()
                        if (composer.S_3) {
                            composer.k(nodeFactory)
                        } else {
                            composer.p0()
                        }
                        A_2.E(setMeasurePolicy, composer, rowPolicy)
                        A_2.E(setLocalMap, composer, rowLocalMap)
                        if (composer.S_3 || composer.P() != rowKeyHash) {
                            d.b_2.E(rowKeyHash, composer, rowKeyHash, setKeyHash)
                        }
                        A_2.E(setModifier, composer, rowMaterialized)
                        // When showLowQualityHint is true, the text is cut short and followed by
                        // an app button. Otherwise the whole settings suggestion is shown, with no
                        // button.
                        val offerApp = showLowQualityHint
                        v_2.h(
                            if (offerApp) "Trailer travando? "
                            else "Trailer travando? Escolha \"Leve (480p)\" em Configurações › Reprodução",
                            null, AppColors.secondaryText, p6.d_2.A(14), null, null, null, 0L, null, null, 0L, 0, false,
                            0, 0, null, null, composer, 3072, 0, 131058
                        )
                        composer.b0(-141853327)
                        if (offerApp) {
                            z.c_2.b(composer, androidx.compose.foundation.layout.c_2.q(baseModifier, smallSpacing))
                            val appIcon = a4.d_2.r()
                            composer.b0(-141848354)
                            // The check matches the open button's: videoId, trailerTitle and
                            // context. youTubePlayerState and trailers are captured by
                            // OpenInYouTubeAppAction but do not trigger a rebuild.
                            val appChanged = composer.f(videoId) or composer.f(trailerTitle) or composer.h(context)
                            var appAction = composer.P()
                            if (appChanged || appAction == empty) {
                                appAction = OpenInYouTubeAppAction(youTubePlayerState, videoId, trailerTitle, trailers, context, 0)
                                composer.m0(appAction)
                            }
                            val onOpenApp = appAction as N5.a_2
                            composer.p(false)
                            N_2.b("Abrir no app do YouTube", appIcon, true, 0L, null, false, onOpenApp, composer, 390, 56)
                        }
                        composer.p(false)
                        composer.p(true)
                    }
                    composer.p(false)
                    composer.b0(862611668)
                    // The 96-unit centred badge with the "Pausado" icon appears only while active,
                    // isLoading is true and pausedState is false.
                    if (active && (isLoading.value as Boolean) && !(pausedState.value as Boolean)) {
                        val overlayModifier = UiEffectsKt.translucentBackground(
                            androidx.compose.foundation.layout.c_2.n(boxScope.a(baseModifier, center), 96f), F.e.a(),
                            0.55F
                        )
                        val overlayPolicy = z.n_2.e(center, false)
                        val overlayKeyHash = A_2.r(composer)
                        val overlayLocalMap = composer.l()
                        val overlayMaterialized = d0.a_2.d(composer, overlayModifier)
                        composer.f0()
                        if (composer.S_3) {
                            composer.k(nodeFactory)
                        } else {
                            composer.p0()
                        }
                        A_2.E(setMeasurePolicy, composer, overlayPolicy)
                        A_2.E(setLocalMap, composer, overlayLocalMap)
                        if (composer.S_3 || composer.P() != overlayKeyHash) {
                            d.b_2.E(overlayKeyHash, composer, overlayKeyHash, setKeyHash)
                        }
                        A_2.E(setModifier, composer, overlayMaterialized)
                        val pauseIcon = P5.a_2.y()
                        val iconTint = k0.s_2.c
                        E_2.a(pauseIcon, "Pausado", androidx.compose.foundation.layout.c_2.n(baseModifier, 52f), iconTint, composer, 3504, 0)
                        composer.p(true)
                    }
                    composer.p(false)
                    // Controls are shown only when the screen is active and isOverlayVisible holds
                    // true. Toggling either one runs the enter or exit transition.
                    val shown = active && (isOverlayVisible.value as Boolean)
                    val controlsModifier = boxScope.a(baseModifier, d0.c_2.r)
                    // Enter combines the D_2.b fade with D_2.h driven by SlideOffset(26). Exit
                    // combines the D_2.c fade with D_2.j driven by SlideOffset(27). Both offset
                    // lambdas are stored once and reused.
                    val fadeIn = D_2.b(null, 3)
                    composer.b0(862630635)
                    var enterOffset = composer.P()
                    if (enterOffset == empty) {
                        enterOffset = SlideOffset(26)
                        composer.m0(enterOffset)
                    }
                    val initialOffset = enterOffset as N5.c_2
                    composer.p(false)
                    val enter = fadeIn.a(D_2.h(initialOffset))
                    val fadeOut = D_2.c(null, 3)
                    composer.b0(862634475)
                    var exitOffset = composer.P()
                    if (exitOffset == empty) {
                        exitOffset = SlideOffset(27)
                        composer.m0(exitOffset)
                    }
                    val targetOffset = exitOffset as N5.c_2
                    composer.p(false)
                    val exit = fadeOut.a(D_2.j(targetOffset))
                    // TrailerControls receives the same state holders and callbacks as this
                    // screen, so playlist, pause and index changes it makes are visible to the key
                    // handler and the player above.
                    androidx.compose.animation.a_2.b(
                        shown, controlsModifier, enter, exit, null,
                        Z.g_2.d(
                            1194781236,
                            TrailerControls(
                                trailerTitle, onPreviousClick, onNextClick, modifier, videoId, context, onClose,
                                youTubePlayerState, isOverlayVisible, playlistState, pausedState, trailers,
                                currentIndex, isBlocked
                            ),
                            composer
                        ),
                        composer, 200064, 16
                    )
                    // This closes the root box opened at the start of kind 0.
                    composer.p(true)
                }
                return unit
            }
            else -> {
                val composer = p1 as s_2
                // This is the same low-two-bit skip test that kind 0 uses.
                if (((p2 as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.V()
                } else {
                    // A new kind-0 instance is built on every pass that is not skipped. Because it
                    // is created from this instance's fields, the inner screen always matches the
                    // wrapper's inputs.
                    DeviceLayout.Container(
                        Z.g_2.d(
                            1903826386,
                            TrailerScreenContent(
                                focusRequester, isActive, youTubePlayerState, pausedState, isOverlayVisible,
                                playlistState, onPreviousClick, onNextClick, videoId, onClose, trailers,
                                isBlocked, trailerTitle, context, currentIndex, isLoading, showWebViewHint,
                                isFullscreen, trailerCountState, showLowQualityHint, modifier, 0
                            ),
                            composer
                        ),
                        composer, 6
                    )
                }
                return A5.p_2.a
            }
        }
    }
}
