/*
 * Continuation for HomeScreenKt.loadDominantColor: invokeSuspend stores the resumed value in
 * result, sets the top bit of label, then calls loadDominantColor again with two nulls and this
 * object.
 */
package app.ui2;

import app.iptv.home.HomeScreenKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public ResultContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return HomeScreenKt.loadDominantColor(null, null, this);
    }
}
