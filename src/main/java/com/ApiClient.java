package com;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A blocking HTTP client: fetch answers through its listener before it returns. */
public class ApiClient {

    public interface ApiResponseListener {
        void onSuccess(int code, String data);

        void onError(int statusCode, String errorResponse);
    }

    /**
     * Requests url, with a POST of body as contentType when post is set, else a GET. A 2xx answer
     * goes to onSuccess with its status and body; any other answer to onError, and no answer to
     * onError with status 0.
     */
    public static void fetch(String body, String contentType, boolean post, ApiResponseListener listener, String url) {
        int code;
        String text;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            code = connection.getResponseCode();
            text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
        } catch (IOException e) {
            listener.onError(0, String.valueOf(e.getMessage()));
            return;
        }
        if (code >= 200 && code < 300) {
            listener.onSuccess(code, text);
        } else {
            listener.onError(code, text);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
