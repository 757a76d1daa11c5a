/*
 * Collection of option values that also serves as a Glide cache Key. get reads a stored value or
 * else the option's default, putAll merges another set, and updateDiskCacheKey feeds each entry to
 * its option's updater. Equality and hashing follow the stored map, so two sets with equal entries
 * are interchangeable keys.
 */
package app.image.core;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class Options implements Key {
    public final ArrayMap<Option<?>, Object> values = new ArrayMap<>();

    @SuppressWarnings("unchecked")
    private static <T> void updateDiskCacheKey(
            Option<T> option,
            Object value,
            MessageDigest messageDigest) {
        // The key bytes are computed once and cached on the option.
        if (option.cachedKeyBytes == null) {
            option.cachedKeyBytes = option.key.getBytes(Key.CHARSET);
        }
        // The value is cast without checking, so a value of the wrong type fails only inside the
        // updater.
        option.updater.update(option.cachedKeyBytes, (T) value, messageDigest);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        // containsKey is checked first, so an explicitly stored null is returned as null instead
        // of falling back to the default.
        return values.containsKey(option) ? (T) values.getOrDefault(option, null)
                : option.defaultValue;
    }

    public void putAll(Options other) {
        // Entries of other overwrite existing entries that have the same option key.
        values.putAll((SimpleArrayMap<Option<?>, Object>) other.values);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Index-based walk over the ArrayMap in its internal order, allocating no iterator.
        for (int i = 0; i < values.size(); i++) {
            Option<?> key = values.keyAt(i);
            Object value = values.valueAt(i);
            updateDiskCacheKey(key, value, messageDigest);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
