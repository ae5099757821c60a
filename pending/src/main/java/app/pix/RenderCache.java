/*
 * Holds one ComposableLambda, built once at class load, that wraps the ContentRenderer singleton.
 */
package app.pix;

import app.util.functions.ComposableLambda;

public abstract class RenderCache {
    public static final ComposableLambda cachedContent;
    static {
        ContentRenderer wrapped = ContentRenderer.INSTANCE;
        cachedContent = new ComposableLambda(575686022, wrapped, false);
    }
}
