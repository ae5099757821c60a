/*
 * Implements a_2 as an action over a LibraryStore and one VodStream. Both modes key the store by
 * RegexFinder.movieKey(stream): kind 0 returns isFav for that key as the result. Any other kind
 * calls toggleFav and returns p_2.a.
 */
package app.movies;

import A5.p_2;
import N5.a_2;
import com.up10.iptv.data.LibraryStore;
import com.up10.iptv.data.VodStream;

public final class FavoriteAction implements a_2 {
    public final LibraryStore store;
    public final VodStream stream;

    public final int kind;

    public FavoriteAction(LibraryStore store, VodStream stream, int kind) {
        this.kind = kind;
        this.store = store;
        this.stream = stream;
    }

    @Override
    public Object b() {
        // Each branch derives the key anew from the same stream, so a query and a later toggle
        // always hit the same store entry.
        switch (this.kind) {
            case 0:
                String favKey = RegexFinder.movieKey(this.stream);
                return (Object) this.store.isFav(favKey);
            default:
                String toggleKey = RegexFinder.movieKey(this.stream);
                this.store.toggleFav(toggleKey);
                return (Object) p_2.a;
        }
    }
}
