/*
 * Response source that reads a path from the given file system lazily and also owns an optional
 * extra Closeable. openSource and close are synchronized on the instance, so the one cached source
 * is created at most once and a close makes later opens fail.
 */
package app.response;

import app.images.ImageCacheDefaults;
import app.iptv.home.StreamingUiKt;
import app.elbezo.PlayerScreens;
import app.stream.CacheKeys;
import app.stream.GamesRequest;
import app.stream.Source;
import app.stream.StateUtils;

import java.io.Closeable;

public final class LazySource extends ResponseSource {
    public boolean closed;
    public final String name;
    public final Closeable resource;
    public final CacheKeys path;
    public final GamesRequest fileSystem;
    public StateUtils cachedSource;

    public LazySource(CacheKeys path, GamesRequest fileSystem, String name, Closeable closeable) {
        this.path = path;
        this.fileSystem = fileSystem;
        this.name = name;
        this.resource = closeable;
    }

    @Override
    public final StreamingUiKt body() {
        return null;
    }

    // Opens the path once and hands out the same buffered source afterwards
    @Override
    public final synchronized Source openSource() {
        StateUtils source;
        // Once close has run, every open throws instead of reading again.
        if (this.closed) {
            throw new IllegalStateException("closed");
        }
        StateUtils stateUtils = this.cachedSource;
        if (stateUtils != null) {
            return stateUtils;
        }
        // Reached only when nothing is cached; the stored wrapper is what later calls return and
        // what close releases.
        source = PlayerScreens.wrapSource(this.fileSystem.read(this.path));
        this.cachedSource = source;
        return source;
    }

    @Override
    public final synchronized void close() {
        // Set before anything is released, so an open waiting on the lock sees it and throws.
        this.closed = true;
        StateUtils stateUtils = this.cachedSource;
        if (stateUtils != null) {
            ImageCacheDefaults.closeQuietly(stateUtils);
        }
        // Closed even when no source was ever opened.
        Closeable closeable = this.resource;
        if (closeable != null) {
            ImageCacheDefaults.closeQuietly(closeable);
        }
    }
}
