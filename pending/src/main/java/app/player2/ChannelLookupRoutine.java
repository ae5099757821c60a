/*
 * A two-argument suspend lambda that runs SpokenCommandParser.parseIntent on a stored query and
 * item list and returns the parse result as the coroutine's value. invoke creates a fresh copy
 * through create and runs it at once with Unit. The parse therefore happens in the first step,
 * with no suspension point.
 */
package app.player2;

import java.util.List;

import app.voice.SpokenCommandParser;
import concurrency.CoroutineScope;
import continuations.SuspendLambda;
import core.Unit;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import results.ResultUtils;

public final class ChannelLookupRoutine extends SuspendLambda implements Function2 {

    public final String query;

    public final List items;

    public ChannelLookupRoutine(List items, String query, Continuation continuation) {
        super(2, continuation);
        this.query = query;
        this.items = items;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ChannelLookupRoutine routine = (ChannelLookupRoutine) this.create((CoroutineScope) scope, (Continuation) continuation);
        return routine.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        String query = this.query;
        return new ChannelLookupRoutine(this.items, query, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result passed in is rethrown here, before any parsing takes place.
        ResultUtils.throwOnFailure(result);
        SpokenCommandParser instance = SpokenCommandParser.instance;
        return SpokenCommandParser.parseIntent(this.query, this.items);
    }
}
