package app.image.core;

import android.content.Context;

import engine.Resource;

/**
 * Being a Key, a transformation also takes part in disk cache keys.
 */
public interface Transformation<T> extends Key {
    Resource<T> transform(
            Context context, Resource<T> resource, int outWidth,
            int outHeight);
}
