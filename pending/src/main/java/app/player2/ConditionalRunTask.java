/*
 * Guards a follow-up action behind two state holders. Mode 0 treats both holders as open/closed
 * flags and closes at most one per call, running the action only when neither is open. Any other
 * mode treats both holders as strings and runs the action when at least one of them is non-null.
 */
package app.player2;

/**
 * Runs {@code next} only under conditions on two state holders; {@code mode} selects the condition.
 */
public final class ConditionalRunTask implements N5.a_2 {
    public final int mode;
    public final N5.a_2 next;
    public final R.i0_2 firstState;
    public final R.i0_2 secondState;

    public ConditionalRunTask(N5.a_2 next0, R.i0_2 firstState0, R.i0_2 secondState0, int mode0) {
        this.mode = mode0;
        this.next = next0;
        this.firstState = firstState0;
        this.secondState = secondState0;
    }

    @Override
    public final Object b() {
        switch (this.mode) {
            case 0: {
                return this.dismissOrRun(this.next, this.firstState, this.secondState);
            }
        }
        return this.runIfAnySet(this.next, this.firstState, this.secondState);
    }

    /** Closes the first open overlay; runs the action only when none is open. */
    private Object dismissOrRun(N5.a_2 action, R.i0_2 mutableState, R.i0_2 mutableState2) {
        // The first holder is checked before the second, so with both open one call closes only
        // the first, the next closes the second, and a third runs the action. The first holder
        // must hold a non-null Boolean because the value is unboxed.
        if ((Boolean) mutableState.getValue()) {
            mutableState.setValue(Boolean.FALSE);
            return A5.p_2.a;
        }
        if (LiveScreenKt.isShown(mutableState2)) {
            mutableState2.setValue(Boolean.FALSE);
            return A5.p_2.a;
        }
        action.b();
        return A5.p_2.a;
    }

    private Object runIfAnySet(N5.a_2 action, R.i0_2 mutableState, R.i0_2 mutableState2) {
        // Only null counts as unset; with both values null the action is skipped.
        if ((String) mutableState.getValue() != null || (String) mutableState2.getValue() != null) {
            action.b();
        }
        return A5.p_2.a;
    }
}
