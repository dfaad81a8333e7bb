/*
 * Sends the SDK's HTTP calls: refreshing session settings, fetching a model's active version and
 * uploading tracked events. Each public method first loads the Session through SessionManager with
 * the stored Context and throws NotInitializedException when there is none. It then builds a URL
 * under baseUrl and passes an ApiRequest, the session and a ResponseCallback to a SettingsTask or
 * TrackTask. Results reach callers only through that callback. The model and event calls also
 * report a session that is not recording by calling onError with null.
 */
package ai.fritz.core;

import ai.fritz.core.api.ApiRequest;
import ai.fritz.core.api.ErrorMessages;
import ai.fritz.core.api.ResponseCallback;
import ai.fritz.core.api.SettingsTask;
import ai.fritz.core.api.TrackTask;
import ai.fritz.core.event.Event;
import ai.fritz.core.error.NotInitializedException;
import ai.fritz.core.session.Session;
import ai.fritz.core.session.Settings;
import ai.fritz.core.storage.SessionManager;

import android.content.Context;
import android.util.Log;

import com.talbenor.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FritzApiClient {
    private Context context;
    private String baseUrl;

    private static final String logTag = FritzApiClient.class.getSimpleName();

    public FritzApiClient(Context context) {
        this.context = context;
        // Endpoint paths begin with a slash and are appended directly, so an api_base value ending
        // in a slash produces a double slash in every URL.
        this.baseUrl = context.getString(R.string.api_base) + "/sdk/v1";
    }

    public void refreshSessionSettings() {
        Session session = SessionManager.getSession(context);
        if (session == null) {
            throw new NotInitializedException();
        }

        Settings settings = session.getSettings();
        // Returns without any network call when the stored settings report that no refresh is due.
        if (!settings.shouldRefresh()) {
            return;
        }

        Log.d(logTag, "Checking session settings");
        try {
            URL url = new URL(baseUrl + "/session/settings");
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // The parsed response replaces the stored settings as a whole and is
                        // stamped with the current time. A parse failure is only logged, and the
                        // old settings stay.
                        Settings newSettings = Settings.fromJson(response);
                        newSettings.setLastUpdated(System.currentTimeMillis());
                        SessionManager.updateSession(context, newSettings);
                    } catch (JSONException e) {
                        Log.e(logTag, "Could not parse response from settings endpoint: "
                                + e.getMessage());
                    }
                }

                @Override
                public void onError(JSONObject response) {
                    try {
                        // Only a 401 status is logged. Other codes are ignored, and a missing
                        // status_code falls into the catch below.
                        if (response.getInt("status_code") == 401) {
                            Log.e(logTag, ErrorMessages.unauthorized());
                        }
                    } catch (JSONException e) {
                        Log.e(logTag, "Could not parse error from settings endpoint: "
                                + e.getMessage());
                    }
                }
            };

            SettingsTask task = new SettingsTask(session, callback);
            task.execute(new ApiRequest(url));

            // Right after the request is started, the current settings are stamped and saved. The
            // refresh time therefore moves forward whatever the callback later receives.
            settings = session.getSettings();
            settings.setLastUpdated(System.currentTimeMillis());
            SessionManager.updateSession(context, settings);
        } catch (MalformedURLException e) {
            // Only the api_base resource can make this URL malformed, so the error is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    public void fetchActiveModel(String modelId, Integer pinnedVersion, ResponseCallback callback) {
        Session session = SessionManager.getSession(context);
        if (session == null) {
            throw new NotInitializedException();
        }

        // Callers must handle onError(null), because no request is made while the session is not
        // recording.
        if (!session.isRecording()) {
            Log.d(logTag, "Fritz is not currently recording events");
            callback.onError(null);
            return;
        }

        try {
            // A pinned version of 3 adds ?pinned_version=3, while null leaves the query off.
            // modelId is inserted as is, without URL encoding.
            String pinnedVersionUrl = pinnedVersion != null ? "?pinned_version=" + pinnedVersion : "";
            URL url = new URL(baseUrl + "/model/" + modelId + "/active" + pinnedVersionUrl);
            SettingsTask task = new SettingsTask(session, callback);
            task.execute(new ApiRequest(url));
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public void trackEvents(List<Event> events, ResponseCallback callback) {
        Session session = SessionManager.getSession(context);
        if (session == null) {
            throw new NotInitializedException();
        }

        if (!session.isRecording()) {
            Log.d(logTag, "Fritz is not currently recording events");
            callback.onError(null);
            return;
        }

        // If one event fails to serialize, the whole batch is aborted with an unchecked exception
        // before anything is sent.
        JSONArray eventsJson = new JSONArray();
        for (Event event : events) {
            try {
                eventsJson.put(event.toJson());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        try {
            URL url = new URL(baseUrl + "/model/track");
            // The body sent is {"data": [event, ...]}, and an empty list sends an empty array.
            JSONObject data = new JSONObject();
            data.put("data", eventsJson);

            TrackTask task = new TrackTask(session, callback);
            task.execute(new ApiRequest(url, data));
        } catch (JSONException | MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }
}
