/*
 * Orders Program objects by getStartMs through a shared comparison helper. Both variant branches
 * make the same comparison, so the variant value does not change the ordering. Arguments that are
 * not Program objects fail with ClassCastException.
 */
package app.player2;

import com.up10.iptv.data.Program;

import java.util.Comparator;

public final class ProgramStartTimeComparator implements Comparator {

    public final int variant;

    @Override
    public final int compare(Object first, Object second) {
        switch (this.variant) {
            case 0:
                return Long.compare(((Program) first).getStartMs(), ((Program) second).getStartMs());
            default:
                return Long.compare(((Program) first).getStartMs(), ((Program) second).getStartMs());
        }
    }

    public ProgramStartTimeComparator(int variant) {
        this.variant = variant;
    }
}
