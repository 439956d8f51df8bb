// Stands in for the app's backend: a placeholder written for local runs and tests, not the real service.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The form fields of a request, keys kept literally as the app sends them, e.g.
 * "Pricing_Module_Array[0][dlat]" or "All_Driver_Ratings_Data[1][Rating_Option_Data][0]".
 * {@link #array(String)} and {@link #list(String)} read such indexed keys back as lists.
 * A missing or ill-formed required field throws {@link ApiError} with {@link Msg#INVALID_REQUEST}.
 */
public class Form {
    protected final Map<String, String> fields;

    public Form(Map<String, String> fields) {
        this.fields = fields;
    }

    /** All fields, read-only. */
    public Map<String, String> map() {
        return Collections.unmodifiableMap(fields);
    }

    public boolean has(String key) {
        return fields.containsKey(key);
    }

    /** The value, or null when absent. */
    public String get(String key) {
        return fields.get(key);
    }

    public String get(String key, String fallback) {
        String v = fields.get(key);
        return v == null ? fallback : v;
    }

    /** The value (possibly empty); absent → msg 0. */
    public String need(String key) {
        String v = fields.get(key);
        if (v == null) {
            throw new ApiError(Msg.INVALID_REQUEST);
        }
        return v;
    }

    /** The trimmed value; absent → msg 0, blank → msg 26. */
    public String needText(String key) {
        String v = need(key).trim();
        if (v.isEmpty()) {
            throw new ApiError(Msg.DETAILS_MISSING);
        }
        return v;
    }

    public int needInt(String key) {
        try {
            return Integer.parseInt(need(key).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(Msg.INVALID_REQUEST);
        }
    }

    /** The int value, or fallback when absent; present but not a number → msg 0. */
    public int getInt(String key, int fallback) {
        return has(key) ? needInt(key) : fallback;
    }

    public double needDouble(String key) {
        try {
            double d = Double.parseDouble(need(key).trim());
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new ApiError(Msg.INVALID_REQUEST);
            }
            return d;
        } catch (NumberFormatException e) {
            throw new ApiError(Msg.INVALID_REQUEST);
        }
    }

    /** True only for "true" (any case); absent or anything else is false. */
    public boolean bool(String key) {
        return "true".equalsIgnoreCase(get(key, "").trim());
    }

    /**
     * The elements prefix[i] in index order, each as a Form whose keys are what follows "prefix[i]"
     * with its first bracket pair opened: "Pricing_Module_Array[0][dlat]" gives element 0 the key
     * "dlat", "All_Driver_Ratings_Data[1][Rating_Option_Data][0]" gives element 1 the key
     * "Rating_Option_Data[0]" (so element.list("Rating_Option_Data") reads it).
     */
    public List<Form> array(String prefix) {
        TreeMap<Integer, Map<String, String>> byIndex = new TreeMap<>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            int[] idx = index(e.getKey(), prefix);
            if (idx == null) {
                continue;
            }
            String rest = e.getKey().substring(idx[1]);
            if (!rest.startsWith("[")) {
                continue;
            }
            int close = rest.indexOf(']');
            if (close < 0) {
                continue;
            }
            String sub = rest.substring(1, close) + rest.substring(close + 1);
            byIndex.computeIfAbsent(idx[0], k -> new LinkedHashMap<>()).put(sub, e.getValue());
        }
        List<Form> out = new ArrayList<>();
        for (Map<String, String> m : byIndex.values()) {
            out.add(new Form(m));
        }
        return out;
    }

    /** The plain values prefix[0], prefix[1], ... in index order. */
    public List<String> list(String prefix) {
        TreeMap<Integer, String> byIndex = new TreeMap<>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            int[] idx = index(e.getKey(), prefix);
            if (idx != null && idx[1] == e.getKey().length()) {
                byIndex.put(idx[0], e.getValue());
            }
        }
        return new ArrayList<>(byIndex.values());
    }

    /** For key "prefix[n]...", {n, position after "]"}; otherwise null. */
    private static int[] index(String key, String prefix) {
        if (!key.startsWith(prefix + "[")) {
            return null;
        }
        int open = prefix.length() + 1;
        int close = key.indexOf(']', open);
        if (close < 0) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(key.substring(open, close)), close + 1};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
