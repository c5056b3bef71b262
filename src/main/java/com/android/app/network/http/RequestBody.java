package com.android.app.network.http;

public class RequestBody {
    final String content;
    final String contentType;

    RequestBody(Builder builder) {
        content = builder.content;
        contentType = builder.contentType;
    }

    public static class Builder {
        String content = "";
        String contentType = "application/json; charset=utf-8";

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public RequestBody build() {
            return new RequestBody(this);
        }
    }
}
