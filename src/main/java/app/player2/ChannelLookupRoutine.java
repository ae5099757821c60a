/*
 * A two-argument suspend lambda that runs SpokenCommandParser.parseIntent on a stored query and
 * item list and returns the parse result as the coroutine's value. invoke creates a fresh copy
 * through create and runs it at once with Unit. The parse therefore happens in the first step,
 * with no suspension point.
 */
package app.player2;

import java.util.List;

import app.voice.SpokenCommandParser;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

public final class ChannelLookupRoutine extends SuspendLambda implements Function2<Object, Object, Object> {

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
        ResultKt.throwOnFailure(result);
        SpokenCommandParser instance = SpokenCommandParser.INSTANCE;
        return instance.parseIntent(this.query, this.items);
    }
}
