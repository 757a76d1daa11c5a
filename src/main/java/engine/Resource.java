package engine;

/**
 * A decoded or transformed resource of type Z.
 */
public interface Resource<Z> {
}
