/*
 * Base for closeable response sources that expose a body and an openable Source.
 */
package app.response;

import app.iptv.home.StreamingUiKt;
import app.stream.Source;

import java.io.Closeable;

public abstract class ResponseSource implements Closeable {
    public abstract StreamingUiKt body();

    public abstract Source openSource();
}
