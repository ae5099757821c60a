/*
 * A two-argument suspend lambda that shows or hides the held player by setting its alpha from the
 * captured visible flag. invoke builds a fresh copy through create, runs its single step at once
 * and returns Unit; that step never suspends.
 */
package app.player2;

import concurrency.CoroutineScope;
import continuations.SuspendLambda;
import core.Unit;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import results.ResultUtils;

public final class PlaybackAlphaUpdater extends SuspendLambda implements Function2 {

    public final PlayerHolder host;
    public final boolean visible;

    public PlaybackAlphaUpdater(PlayerHolder host, boolean visible, Continuation continuation) {
        super(2, continuation);
        this.host = host;
        this.visible = visible;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PlaybackAlphaUpdater(this.host, this.visible, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        PlaybackAlphaUpdater updater = (PlaybackAlphaUpdater) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        updater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown before the alpha changes.
        ResultUtils.throwOnFailure(obj);
        // Example: visible false gives 0.0f and true gives 1.0f; no value in between is ever set.
        host.player.setAlpha(visible ? 1.0f : 0.0f);
        return Unit.INSTANCE;
    }
}
