/*
 * Snapshot of an HTTP response: status, URL and headers read from an HttpURLConnection, plus a
 * body the caller supplies.
 */
package com.facebook.ads.internal.thirdparty.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class n {

    // response body
    private byte[] body;
    // response headers
    private Map<String, List<String>> headers;
    // response status code
    private int statusCode;
    // request URL
    private String url;

    public n(final HttpURLConnection connection, byte[] body) {
        // If getResponseCode throws, the exception is printed, statusCode stays 0 and url stays
        // null.
        try {
            this.statusCode = connection.getResponseCode();
            this.url = connection.getURL().toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.headers = connection.getHeaderFields();
        this.body = body;
    }

    public int a() {
        return this.statusCode;
    }

    public String b() {
        return this.url;
    }

    public Map<String, List<String>> c() {
        return this.headers;
    }

    public String e() {
        // Decodes with the platform default charset, and a null body yields null.
        return this.body != null ? new String(this.body) : null;
    }
}
