/*
 * Unchecked error with a fixed message saying the model is not loaded.
 */
package ai.fritz.core.error;

public class ModelNotLoadedException extends RuntimeException {
    public ModelNotLoadedException() {
        super("Model is not loaded yet.");
    }
}
