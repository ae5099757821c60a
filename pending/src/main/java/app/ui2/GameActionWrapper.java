/*
 * Stores the arguments of one of two composable calls and replays them when invoked with a
 * composer and an Integer. Kind 0 forwards to RecordingControl.recordingButton, and any other kind
 * forwards to GamesScreenKt.gameCard. The Object fields are reinterpreted for each kind, so the
 * values stored must match the casts of the branch that the kind selects.
 */
package app.ui2;

import com.up10.iptv.data.Game;
import app.games.GamesScreenKt;
import app.elbezo.RecordingControl;

public final class GameActionWrapper implements N5.e {
    public final int kind;
    public final Object game;
    public final Object secondArg;
    public final A5.c_2 callback;
    public final Object listener;
    public final int flags;
    public final int retries;

    public GameActionWrapper(Object game, Object secondArg, A5.c_2 callback, Object listener, int flags, int retries, int kind) {
        this.kind = kind;
        this.game = game;
        this.secondArg = secondArg;
        this.callback = callback;
        this.listener = listener;
        this.flags = flags;
        this.retries = retries;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The second argument is only checked to be a non-null Integer, and its value is ignored.
        // Each branch ORs flags with 1 before passing it through R.A_2.H, so flags 4 becomes 5 and
        // flags 5 stays 5.
        switch (this.kind) {
            case 0:
                R.s_2 composer = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags = R.A_2.H(this.flags | 1);
                N5.a_2 clickAction = (N5.a_2) this.listener;
                int retries = this.retries;
                // Kind 0 needs game and secondArg to be Strings and callback and listener to be
                // N5.a_2 values, or the casts throw ClassCastException.
                RecordingControl.recordingButton((String) this.game, (String) this.secondArg, (N5.a_2) this.callback, clickAction, composer, updateChangedFlags, retries);
                return A5.p_2.a;
            default:
                R.s_2 composer2 = (R.s_2) composerArg;
                ((Integer) changedArg).getClass();
                int updateChangedFlags2 = R.A_2.H(this.flags | 1);
                // The default branch needs game to be a Game, secondArg and callback to be N5.c_2,
                // and listener to be a d0.p_2.
                GamesScreenKt.gameCard((Game) this.game, (N5.c_2) this.secondArg, (N5.c_2) this.callback, (d0.p_2) this.listener, composer2, updateChangedFlags2, this.retries);
                return A5.p_2.a;
        }
    }
}
