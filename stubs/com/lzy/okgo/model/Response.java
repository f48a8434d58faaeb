// Stand-in for the OkGo HTTP client's Response: the converted body, null when the request failed.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
