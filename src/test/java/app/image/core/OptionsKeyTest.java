/*
 * Checks Option and Options: get gives the default until a value is stored, and a stored null is
 * returned as null. A putAll copy equals its source. The disk cache key digest equals a SHA-256
 * computed by hand from each option's updater contribution.
 */
package app.image.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bumptech.glide.load.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;

/**
 * Options give defaults until set, and feed the disk cache digest.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsKeyTest {

    /**
     * Feeds the key into a fresh SHA-256 so the result can be compared byte for byte with sha.
     */
    private static byte[] digest(final Key key) throws Exception {
        final MessageDigest md = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(md);
        return md.digest();
    }

    /**
     * Digests the parts in order, which equals one digest of their concatenation.
     */
    private static byte[] sha(final byte[]... parts) throws Exception {
        final MessageDigest md = MessageDigest.getInstance("SHA-256");
        for (final byte[] part : parts) {
            md.update(part);
        }
        return md.digest();
    }

    @Test
    public void optionsDefaultsSetValuesAndDigest() throws Exception {
        // This updater writes the name bytes and then the low byte of the value, so a value of 3
        // adds the single byte 3.
        final Option<Integer> size = new Option<>("size", 10, new Option.CacheKeyUpdater<Integer>() {
            @Override
            public void update(final byte[] keyBytes, final Integer value, final MessageDigest md) {
                md.update(keyBytes);
                md.update(value.byteValue());
            }
        });
        final Option<String> plain = Option.of("plain", "d");
        final Options options = new Options();
        assertEquals(Integer.valueOf(10), options.get(size));
        assertEquals("d", options.get(plain));

        // Writes straight into the values map, so a null can be stored.
        options.values.put(size, 3);
        options.values.put(plain, null);
        assertEquals(Integer.valueOf(3), options.get(size));
        // a stored null is not replaced by the default
        assertNull(options.get(plain));

        final Options copy = new Options();
        copy.putAll(options);
        assertEquals(options, copy);
        // size adds its key bytes and value; an Option.of adds nothing
        assertArrayEquals(sha("size".getBytes(Key.CHARSET), new byte[]{3}), digest(copy));
    }
}
