package app.image.core;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Something that takes part in a disk cache key by adding its bytes to a digest.
 */
public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDiskCacheKey(MessageDigest messageDigest);
}
