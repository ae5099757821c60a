/*
 * Orders A5.i_2 values by the String reached through each value's l field and then its k field,
 * leaving the comparison itself to n_2.s.
 */
package app.ui.browse;

import com.google.android.gms.internal.cast.n_2;

import java.util.Comparator;

public final class StreamNameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return n_2.s((String) ((A5.i_2) ((A5.i_2) obj).l).k, (String) ((A5.i_2) ((A5.i_2) obj2).l).k);
    }
}
