/*
 * Lazily creates one process-wide ImageCacheRegistry and returns that same object on every later
 * call. The first caller builds it from the application context: through the application's
 * createImageLoader when the application implements ImageCacheConfig, and otherwise through a new
 * AppContainer.
 */
package app.image;

import android.content.Context;

import com.up10.iptv.IptvApp;

import loader.AppContainer;

public final class ImageCacheHolder {

    public static ImageCacheRegistry imageLoader;

    public static final ImageCacheHolder instance = new ImageCacheHolder();

    public static final ImageCacheRegistry getImageLoader(Context context) {
        ImageCacheRegistry loader = imageLoader;
        if (loader == null) {
            synchronized (instance) {
                // Reads the field again under the lock, so two threads that both saw null build
                // only one loader; the second thread picks up the first thread's result.
                loader = imageLoader;
                if (loader == null) {
                    Context application = context.getApplicationContext();
                    ImageCacheConfig configOwner = null;
                    if (application instanceof ImageCacheConfig) {
                        configOwner = (ImageCacheConfig) application;
                    }
                    if (configOwner != null) {
                        loader = ((IptvApp) configOwner).createImageLoader();
                    } else {
                        loader = new AppContainer(context).create();
                    }
                    imageLoader = loader;
                }
            }
        }
        return loader;
    }
}
