/*
 * Runs as a coroutine body that keeps the VodStream objects whose getAdded() value converts
 * through t_2.X to a positive number. It then orders them with SortComparator(1) and caps the
 * result through o_2.E0. create and invoke follow the pattern of the other coroutines, and invoke
 * returns the list.
 */
package app.movies;

import A5.p_2;
import B5.o_2;
import E5.d_2;
import G5.j_2;
import N5.e;
import W5.t_2;
import Y5.z_2;
import com.up10.iptv.data.VodStream;
import u0.c_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class FilterRecentStreamsCoroutine extends j_2 implements e {
    public final List streams;

    public FilterRecentStreamsCoroutine(List streams, d_2 completion) {
        super(2, completion);
        this.streams = streams;
    }

    @Override
    public d_2 create(Object value, d_2 completion) {
        d_2 continuation = new FilterRecentStreamsCoroutine(this.streams, completion);
        return continuation;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((FilterRecentStreamsCoroutine) this.create((z_2) scope, (d_2) completion)).invokeSuspend(p_2.a);
    }

    @Override
    public Object invokeSuspend(Object result) {
        F5.a_2 suspendedMarker = F5.a_2.COROUTINE_SUSPENDED;
        c_2.N(result);
        Iterable all = (Iterable) this.streams;
        Collection recent = (Collection) (new ArrayList());
        Iterator iterator = all.iterator();

        Object item;
        while (iterator.hasNext()) {
            item = iterator.next();
            String added = ((VodStream) item).getAdded();
            // A null added string or a null t_2.X result leaves this at 0, so such streams are
            // dropped. For example, values 5, null and 0 keep only the first stream.
            long addedAt = 0L;
            Long parsed;
            if (added != null) {
                parsed = t_2.X(added);
                if (parsed != null) {
                    addedAt = parsed;
                }
            }

            // Negative values fail this test too, so only strictly positive ones reach the sort.
            if (addedAt > 0L) {
                recent.add(item);
            }
        }

        // Mais recentes primeiro, limitado a 150 itens.
        return o_2.E0(o_2.D0(recent, new SortComparator(1)), 150);
    }
}
