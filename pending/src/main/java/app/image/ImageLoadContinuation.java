/*
 * Holds the state of a suspended ImageCacheRegistry.load call between resumptions: saved locals,
 * the resume result and a state label. invokeSuspend records the result, sets the top bit of label
 * and calls load again with this object, passing null and 0 for the other arguments.
 */
package app.image;

import android.graphics.Bitmap;

import continuations.ContinuationImpl;
import requests.ImageRequest;
import requests.RequestTarget;

public final class ImageLoadContinuation extends ContinuationImpl {

    public ImageCacheRegistry loader;
    public ImageRequest request;
    public RequestTarget target;
    public ImageCache cache;
    public Bitmap bitmap;

    public Object result;

    public int label;

    public final ImageCacheRegistry owner;

    public ImageLoadContinuation(ImageCacheRegistry owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return ImageCacheRegistry.load(this.owner, null, 0, this);
    }
}
