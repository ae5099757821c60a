/*
 * Resets the list filters: clears the query text, sets either the show-all flag or the favourites
 * and recordings flags depending on resetAll, then passes the scroll state and 1 to d.b_2.G.
 */
package app.ui2;

public final class ResetFlagsAction implements N5.a_2 {
    public final boolean resetAll;
    public final R.i0_2 query;
    public final R.i0_2 showAll;
    public final R.i0_2 showFavorites;
    public final R.i0_2 showRecordings;
    public final R.h0_2 scrollState;

    public ResetFlagsAction(boolean resetAll, R.i0_2 query, R.i0_2 showAll, R.i0_2 showFavorites, R.i0_2 showRecordings, R.h0_2 scrollState) {
        this.resetAll = resetAll;
        this.query = query;
        this.showAll = showAll;
        this.showFavorites = showFavorites;
        this.showRecordings = showRecordings;
        this.scrollState = scrollState;
    }

    @Override
    public final Object b() {
        query.setValue("");
        // The flags not set in the chosen branch keep their current values.
        if (resetAll) {
            showAll.setValue(true);
        } else {
            showFavorites.setValue(true);
            showRecordings.setValue(true);
        }
        d.b_2.G((R.n0_2) scrollState, 1);
        return A5.p_2.a;
    }
}
