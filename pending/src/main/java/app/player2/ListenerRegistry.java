/*
 * Keeps a global, insertion-ordered set of actions and runs each one on dispatchAll.
 */
package app.player2;

import java.util.LinkedHashSet;

import collections.CollectionsKt;
import functions.ClickAction;
import results.ResultUtils;

public abstract class ListenerRegistry {

    public static final LinkedHashSet listeners = new LinkedHashSet();

    public static void dispatchAll() {
        LinkedHashSet set = listeners;
        Iterable snapshot;
        synchronized (set) {
            // The set is copied under its lock and the actions run outside the lock, so a listener
            // may add or remove entries while the dispatch is running.
            snapshot = CollectionsKt.toList(set);
        }

        for (ClickAction listener : (Iterable<ClickAction>) snapshot) {
            try {
                listener.run();
            } catch (Throwable error) {
                // A throwing listener is logged, and the remaining listeners still run.
                ResultUtils.logError(error);
            }
        }
    }
}
