package ai.fritz.core.api;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ApiRequest {
    private URL url;
    private JSONObject body;

    public ApiRequest(URL url) {
        this(url, null);
    }

    public ApiRequest(URL url, JSONObject body) {
        this.url = url;
        this.body = body;
    }

    /**
     * Sends the request with the api key: a GET without a body, a POST of the JSON body with one.
     */
    HttpURLConnection send(String apiKey) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + apiKey);
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
        }
        return connection;
    }
}
