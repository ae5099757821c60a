/*
 * Runs a one-shot coroutine body that publishes the size of a list while LoadingState reports
 * loading. Invoke builds a fresh copy through create and runs invokeSuspend on it at once.
 */
package app.ui2;

import java.util.List;

public final class ListSizeReporter extends G5.j_2 implements N5.e {
    public final List items;
    public final R.h0_2 sizeSink;

    public ListSizeReporter(List items, R.h0_2 sizeSink, E5.d_2 continuation) {
        super(2, continuation);
        this.items = items;
        this.sizeSink = sizeSink;
    }

    @Override
    public final E5.d_2 create(Object value, E5.d_2 continuation) {
        List list = items;
        return new ListSizeReporter(list, sizeSink, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each invocation works on a new instance that shares the same items list and sink.
        ListSizeReporter listSizeReporter = (ListSizeReporter) create((Y5.z_2) scope, (E5.d_2) continuation);
        A5.p_2 unit = A5.p_2.a;
        listSizeReporter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        F5.a_2 coroutineSingletons = F5.a_2.COROUTINE_SUSPENDED;
        u0.c_2.N(result);
        // Nothing is written unless loading is active. An empty list writes 0. The sink must
        // actually be an R.n0_2 for the cast to succeed.
        if (LoadingState.isLoading()) {
            int size = items.size();
            ((R.n0_2) sizeSink).h(size);
        }
        return A5.p_2.a;
    }
}
