/*
 * Renders a vertical menu of three pill buttons for one program: a recording button, a reminder
 * button and a plain cancel button. It is called as a function with a scope, the composer and
 * flags. It first builds a column node and then a nested box node that carries focusRequester. The
 * recording button is the only child of that box. Each button's click action is kept in a composer
 * slot, so the same object is reused between calls until one of its captured inputs changes.
 */
package app.player2

import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.ui.player.PlayerActivity
import app.iptv.home.StreamingUiKt
import app.ui2.DelegatingAction
import app.ui2.PlayerComponents

/**
 * Every input is fixed per instance, so a new instance is needed to show a different program or a
 * changed recording or reminder state.
 */
class ProgramMenuContent(
    val focusRequester: i0.o_2,
    val isReminded: Boolean,
    val liveStream: LiveStream,
    val program: Program,
    val activity: PlayerActivity,
    val onCancel: () -> Unit,
    val isRecording: Boolean,
) : (z.v_2, R.s_2, Int) -> Unit {

    override fun invoke(
        scope: z.v_2,
        composer: R.s_2,
        flags: Int,
    ): Unit {
        val programLabel: String
        val remindLabel: String

        // The early exit applies only when the 0x11 bits of flags equal 16 and composer.E() is
        // true; flags 16 qualifies, while flags 17 gives 17 and does not.
        if ((flags and 0x11) == 16 && composer.E()) {
            composer.V()
            return
        }

        // Column holding the menu buttons
        val modifier = d0.m_2.a
        // Both the column and the recording button's tag are built from the same base modifier.
        val menuModifier = androidx.compose.ui.platform.a_2.a(modifier, "prog-menu")
        val arrangement = z.i_2.h(10)
        val alignment = d0.c_2.w
        val measurePolicy = z.t_2.a(arrangement, alignment, composer, 6)
        val compositeKeyHash = R.A_2.r(composer)
        val localMap = composer.l()
        val materializedModifier = d0.a_2.d(composer, menuModifier)
        val nodeConstructor = C0.j_2.b
        composer.f0()

        if (composer.S_3) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }

        val setMeasurePolicy = C0.j_2.f
        R.A_2.E(setMeasurePolicy, composer, measurePolicy)
        val setLocalMap = C0.j_2.e
        R.A_2.E(setLocalMap, composer, localMap)

        val setCompositeKeyHash = C0.j_2.g
        if (composer.S_3 || composer.P() != compositeKeyHash) {
            d.b_2.E(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
        }

        val setModifier = C0.j_2.d
        R.A_2.E(setModifier, composer, materializedModifier)

        // Box carrying the focus requester, around the recording button
        val focusModifier = androidx.compose.ui.focus.a_2.a(modifier, focusRequester)
        val boxMeasurePolicy = z.n_2.e(d0.c_2.k, false)
        val boxCompositeKeyHash = R.A_2.r(composer)
        val boxLocalMap = composer.l()
        val boxMaterializedModifier = d0.a_2.d(composer, focusModifier)
        composer.f0()

        if (composer.S_3) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }

        R.A_2.E(setMeasurePolicy, composer, boxMeasurePolicy)
        R.A_2.E(setLocalMap, composer, boxLocalMap)

        if (composer.S_3 || composer.P() != boxCompositeKeyHash) {
            d.b_2.E(boxCompositeKeyHash, composer, boxCompositeKeyHash, setCompositeKeyHash)
        }

        R.A_2.E(setModifier, composer, boxMaterializedModifier)
        // When not recording, the label shows the program's start and end, each passed through
        // PlayerComponents.formatTime.
        programLabel = if (isRecording) {
            "Cancelar o agendamento"
        } else {
            val timeStart = PlayerComponents.formatTime(program.startMs)
            val timeEnd = PlayerComponents.formatTime(program.endMs)
            "Agendar gravação · $timeStart às $timeEnd"
        }

        val recordIcon = if (isRecording) {
            a.a_2.B()
        } else {
            p6.l_2.m()
        }

        // While recording, the button gets false as its enabled flag, yet its label still offers
        // to cancel the schedule.
        val recordEnabled = !isRecording
        val recordTag = androidx.compose.ui.platform.a_2.a(modifier, "prog-rec")

        composer.b0(473068653)

        val activityChanged = composer.h(activity)
        // The three checks are combined with a non-short-circuit or, so every check always runs in
        // the same order on each call; a change to any one of them rebuilds the action.
        val recordChanged = activityChanged or composer.f(liveStream) or composer.f(program)

        var recordAction: Any? = composer.P()
        val emptyValue = R.l_2.a
        // The slot also holds R.l_2.a on first use, so the action is created on the first call
        // even though nothing has changed.
        if (recordChanged || recordAction === emptyValue) {
            recordAction = ProgramRecordingActions(
                activity,
                liveStream,
                program,
                1
            )
            composer.m0(recordAction)
        }

        composer.p(false)

        StreamingUiKt.pillButton(
            programLabel,
            recordIcon,
            recordEnabled,
            0L,
            recordTag,
            false,
            recordAction as () -> Unit,
            composer,
            24576,
            40
        )
        // This closes the focus box, which ends its scope before the reminder button is emitted.
        composer.p(true)

        remindLabel = if (isReminded) {
            "Tirar o lembrete"
        } else {
            "Lembrar · avisa na tela quando começar"
        }

        val remindIcon = q4.d_2.l()
        val remindTag = androidx.compose.ui.platform.a_2.a(modifier, "prog-remind")

        composer.b0(-1304555730)

        // The reminder action depends on the same three inputs as the recording action but uses
        // the three-argument constructor, with the stream first.
        val remindChanged = composer.f(liveStream) or composer.f(program) or composer.h(activity)

        var remindAction: Any? = composer.P()
        if (remindChanged || remindAction === emptyValue) {
            remindAction = ProgramRecordingActions(
                liveStream,
                program,
                activity
            )
            composer.m0(remindAction)
        }

        composer.p(false)

        StreamingUiKt.pillButton(
            remindLabel,
            remindIcon,
            false,
            0L,
            remindTag,
            false,
            remindAction as () -> Unit,
            composer,
            24576,
            44
        )

        val cancelIcon = a.a_2.B()

        composer.b0(-1304538771)

        // Only the identity of onCancel is checked, so the wrapper survives calls that change the
        // program or the labels.
        val cancelChanged = composer.f(onCancel)
        var cancelAction: Any? = composer.P()
        if (cancelChanged || cancelAction === emptyValue) {
            cancelAction = DelegatingAction(onCancel, 23)
            composer.m0(cancelAction)
        }

        composer.p(false)

        // The cancel button gets null for its tag, unlike the other two buttons.
        StreamingUiKt.pillButton(
            "Cancelar",
            cancelIcon,
            false,
            0L,
            null,
            false,
            cancelAction as () -> Unit,
            composer,
            6,
            60
        )

        // This closes the column opened at the top of the method.
        composer.p(true)
    }
}
