/*
 * A comparator over VodStream items. It parses each one's added text with X and passes the two
 * numbers to s, with the second stream's number first.
 */
package com.up10.iptv.actions;

import com.up10.iptv.data.VodStream;

import java.util.Comparator;

// Orders streams newest first by their "added" value; missing or unparsable values count as 0.
public final class VodAddedComparator implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        String added = ((VodStream) t2).getAdded();
        Long parseLongOrNull = added != null ? W5.t_2.X(added) : null;
        if (parseLongOrNull == null) {
            parseLongOrNull = 0L;
        }
        String added2 = ((VodStream) t).getAdded();
        Long parseLongOrNull2 = added2 != null ? W5.t_2.X(added2) : null;
        if (parseLongOrNull2 == null) {
            parseLongOrNull2 = 0L;
        }
        // Added values "200" for t and "100" for t2 give s(100, 200), while a null added value
        // enters as 0.
        return com.google.android.gms.internal.cast.n_2.s(parseLongOrNull, parseLongOrNull2);
    }
}
