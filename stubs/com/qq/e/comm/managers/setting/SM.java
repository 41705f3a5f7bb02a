// Stand-in for the GDT ad SDK's settings manager SM: only the members this app calls.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

/**
 * String settings by key. It starts empty; nothing is fetched from a server.
 */
public class SM {

    private final Map<String, String> settings = new HashMap<>();

    /**
     * Returns the value stored under key, or null when there is none.
     */
    public synchronized String getString(String key) {
        return settings.get(key);
    }

    public synchronized void put(String key, String value) {
        settings.put(key, value);
    }
}
