/*
 * Resource encoder that also reports which EncodeStrategy applies for given Options.
 */
package app.image.core;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.Resource;

public interface EncoderProvider<T> extends ResourceEncoder<Resource<T>> {
    EncodeStrategy getEncoder(Options options);
}
