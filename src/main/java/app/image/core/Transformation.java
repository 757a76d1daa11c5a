/*
 * Glide Key that also transforms a resource to the requested output width and height, given a
 * Context.
 */
package app.image.core;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends Key {
    Resource<T> transform(
            Context context, Resource<T> resource, int outWidth,
            int outHeight);
}
