/*
 * Performs blocking HTTP requests with HttpURLConnection. get opens the URL directly; post first
 * writes the params as a UTF-8 url-encoded form body. Both end in read(), which sets timeouts,
 * turns status 400 and up into an IOException and returns the whole body decoded as UTF-8. The
 * public methods throw rather than return null, leaving error handling to AppHttpUtils.
 */
package com.prisalor.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Does the HTTP work for AppHttpUtils: plain GET and form POST, the body as a string.
 */
public class HttpUtils {

    public String get(String url) throws IOException {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    public String post(String url, Map<String, String> params) throws IOException {
        final StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are encoded separately, so '=' and '&' inside them cannot break the
            // pairs; a null value is sent as an empty one. Example: name "A B" and a null email
            // become name=A+B&email=.
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        final OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        return read(connection);
    }

    private String read(HttpURLConnection connection) throws IOException {
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        final int code = connection.getResponseCode();
        // getResponseCode sends the request; error statuses are rejected here, releasing the
        // connection first, because getInputStream throws for them.
        if (code >= 400) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + connection.getURL());
        }
        final InputStream in = connection.getInputStream();
        try {
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until end of stream; bytes are decoded only once at the end,
            // so a multi-byte UTF-8 character split across chunks still decodes correctly.
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            return body.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
