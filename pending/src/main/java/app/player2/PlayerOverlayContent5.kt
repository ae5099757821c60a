/*
 * Builds the player's overlay pieces, one per instance, picked by caseIndex: a return-to-channel
 * card, three dialog button groups, a bad-recording message, the live channel drawer, a seek
 * bubble and a play/pause flash. Every branch reads state from the shared PlayerActivity and
 * passes clicks back to it through callback objects (PlayerActionCallback, PlayerDialogActions,
 * PlayerStreamAction, PlayerCallbacks), each built with an integer code. Each callback is cached
 * through the composer: P() supplies the previous object, and a new one is built and handed to m0
 * only when h(activity) is true or P() returned empty. Each layout node is opened with f0 and
 * closed by a later p(true) after its children.
 */
package app.player2

import app.common.SharedLambdas
import app.components.LayerLambdas
import app.components.StyleTree
import app.theme.AppColors
import app.elbezo.StorageUtilsKt
import app.iptv.home.StreamingUiKt
import com.up10.iptv.data.LiveStream
import com.up10.iptv.ui.player.PlayerActivity

/**
 * Holds the activity whose state every branch reads and whose callbacks it wires, plus caseIndex,
 * which fixes the branch this instance draws; any value other than 0 to 6 falls through to the
 * play/pause flash.
 */
