/*
 * An OkHttp Dns whose lookup asks the system resolver and, only when that throws
 * UnknownHostException, queries an HTTP JSON endpoint and turns each answer's data field into an
 * address. saveHost keeps one host string in a static field shared by all instances.
 */
package com.solvetia.ai.iplay.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * System DNS first; a name it cannot resolve is looked up over DNS-over-HTTPS
 * (AppConfig.ApiUrls.dnsResolveUrl, JSON "Answer"[].data).
 */
public class DohResolver implements Dns {
    private static String savedHost;

    /**
     * Remembers the API host that MainActivity is trying.
     */
    public static void saveHost(String host) {
        savedHost = host;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            return Dns.SYSTEM.lookup(hostname);
        } catch (UnknownHostException e) {
            List<InetAddress> addresses = new ArrayList<>();
            try {
                Request request = new Request.Builder().url(AppConfig.ApiUrls.dnsResolveUrl + hostname).build();
                // A fresh OkHttpClient with the default Dns sends the query, so it does not route
                // back through this resolver.
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    // A missing body or "Answer" array throws and lands in the catch below.
                    JSONArray answers = new JSONObject(response.body().string()).getJSONArray("Answer");
                    for (int i = 0; i < answers.length(); i++) {
                        // A data value that fails to resolve ends the loop, but addresses added
                        // before it stay in the list and are returned.
                        addresses.add(InetAddress.getByName(answers.getJSONObject(i).getString("data")));
                    }
                }
            } catch (Exception lookupError) {
                AppLogger.getInstance().debug("DoH lookup of " + hostname + " failed: " + lookupError);
            }
            // When the fallback found nothing, the original system error is rethrown, so callers
            // see the first failure.
            if (addresses.isEmpty()) {
                throw e;
            }
            return addresses;
        }
    }
}
