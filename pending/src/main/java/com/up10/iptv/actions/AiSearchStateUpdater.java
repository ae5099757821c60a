/*
 * A one-step coroutine block that publishes a finished search into the AiState holders. invoke
 * builds a fresh copy through create and runs invokeSuspend at once. That step stores the three
 * result lists, the category and the result text. When nothing was found and no action was
 * requested, it also stores a not-found message built from the user's query.
 */
package com.up10.iptv.actions;

import java.util.ArrayList;

public final class AiSearchStateUpdater extends G5.j_2 implements N5.e {
    public final AiState $state;
    public final ArrayList $movies;
    public final ArrayList $series;
    public final ArrayList $channels;
    public final String $category;
    public final String $resultText;
    public final AiClient$Resposta $sourceQuery;
    public final String $userQuery;

    /**
     * The three lists are positional: movies, series and channels, in that order. Swapping them
     * changes which holder each list fills.
     */
    public AiSearchStateUpdater(AiState state, ArrayList list, ArrayList list2, ArrayList list3, String str, String resultText,
            AiClient$Resposta resposta, String str2, E5.d_2 continuation) {
        super(2, continuation);
        this.$state = state;
        this.$movies = list;
        this.$series = list2;
        this.$channels = list3;
        this.$category = str;
        this.$resultText = resultText;
        this.$sourceQuery = resposta;
        this.$userQuery = str2;
    }

    @Override
    public final E5.d_2 create(Object obj, E5.d_2 continuation) {
        AiClient$Resposta resposta = this.$sourceQuery;
        return new AiSearchStateUpdater(this.$state, this.$movies, this.$series, this.$channels, this.$category,
                this.$resultText, resposta, this.$userQuery, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        AiSearchStateUpdater aiSearchStateUpdater = (AiSearchStateUpdater) create((Y5.z_2) coroutineScope, (E5.d_2) continuation);
        A5.p_2 unit = A5.p_2.a;
        // The body never suspends, so invoke always returns unit.
        aiSearchStateUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        F5.a_2 coroutineSingletons = F5.a_2.COROUTINE_SUSPENDED;
        u0.c_2.N(obj);
        ArrayList movies = this.$movies;
        // Each list goes to its own holder: movies to suggestions, series to results and channels
        // to history. The category then goes to progress and the result text to lastResult.
        AiState.suggestions.setValue(movies);
        ArrayList series = this.$series;
        AiState.results.setValue(series);
        ArrayList channels = this.$channels;
        AiState.history.setValue(channels);
        AiState.progress.setValue(this.$category);
        AiState.lastResult.setValue(this.$resultText);
        // The message is set only when all three lists are empty and the reply's getAcaoPedida is
        // null. Otherwise selectedItem keeps its previous value.
        if (movies.isEmpty() && series.isEmpty() && channels.isEmpty() && this.$sourceQuery.getAcaoPedida() == null) {
            // The query is trimmed by E0 and passed through D0 with 60 before it is quoted inside
            // the Portuguese message.
            String take = W5.m_2.D0(W5.m_2.E0(this.$userQuery).toString(), 60);
            AiState.selectedItem.setValue(S0.n_2.v("Não encontrei \"", take, "\" na sua lista. Tente outro nome ou pergunte de outro jeito."));
        }
        return A5.p_2.a;
    }
}
