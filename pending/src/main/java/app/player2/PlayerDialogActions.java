/*
 * Runs one player-dialog button action, chosen by mode, against the captured PlayerActivity. The
 * actions are restarting the stream, turning night mode off, stopping running recordings, leaving
 * for the network test, dismissing the URL stamp, closing the player, or opening the current
 * reminder. b() always returns A5.p_2.a, whatever the helper returned. Two actions end in
 * finish(), so nothing else should be done with the activity after them.
 */
package app.player2;

import android.widget.Toast;
import app.recording.RecordingStore;
import app.service.ServiceLocator;
import app.voice.VoiceState;
import com.up10.iptv.IptvApp;
import com.up10.iptv.data.NetTest;
import com.up10.iptv.data.Reminders;
import com.up10.iptv.rec.RecStatus;
import com.up10.iptv.rec.Recording;
import com.up10.iptv.ui.player.PlayerActivity;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Zero-argument actions of the player dialogs; {@code mode} selects the action.
 */
public final class PlayerDialogActions implements N5.a_2 {
    public final int mode;
    public final PlayerActivity activity;

    public PlayerDialogActions(PlayerActivity activity0, int mode0) {
        this.mode = mode0;
        this.activity = activity0;
    }

    /**
     * Modes 0 to 5 are matched explicitly; every other value, including negatives, opens the
     * current reminder.
     */
    @Override
    public final Object b() {
        switch (this.mode) {
            case 0: {
                this.clearStatusAndRestart(this.activity);
                break;
            }
            case 1: {
                this.disableNightMode(this.activity);
                break;
            }
            case 2: {
                this.stopRecordings(this.activity);
                break;
            }
            case 3: {
                this.openNetworkTest();
                break;
            }
            case 4: {
                this.dismissUrlStamp();
                break;
            }
            case 5: {
                this.close();
                break;
            }
            default: {
                this.openReminder(this.activity);
            }
        }
        return A5.p_2.a;
    }

    /**
     * With no current reminder nothing changes. Otherwise audioTrackState is cleared and a
     * ChannelLoadJob for that reminder is handed to Y5.B_2.u, together with androidx.lifecycle.M.g
     * of the activity.
     */
    private Object openReminder(PlayerActivity playerActivity) {
        boolean flag = PlayerActivity.finishOnResume;
        Reminders.Item itemCurrentReminder = playerActivity.getCurrentReminder();
        if (itemCurrentReminder != null) {
            playerActivity.audioTrackState.setValue(null);
            Y5.B_2.u(androidx.lifecycle.M.g(playerActivity), null, null, new ChannelLoadJob(playerActivity, itemCurrentReminder, null), 3);
        }
        return A5.p_2.a;
    }

    private Object close() {
        this.activity.finish();
        return A5.p_2.a;
    }

    private Object dismissUrlStamp() {
        this.activity.urlStamp.setValue(Boolean.FALSE);
        return A5.p_2.a;
    }

    /**
     * The URL stamp is cleared, and the network-test request and the "settings" transcript are
     * set, all before finish(), so they are already in place when the activity closes.
     */
    private Object openNetworkTest() {
        this.activity.urlStamp.setValue(Boolean.FALSE);
        NetTest.INSTANCE.setOpenRequested(true);
        VoiceState.setTranscript("settings");
        this.activity.finish();
        return A5.p_2.a;
    }

    /** Stops every recording that is running so the channel can be changed. */
    private Object stopRecordings(PlayerActivity playerActivity) {
        boolean flag = PlayerActivity.finishOnResume;
        // Night mode is switched off as part of stopping, the same step disableNightMode performs.
        playerActivity.setIsNightMode(false);
        IptvApp iptvApp = IptvApp.instance;
        RecordingStore store = ServiceLocator.getRecordingStore();
        // Running recordings are first copied into a separate list and only then cancelled, so
        // cancelling cannot change the list that is still being walked.
        ArrayList running = new ArrayList<>();
        ListIterator iterator = ((b0.r_2) store.recordings).listIterator();
        while (true) {
            C0.q_2 cursor = (C0.q_2) iterator;
            if (!cursor.hasNext()) {
                break;
            }
            Object element = cursor.next();
            // Only RECORDING entries are collected; scheduled and other entries are left
            // untouched.
            if (((Recording) element).getStatus() == RecStatus.RECORDING) {
                running.add(element);
            }
        }
        for (Recording recording : (ArrayList<Recording>) running) {
            IptvApp app = IptvApp.instance;
            // The store is looked up again for each cancel, and each cancel is by recording id.
            ServiceLocator.getRecordingStore().cancel(recording.getId());
        }
        // The toast appears even when no recording was running; a duration of 1 is Toast's long
        // length.
        Toast.makeText(playerActivity, "⏹ Gravação parada · agora pode trocar de canal", 1).show();
        return A5.p_2.a;
    }

    private Object disableNightMode(PlayerActivity playerActivity) {
        boolean flag = PlayerActivity.finishOnResume;
        playerActivity.setIsNightMode(false);
        return A5.p_2.a;
    }

    private Object clearStatusAndRestart(PlayerActivity playerActivity) {
        boolean flag = PlayerActivity.finishOnResume;
        // Same as PlayerActivityTask's restart path, except that null is passed to restartStreamAt
        // instead of a position.
        playerActivity.setStatusText(null);
        playerActivity.setShowPlaybackError(false);
        playerActivity.restartStreamAt(null);
        return A5.p_2.a;
    }
}
