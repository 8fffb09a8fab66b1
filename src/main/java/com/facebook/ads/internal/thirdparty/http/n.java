package com.facebook.ads.internal.thirdparty.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class n {

    // response body
    private byte[] d;
    // response headers
    private Map<String, List<String>> c;
    // response status code
    private int a;
    // request URL
    private String b;

    public n(final HttpURLConnection connection, byte[] body) {
        try {
            this.a = connection.getResponseCode();
            this.b = connection.getURL().toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.c = connection.getHeaderFields();
        this.d = body;
    }

    public int a() {
        return this.a;
    }

    public String b() {
        return this.b;
    }

    public Map<String, List<String>> c() {
        return this.c;
    }

    public String e() {
        return this.d != null ? new String(this.d) : null;
    }
}
