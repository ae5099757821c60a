/*
 * A cancellation exception used to stop a flow once no more elements are needed. It keeps, in k,
 * the collector that the stop belongs to.
 */
package c6;

import java.util.concurrent.CancellationException;

public final class a_2 extends CancellationException {
    public final transient b6.f_2 k;

    public a_2(b6.f_2 k) {
        super("Flow was aborted, no more elements needed");
        this.k = k;
    }

    // Used for control flow only, so no stack trace is captured.
    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
