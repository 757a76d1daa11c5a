/*
 * An empty interface: implementers need to provide nothing at all.
 */
package listener;

public interface VodMovieListener {
}
