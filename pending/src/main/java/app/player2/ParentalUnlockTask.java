/*
 * Marks the Parental singleton unlocked, hides the prompt by nulling its state, and opens the item
 * at index through LiveScreenKt.openChannel. It then passes onDone to i0.o_2.b, routing any
 * Throwable to u0.c_2.i. Almost every field exists only to be forwarded to openChannel, and mode
 * is passed as its last argument rather than used to choose a branch.
 */
package app.player2;

import com.up10.iptv.data.Parental;

import java.util.List;

/**
 * Unlocks parental control, closes the prompt and opens the selected channel.
 */
public final class ParentalUnlockTask implements N5.a_2 {
    public final int mode;
    public final R.i0_2 visibleState;
    public final List items;
    public final Y5.z_2 scope;
    public final R.h0_2 onSelect;
    public final R.i0_2 selectedState;
    public final int index;
    public final R.h0_2 onDismiss;
    public final A.H_2 settings;
    public final i0.o_2 onDone;

    public ParentalUnlockTask(int mode0, R.i0_2 visibleState0, List items0, Y5.z_2 scope0, R.h0_2 onSelect0, R.i0_2 selectedState0, int index0, R.h0_2 onDismiss0, A.H_2 settings0, i0.o_2 onDone0) {
        this.mode = mode0;
        this.visibleState = visibleState0;
        this.items = items0;
        this.scope = scope0;
        this.onSelect = onSelect0;
        this.selectedState = selectedState0;
        this.index = index0;
        this.onDismiss = onDismiss0;
        this.settings = settings0;
        this.onDone = onDone0;
    }

    @Override
    public final Object b() {
        i0.o_2 requester = this.onDone;
        // The unlock is set before openChannel runs, so anything read during the open already sees
        // it set.
        Parental.INSTANCE.setUnlocked(true);
        this.visibleState.setValue(null);
        LiveScreenKt.openChannel(this.items, this.scope, this.onSelect, this.selectedState, this.index, this.onDismiss, this.settings, this.mode);
        // onDone is called only after the channel has been opened; a Throwable here undoes neither
        // the unlock nor the open.
        try {
            i0.o_2.b(requester);
        } catch (Throwable th) {
            // failures are captured as a result and otherwise ignored
            u0.c_2.i(th);
        }
        return A5.p_2.a;
    }
}
