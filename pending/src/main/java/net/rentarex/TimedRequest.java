/*
 * Request subclass with the type code fixed at 1 that adds a deadline taken from the last
 * constructor argument.
 */
package net.rentarex;

import handlers.RequestHandler;
import handlers.RequestPolicy;

import media.RequestScheduler;

public abstract class TimedRequest extends BaseRequest {
    public final long deadline;

    public TimedRequest(RequestHandler client, RequestPolicy method, RequestScheduler url,
                        int timeout, Object headers, long connected, long elapsed,
                        long executing) {
        // Arguments map by position, not by name: url becomes the scheduler, timeout the priority,
        // headers the payload, and connected and elapsed the two time values.
        super(client, method, 1, url, timeout, headers, connected, elapsed);
        // getClass throws NullPointerException when url is null, after the super call has already
        // stored it.
        url.getClass();
        this.deadline = executing;
    }
}
