/*
 * Holds the arguments of one LazyRowLayout.RecordingTimer call so the call can be repeated. Each
 * invoke casts its first argument to R.s_2, uses it as the composer, and reruns RecordingTimer
 * with the same captured values. The second argument is ignored.
 */
package app.player2;

import app.ui.helpers.LazyRowLayout;

/**
 * Restart lambda that recomposes {@link LazyRowLayout#RecordingTimer} with the captured arguments.
 */
public final class ComposeOverlayLambda implements N5.e {
    public final ComposeOwner owner;
    public final boolean isFirst;
    public final boolean isSecond;
    public final N5.c_2 onClick;
    public final i0.o_2 player;
    public final N5.c_2 onAction;
    public final int flags;

    public ComposeOverlayLambda(ComposeOwner owner0, boolean isFirst0, boolean isSecond0, N5.c_2 onClick0, i0.o_2 player0, N5.c_2 onAction0, int flags0) {
        this.owner = owner0;
        this.isFirst = isFirst0;
        this.isSecond = isSecond0;
        this.onClick = onClick0;
        this.player = player0;
        this.onAction = onAction0;
        this.flags = flags0;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        R.s_2 composer = (R.s_2) p1;
        // The stored flags with bit 0 set, passed through R.A_2.H, become the last argument; for
        // flags 6 the value given to H is 7.
        int iH = R.A_2.H(this.flags | 1);
        ComposeOwner composeOwner = this.owner;
        i0.o_2 requester = this.player;
        N5.c_2 function13 = this.onAction;
        LazyRowLayout.RecordingTimer(composeOwner, this.isFirst, this.isSecond, this.onClick, requester, function13, composer, iH);
        return A5.p_2.a;
    }
}
