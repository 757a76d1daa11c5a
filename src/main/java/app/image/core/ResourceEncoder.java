/*
 * Writes a resource to a file under the given Options, reporting the outcome as a boolean.
 */
package app.image.core;

import java.io.File;

public interface ResourceEncoder<T> {
    boolean encode(T t, File file, Options options);
}
