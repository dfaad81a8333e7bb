/*
 * Unchecked error whose fixed message says the SDK is uninitialized and an API key must be
 * configured.
 */
package ai.fritz.core.error;

public class NotInitializedException extends RuntimeException {
    public NotInitializedException() {
        super("Fritz is not initialized." +
                " Make sure you've initialized your app with fritz_api_key:" +
                " https://docs.fritz.ai/get-started.html#android");
    }
}
