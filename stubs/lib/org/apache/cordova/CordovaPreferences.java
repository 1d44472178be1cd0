/*
 * Stand-in for the Cordova container's preferences (org.apache.cordova.CordovaPreferences); see
 * CordovaActivity. Set before the web view is made, read when it is.
 */
package org.apache.cordova;

import java.util.HashMap;
import java.util.Map;

public class CordovaPreferences {
    /**
     * Names are case-sensitive here; Cordova lowercases them.
     */
    private final Map<String, Object> prefs = new HashMap<String, Object>();

    /** A text preference ("AppendUserAgent"). */
    public void set(String name, String value) {
        prefs.put(name, value);
    }

    /** A number preference ("BackgroundColor", a colour). */
    public void set(String name, int value) {
        prefs.put(name, value);
    }

    public boolean contains(String name) {
        return prefs.containsKey(name);
    }

    /** The preference as text, or defaultValue where it is not set. */
    public String getString(String name, String defaultValue) {
        Object value = prefs.get(name);
        return value != null ? String.valueOf(value) : defaultValue;
    }

    /** The preference set as a number, or defaultValue where it is not. */
    public int getInteger(String name, int defaultValue) {
        Object value = prefs.get(name);
        // A value set as text gives defaultValue here; Cordova decodes text values as numbers.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
