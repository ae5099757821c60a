/*
 * Syncs the current stream when invoked, but only once the view model has sections. create wraps
 * the same view model with a new continuation, and invoke chains create into invokeSuspend, so
 * every run works on a fresh instance.
 */
package app.epg;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PlaylistEmptyCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LiveViewModel model;

    public PlaylistEmptyCheck(LiveViewModel liveViewModel, Continuation continuation) {
        super(2, continuation);
        this.model = liveViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PlaylistEmptyCheck(this.model, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PlaylistEmptyCheck) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        LiveViewModel liveViewModel = this.model;
        // Without this guard, ChannelPlaybackHelper.syncCurrentStream would be reached while the
        // section list is still empty.
        if (!liveViewModel.sections().isEmpty()) {
            ChannelPlaybackHelper.syncCurrentStream(liveViewModel);
        }
        return Unit.INSTANCE;
    }
}
