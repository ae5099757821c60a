/*
 * No-argument action that selects the view model's first item and then sets the shared boolean
 * state to true.
 */
package app.epg;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ToggleStateAction implements Function0 {
    public final int variant;
    public final LiveViewModel model;
    public final MutableState state;

    public ToggleStateAction(LiveViewModel liveViewModel, MutableState state, int variant) {
        this.variant = variant;
        this.model = liveViewModel;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                MutableState mutableState = this.state;
                // Variant 0 selects only while the state is still false, so after the first call
                // later calls just set true again. Any other variant selects on every call.
                if (!((Boolean) mutableState.getValue()).booleanValue()) {
                    this.model.selectFirstItem();
                }
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            default:
                this.model.selectFirstItem();
                this.state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
