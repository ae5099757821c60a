/*
 * Base for load tasks that stores a request's handler, policy, type code, scheduler, priority,
 * payload and two time values, all fixed at construction.
 */
package net.rentarex;

import handlers.HandlerWrapper;
import handlers.RequestHandler;
import handlers.RequestPolicy;

import loading.LoadIds;

import media.RequestScheduler;

import tasks.LoadTask;

public abstract class BaseRequest implements LoadTask {
    public final HandlerWrapper wrapper;
    public final RequestPolicy policy;
    public final int type;
    public final RequestScheduler scheduler;
    public final int priority;
    public final Object payload;
    public final long timeoutMs;
    public final long retryDelayMs;
    public final long serialNumber;

    public BaseRequest(RequestHandler handler, RequestPolicy policy, int type, RequestScheduler scheduler,
                       int priority, Object payload, long timeoutMs, long retryDelayMs) {
        super();
        // The handler is kept only inside a fresh HandlerWrapper, so each request gets its own
        // wrapper.
        this.wrapper = new HandlerWrapper(handler);
        this.policy = policy;
        this.type = type;
        this.scheduler = scheduler;
        this.priority = priority;
        this.payload = payload;
        this.timeoutMs = timeoutMs;
        this.retryDelayMs = retryDelayMs;
        // Each construction takes the shared counter's current value and advances it, so a request
        // built later gets a larger serial number as long as nothing else moves the counter.
        this.serialNumber = LoadIds.counter.getAndIncrement();
    }
}
