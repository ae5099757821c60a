/*
 * Runs as a coroutine body that maps a "movie:"-prefixed key to a VodStream in the first loaded
 * section and publishes it to selectedStreamState. create builds a fresh copy with the same key
 * and both states. invoke runs that copy's invokeSuspend once and returns p_2.a whatever the
 * outcome. No step in the body suspends.
 */
package app.movies;

import A5.p_2;
import B5.o_2;
import E5.d_2;
import G5.j_2;
import N5.e;
import R.i0_2;
import W5.m_2;
import W5.t_2;
import Y5.z_2;
import app.voice.VoiceState;
import com.up10.iptv.data.Section;
import com.up10.iptv.data.VodStream;
import u0.c_2;

import java.util.List;

public final class LoadSelectedMovieCoroutine extends j_2 implements e {
	public final String key;
	public final i0_2 sectionsState;
	public final i0_2 selectedStreamState;

	public LoadSelectedMovieCoroutine(String key, i0_2 sectionsState, i0_2 selectedStreamState, d_2 completion) {
		super(2, completion);
		this.key = key;
		this.sectionsState = sectionsState;
		this.selectedStreamState = selectedStreamState;
	}

	@Override
	public d_2 create(Object value, d_2 completion) {
		d_2 continuation = new LoadSelectedMovieCoroutine(this.key, this.sectionsState, this.selectedStreamState, completion);
		return continuation;
	}

	@Override
	public Object invoke(Object scope, Object completion) {
		LoadSelectedMovieCoroutine coroutine = (LoadSelectedMovieCoroutine) this.create((z_2) scope, (d_2) completion);
		p_2 unit = p_2.a;
		coroutine.invokeSuspend(unit);
		return unit;
	}

	@Override
	public Object invokeSuspend(Object result) {
		F5.a_2 suspendedMarker = F5.a_2.COROUTINE_SUSPENDED;
		c_2.N(result);
		p_2 unit = p_2.a;
		String key = this.key;
		if (key != null) {
			Object found = null;
			// When t_2.T returns false for this prefix, the key is discarded and nothing below
			// runs.
			if (!t_2.T(key, "movie:", false)) {
				key = null;
			}

			if (key != null) {
				// A chave tem o formato "movie:<streamId>".
				Integer streamId = t_2.W(m_2.p0(key, "movie:"));
				// A key whose suffix yields null from t_2.W is ignored, and no state changes.
				if (streamId != null) {
					int wantedId = streamId;
					List sections = (List) this.sectionsState.getValue();
					// If sections are not loaded yet, the method returns before clearing the voice
					// error message.
					if (sections == null) {
						return unit;
					}

					VoiceState.errorMessage.setValue(null);
					// Only the section returned by o_2.t0 is searched; items in other sections are
					// never matched.
					Section section = (Section) o_2.t0(sections);
					if (section != null) {
						Iterable items = section.getItems();
						if (items != null) {

							// The first item whose stream id equals wantedId wins; later
							// duplicates are ignored.
							for (Object item : items) {

								if (((VodStream) item).getStreamId() == wantedId) {
									found = item;
									break;
								}

							}

							VodStream stream = (VodStream) found;

							// When no item matches, selectedStreamState keeps its previous value
							// and is not reset to null.
							if (stream != null) {
								this.selectedStreamState.setValue(stream);
							}
						}
					}
				}
			}
		}

		return unit;
	}
}
