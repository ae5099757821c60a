/*
 * Runs as a coroutine body that reads the sections state and the selected-stream state, picks a
 * text label for the current movies screen, and passes it to CrashReporter.mark. create and invoke
 * follow the same one-shot pattern as the other coroutines here.
 */
package app.movies;

import A5.p_2;
import E5.d_2;
import G5.j_2;
import N5.e;
import R.i0_2;
import Y5.z_2;
import com.up10.iptv.data.CrashReporter;
import com.up10.iptv.data.VodStream;
import d.b_2;
import u0.c_2;

public final class MarkScreenStateCoroutine extends j_2 implements e {
	public final i0_2 sectionsState;
	public final i0_2 selectedStreamState;

	public MarkScreenStateCoroutine(i0_2 sectionsState, i0_2 selectedStreamState, d_2 completion) {
		super(2, completion);
		this.sectionsState = sectionsState;
		this.selectedStreamState = selectedStreamState;
	}

	@Override
	public d_2 create(Object value, d_2 completion) {
		d_2 continuation = new MarkScreenStateCoroutine(this.sectionsState, this.selectedStreamState, completion);
		return continuation;
	}

	@Override
	public Object invoke(Object scope, Object completion) {
		MarkScreenStateCoroutine coroutine = (MarkScreenStateCoroutine) this.create((z_2) scope, (d_2) completion);
		p_2 unit = p_2.a;
		coroutine.invokeSuspend(unit);
		return unit;
	}

	@Override
	public Object invokeSuspend(Object result) {
		F5.a_2 suspendedMarker = F5.a_2.COROUTINE_SUSPENDED;
		c_2.N(result);
		CrashReporter reporter = CrashReporter.INSTANCE;
		String screen;
		// The sections state is checked first, so a selected stream is ignored while sections are
		// still null.
		if (this.sectionsState.getValue() == null) {
			screen = "Filmes (carregando o catálogo)";
		} else if (this.selectedStreamState.getValue() != null) {
			VodStream selected = (VodStream) this.selectedStreamState.getValue();
			// The name is null only when the stream was cleared between the check above and this
			// read. The prefix and the name are joined by b_2.K.
			screen = b_2.K("Filmes \u203a detalhes: ", selected != null ? selected.getName() : null);
		} else {
			screen = "Filmes (vitrine)";
		}
		reporter.mark(screen);
		return p_2.a;
	}
}
