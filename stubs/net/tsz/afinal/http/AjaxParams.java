// Stand-in for afinal's AjaxParams: the form fields of a FinalHttp POST.
package net.tsz.afinal.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fields keep insertion order here; afinal's ConcurrentHashMap gives no set order.
 */
public class AjaxParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    // application/x-www-form-urlencoded body
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