class PlayerOverlayContent5(
    val activity: PlayerActivity,
    val caseIndex: Int,
) : N5.f_2 {

    /**
     * any1 is never read. any2 must be the composer in every branch, and any3 must be a non-null
     * Number in branches 1, 2, 3 and 5, or the cast throws. Every branch returns Unit after
     * emitting its content.
     */
    override fun d(
        any1: Any?,
        any2: Any?,
        any3: Any?
    ): Any {
        // rectangleShape, modifier and empty are read once before the branch so that every case
        // shares them; empty is the value P() is compared against to detect a slot with nothing
        // cached yet.
        val rectangleShape = k0.J_2.a_3
        val modifier = d0.m_2.a
        val empty = R.l_2.a
        when (this.caseIndex) {
            0 -> {
                val composer = any2 as R.s_2
                val upcoming = this.activity.upcomingChannel

                // When upcomingChannel is null this branch emits nothing and only returns Unit.
                if (upcoming != null) {
                    // Card offering a jump back to this channel
                    val cardShape = F.e.a()
                    // cardShape is passed both to the surface and to the border call, so both use
                    // the same shape object.
                    val surface = StyleTree.cardSurface(modifier, cardShape, 0.9f)
                    val white = k0.s_2.c
                    val bordered = i5.m_2.t(surface, 1f, k0.s_2.c(0.14f, white), cardShape)
                    // The click handler is cached inside this b0 group, which the p(false) below
                    // closes. A new PlayerActionCallback is built only when h(activity) reports
                    // true or P() returned empty; otherwise the object from P() is reused.
                    composer.b0(-625686841)
                    val activityChanged = composer.h(this.activity)
                    var onClick = composer.P()
                    if (activityChanged || onClick == empty) {
                        // Code 15 is used only here; branch 1 passes codes 16, 17 and 18 to the
                        // same class.
                        onClick = PlayerActionCallback(this.activity, 15)
                        composer.m0(onClick)
                    }
                    val clickAction = onClick as N5.a_2
                    composer.p(false)
                    val clickable = androidx.compose.foundation.a_2.f(bordered, false, null, clickAction, 7)
                    // gap is used twice: as the first padding value and as the width of the spacer
                    // after the logo box. inset is the second and fourth padding value and also
                    // the argument to F.e.b for the logo's shape.
                    val gap = 10f
                    val inset = 8f
                    val padded = androidx.compose.foundation.layout.a_2.n(clickable, gap, inset, 20f, inset)
                    val centerVertically = d0.c_2.u
                    // Row node: its measure policy, locals and modifier are computed before f0 and
                    // applied right after it. The hash setter runs only when S_3 is true or when
                    // P() differs from rowHash.
                    val rowPolicy = z.e0_2.a(z.i_2.a, centerVertically, composer, 48)
                    val rowHash = R.A_2.r(composer)
                    val rowLocals = composer.l()
                    val rowModifier = d0.a_2.d(composer, padded)
                    val nodeConstructor = C0.j_2.b
                    composer.f0()
                    // When S_3 is true the node constructor is passed to k, otherwise p0 is
                    // called; the setters below run in both cases.
                    if (composer.S_3) {
                        composer.k(nodeConstructor)
                    } else {
                        composer.p0()
                    }
                    val setMeasurePolicy = C0.j_2.f
                    R.A_2.E(setMeasurePolicy, composer, rowPolicy)
                    val setLocals = C0.j_2.e
                    R.A_2.E(setLocals, composer, rowLocals)
                    val setHash = C0.j_2.g
                    if (composer.S_3 || composer.P() != rowHash) {
                        d.b_2.E(rowHash, composer, rowHash, setHash)
                    }
                    val setModifier = C0.j_2.d
                    R.A_2.E(setModifier, composer, rowModifier)

                    // Logo box: a 48 by 30 area shaped through F.e.b(inset) and filled with a
                    // fixed color. It holds the channel icon, inset by 3.
                    val logoModifier = androidx.compose.foundation.a_2.b(
                        com.google.android.gms.internal.cast.n_2.m(
                            androidx.compose.foundation.layout.c_2.o(modifier, 48f, 30f),
                            F.e.b(inset)
                        ),
                        k0.J_2.d(4278519564L),
                        rectangleShape
                    )
                    // This second node is nested inside the open row and reuses the row's
                    // nodeConstructor and setter references. The first p(true) below closes it
                    // before the spacer is added.
                    val boxPolicy = z.n_2.e(d0.c_2.o, false)
                    val boxHash = R.A_2.r(composer)
                    val boxLocals = composer.l()
                    val boxModifier = d0.a_2.d(composer, logoModifier)
                    composer.f0()
                    if (composer.S_3) {
                        composer.k(nodeConstructor)
                    } else {
                        composer.p0()
                    }
                    R.A_2.E(setMeasurePolicy, composer, boxPolicy)
                    R.A_2.E(setLocals, composer, boxLocals)
                    if (composer.S_3 || composer.P() != boxHash) {
                        d.b_2.E(boxHash, composer, boxHash, setHash)
                    }
                    R.A_2.E(setModifier, composer, boxModifier)
                    s3.s_2.b(
                        upcoming.icon,
                        null,
                        androidx.compose.foundation.layout.a_2.k(androidx.compose.foundation.layout.c_2.c, 3f),
                        null,
                        composer,
                        432,
                        4088
                    )
                    // Closes only the logo box; the row stays open for the spacer and the texts.
                    composer.p(true)

                    z.c_2.b(composer, androidx.compose.foundation.layout.c_2.q(modifier, gap))

                    // A small white badge with the text OK comes first in the row. It is followed
                    // by the return label, the channel name, a small box and the exit hint.
                    h6.v_2.h(
                        "OK",
                        androidx.compose.foundation.layout.a_2.l(
                            androidx.compose.foundation.a_2.b(
                                com.google.android.gms.internal.cast.n_2.m(modifier, F.e.b(6f)),
                                white,
                                rectangleShape
                            ),
                            7f,
                            2f
                        ),
                        AppColors.textOnLight, p6.d_2.A(11), null, R0.k_2.r, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, composer, 199686, 0, 131024
                    )
                    h6.v_2.h("  \u21ba Voltar para ", null, AppColors.textSecondary, p6.d_2.A(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058)
                    val num = upcoming.num
                    // num is optional. A num of 12.0 becomes a space followed by 12 through toInt,
                    // and this is prepended to the name; a null num leaves the name alone.
                    val numberPrefix = num?.let { " " + it.toInt() } ?: ""

                    h6.v_2.h(numberPrefix + upcoming.name, null, AppColors.textPrimary, p6.d_2.A(13), null, R0.k_2.q, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 199680, 3072, 122834)

                    // A small box sized 4, after a padding of 14, is shaped with F.e.a and filled
                    // with the white color passed through k0.s_2.c at 0.3f. It separates the
                    // channel name from the exit hint.
                    z.n_2.a(
                        androidx.compose.foundation.a_2.b(
                            com.google.android.gms.internal.cast.n_2.m(
                                androidx.compose.foundation.layout.c_2.n(
                                    androidx.compose.foundation.layout.a_2.m(modifier, 14f, 0.0f, 2),
                                    4f
                                ),
                                F.e.a
                            ),
                            k0.s_2.c(0.3f, white),
                            rectangleShape
                        ),
                        composer,
                        0
                    )
                    h6.v_2.h("VOLTAR de novo para sair", null, AppColors.textSecondary, p6.d_2.A(12), null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 3078, 3072, 122866)
                    // Closes the row. This is the second p(true) of the branch, matching the row's
                    // f0 and the box's f0.
                    composer.p(true)
                }
                return Unit
            }
            1 -> {
                val composer2 = any2 as R.s_2
                val intValue2 = (any3 as Number).toInt()
                // Skip check: an intValue2 of 16 gives 16 and 0x11 = 16, so if E() also returns
                // true the branch calls V() and emits nothing. Values of 17 or 0 give 17 or 0, and
                // the buttons are emitted.
                if ((intValue2 and 0x11) == 16 && composer2.E()) {
                    composer2.V()
                } else {
                    // Three DialogButtons in order: restart, retry and back. Each caches its
                    // callback in its own b0 group with a distinct key, using PlayerActionCallback
                    // codes 16, 17 and 18.
                    val restartIcon = q3.a_2.t()
                    composer2.b0(613474440)
                    val restartChanged = composer2.h(this.activity)
                    var onRestart = composer2.P()
                    if (restartChanged || onRestart == empty) {
                        onRestart = PlayerActionCallback(this.activity, 16)
                        composer2.m0(onRestart)
                    }
                    val restartAction = onRestart as N5.a_2
                    composer2.p(false)
                    // Only the first button gets true as its third argument, the same pattern used
                    // in branches 3 and 5. Its trailing arguments 390 and 56 also differ from the
                    // 6 and 60 the other buttons receive.
                    StreamingUiKt.DialogButton("Reiniciar o app", restartIcon, true, 0L, null, false, restartAction, composer2, 390, 56)

                    val retryIcon = P5.a_2.y()
                    composer2.b0(613477303)
                    val retryChanged = composer2.h(this.activity)
                    var onRetry = composer2.P()
                    if (retryChanged || onRetry == empty) {
                        onRetry = PlayerActionCallback(this.activity, 17)
                        composer2.m0(onRetry)
                    }
                    val retryAction = onRetry as N5.a_2
                    composer2.p(false)
                    StreamingUiKt.DialogButton("Tentar de novo", retryIcon, false, 0L, null, false, retryAction, composer2, 6, 60)

                    val backIcon = p6.d_2.s()
                    composer2.b0(613487506)
                    val backChanged = composer2.h(this.activity)
                    var onBack = composer2.P()
                    if (backChanged || onBack == empty) {
                        onBack = PlayerActionCallback(this.activity, 18)
                        composer2.m0(onBack)
                    }
                    val backAction = onBack as N5.a_2
                    composer2.p(false)
                    StreamingUiKt.DialogButton("Voltar", backIcon, false, 0L, null, false, backAction, composer2, 6, 60)
                }
                return Unit
            }
            2 -> {
                val composer3 = any2 as R.s_2
                val intValue3 = (any3 as Number).toInt()
                // The same skip check as in branch 1: when bit 16 is set, bit 1 is clear and E()
                // returns true, only V() is called.
                if ((0x11 and intValue3) == 16 && composer3.E()) {
                    composer3.V()
                } else {
                    // The ending depends on the recording path. If the path is non-null and
                    // isOutsideRecordingDir returns true, a hint about checking the pen drive is
                    // appended. A null path, or a path inside the directory, ends the sentence
                    // with a plain period.
                    val recordingPath = this.activity.currentRecordingPath()
                    val suffix = if (recordingPath != null) {
                        if (StorageUtilsKt.isOutsideRecordingDir(recordingPath)) {
                            " (confira se o pen drive est\u00e1 bem encaixado)."
                        } else {
                            "."
                        }
                    } else {
                        "."
                    }
                    // The main text is the same in every case, asking the user to delete the
                    // recording and record again; only the suffix changes.
                    val message = "O arquivo n\u00e3o tem v\u00eddeo que d\u00ea para tocar. Apague esta grava\u00e7\u00e3o e grave de novo" + suffix
                    val textColor = AppColors.textSecondary
                    val fontSize = p6.d_2.A(13)
                    val lineHeight = p6.d_2.A(18)
                    // The modifier carries the label rec-ruim through
                    // androidx.compose.ui.platform.a_2.a. This is the only labelled node in the
                    // class.
                    h6.v_2.h(
                        message, androidx.compose.ui.platform.a_2.a(modifier, "rec-ruim"), textColor, fontSize, null, null, null, 0L,
                        null, null, lineHeight, 0, false, 0, 0, null, null, composer3, 3120, 6, 130032
                    )
                }
                return Unit
            }
            3 -> {
                val composer4 = any2 as R.s_2
                val intValue4 = (any3 as Number).toInt()
                if ((0x11 and intValue4) == 16 && composer4.E()) {
                    composer4.V()
                } else {
                    // Continue and stop-recording buttons, using PlayerDialogActions codes 1 and
                    // 2. Branch 5 uses codes 3 and 4, and the reminder overlay uses 6.
                    val continueIcon = P5.a_2.y()
                    composer4.b0(-1824873641)
                    val continueChanged = composer4.h(this.activity)
                    var onContinue = composer4.P()
                    if (continueChanged || onContinue == empty) {
                        onContinue = PlayerDialogActions(this.activity, 1)
                        composer4.m0(onContinue)
                    }
                    val continueAction = onContinue as N5.a_2
                    composer4.p(false)
                    StreamingUiKt.DialogButton("Continuar", continueIcon, true, 0L, null, false, continueAction, composer4, 390, 56)

                    val stopIcon = a4.d_2.t()
                    composer4.b0(-1824870027)
                    val stopChanged = composer4.h(this.activity)
                    var onStop = composer4.P()
                    if (stopChanged || onStop == empty) {
                        onStop = PlayerDialogActions(this.activity, 2)
                        composer4.m0(onStop)
                    }
                    val stopAction = onStop as N5.a_2
                    composer4.p(false)
                    StreamingUiKt.DialogButton("Parar grava\u00e7\u00e3o", stopIcon, false, 0L, null, false, stopAction, composer4, 6, 60)
                }
                return Unit
            }
            4 -> {
                val composer5 = any2 as R.s_2

                // Unlike the other button and text branches, branch 4 has no skip check. The
                // section list, the selected section (channelIndex2) and channelList are read from
                // PlayerActivity's companion members, while the current index comes from this
                // instance's channelIndex.
                val categories = PlayerActivity.sections
                val selectedCat = PlayerActivity.channelIndex2
                val channels = PlayerActivity.channelList
                // The current channel is looked up by channelIndex.f() in channelList. When that
                // lookup yields null, currentStreamId falls back to -1, and that is what
                // LiveChannelsScreen receives.
                val currentChannel = B5.o_2.u0(this.activity.channelIndex.f(), channels) as LiveStream?
                val currentStreamId = currentChannel?.streamId ?: -1

                // Five callbacks are cached in separate b0 groups, and each is rebuilt only when
                // h(activity) is true or the slot is empty. They are SharedLambdas(22) as
                // onSectionSelected, PlayerStreamAction 0 and 1 as the two channel handlers,
                // PlayerCallbacks 7 as onChannelAction, and a reference to cancelDrawer.
                composer5.b0(-1824814667)
                val sectionChanged = composer5.h(this.activity)
                var sectionCallback = composer5.P()
                if (sectionChanged || sectionCallback == empty) {
                    sectionCallback = SharedLambdas(22)
                    composer5.m0(sectionCallback)
                }
                val onSectionSelected = sectionCallback as N5.c_2
                composer5.p(false)

                composer5.b0(-1824812619)
                val channelChanged = composer5.h(this.activity)
                var channelCallback = composer5.P()
                if (channelChanged || channelCallback == empty) {
                    channelCallback = PlayerStreamAction(this.activity, 0)
                    composer5.m0(channelCallback)
                }
                val onChannelSelected = channelCallback as N5.e
                composer5.p(false)

                composer5.b0(-1824809629)
                val secondaryChanged = composer5.h(this.activity)
                var secondaryCallback = composer5.P()
                if (secondaryChanged || secondaryCallback == empty) {
                    secondaryCallback = PlayerStreamAction(this.activity, 1)
                    composer5.m0(secondaryCallback)
                }
                val onChannelSecondary = secondaryCallback as N5.e
                composer5.p(false)

                composer5.b0(-1824807022)
                val actionChanged = composer5.h(this.activity)
                var actionCallback = composer5.P()
                if (actionChanged || actionCallback == empty) {
                    actionCallback = PlayerCallbacks(this.activity, 7)
                    composer5.m0(actionCallback)
                }
                val onChannelAction = actionCallback as N5.c_2
                composer5.p(false)

                composer5.b0(-1824799182)
                val drawerOwner = this.activity
                val cancelChanged = composer5.h(drawerOwner)
                var cancelCallback = composer5.P()
                if (cancelChanged || cancelCallback == empty) {
                    // cancelDrawer is captured as a reference bound to this activity. It is cast
                    // to U5.e here and to N5.a_2 at the call, so the reference's function type
                    // must satisfy both casts.
                    cancelCallback = drawerOwner::cancelDrawer
                    composer5.m0(cancelCallback)
                }
                val onCancelDrawer = cancelCallback as U5.e
                composer5.p(false)

                LiveScreenKt.LiveChannelsScreen(categories, selectedCat, currentStreamId, onSectionSelected, onChannelSelected, onChannelSecondary, onChannelAction, onCancelDrawer as N5.a_2, composer5, 0)
                return Unit
            }
            5 -> {
                val composer6 = any2 as R.s_2
                val intValue5 = (any3 as Number).toInt()
                if ((0x11 and intValue5) == 16 && composer6.E()) {
                    composer6.V()
                } else {
                    val testIcon = app.movies.A_2.t()
                    composer6.b0(-1824711051)
                    val testChanged = composer6.h(this.activity)
                    var onTest = composer6.P()
                    if (testChanged || onTest == empty) {
                        onTest = PlayerDialogActions(this.activity, 3)
                        composer6.m0(onTest)
                    }
                    val testAction = onTest as N5.a_2
                    composer6.p(false)
                    StreamingUiKt.DialogButton("Testar agora", testIcon, true, 0L, null, false, testAction, composer6, 390, 56)

                    val closeIcon = a.a_2.B()
                    composer6.b0(-1824708393)
                    val closeChanged = composer6.h(this.activity)
                    var onClose = composer6.P()
                    if (closeChanged || onClose == empty) {
                        onClose = PlayerDialogActions(this.activity, 4)
                        composer6.m0(onClose)
                    }
                    val closeAction = onClose as N5.a_2
                    composer6.p(false)
                    StreamingUiKt.DialogButton("Fechar", closeIcon, false, 0L, null, false, closeAction, composer6, 6, 60)
                }
                return Unit
            }
            6 -> {
                // Seek feedback bubble
                val composer7 = any2 as R.s_2
                // isBackward is true only when durationMs.f() is negative. It chooses the icon and
                // the side of the number the arrows appear on.
                val isBackward = this.activity.durationMs.f() < 0

                composer7.b0(-1824660513)
                var scaleHolder = composer7.P()
                // scaleHolder starts at 1.0f and is created only when the slot is empty, with no h
                // key, so the object from P() is reused after that. The pulse and the layer block
                // below both receive this one object, which is how they share the scale.
                if (scaleHolder == empty) {
                    scaleHolder = t.e.a(1.0f)
                    composer7.m0(scaleHolder)
                }
                val scale = scaleHolder as t.d_2
                composer7.p(false)

                // seekKey from dragOffset.f() is passed together with the pulse to R.A_2.g. The
                // pulse object itself is rebuilt only when h(scale) reports true or the slot is
                // empty.
                val seekKey = this.activity.dragOffset.f()
                composer7.b0(-1824656996)
                val pulseChanged = composer7.h(scale)
                var pulseHolder = composer7.P()
                if (pulseChanged || pulseHolder == empty) {
                    pulseHolder = SeekPulseAnimation(scale, null)
                    composer7.m0(pulseHolder)
                }
                val pulse = pulseHolder as N5.e
                composer7.p(false)
                R.A_2.g(pulse, composer7, seekKey)

                composer7.b0(-1824652462)
                val layerChanged = composer7.h(scale)
                var layerHolder = composer7.P()
                if (layerChanged || layerHolder == empty) {
                    // LayerLambdas(scale, 2) becomes the block given to
                    // androidx.compose.ui.graphics.a_2.a, the innermost step of the bubble
                    // modifier, so the bubble uses the same scale object the pulse receives.
                    layerHolder = LayerLambdas(scale, 2)
                    composer7.m0(layerHolder)
                }
                val layerBlock = layerHolder as N5.c_2
                composer7.p(false)

                // Bubble: size 150, shaped with F.e.a, with a background from k0.s_2.c at 0.38f
                // over k0.s_2.b.
                val bubbleModifier = androidx.compose.foundation.a_2.b(
                    com.google.android.gms.internal.cast.n_2.m(
                        androidx.compose.foundation.layout.c_2.n(androidx.compose.ui.graphics.a_2.a(modifier, layerBlock), 150f),
                        F.e.a
                    ),
                    k0.s_2.c(0.38f, k0.s_2.b),
                    rectangleShape
                )
                val centerHorizontally = d0.c_2.x
                // The column node follows the same f0, setter and p(true) sequence as the row and
                // boxes in branch 0, and it encloses the icon and the seconds text.
                val columnPolicy = z.t_2.a(z.i_2.d, centerHorizontally, composer7, 54)
                val columnHash = R.A_2.r(composer7)
                val columnLocals = composer7.l()
                val columnModifier = d0.a_2.d(composer7, bubbleModifier)
                val nodeConstructor = C0.j_2.b

                composer7.f0()
                if (composer7.S_3) {
                    composer7.k(nodeConstructor)
                } else {
                    composer7.p0()
                }

                R.A_2.E(C0.j_2.f, composer7, columnPolicy)
                R.A_2.E(C0.j_2.e, composer7, columnLocals)
                val setHash = C0.j_2.g
                if (composer7.S_3 || composer7.P() != columnHash) {
                    d.b_2.E(columnHash, composer7, columnHash, setHash)
                }
                R.A_2.E(C0.j_2.d, composer7, columnModifier)

                val seekIcon = if (isBackward) q3.a_2.t() else a4.d_2.p()
                val white = k0.s_2.c
                O.E_2.a(seekIcon, null, androidx.compose.foundation.layout.c_2.n(modifier, 54f), white, composer7, 3504, 0)
                // A null value in errorMessage2 becomes an empty string. With a value of 10, a
                // backward seek shows ‹‹ 10 s and a forward seek shows 10 s ››.
                val secondsState = this.activity.errorMessage2
                val scrubSpeed = if (isBackward) {
                    val seconds = secondsState.value as String?
                    "\u2039\u2039 " + (seconds ?: "") + " s"
                } else {
                    val seconds = secondsState.value as String?
                    (seconds ?: "") + " s \u203a\u203a"
                }
                h6.v_2.h(scrubSpeed, null, white, p6.d_2.A(20), null, R0.k_2.r, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer7, 200064, 0, 131026)
                // Closes the column opened for the bubble.
                composer7.p(true)
                return Unit
            }
            else -> {
                // Play/pause flash
                val composer8 = any2 as R.s_2

                // Uses the same F.e.a shape and 0.38f background as the seek bubble, at size 130
                // instead of 150, inside a single box.
                val flashModifier = androidx.compose.foundation.a_2.b(
                    com.google.android.gms.internal.cast.n_2.m(androidx.compose.foundation.layout.c_2.n(modifier, 130f), F.e.a),
                    k0.s_2.c(0.38f, k0.s_2.b),
                    rectangleShape
                )
                val boxPolicy = z.n_2.e(d0.c_2.o, false)
                val boxHash = R.A_2.r(composer8)
                val boxLocals = composer8.l()
                val boxModifier = d0.a_2.d(composer8, flashModifier)
                val nodeConstructor = C0.j_2.b
                composer8.f0()
                if (composer8.S_3) {
                    composer8.k(nodeConstructor)
                } else {
                    composer8.p0()
                }

                R.A_2.E(C0.j_2.f, composer8, boxPolicy)
                R.A_2.E(C0.j_2.e, composer8, boxLocals)
                val setHash = C0.j_2.g
                if (composer8.S_3 || composer8.P() != boxHash) {
                    d.b_2.E(boxHash, composer8, boxHash, setHash)
                }
                R.A_2.E(C0.j_2.d, composer8, boxModifier)

                // Only a value of exactly true in flashShowsPlay selects P5.a_2.y(); false or null
                // selects q3.a_2.r().
                val flashIcon = if ((this.activity.flashShowsPlay.value as Boolean?) == true) P5.a_2.y() else q3.a_2.r()
                val c1 = k0.s_2.c
                O.E_2.a(flashIcon, null, androidx.compose.foundation.layout.c_2.n(modifier, 72f), c1, composer8, 3504, 0)
                // Closes the flash box, the only node this branch opens.
                composer8.p(true)
                return Unit
            }
        }
    }
}
