/*
 * Task that resets one stream with code 9 and then removes it from activeRequests while holding
 * the connection lock. The two constructors differ only in the kind they set: the four-argument
 * one sets kind 1, and the one taking a boolean sets kind 0. Kind 0 runs through cancelStream and
 * other kinds repeat the same steps inline, so both give the same result.
 */
package app.http;

import java.io.IOException;
import java.util.List;

import tasks.QueuedTask;

public final class StreamResetTask extends QueuedTask {
    public final int kind;
    public final TransportInfoQuery connection;
    public final int streamId;

    public StreamResetTask(String name, TransportInfoQuery connection, int streamId, List list) {
        super(name, true);
        this.kind = 1;
        this.connection = connection;
        this.streamId = streamId;
    }

    private final long cancelStream() {
        // Reading observer and calling getClass() throws NullPointerException when the observer is
        // null, before any reset is written.
        this.connection.observer.getClass();
        try {
            if (false) {
                throw (IOException) null;
            }
            this.connection.writer.resetStream(this.streamId, 9);
            synchronized (this.connection) {
                this.connection.activeRequests.remove(this.streamId);
            }
        } catch (IOException e) {
        }
        return -1L;
    }

    @Override
    public final long runOnce() {
        switch (this.kind) {
            case 0:
                return cancelStream();
            default:
                this.connection.observer.getClass();
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    this.connection.writer.resetStream(this.streamId, 9);
                    synchronized (this.connection) {
                        this.connection.activeRequests.remove(this.streamId);
                    }
                } catch (IOException e) {
                }
                return -1L;
        }
    }

    public StreamResetTask(String name, TransportInfoQuery connection, int streamId, List list, boolean last) {
        super(name, true);
        this.kind = 0;
        this.connection = connection;
        this.streamId = streamId;
    }
}
