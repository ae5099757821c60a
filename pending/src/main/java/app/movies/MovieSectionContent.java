/*
 * Implements e as a callback that holds a movie stream, its item list, two callbacks and a flags
 * word. When invoked with a composer, it forwards all of them to
 * MovieDetailScreen2.ShowMovieDetail.
 */
package app.movies;

import A5.p_2;
import N5.a_2;
import N5.c_2;
import N5.e;
import R.A_2;
import R.s_2;
import com.up10.iptv.data.VodStream;

import java.util.List;

public final class MovieSectionContent implements e {
	public final a_2 onAction;
	public final c_2 onSelect;
	/**
	 * These are the caller's flags; bit 1 is ORed in on every invoke before the value goes through
	 * A_2.H.
	 */
	public final int flags;

	public final VodStream stream;
	public final List items;

	public final int kind;

	public MovieSectionContent(VodStream stream, List items, a_2 onAction, c_2 onSelect, int flags, int kind) {
		this.kind = kind;
		this.stream = stream;
		this.items = items;
		this.onAction = onAction;
		this.onSelect = onSelect;
		this.flags = flags;
	}

	@Override
	public Object invoke(Object composerArg, Object changedArg) {
		// Both branches do the same work, so kind has no effect on the output.
		switch (kind) {
			case 0: {
				s_2 composer = (s_2) composerArg;
				((Integer) changedArg).intValue();
				// Example: with flags 4, the value 5 is passed to A_2.H, and its result goes to
				// ShowMovieDetail.
				int updatedFlags = A_2.H(this.flags | 1);
				MovieDetailScreen2.ShowMovieDetail(stream, items, onAction, onSelect, composer, updatedFlags);
				return p_2.a;
			}
			default: {
				s_2 composer = (s_2) composerArg;
				((Integer) changedArg).intValue();
				int updatedFlags = A_2.H(this.flags | 1);
				MovieDetailScreen2.ShowMovieDetail(stream, items, onAction, onSelect, composer, updatedFlags);
				return p_2.a;
			}
		}
	}
}
