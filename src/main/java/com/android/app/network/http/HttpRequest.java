package com.android.app.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    public enum Method {GET, POST}

    final String url;
    final Method method;
    final RequestBody body;
    final Map<String, String> headers;

    HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
        headers = builder.headers;
    }

    public static class Builder {
        String url;
        Method method = Method.GET;
        RequestBody body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(Method method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
