/*
 * A coroutine block of arity two that finishes in a single step. invoke builds a fresh instance
 * bound to the given continuation through create, then runs invokeSuspend on it at once with unit.
 */
package com.up10.iptv.actions;

import android.content.Context;

import app.voice.VoiceState;

// Reruns the saved search (query text and flag) after clearing the voice state.
public final class AiCacheRefreshAction extends G5.j_2 implements N5.e {
    /**
     * A pair whose first part must be a String and whose second part must be a Boolean, or the
     * casts below throw. A null pair turns the block into a no-op.
     */
    public final A5.i_2 savedState;
    public final Context context;

    public AiCacheRefreshAction(A5.i_2 pair, Context context, E5.d_2 continuation) {
        super(2, continuation);
        AiState aiState = AiState.INSTANCE;
        this.savedState = pair;
        this.context = context;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        AiCacheRefreshAction aiCacheRefreshAction = (AiCacheRefreshAction) create((Y5.z_2) coroutineScope, (E5.d_2) continuation);
        A5.p_2 unit = A5.p_2.a;
        // Whatever invokeSuspend returns is dropped, and the caller always gets unit back.
        aiCacheRefreshAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        F5.a_2 coroutineSingletons = F5.a_2.COROUTINE_SUSPENDED;
        u0.c_2.N(obj);
        A5.i_2 pair = this.savedState;
        if (pair != null) {
            String str = (String) pair.k;
            boolean booleanValue = (Boolean) pair.l;
            // The voice session is reset before the search starts, so the rerun does not carry it
            // over.
            VoiceState.session.setValue(null);
            AiState aiState = AiState.INSTANCE;
            AiState.search(this.context, str, booleanValue, false);
        }
        return A5.p_2.a;
    }

    @Override
    public final E5.d_2 create(Object obj, E5.d_2 continuation) {
        AiState aiState = AiState.INSTANCE;
        Context context = this.context;
        // create ignores its first argument and copies only the saved pair and the context.
        return new AiCacheRefreshAction(this.savedState, context, continuation);
    }
}
