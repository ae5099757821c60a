/*
 * Sets the activity's status text from the captured flag. The mode-0 branch and the fallback call
 * the same method, so mode never changes the result.
 */
package app.player2;

import com.up10.iptv.ui.player.PlayerActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Sets the record button label: "parar" while recording, otherwise "gravar".
 */
public final class RecordingLabelTask implements Function0<Object> {
    public final int mode;
    public final PlayerActivity activity;
    public final boolean recording;

    public RecordingLabelTask(PlayerActivity playerActivity, boolean recording, int mode) {
        this.mode = mode;
        this.activity = playerActivity;
        this.recording = recording;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                return this.showRecordLabel(this.activity, this.recording);
            }
        }
        return this.showRecordLabel(this.activity, this.recording);
    }

    private Object showRecordLabel(PlayerActivity playerActivity, boolean z) {
        String str;
        // setStatusText always receives one of the two literals, never null.
        if (z) {
            str = "parar";
        } else {
            str = "gravar";
        }
        playerActivity.setStatusText(str);
        return Unit.INSTANCE;
    }
}
