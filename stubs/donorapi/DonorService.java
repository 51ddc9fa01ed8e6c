/*
 * Stand-in for the donor web service at donorapi.example, which can't be had here: a small working
 * replacement written from the app's callers. States and their cities come from stubs/places.txt;
 * register stores a donor in memory, and user_list returns the donors of a state, city and blood
 * group id with the group's name. Replies are JSON with a "data" array. The app reaches it through
 * the JVM's http.proxyHost/http.proxyPort, which start() points at it on 127.0.0.1.
 */
package donorapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonorService {
    /** Blood group names by the server's id. */
    static final String[] GROUPS = {"", "A+", "B+", "AB+", "O+", "AB-", "O-", "A-", "B-"};
    static final String[] DONOR_FIELDS = {"name", "email", "contact_number", "blood_group_id", "city", "state"};

    final Map<String, String[]> places = new LinkedHashMap<>();
    final List<JSONObject> donors = new CopyOnWriteArrayList<>();
    /** The paths asked for, in order. */
    public final List<String> paths = new CopyOnWriteArrayList<>();
    HttpServer server;

    public DonorService() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs", "places.txt"), StandardCharsets.UTF_8)) {
            String[] stateAndCities = line.split("=");
            places.put(stateAndCities[0], stateAndCities[1].split(","));
        }
    }

    /** Starts on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public DonorService start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        paths.add(path);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject reply;
        try {
            if (path.equals("get_state")) {
                reply = states();
            } else if (path.startsWith("get_city/")) {
                reply = cities(path.substring("get_city/".length()));
            } else if (path.equals("register")) {
                reply = register(new JSONObject(body));
            } else if (path.equals("user_list")) {
                reply = userList(new JSONObject(body));
            } else {
                reply = null;
            }
        } catch (JSONException | RuntimeException e) {
            reply = null;
        }
        if (reply == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    JSONObject states() throws JSONException {
        JSONArray data = new JSONArray();
        for (String state : places.keySet()) {
            data.put(new JSONObject().put("StateName", state));
        }
        return reply("1001", "Record Found", data);
    }

    JSONObject cities(String state) throws JSONException {
        JSONArray data = new JSONArray();
        if (!places.containsKey(state)) {
            return reply("1002", "Unknown state", data);
        }
        for (String city : places.get(state)) {
            data.put(new JSONObject().put("SubDistrictName", city));
        }
        return reply("1001", "Record Found", data);
    }

    JSONObject register(JSONObject request) throws JSONException {
        for (String field : DONOR_FIELDS) {
            if (request.optString(field).trim().isEmpty()) {
                return reply("1002", "Missing " + field, new JSONArray());
            }
        }
        int groupId = request.getInt("blood_group_id");
        donors.add(new JSONObject()
                .put("full_name", request.getString("name"))
                .put("email", request.getString("email"))
                .put("contact_number", request.getString("contact_number"))
                .put("group_name", GROUPS[groupId])
                .put("blood_group_id", groupId)
                .put("state", request.getString("state"))
                .put("city", request.getString("city")));
        return reply("1001", "Registered", new JSONArray());
    }

    JSONObject userList(JSONObject request) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject donor : donors) {
            if (donor.getString("state").equals(request.getString("state"))
                    && donor.getString("city").equals(request.getString("city"))
                    && donor.getInt("blood_group_id") == request.getInt("blood_group_id")) {
                data.put(donor);
            }
        }
        return data.length() > 0 ? reply("1001", "Record Found", data) : reply("1002", "No donor found", data);
    }

    static JSONObject reply(String code, String message, JSONArray data) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).put("data", data);
    }
}
