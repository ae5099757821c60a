/*
 * Replays one of two composable calls from stored arguments. Each constructor fixes kind, so the
 * fields always hold the types its branch casts to. Kind 0 is built from a Reminders.Item and
 * renders ReminderComposables.ReminderCard. Kind 1 is built from a LiveViewModel and a LiveStream
 * and renders ChannelPlaybackHelper.streamItem. The invoke argument must be a non-null Integer,
 * and its value is not used.
 */
package app.ui2;

import com.up10.iptv.data.LiveStream;
import com.up10.iptv.data.Reminders;
import app.epg.ChannelPlaybackHelper;
import app.epg.LiveViewModel;

public final class ReminderActionWrapper implements N5.e {
    public final int kind;
    public final Object reminder;
    public final long timestamp;
    public final Object stream;
    public final A5.c_2 callback;
    public final int flags;
    public final int retries;

    /**
     * Sets kind 1, where reminder holds a LiveViewModel and stream holds a LiveStream.
     */
    public ReminderActionWrapper(LiveViewModel reminder, LiveStream stream, int flags, long timestamp, N5.a_2 callback, int retries) {
        this.kind = 1;
        this.reminder = reminder;
        this.stream = stream;
        this.flags = flags;
        this.timestamp = timestamp;
        this.callback = callback;
        this.retries = retries;
    }

    /**
     * Sets kind 0, where stream holds a d0.p_2 and callback holds an N5.f_2.
     */
    public ReminderActionWrapper(Reminders.Item reminder, long timestamp, d0.p_2 stream, N5.f_2 callback, int flags, int retries) {
        this.kind = 0;
        this.reminder = reminder;
        this.timestamp = timestamp;
        this.stream = stream;
        this.callback = callback;
        this.flags = flags;
        this.retries = retries;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Object stream = this.stream;
        switch (this.kind) {
            case 0:
                R.s_2 composer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                // ORs flags with 1 and passes it through R.A_2.H before forwarding, so flags 2
                // becomes 3.
                int updateChangedFlags = R.A_2.H(this.flags | 1);
                Reminders.Item item = (Reminders.Item) this.reminder;
                N5.f_2 content = (N5.f_2) this.callback;
                int retries = this.retries;
                ReminderComposables.ReminderCard(item, this.timestamp, (d0.p_2) stream, content, composer, updateChangedFlags, retries);
                return A5.p_2.a;
            default:
                R.s_2 composer2 = (R.s_2) composerArg;
                ((Integer) changedArg).intValue();
                // In kind 1 the two int fields swap roles. Retries is ORed with 1 and passed
                // through R.A_2.H, while flags goes in as a plain argument before the timestamp.
                // For example, retries 0 becomes 1.
                int updateChangedFlags2 = R.A_2.H(this.retries | 1);
                ChannelPlaybackHelper.streamItem((LiveViewModel) this.reminder, (LiveStream) stream, this.flags, this.timestamp, (N5.a_2) this.callback, composer2, updateChangedFlags2);
                return A5.p_2.a;
        }
    }
}
