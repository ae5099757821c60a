/*
 * Click handler that toggles the favorite flag for one stored id in a LibraryStore. Every kind,
 * including unknown ones, runs the same toggleFav call, so kind changes nothing about what
 * happens.
 */
package app.ui.series;

import com.up10.iptv.data.LibraryStore;
import functions.ClickAction;
import stdlib.Unit;

public final class FavoriteToggleAction implements ClickAction {
    public final int kind;
    public final LibraryStore store;
    public final String id;

    public FavoriteToggleAction(LibraryStore libraryStore, String str, int i) {
        this.kind = i;
        this.store = libraryStore;
        this.id = str;
    }

    @Override
    public final Object onClick() {
        switch (this.kind) {
            case 0:
                // Toggles rather than sets, so two clicks return the id to its first favorite
                // state.
                this.store.toggleFav(this.id);
                return Unit.INSTANCE;
            case 1:
                this.store.toggleFav(this.id);
                return Unit.INSTANCE;
            case 2:
                this.store.toggleFav(this.id);
                return Unit.INSTANCE;
            case 3:
                this.store.toggleFav(this.id);
                return Unit.INSTANCE;
            case 4:
                this.store.toggleFav(this.id);
                return Unit.INSTANCE;
            default:
                this.store.toggleFav(this.id);
                return Unit.INSTANCE;
        }
    }
}
