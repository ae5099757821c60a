/*
 * A two-argument suspend lambda that runs the captured action only when CastManager reports that
 * it is busy. invoke creates a fresh copy through create, runs its one step straight away and
 * returns Unit. Nothing suspends, and the result of the action is dropped.
 */
package app.player2;

import app.cast.CastManager;
import concurrency.CoroutineScope;
import continuations.SuspendLambda;
import core.Unit;
import coroutines.Continuation;
import functions.ClickAction;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import results.ResultUtils;
import R.ObservableState;

public final class PlaybackPauseRoutine extends SuspendLambda implements Function2 {

    public final ClickAction action;

    public PlaybackPauseRoutine(ClickAction action, Continuation continuation) {
        super(2, continuation);
        this.action = action;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PlaybackPauseRoutine(this.action, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        PlaybackPauseRoutine routine = (PlaybackPauseRoutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        routine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in is rethrown here, so the busy check runs only for a successful
        // result.
        ResultUtils.throwOnFailure(obj);
        ObservableState routes = CastManager.routes;
        // When CastManager is not busy, the routine ends without touching the action.
        if (CastManager.isBusy()) {
            action.run();
        }
        return Unit.INSTANCE;
    }
}
