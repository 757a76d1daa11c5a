/*
 * Decoder contract: handles checks whether a source can be decoded with the given Options, and
 * decode builds a Resource for the width and height.
 */
package app.image.core;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceDecoder<T, Z> {
    boolean handles(T source, Options options) throws IOException;

    Resource<Z> decode(T source,
                                int width, int height, Options options)
            throws IOException;
}
