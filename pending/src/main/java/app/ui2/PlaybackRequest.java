package app.ui2;

import com.up10.iptv.ui.player.PlayerActivity;

import app.ui.AppUtilsKt;

/**
 * Replays one of two composable calls, and each constructor fixes which one. Kind 0 renders
 * AppUtilsKt.labeledButton with player as a d0.p_2. Kind 1 calls drawPlayerOverlay on player as a
 * PlayerActivity. The invoke argument must be a non-null Integer, and its value is not used.
 */
public final class PlaybackRequest implements N5.e {
    public final int kind;
    public final Object player;
    public final q0.e channel;
    public final String name;
    public final long timestamp;
    public final N5.a_2 callback;
    public final int flags;
    public final int retries;

    /**
     * Sets kind 0, where player must be a d0.p_2.
     */
    public PlaybackRequest(q0.e channel, String name, d0.p_2 player, N5.a_2 callback, long timestamp, int flags, int retries) {
        this.kind = 0;
        this.channel = channel;
        this.name = name;
        this.player = player;
        this.callback = callback;
        this.timestamp = timestamp;
        this.flags = flags;
        this.retries = retries;
    }

    /**
     * Sets kind 1, where player must be the PlayerActivity that draws the overlay.
     */
    public PlaybackRequest(PlayerActivity player, q0.e channel, String name, long timestamp, N5.a_2 callback, int flags, int retries) {
        this.kind = 1;
        this.player = player;
        this.channel = channel;
        this.name = name;
        this.timestamp = timestamp;
        this.callback = callback;
        this.flags = flags;
        this.retries = retries;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        A5.p_2 unit = A5.p_2.a;
        Object player = this.player;
        int flags = this.flags;
        switch (this.kind) {
            case 0:
                R.s_2 composer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                // ORs flags with 1 and passes it through R.A_2.H, so flags 4 becomes 5.
                int updateChangedFlags = R.A_2.H(flags | 1);
                q0.e painter = this.channel;
                String name = this.name;
                long timestamp = this.timestamp;
                int retries = this.retries;
                // Kind 0 passes the callback before the timestamp.
                AppUtilsKt.labeledButton(painter, name, (d0.p_2) player, this.callback, timestamp, composer, updateChangedFlags, retries);
                return unit;
            default:
                R.s_2 composer2 = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                boolean finishOnResume = PlayerActivity.finishOnResume;
                // Uses the same flags derivation as kind 0. This call passes the timestamp before
                // the callback, the reverse of the kind 0 order.
                int updateChangedFlags2 = R.A_2.H(flags | 1);
                q0.e painter2 = this.channel;
                String name2 = this.name;
                N5.a_2 clickAction = this.callback;
                int retries2 = this.retries;
                ((PlayerActivity) player).drawPlayerOverlay(painter2, name2, this.timestamp, clickAction, composer2, updateChangedFlags2, retries2);
                return unit;
        }
    }
}
