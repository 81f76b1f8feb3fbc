/*
 * Builds an insertion-ordered map from alternating key and value arguments.
 */
package ixririo.plugins.forine.eco.bukkit.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsonUtils {

    /**
     * For example, map("a", 1, "b", 2) gives {a=1, b=2}. A null or empty argument list gives an
     * empty map. An odd count, or a key that is not a String, throws; the error message reports
     * the key's array index. A repeated key keeps its first position but takes the later value.
     */
    public static Map<String, Object> map(final Object... data) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (data == null || data.length == 0) {
            return result;
        }
        if (data.length % 2 != 0) {
            throw new IllegalArgumentException("data.length must be even");
        }
        for (int i = 0; i < data.length; i += 2) {
            Object key = data[i];
            if (!(key instanceof String)) {
                throw new IllegalArgumentException("key " + i + " is not a string");
            }
            result.put((String) key, data[i + 1]);
        }
        return result;
    }

}
