/*
 * Coroutine body that sends the crash reporter a mark naming the content type currently held in
 * the given state.
 */
package app.screens.home;

import androidx.compose.runtime.MutableState;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.ResultKt;

import com.up10.iptv.data.CrashReporter;

public final class MarkAbaJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState state;

    public MarkAbaJob(MutableState state, Continuation continuation) {
        super(2, continuation);
        this.state = state;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each create yields a new job that shares the same state, so the value is read when the
        // job runs, not when it was built.
        return new MarkAbaJob(this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MarkAbaJob) create((CoroutineScope) obj,
                (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The state must hold a non-null ContentType. For MOVIES the mark is "Aba MOVIES"; a null
        // value throws NullPointerException, and any other type throws ClassCastException.
        CrashReporter.INSTANCE.mark("Aba " + ((ContentType) this.state.getValue()).name());
        return Unit.INSTANCE;
    }
}
