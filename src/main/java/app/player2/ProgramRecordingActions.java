/*
 * Acts on one program of one live channel from the player. Mode 0 opens the program's overlay
 * menu, mode 1 toggles a scheduled recording in the RecordingStore from ServiceLocator, and any
 * other mode toggles a reminder in the Reminders singleton. Both toggles close the overlay by
 * setting it to null and show a toast about the outcome. Both also raise the activity's
 * zapCounter, through setZapCounter in mode 1 and directly in the reminder path.
 */
package app.player2;

import app.recording.RecordingStore;
import app.services.ServiceLocator;
import androidx.compose.runtime.MutableIntState;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import static app.widgets.WidgetsKt.formatClock;
import com.up10.iptv.IptvApp;
import com.up10.iptv.data.LiveStream;
import com.up10.iptv.data.Program;
import com.up10.iptv.data.Reminders;
import com.up10.iptv.rec.RecStatus;
import com.up10.iptv.rec.Recording;
import com.up10.iptv.ui.player.PlayerActivity;

import java.util.ListIterator;

/**
 * Actions on a program of a channel: open its menu, schedule or cancel its recording, toggle its reminder.
 */
public final class ProgramRecordingActions implements Function0<Object> {
    public final int mode;
    public final LiveStream stream;
    public final Program program;
    public final PlayerActivity activity;

    /**
     * Fixes mode at 2, so invoke() always takes the reminder path for objects built this way.
     */
    public ProgramRecordingActions(LiveStream stream0, Program program0, PlayerActivity activity0) {
        this.mode = 2;
        this.stream = stream0;
        this.program = program0;
        this.activity = activity0;
    }

    public ProgramRecordingActions(PlayerActivity activity0, LiveStream stream0, Program program0, int mode0) {
        this.mode = mode0;
        this.activity = activity0;
        this.stream = stream0;
        this.program = program0;
    }

    /**
     * Modes 0 and 1 return Unit after their helper; every other mode returns toggleReminder's
     * result directly.
     */
    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                this.showProgramMenu();
                break;
            }
            case 1: {
                this.toggleRecordingSchedule();
                break;
            }
            default: {
                return this.toggleReminder(this.stream, this.program, this.activity);
            }
        }
        return Unit.INSTANCE;
    }

    private Object showProgramMenu() {
        // The overlay state is a Pair built from this stream and program.
        this.activity.setOverlayState(new Pair(this.stream, this.program));
        return Unit.INSTANCE;
    }

    /** Cancels the scheduled recording of the program, or schedules one when there is none. */
    private Object toggleRecordingSchedule() {
        Object found = null;
        Program program = this.program;
        LiveStream liveStream = this.stream;
        this.activity.setOverlayState(null);
        IptvApp iptvApp = IptvApp.Companion.getInstance();
        RecordingStore store = ServiceLocator.getRecordingStore();
        // An entry matches when its stream id and start time equal this program's and its status
        // is SCHEDULED; an entry for the same slot that is recording or in any other status does
        // not match.
        ListIterator iterator = store.getRecordings().listIterator();
        while (true) {
            ListIterator cursor = iterator;
            if (!cursor.hasNext()) {
                break;
            }
            Object next = cursor.next();
            Recording recording = (Recording) next;
            if (recording.getStreamId() == liveStream.getStreamId() && recording.getStartMs() == program.getStartMs() && recording.getStatus() == RecStatus.SCHEDULED) {
                // The loop stops at the first match, so only one entry is cancelled even if
                // several match.
                found = next;
                break;
            }
        }
        Recording recording2 = (Recording) found;
        MutableIntState controller = this.activity.zapCounter;
        if (recording2 != null) {
            // cancel runs before deleteRecording, both on the same id.
            store.cancel(recording2.getId());
            store.deleteRecording(recording2.getId());
            this.activity.showToast("Agendamento cancelado · " + program.getTitle());
            // The counter is raised by one after either outcome; a current value of 4 becomes 5.
            this.activity.setZapCounter(controller.getIntValue() + 1);
        } else {
            // The new Recording takes the stream's id, name and icon and the program's title,
            // start and end; the remaining constructor arguments are constants.
            store.schedule(new Recording(java.util.UUID.randomUUID().toString(), liveStream.getStreamId(), liveStream.getName(), liveStream.getIcon(), program.getTitle(), program.getStartMs(), program.getEndMs(), RecStatus.SCHEDULED, null, 0L, null, 0, 0L, false, null, null, null, null, 0L, false));
            this.activity.showToast("⏺ Agendado: " + program.getTitle() + " · " + formatClock(program.getStartMs()) + "–" + formatClock(program.getEndMs()));
            this.activity.setZapCounter(controller.getIntValue() + 1);
        }
        return Unit.INSTANCE;
    }

    private Object toggleReminder(LiveStream liveStream, Program program, PlayerActivity playerActivity) {
        // toggle's boolean picks the toast: true shows the program's start time and title, false
        // shows the removal message. The toggle happens before the overlay is closed.
        boolean flagToggle = Reminders.INSTANCE.toggle(new Reminders.Item(liveStream.getStreamId(), liveStream.getName(), liveStream.getIcon(), liveStream.getNum(), program.getTitle(), program.getStartMs(), program.getEndMs(), false));
        playerActivity.setOverlayState(null);
        playerActivity.showToast(flagToggle ? "⏰ Vou avisar às " + formatClock(program.getStartMs()) + " · " + program.getTitle() : "Lembrete removido");
        playerActivity.zapCounter.setIntValue(playerActivity.zapCounter.getIntValue() + 1);
        return Unit.INSTANCE;
    }
}
