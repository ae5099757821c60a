/*
 * Keeps the arguments of one LiveScreenKt.LiveChannelsScreen call and replays that call on every
 * invoke. The first argument, cast to R.s_2, is used as the composer, and the second argument is
 * ignored.
 */
package app.player2;

import java.util.List;

/**
 * Restart lambda that recomposes {@link LiveScreenKt#LiveChannelsScreen} with the captured arguments.
 */
public final class ComposeRenderLambda implements N5.e {
    public final List items;
    public final int index;
    public final int count;
    public final N5.c_2 onSelect;
    public final N5.e onChange;
    public final N5.e onClick;
    public final N5.c_2 onDone;
    public final N5.a_2 content;
    public final int flags;

    public ComposeRenderLambda(List items0, int index0, int count0, N5.c_2 onSelect0, N5.e onChange0, N5.e onClick0, N5.c_2 onDone0, N5.a_2 content0, int flags0) {
        this.items = items0;
        this.index = index0;
        this.count = count0;
        this.onSelect = onSelect0;
        this.onChange = onChange0;
        this.onClick = onClick0;
        this.onDone = onDone0;
        this.content = content0;
        this.flags = flags0;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        R.s_2 composer = (R.s_2) p1;
        // flags with its lowest bit forced on goes through R.A_2.H before being passed last; flags
        // 0 gives input 1, and flags 1 also stays 1.
        int iH = R.A_2.H(this.flags | 1);
        LiveScreenKt.LiveChannelsScreen(this.items, this.index, this.count, this.onSelect, this.onChange, this.onClick, this.onDone, this.content, composer, iH);
        return A5.p_2.a;
    }
}
