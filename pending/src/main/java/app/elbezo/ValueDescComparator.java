/*
 * Comparator for Map.Entry objects with Integer values; it casts both arguments and passes the
 * second entry's value to a helper first, then the first entry's.
 */
package app.elbezo;

import java.util.Comparator;
import java.util.Map;

// Ordena entradas pelo valor, do maior para o menor.
public final class ValueDescComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return com.google.android.gms.internal.cast.n_2.s((Integer) ((Map.Entry) second).getValue(), (Integer) ((Map.Entry) first).getValue());
    }
}
