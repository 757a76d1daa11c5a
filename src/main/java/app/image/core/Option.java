/*
 * Named, typed setting with a default value and an updater that writes the setting into a
 * disk-cache key digest. Options are identified by key alone, and Options stores them as map keys
 * and looks values up by them.
 */
package app.image.core;

import android.text.TextUtils;

import java.security.MessageDigest;

public final class Option<T> {
    @SuppressWarnings("rawtypes")
    public static final CacheKeyUpdater EMPTY_UPDATER = new CacheKeyUpdater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value,
                           MessageDigest messageDigest) {
            // Options created without an updater add nothing to the cache key.
        }
    };
    public final T defaultValue;
    public final String key;
    public final CacheKeyUpdater<T> updater;
    /**
     * Filled lazily by Options with the key's bytes in Key.CHARSET. It is volatile, so a value
     * written by one thread is seen by others, and a repeated computation yields the same bytes.
     */
    public volatile byte[] cachedKeyBytes;

    public Option(String key, T defaultValue,
                  CacheKeyUpdater<T> updater) {
        // TextUtils.isEmpty is also true for null, so both a null key and an empty key are
        // rejected.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.defaultValue = defaultValue;
        this.updater = updater;
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> of(
            String key, T defaultValue) {
        // Options built here use the shared no-op updater, so their values never change the disk
        // cache key.
        return new Option<T>(key, defaultValue, EMPTY_UPDATER);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashing use only key, so two options that share a key but differ in default
        // or updater address the same map entry.
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    public interface CacheKeyUpdater<T> {
        void update(byte[] keyBytes, T value,
                    MessageDigest messageDigest);
    }
}
