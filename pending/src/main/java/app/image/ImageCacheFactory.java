/*
 * Supplies one of two objects tied to an AppContainer's context, chosen by kind. Kind 0 returns a
 * fresh ContextCacheBuilder result on every call. Any other kind returns a disk cache shared
 * through ImageCacheSingleton, which is built at most once, under that singleton's lock, in an
 * "image_cache" directory inside the app cache directory.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import cacheutil.ImageCacheDefaults;
import cacheutil.ImageCacheSingleton;
import caches.ContextCacheBuilder;
import diskcache.DiskCache;
import diskcache.ImageLoaderBuilder;
import files.FileUtils;
import functions.ClickAction;
import loader.AppContainer;
import paths.DiskCacheFactory;
import paths.PathConstants;

public final class ImageCacheFactory implements ClickAction {

    /**
     * Selects the branch in run: 0 builds a new object on each call, and any other value returns
     * the shared disk cache.
     */
    public final int kind;

    public final AppContainer container;

    @Override
    public final Object run() {
        switch (this.kind) {
            case 0:
                return new ContextCacheBuilder((Context) this.container.context).build();
            default: {
                AppContainer container = this.container;
                ImageCacheSingleton singleton = ImageCacheSingleton.instance;
                Context context = (Context) container.context;
                DiskCache diskCache;
                synchronized (singleton) {
                    diskCache = ImageCacheSingleton.diskCache;
                    // Only the first caller that finds no cache builds one, and later callers from
                    // any container get the stored instance. The context of that first caller
                    // therefore decides where the cache lives.
                    if (diskCache == null) {
                        ImageLoaderBuilder builder = new ImageLoaderBuilder();
                        Bitmap.Config config = ImageCacheDefaults.bitmapConfig;
                        File cacheDir = context.getCacheDir();
                        // When the platform reports no cache directory, the call stops with
                        // IllegalStateException before any directory is created.
                        if (cacheDir == null) {
                            throw new IllegalStateException("cacheDir == null");
                        }
                        // The result of mkdirs is ignored, so a directory that already exists is
                        // accepted as it is.
                        cacheDir.mkdirs();
                        File child = FileUtils.child(cacheDir, "image_cache");
                        String pathValue = PathConstants.value;
                        builder.diskCache = DiskCacheFactory.create(child);
                        diskCache = builder.build();
                        ImageCacheSingleton.diskCache = diskCache;
                    }
                }
                return diskCache;
            }
        }
    }

    public ImageCacheFactory(AppContainer container, int kind) {
        this.kind = kind;
        this.container = container;
    }
}
