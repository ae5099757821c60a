/*
 * Runs as a coroutine body that builds movie recommendations through Recommender.build. create
 * stores the scope value on the new copy, and invoke returns the value of invokeSuspend rather
 * than p_2.a. The inputs are the candidate list, the keys of the given streams, and a set of
 * excluded ids.
 */
package app.movies;

import A5.p_2;
import B5.o_2;
import B5.q_2;
import B5.y_2;
import E5.d_2;
import G5.j_2;
import N5.e;
import Y5.z_2;
import com.up10.iptv.data.Recommender;
import com.up10.iptv.data.VodStream;
import u0.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class BuildRecommendationsCoroutine extends j_2 implements e {
    public Object scope;
    public final List vodStreams;
    public final List streams;
    public final Set excludedIds;

    public BuildRecommendationsCoroutine(List vodStreams, List streams, Set excludedIds, d_2 completion) {
        super(2, completion);
        this.vodStreams = vodStreams;
        this.streams = streams;
        this.excludedIds = excludedIds;
    }

    @Override
    public d_2 create(Object value, d_2 completion) {
        BuildRecommendationsCoroutine continuation = new BuildRecommendationsCoroutine(this.vodStreams, this.streams, this.excludedIds, completion);
        continuation.scope = value;
        return continuation;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((BuildRecommendationsCoroutine) this.create((z_2) scope, (d_2) completion)).invokeSuspend(p_2.a);
    }

    @Override
    public Object invokeSuspend(Object result) {
        F5.a_2 suspendedMarker = F5.a_2.COROUTINE_SUSPENDED;
        c_2.N(result);
        z_2 scope = (z_2) this.scope;
        List vodStreams = this.vodStreams;
        Iterable streams = this.streams;
        Set excludedIds = this.excludedIds;
        Object recommendations;

        try {
            Recommender recommender = Recommender.INSTANCE;
            MovieKeyReference keyReference = MovieKeyReference.INSTANCE;
            StreamKeySelector selector3 = new StreamKeySelector(3);
            StreamKeySelector selector4 = new StreamKeySelector(4);
            StreamKeySelector selector5 = new StreamKeySelector(5);
            StreamKeySelector selector6 = new StreamKeySelector(6);
            StreamKeySelector selector7 = new StreamKeySelector(7);

            // q_2.b0 supplies the initial capacity. One key per stream is added in iteration
            // order, so duplicate streams give duplicate keys before o_2.M0 is applied.
            ArrayList streamKeys = new ArrayList<>(q_2.b0(streams));
            for (VodStream stream : (Iterable<VodStream>) streams) {
                streamKeys.add(RegexFinder.movieKey(stream));
            }

            // The five selectors differ only by their constructor argument, 3 to 7. They are
            // passed in that fixed order after MovieKeyReference.INSTANCE.
            recommendations = recommender.build("movie", vodStreams, keyReference, selector3, selector4, selector5, selector6, selector7, o_2.M0(streamKeys), excludedIds);
        } catch (Throwable error) {
            recommendations = c_2.i(error);
        }

        // Em caso de falha, devolve a lista vazia.
        y_2 emptyList = y_2.k;
        // Only an A5.k_2 result is replaced; any other result from build is returned unchanged.
        return recommendations instanceof A5.k_2 ? emptyList : recommendations;
    }
}
