// Stand-in for the ML SDK's HTTP API: a small local server (JDK HttpServer on 127.0.0.1) that keeps what it is sent.
package ai.fritz.core.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /sdk/v1/session/settings gives the settings it holds; GET /sdk/v1/model/{id}/active[?pinned_version=N]
 * gives the highest version it holds for the id (or version N) with the URL of its file, served under
 * /files/; POST /sdk/v1/model/track keeps the events of {"data": [...]}. An unknown api key gets 401.
 */
public class ApiServer {
    private static final Pattern ACTIVE_MODEL = Pattern.compile("/sdk/v1/model/([^/]+)/active");
    private static final Pattern MODEL_FILE = Pattern.compile("/files/([^/]+)/(\\d+)");

    private final HttpServer server;
    private final String baseUrl;
    private final Set<String> apiKeys = new HashSet<>();
    private final Map<String, TreeMap<Integer, byte[]>> models = new HashMap<>();
    private final List<JSONObject> events = new ArrayList<>();
    private JSONObject settings = new JSONObject();

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + port;
        server.createContext("/sdk/v1/", this::handleApi);
        server.createContext("/files/", this::handleFile);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addApiKey(String apiKey) {
        apiKeys.add(apiKey);
    }

    public synchronized void setSettings(JSONObject settings) {
        this.settings = settings;
    }

    public synchronized void putModel(String id, int version, byte[] file) {
        models.computeIfAbsent(id, key -> new TreeMap<>()).put(version, file);
    }

    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }

    private synchronized void handleApi(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !apiKeys.contains(auth.replaceFirst("^Bearer ", ""))) {
            reply(exchange, 401, "{\"error\":\"unknown api key\"}".getBytes("UTF-8"));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        Matcher activeModel = ACTIVE_MODEL.matcher(path);
        try {
            if (path.equals("/sdk/v1/session/settings")) {
                reply(exchange, 200, settings.toString().getBytes("UTF-8"));
            } else if (activeModel.matches()) {
                replyActiveModel(exchange, activeModel.group(1));
            } else if (path.equals("/sdk/v1/model/track") && exchange.getRequestMethod().equals("POST")) {
                JSONArray data = new JSONObject(read(exchange.getRequestBody())).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    events.add(data.getJSONObject(i));
                }
                reply(exchange, 200, new JSONObject().put("received", data.length()).toString().getBytes("UTF-8"));
            } else {
                reply(exchange, 404, "{\"error\":\"not found\"}".getBytes("UTF-8"));
            }
        } catch (JSONException e) {
            reply(exchange, 400, JSONObject.quote(e.getMessage()).getBytes("UTF-8"));
        }
    }

    private void replyActiveModel(HttpExchange exchange, String id) throws IOException, JSONException {
        TreeMap<Integer, byte[]> versions = models.get(id);
        String query = exchange.getRequestURI().getQuery();
        Integer version = null;
        if (versions != null) {
            version = query != null && query.startsWith("pinned_version=")
                    ? Integer.valueOf(query.substring("pinned_version=".length()))
                    : versions.lastKey();
        }
        if (version == null || !versions.containsKey(version)) {
            reply(exchange, 404, "{\"error\":\"no such model version\"}".getBytes("UTF-8"));
            return;
        }
        JSONObject model = new JSONObject()
                .put("model_uid", id)
                .put("version", version)
                .put("download_url", baseUrl + "/files/" + id + "/" + version);
        reply(exchange, 200, model.toString().getBytes("UTF-8"));
    }

    private synchronized void handleFile(HttpExchange exchange) throws IOException {
        Matcher file = MODEL_FILE.matcher(exchange.getRequestURI().getPath());
        TreeMap<Integer, byte[]> versions = file.matches() ? models.get(file.group(1)) : null;
        byte[] bytes = versions != null ? versions.get(Integer.valueOf(file.group(2))) : null;
        if (bytes == null) {
            reply(exchange, 404, new byte[0]);
        } else {
            reply(exchange, 200, bytes);
        }
    }

    private static String read(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
