/*
 * Holds a single insertion-ordered map, which has no shown operations of its own.
 */
package app.ui2;

import java.util.LinkedHashMap;

public final class CacheStore {
    public final LinkedHashMap entries = new LinkedHashMap();
}
