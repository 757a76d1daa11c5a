package app.image.core;

/**
 * What an encoder writes to the disk cache: the source data, the transformed resource, or nothing.
 */
public enum EncodeStrategy {
    SOURCE, TRANSFORMED, NONE
}
