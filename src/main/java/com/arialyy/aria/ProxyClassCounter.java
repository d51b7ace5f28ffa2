/*
 * Maps proxy category keys to sets of fully qualified class names; only the "download" key is
 * filled at construction, so the other three getters return null.
 */
package com.arialyy.aria;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ProxyClassCounter {

    private Map<String, Set<String>> typeMapping = new HashMap<>();

    public ProxyClassCounter() {
        Set<String> downloadCounter = new HashSet<>();
        // Registers one activity class as the sole download entry.
        downloadCounter.add("com.evrenor.kidsmedia.view.main.MainActivity");
        typeMapping.put("download",downloadCounter);
    }

    public final Set<String> getDownloadCounter() {
        // Returns the stored set itself, so changes by callers alter this map.
        return typeMapping.get("download");
    }

    public final Set<String> getUploadCounter() {
        return typeMapping.get("upload");
    }

    public final Set<String> getDownloadGroupCounter() {
        return typeMapping.get("downloadGroup");
    }

    public final Set<String> getDownloadGroupSubCounter() {
        return typeMapping.get("downloadGroupSub");
    }
}
