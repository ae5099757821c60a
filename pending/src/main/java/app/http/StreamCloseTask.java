/*
 * Task that discards a number of buffered bytes for a stream, resets that stream with code 9 and
 * removes it from the connection's activeRequests. The value held in errorCode is what gets passed
 * to skip as the count.
 */
package app.http;

import java.io.IOException;

import tasks.QueuedTask;

import io.DataBuffer;

public final class StreamCloseTask extends QueuedTask {
    public final TransportInfoQuery connection;
    public final int streamId;
    public final DataBuffer stream;
    public final int errorCode;

    public StreamCloseTask(String name, TransportInfoQuery connection, int streamId, DataBuffer stream, int errorCode, boolean last) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamId;
        this.stream = stream;
        this.errorCode = errorCode;
    }

    @Override
    public final long runOnce() {
        try {
            if (false) {
                throw (IOException) null;
            }
            StreamObserver observer = this.connection.observer;
            DataBuffer buffer = this.stream;
            int count = this.errorCode;
            // Throws NullPointerException when the observer is null, before the buffer is touched.
            observer.getClass();
            buffer.skip(count);
            this.connection.writer.resetStream(this.streamId, 9);
            synchronized (this.connection) {
                this.connection.activeRequests.remove(this.streamId);
            }
        } catch (IOException unused) {
        }
        return -1L;
    }
}
