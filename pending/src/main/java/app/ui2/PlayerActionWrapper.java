/*
 * Replays one of seven composable calls from stored arguments. Kind selects the branch, and the
 * target, stream and items fields are cast differently in each one. The typed constructors fix
 * kinds 0, 3, 5 and 6. The general constructor takes any kind, and is the only one that can
 * produce kinds 1, 2 and 4. There is no retries argument, and the invoke argument must be a
 * non-null Integer.
 */
package app.ui2;

import androidx.media3.exoplayer.ExoPlayer;

import com.up10.iptv.data.LiveStream;
import com.up10.iptv.ui.player.PlayerActivity;

import java.util.List;

import app.ui.browse.BrowseScreenKt;
import app.ui.AppUtilsKt;
import app.games.GamesScreenKt;
import app.epg.ChannelPlaybackHelper;
import app.ui3.SettingsScreensKt;
import app.iptv.home.UiHelpers2;

public final class PlayerActionWrapper implements N5.e {
    public final int kind;
    public final Object target;
    public final boolean enabled;
    public final Object stream;
    public final Object items;
    public final int flags;

    /**
     * The general constructor. Callers must choose the kind so that target and items match its
     * casts. Kind 1 needs a String and a LiveStream, kind 2 two Strings, and kind 4 an ExoPlayer
     * and an Integer.
     */
    public PlayerActionWrapper(Object target, Object items, boolean enabled, N5.a_2 stream, int flags, int kind) {
        this.kind = kind;
        this.target = target;
        this.items = items;
        this.enabled = enabled;
        this.stream = stream;
        this.flags = flags;
    }

    /**
     * Sets kind 5, where target is the PlayerActivity whose LiveStatusBar is drawn.
     */
    public PlayerActionWrapper(PlayerActivity target, LiveStream stream, List items, boolean enabled, int flags) {
        this.kind = 5;
        this.target = target;
        this.stream = stream;
        this.items = items;
        this.enabled = enabled;
        this.flags = flags;
    }

    /**
     * Sets kind 0, where both stream and items hold click actions.
     */
    public PlayerActionWrapper(String target, boolean enabled, N5.a_2 stream, N5.a_2 items, int flags) {
        this.kind = 0;
        this.target = target;
        this.enabled = enabled;
        this.stream = stream;
        this.items = items;
        this.flags = flags;
    }

    /**
     * Sets kind 6, where items holds an N5.c_2 and stream holds a String.
     */
    public PlayerActionWrapper(String target, String stream, boolean enabled, N5.c_2 items, int flags) {
        this.kind = 6;
        this.target = target;
        this.stream = stream;
        this.enabled = enabled;
        this.items = items;
        this.flags = flags;
    }

    /**
     * Sets kind 3, where items holds a painter of type q0.e.
     */
    public PlayerActionWrapper(q0.e items, String target, boolean enabled, N5.a_2 stream, int flags) {
        this.kind = 3;
        this.items = items;
        this.target = target;
        this.enabled = enabled;
        this.stream = stream;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        A5.p_2 unit = A5.p_2.a;
        Object items = this.items;
        Object stream = this.stream;
        Object target = this.target;
        int flags = this.flags;
        switch (kind) {
            case 0:
                R.s_2 composer = (R.s_2) composerArg;
                ((Integer) changedArg).intValue();
                // Every branch ORs flags with 1 and passes it through R.A_2.H before forwarding,
                // so flags 4 becomes 5.
                int updateChangedFlags = R.A_2.H(flags | 1);
                // In kind 0, stream and items are both click actions, passed in that order.
                AppUtilsKt.detailActionBar((String) target, this.enabled, (N5.a_2) stream, (N5.a_2) items, composer, updateChangedFlags);
                return unit;
            case 1:
                R.s_2 composer2 = (R.s_2) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags2 = R.A_2.H(flags | 1);
                // Kind 1 reads items as a LiveStream and stream as the click action.
                GamesScreenKt.groupChip((String) target, (LiveStream) items, this.enabled, (N5.a_2) stream, composer2, updateChangedFlags2);
                return unit;
            case 2:
                R.s_2 composer3 = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags3 = R.A_2.H(flags | 1);
                // Kind 2 reads items as a second String.
                BrowseScreenKt.accessToggleRow((String) target, (String) items, this.enabled, (N5.a_2) stream, composer3, updateChangedFlags3);
                return unit;
            case 3:
                R.s_2 composer4 = (R.s_2) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags4 = R.A_2.H(flags | 1);
                // Kind 3 passes the painter from items ahead of the target label.
                ChannelPlaybackHelper.IconLabel((q0.e) items, (String) target, this.enabled, (N5.a_2) stream, composer4, updateChangedFlags4);
                return unit;
            case 4:
                R.s_2 composer5 = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags5 = R.A_2.H(flags | 1);
                ExoPlayer exoPlayer = (ExoPlayer) target;
                boolean enabled = this.enabled;
                N5.a_2 clickAction = (N5.a_2) stream;
                // Kind 4 reads target as an ExoPlayer and items as an Integer, which may be null.
                UiHelpers2.subtitlePicker(exoPlayer, (Integer) items, enabled, clickAction, composer5, updateChangedFlags5);
                return unit;
            case 5:
                R.s_2 composer6 = (R.s_2) composerArg;
                ((Integer) changedArg).intValue();
                boolean finishOnResume = PlayerActivity.finishOnResume;
                int updateChangedFlags6 = R.A_2.H(flags | 1);
                ((PlayerActivity) target).LiveStatusBar((LiveStream) stream, (List) items, this.enabled, composer6, updateChangedFlags6);
                return unit;
            // Kind 6 and any other unlisted kind land here. This branch reads stream as a String
            // and items as an N5.c_2.
            default:
                R.s_2 composer7 = (R.s_2) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags7 = R.A_2.H(flags | 1);
                SettingsScreensKt.showToggleSetting((String) target, (String) stream, this.enabled, (N5.c_2) items, composer7, updateChangedFlags7);
                return unit;
        }
    }
}
