/*
 * Declares no methods, so implementing it adds no obligations.
 */
package listener;

public interface VodKindListener {
}
