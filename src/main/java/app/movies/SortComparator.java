/*
 * Orders objects in one of two ways, chosen by kind. Kind 0 compares Map.Entry objects by their
 * Long values. Any other kind compares VodStream objects by a number derived from getAdded().
 */
package app.movies;

import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;
import com.up10.iptv.data.VodStream;

import java.util.Comparator;
import java.util.Map;

// kind 0: entradas de mapa por valor decrescente; demais: filmes do mais recente ao mais antigo.
public final class SortComparator implements Comparator {
	public final int kind;

	public SortComparator(int kind) {
		this.kind = kind;
	}

	@Override
	public final int compare(Object first, Object second) {
		switch (kind) {
			case 0: {
				// Values are cast to Long, so an entry whose value is not a Long throws
				// ClassCastException. The second value is passed to n_2.s before the first, which
				// reverses the order.
				Long secondValue = (Long) ((Map.Entry) second).getValue();
				Long firstValue = (Long) ((Map.Entry) first).getValue();
				return ComparisonsKt.compareValues(secondValue, firstValue);
			}
			default: {
				// A null getAdded(), or a null result from t_2.X, leaves the value at 0. Such
				// streams are compared as 0 and are not dropped.
				long firstAdded = 0L;
				String added = ((VodStream) first).getAdded();
				if (added != null) {
					Long parsed = StringsKt.toLongOrNull(added);
					if (parsed != null) {
						firstAdded = parsed;
					}
				}

				long secondAdded = 0L;
				added = ((VodStream) second).getAdded();
				if (added != null) {
					Long parsed = StringsKt.toLongOrNull(added);
					if (parsed != null) {
						secondAdded = parsed;
					}
				}

				// Operands are swapped here as well, so the second stream's value comes first.
				return ComparisonsKt.compareValues((Long) secondAdded, (Long) firstAdded);
			}
		}
	}
}
