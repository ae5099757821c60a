/*
 * Holds the current input source as observable state, seeded with the given kind.
 */
package app.input;

import R.ComposeUtils;
import R.ObservableState;

public final class InputSourceState implements InputSourceManager {
    public final ObservableState state;

    public InputSourceState(int i) {
        this.state = ComposeUtils.stateOf(new InputSource(i));
    }
}
