// Stand-in for the obfuscated OkGo client's CacheMode (b.b.c.d.b_2), with the modes this app needs.
package b.b.c.d;

public enum b_2 {
    // always request, never store
    NO_CACHE,
    // answer from the stored body while it is younger than the cache time, else request and store the body
    IF_NONE_CACHE_REQUEST
}
