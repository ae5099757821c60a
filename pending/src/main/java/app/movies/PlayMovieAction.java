/*
 * Implements a_2 as a no-argument action that starts movie playback. It passes the stored context,
 * title, stream, watch entry, subtitle and state to MovieDetailScreen2.startMoviePlayback. Only
 * the final boolean changes, and the kind chosen at construction selects it.
 */
package app.movies;

import A5.p_2;
import N5.a_2;
import R.i0_2;
import android.content.Context;
import com.up10.iptv.data.VodStream;
import com.up10.iptv.data.WatchEntry;

public final class PlayMovieAction implements a_2 {
    public final Context context;
    public final String title;
    public final VodStream stream;
    public final WatchEntry entry;
    public final String subtitle;
    public final i0_2 state;

    public final int kind;

    /**
     * This constructor always sets kind 0, so the boolean depends on whether entry is null.
     */
    public PlayMovieAction(WatchEntry entry, Context context, String title, VodStream stream, String subtitle, i0_2 state) {
		this.kind = 0;
    	this.entry = entry;
    	this.context = context;
    	this.title = title;
    	this.stream = stream;
    	this.subtitle = subtitle;
    	this.state = state;
	}

	public PlayMovieAction(Context context, String title, VodStream stream, WatchEntry entry, String subtitle, i0_2 state, int kind) {
		this.kind = kind;
		this.context = context;
		this.title = title;
		this.stream = stream;
		this.entry = entry;
		this.subtitle = subtitle;
		this.state = state;
	}

	@Override
	public Object b() {
		// The last argument for each kind is: 0 gives true only when entry is null, 1 and 4 give
		// true, 2 and 3 give false, and any other kind reaches the fallback and gives true. For
		// example, kind 0 with a non-null entry gives false.
		switch (kind) {
			case 0: {
				boolean noEntry = false;
				if (this.entry == null) {
					noEntry = true;
				}

				MovieDetailScreen2.startMoviePlayback(this.context, this.title, this.stream, this.entry, this.subtitle, this.state, noEntry);
				return p_2.a;
			}
			case 1:
				MovieDetailScreen2.startMoviePlayback(this.context, this.title, this.stream, this.entry, this.subtitle, this.state, true);
				return p_2.a;
			case 2:
				MovieDetailScreen2.startMoviePlayback(this.context, this.title, this.stream, this.entry, this.subtitle, this.state, false);
				return p_2.a;
			case 3:
				MovieDetailScreen2.startMoviePlayback(this.context, this.title, this.stream, this.entry, this.subtitle, this.state, false);
				return p_2.a;
			case 4:
				MovieDetailScreen2.startMoviePlayback(this.context, this.title, this.stream, this.entry, this.subtitle, this.state, true);
				return p_2.a;
		}

		// Any kind other than 0 to 4 ends up here and passes true.
		MovieDetailScreen2.startMoviePlayback(this.context, this.title, this.stream, this.entry, this.subtitle, this.state, true);
		return p_2.a;
	}
}
