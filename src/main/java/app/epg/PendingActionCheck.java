/*
 * Asks the view model to select its first item when run, but only once its section list is
 * non-empty. create copies the view model into a new instance for each continuation, and invoke
 * builds that instance and runs invokeSuspend straight away.
 */
package app.epg;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PendingActionCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LiveViewModel model;

    public PendingActionCheck(LiveViewModel liveViewModel, Continuation continuation) {
        super(2, continuation);
        this.model = liveViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PendingActionCheck(this.model, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PendingActionCheck) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        LiveViewModel liveViewModel = this.model;
        if (!liveViewModel.sections().isEmpty()) {
            liveViewModel.selectFirstItem();
        }
        return Unit.INSTANCE;
    }
}
