// Stand-in for the OkGo HTTP client's Callback: what a request reports to, on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * convert gets the body text here; OkGo's gets the OkHttp response.
 */
public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onError(Response<T> response);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    // turns the response body into T (runs off the main thread)
    T convert(String body) throws Exception;
}
