/*
 * No-argument action that selects the view model's first item and then sets the shared boolean
 * state to true.
 */
package app.epg;

public final class ToggleStateAction implements N5.a_2 {
    public final int variant;
    public final LiveViewModel model;
    public final R.i0_2 state;

    public ToggleStateAction(LiveViewModel liveViewModel, R.i0_2 mutableState, int i) {
        this.variant = i;
        this.model = liveViewModel;
        this.state = mutableState;
    }

    @Override
    public final Object b() {
        switch (this.variant) {
            case 0: {
                R.i0_2 mutableState = this.state;
                // Variant 0 selects only while the state is still false, so after the first call
                // later calls just set true again. Any other variant selects on every call.
                if (!((Boolean) mutableState.getValue()).booleanValue()) {
                    this.model.selectFirstItem();
                }
                mutableState.setValue(Boolean.TRUE);
                return A5.p_2.a;
            }
            default:
                this.model.selectFirstItem();
                this.state.setValue(Boolean.TRUE);
                return A5.p_2.a;
        }
    }
}
