/*
 * Implements e as a two-argument callback that takes a composer and an int of change bits, then
 * either draws an icon tinted with AppColors.iconTint or calls composer.V(); it always returns
 * p_2.a.
 */
package app.movies;

import A5.p_2;
import N5.e;
import O.E_2;
import R.s_2;
import app.theme.AppColors;
import u0.c_2;

public final class MovieScreenContent implements e {
    public static final MovieScreenContent INSTANCE = new MovieScreenContent();

	@Override
	public Object invoke(Object composerArg, Object changedArg) {
		s_2 composer = (s_2) composerArg;
		int changed = ((Number) changedArg).intValue();
		// The call to composer.V() is taken only when the low two bits of changed equal 2 and
		// composer.E() returns true. For example, changed = 6 has low bits 2, so the result then
		// depends on E(); changed = 4 has low bits 0, so it always draws.
		if ((changed & 3) != 2 || !composer.E()) {
			E_2.a(c_2.o(), null, null, AppColors.iconTint, composer, 48, 4);
		} else {
			composer.V();
		}

		return p_2.a;
	}
}
