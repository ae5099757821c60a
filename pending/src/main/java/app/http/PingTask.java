/*
 * Task that sends a window update of the given increment for one stream. An IOException closes the
 * connection through close(2, 2, e) instead of propagating, and the task returns -1 whether or not
 * the write succeeded.
 */
package app.http;

import java.io.IOException;

import tasks.QueuedTask;

public final class PingTask extends QueuedTask {
    public final TransportInfoQuery connection;
    public final int streamId;
    public final long increment;

    public PingTask(String name, TransportInfoQuery connection, int streamId, long increment) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
        this.increment = increment;
    }

    @Override
    public final long runOnce() {
        TransportInfoQuery transportInfoQuery = this.connection;
        try {
            transportInfoQuery.writer.windowUpdate(this.streamId, this.increment);
        } catch (IOException e) {
            transportInfoQuery.close(2, 2, e);
        }
        return -1L;
    }
}
