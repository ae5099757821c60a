/*
 * Queued tasks bound to one connection, each doing a single write or bookkeeping step chosen by
 * kind. Kind 0 sends a ping carrying the two ints, kind 1 drops the stream from activeRequests,
 * and any other kind writes a stream reset with the given status. A write that throws IOException
 * closes the connection through close(2, 2, e) rather than propagating. Every path returns -1.
 */
package app.http;

import java.io.IOException;

import tasks.QueuedTask;

import util.ComposeHelpers;

public final class ConnectionTask extends QueuedTask {
    public final int kind;
    public final TransportInfoQuery connection;
    public final int streamId;
    public final int errorCode;

    public ConnectionTask(String name, TransportInfoQuery connection, int streamId, int errorCode, int kind) {
        super(name, true);
        this.kind = kind;
        this.connection = connection;
        this.streamId = streamId;
        this.errorCode = errorCode;
    }

    @Override
    public final long runOnce() {
        long result;
        switch (this.kind) {
            case 0:
                int id = this.streamId;
                int code = this.errorCode;
                TransportInfoQuery transportInfoQuery = this.connection;
                // getClass() serves as a null check: a null connection throws NullPointerException
                // here, before the try block.
                transportInfoQuery.getClass();
                try {
                    // The streamId and errorCode fields become the two ping ints, and the flag is
                    // always true.
                    transportInfoQuery.writer.ping(id, code, true);
                } catch (IOException e) {
                    transportInfoQuery.close(2, 2, e);
                }
                return -1L;
            case 1:
                StreamObserver observer = this.connection.observer;
                int resetCode = this.errorCode;
                observer.getClass();
                ComposeHelpers.checkValue("errorCode", resetCode);
                // The removal locks the connection object, the same monitor the other tasks hold
                // around activeRequests, so concurrent removals run one at a time.
                synchronized (this.connection) {
                    this.connection.activeRequests.remove(this.streamId);
                }
                return -1L;
            default:
                TransportInfoQuery owner = this.connection;
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    int targetId = this.streamId;
                    int statusCode = this.errorCode;
                    owner.getClass();
                    ComposeHelpers.checkValue("statusCode", statusCode);
                    owner.writer.resetStream(targetId, statusCode);
                    result = -1;
                } catch (IOException e2) {
                    owner.close(2, 2, e2);
                    result = -1;
                }
                return result;
        }
    }
}
