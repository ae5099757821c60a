/*
 * Computes series recommendations as a coroutine body that never suspends. Each SeriesItem is
 * turned into a "series:"-prefixed key, repeated keys are removed, and the keys go to
 * Recommender.build with the watch entries, six ItemSelector extractors and the id set. Any
 * exception thrown while building is caught and turned into an empty list, so callers always get a
 * list back.
 */
package app.ui.series;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.player2.ItemSelector;
import kotlin.ResultKt;

import com.up10.iptv.data.Recommender;
import com.up10.iptv.data.SeriesItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class SeriesRecommendationsLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the CoroutineScope passed to create. invokeSuspend reads it but does not use it
     * further.
     */
    public Object scope;
    public final List entries;
    public final List seriesItems;
    public final Set ids;

    public SeriesRecommendationsLambda(List entries, List seriesItems, Set ids, Continuation continuation) {
        super(2, continuation);
        this.entries = entries;
        this.seriesItems = seriesItems;
        this.ids = ids;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets a fresh instance that carries over the three captured inputs, so runs
        // never share state.
        SeriesRecommendationsLambda seriesRecommendationsLambda = new SeriesRecommendationsLambda(this.entries, this.seriesItems, this.ids, continuation);
        seriesRecommendationsLambda.scope = obj;
        return seriesRecommendationsLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SeriesRecommendationsLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object recommendations;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value is a failure. Otherwise the incoming value is ignored.
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        List list = this.entries;
        Iterable list2 = this.seriesItems;
        Set set = this.ids;
        try {
            Recommender recommender = Recommender.INSTANCE;
            // Sized from the item count. Example: series ids 7, 7 and 9 give "series:7",
            // "series:7", "series:9", and distinct reduces them to two keys before the build.
            ArrayList keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list2, 10));
            Iterator iterator = list2.iterator();
            while (iterator.hasNext()) {
                keys.add("series:" + ((SeriesItem) iterator.next()).getSeriesId());
            }
            recommendations = recommender.build("series", list, (Function1) new ItemSelector(17), (Function1) new ItemSelector(18), (Function1) new ItemSelector(19), (Function1) new ItemSelector(20), (Function1) new ItemSelector(21), (Function1) new ItemSelector(22), CollectionsKt.toSet(CollectionsKt.distinct(keys)), set);
        } catch (Throwable th) {
            // Catching Throwable wraps the error as a Failure value instead of letting it escape.
            recommendations = ResultKt.createFailure(th);
        }
        EmptyList emptyList = EmptyList.INSTANCE;
        // A failed build yields the shared empty list, so an error looks the same as having no
        // recommendations.
        return recommendations instanceof Result.Failure ? emptyList : recommendations;
    }
}
