/*
 * Defines a stateless filter value shared through one INSTANCE. equals accepts the same reference
 * at once and rejects any object that is not an EmptyFilterState. For any other EmptyFilterState,
 * the result comes from a chain of r_2.h calls. hashCode never reads instance data.
 */
package app.filter;

import app.state.FilterState;
import j4.r_2;

import java.util.Arrays;

public final class EmptyFilterState implements FilterState {
    public static final EmptyFilterState INSTANCE = new EmptyFilterState();

	// Todos os campos são constantes, então a igualdade depende só do tipo.
	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		} else if (!(other instanceof EmptyFilterState)) {
			return false;
		} else {
			// Each r_2.h call gets only null arguments, so this result is the same for every pair
			// of instances.
			return r_2.h(null, null) && r_2.h(null, null) && r_2.h(null, null) && r_2.h(null, null) && r_2.h(null, null);
		}
	}

	@Override
	public int hashCode() {
		// The nine-element array is fixed, so every instance returns the same hash.
		return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
	}
}
