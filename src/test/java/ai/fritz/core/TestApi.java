/*
 * JUnit rule that starts a local ApiServer before each test, on the port of the api_base string,
 * registers one key, and stops the server after the test. configure is a separate call, so a test
 * can check behaviour before the SDK is configured.
 */
package ai.fritz.core;

import ai.fritz.core.api.ApiServer;

import android.content.Context;

import com.talbenor.R;

import java.io.IOException;
import java.net.URI;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the API stand-in on the port api_base names, with one known api key. */
public class TestApi extends ExternalResource {
    public static final String API_KEY = "test-api-key";

    public ApiServer server;

    @Override
    protected void before() throws IOException {
        // Requests run at once on the calling thread; their replies still wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        // Taking the port from api_base means the SDK's requests reach this server without any
        // other setup.
        server = new ApiServer(URI.create(context.getString(R.string.api_base)).getPort());
        server.addApiKey(API_KEY);
    }

    /** Configures the SDK with the known key and returns the app context. */
    public Context configure() {
        Context context = RuntimeEnvironment.getApplication();
        Fritz.configure(context, API_KEY);
        return context;
    }

    @Override
    protected void after() {
        server.stop();
    }
}
