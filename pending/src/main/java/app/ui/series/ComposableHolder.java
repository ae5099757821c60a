/*
 * Holds one static ComposableLambda that wraps the PlaceholderComposable singleton under a fixed
 * key, built once when the class is first loaded.
 */
package app.ui.series;

import app.util.functions.ComposableLambda;

public abstract class ComposableHolder {
    public static final ComposableLambda placeholderComposable;

    static {
        PlaceholderComposable placeholderComposable2 = PlaceholderComposable.INSTANCE;
        placeholderComposable = new ComposableLambda(-1303940870, placeholderComposable2, false);
    }
}
