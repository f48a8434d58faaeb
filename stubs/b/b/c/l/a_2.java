// Stand-in for the obfuscated OkGo client's HttpHeaders (b.b.c.l.a_2): headers sent with every request.
package b.b.c.l;

import java.util.LinkedHashMap;
import java.util.Map;

public class a_2 {

    private final Map<String, String> headers = new LinkedHashMap<>();

    // put
    public void a(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public Map<String, String> all() {
        return headers;
    }
}
