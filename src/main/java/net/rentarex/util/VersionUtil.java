package net.rentarex.util;

public class VersionUtil {

    /**
     * True when offered is a higher dotted version than current, compared part by part as numbers
     * ("1.10.0" is above "1.9.2"); missing or non-numeric parts count as 0.
     */
    public static boolean needsUpdate(String current, String offered) {
        String[] cur = current == null ? new String[0] : current.trim().split("\\.");
        String[] off = offered == null ? new String[0] : offered.trim().split("\\.");
        for (int i = 0; i < Math.max(cur.length, off.length); i++) {
            int c = part(cur, i);
            int o = part(off, i);
            if (o != c) {
                return o > c;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
