/*
 * Sends HTTP POST requests and returns the reply body as one string. Both public methods go
 * through post(), which writes a UTF-8 JSON body only when one is given, so sendPostRequestNodata
 * sends a POST with no content.
 */
package com.zalvotro.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts to the donor service and returns the reply's body, or "" when the request fails.
 */
public class RequestHandler {

    public String sendPostRequest(String requestURL, JSONObject postDataParams) {
        return post(requestURL, postDataParams.toString());
    }

    public String sendPostRequestNodata(String requestURL) {
        return post(requestURL, null);
    }

    private String post(String requestURL, String body) {
        StringBuilder sb = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // Connecting and reading each wait up to 15000 ms before timing out into the catch
            // below.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes(StandardCharsets.UTF_8));
                os.close();
            }
            // Reading the input stream waits for the reply; lines are appended without their line
            // breaks, so a multi-line body comes back as a single line.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }
}
