/*
 * Wraps any non-null object as a Glide cache key. Equality and hash code follow the wrapped value,
 * and the disk cache digest is fed the bytes of the value's string form.
 */
package app.cache.key;

import java.security.MessageDigest;
import java.util.Objects;

import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {

    public final Object value;

    public ObjectKey(Object obj) {
        Objects.requireNonNull(obj, "Argument must not be null");
        this.value = obj;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.value.equals(((ObjectKey) obj).value);
        }
        return false;
    }

    public final int hashCode() {
        return this.value.hashCode();
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ObjectKey{object=");
        sb.append(this.value);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // Two values with the same toString text give the same digest bytes, even when equals says
        // they differ.
        messageDigest.update(this.value.toString().getBytes(Key.CHARSET));
    }


}
