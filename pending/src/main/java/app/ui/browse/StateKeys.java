/*
 * Holds one Z.f_2, created once at class load from a fixed int, EmptyListItem.INSTANCE and false.
 */
package app.ui.browse;

public abstract class StateKeys {
    public static final Z.f_2 stateKey;

    static {
        EmptyListItem emptyListItem = EmptyListItem.INSTANCE;
        stateKey = new Z.f_2(982835181, emptyListItem, false);
    }
}
