/*
 * Keeps one process-wide cookie map in an enum singleton and renders it as the Cookie header value
 * that HttpClient.sendMultipart sends.
 */
package net.rentarex.core;

import java.util.HashMap;
import java.util.Set;

public enum  CookieStore {
    INSTANCE;

    HashMap<String, String> cookies = new HashMap<>();

    public String buildCookieHeader() {
        // Without this check, an empty buffer would make the delete below throw. Example:
        // {a=1,b=2} gives "a=1;b=2" in HashMap order.
        if(cookies.size() == 0) {
            return "";
        }
        Set<String> set = cookies.keySet();
        StringBuffer sb = new StringBuffer();
        for(String key : set) {
            sb.append(key).append("=").append(cookies.get(key)).append(";");
        }
        // drop the trailing separator
        sb.delete(sb.length() - 1, sb.length());
        return sb.toString();
    }
}
