/*
 * A coroutine context element registered under ExceptionKey. handleException reads only the loader
 * reference and does nothing with the exception, so failures routed here are neither rethrown nor
 * recorded.
 */
package app.image;

import concurrency.CoroutineExceptionHandler;
import concurrency.ExceptionKey;
import coroutines.AbstractCoroutineContextElement;
import coroutines.CoroutineContext;

public final class LoaderExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {

    public final ImageCacheRegistry loader;

    public LoaderExceptionHandler(ImageCacheRegistry loader) {
        super(ExceptionKey.instance);
        this.loader = loader;
    }

    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        this.loader.getClass();
    }
}
