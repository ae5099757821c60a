/*
 * Runs as a coroutine body that keeps the VodStream objects whose getAdded() value converts
 * through t_2.X to a positive number. It then orders them with SortComparator(1) and caps the
 * result through o_2.E0. create and invoke follow the pattern of the other coroutines, and invoke
 * returns the list.
 */
package app.movies;

import com.up10.iptv.data.VodStream;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class FilterRecentStreamsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List streams;

    public FilterRecentStreamsCoroutine(List streams, Continuation completion) {
        super(2, completion);
        this.streams = streams;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        Continuation continuation = new FilterRecentStreamsCoroutine(this.streams, completion);
        return continuation;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((FilterRecentStreamsCoroutine) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons suspendedMarker = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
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
                parsed = StringsKt.toLongOrNull(added);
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
        return CollectionsKt.take(CollectionsKt.sortedWith(recent, new SortComparator(1)), 150);
    }
}
