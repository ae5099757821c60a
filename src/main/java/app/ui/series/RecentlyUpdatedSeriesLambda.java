/*
 * Selects the series that have a usable last-modified time and returns at most 150 of them, sorted
 * by LastModifiedComparator(5). It runs as a coroutine body with no suspension point. The single
 * input list is copied into each new instance by create.
 */
package app.ui.series;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

import com.up10.iptv.data.SeriesItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class RecentlyUpdatedSeriesLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List items;

    public RecentlyUpdatedSeriesLambda(List items, Continuation continuation) {
        super(2, continuation);
        this.items = items;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RecentlyUpdatedSeriesLambda(this.items, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RecentlyUpdatedSeriesLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object obj = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Collection collection = new ArrayList();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            String lastModified = ((SeriesItem) next).getLastModified();
            // A null or unparsable string becomes null, which the next check treats as 0.
            Long timestamp = lastModified != null ? StringsKt.toLongOrNull(lastModified) : null;
            // Only strictly positive timestamps pass, so missing, unparsable and zero values are
            // all dropped before sorting.
            if ((timestamp != null ? timestamp.longValue() : 0L) > 0) {
                collection.add(next);
            }
        }
        // Sorts first and then takes 150, so the cap keeps the first 150 in comparator order, not
        // in input order.
        return CollectionsKt.take(CollectionsKt.sortedWith(collection, new LastModifiedComparator(5)), 150);
    }
}
