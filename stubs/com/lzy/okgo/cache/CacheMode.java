// Stand-in for the OkGo HTTP client's CacheMode, with the modes this app needs.
package com.lzy.okgo.cache;

public enum CacheMode {
    // always request, never store
    NO_CACHE,
    // answer from the stored body while it is younger than the cache time, else request and store the body
    IF_NONE_CACHE_REQUEST
}
