package unnamed;

/**
 * Result object handed to the observers of an AbstractLoader.
 */
public interface LoaderResult {
}
