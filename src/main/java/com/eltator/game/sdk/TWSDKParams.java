/*
 * String-to-string configuration map with typed getters that parse the stored text on each call.
 * Absent keys give null from the boxed getters, zero from getInt and the supplied default from the
 * two-argument getBoolean. Text that does not parse makes the numeric getters throw
 * NumberFormatException.
 */
package com.eltator.game.sdk;

import java.util.HashMap;
import java.util.Map;

public class TWSDKParams {
    public static final String key_isUseXGameSDK = "isUseXGameSDK";
    /**
     * 提前初始化渠道SDK
     */
    public static final String key_isAdvanceInitChannel = "isAdvanceInitChannel";

    private final Map<String, String> configs = new HashMap<>();

    public TWSDKParams() {

    }

    /**
     * Copies each entry, so later changes to the source map do not reach this object; a null map
     * gives an empty one.
     */
    public TWSDKParams(Map<String, String> map) {
        this();
        if (map != null) {
            for (String key : map.keySet()) {
                put(key, map.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public Boolean getBoolean(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        // parseBoolean never throws: only "true" in any letter case gives true, so "yes" or "1"
        // read as false.
        return Boolean.parseBoolean(value);
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        if (value != null) {
            return Boolean.parseBoolean(value);
        } else {
            return defaultValue;
        }
    }

    public Byte getByte(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        return Byte.parseByte(value);
    }

    public Double getDouble(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        return Double.parseDouble(value);
    }

    public Float getFloat(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        return Float.parseFloat(value);
    }

    public int getInt(String key) {
        String value = getString(key);
        if (value == null) {
            // Unlike the other getters this returns a primitive, so a missing key and a stored "0"
            // both read as 0; use contains to tell them apart.
            return 0;
        }
        return Integer.parseInt(value);
    }

    public Long getLong(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        return Long.parseLong(value);
    }

    public Short getShort(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        return Short.parseShort(value);
    }

    public String getString(String key) {
        // A key stored with a null value also returns null here, just like a missing key; contains
        // still reports it present.
        if (configs.containsKey(key)) {
            return configs.get(key);
        }
        return null;
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Lines come out in HashMap iteration order, which need not match insertion order.
        for (String key : configs.keySet()) {
            String value = configs.get(key);
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }
        return sb.toString();
    }
}
