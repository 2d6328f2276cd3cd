/*
 * Static text helpers for null-or-empty checks, joining sets for messages and reading streams
 * whole.
 */
package com.amazon.insights.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * True for null and for "", false for " ".
     */
    public static boolean isEmpty(String value) {
        return isNullOrEmpty(value);
    }

    /**
     * Joins the set's items with ", ", for messages.
     */
    public static String convertSetToString(Set<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            // {"a", "b"} gives "a, b" in the set's iteration order; an empty set gives "".
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * Reads the stream to its end as UTF-8 text.
     */
    public static String convertStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decoding only after all reads keeps a multi-byte character that spans two 4096-byte
        // reads intact; the stream is left open.
        return out.toString("UTF-8");
    }
}
