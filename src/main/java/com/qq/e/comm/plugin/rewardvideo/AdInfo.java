package com.qq.e.comm.plugin.rewardvideo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reward-video entry, read from a JSON object string with the keys "coverUrl", "iconUrl",
 * "title", "description" and "packageName". A missing or null key gives "", and an entry that is
 * not a JSON object gives "" for every field.
 */
public class AdInfo {

    private final String coverUrl;
    private final String iconUrl;
    private final String title;
    private final String description;
    private final String packageName;

    public AdInfo(String entry) {
        JSONObject json;
        try {
            json = entry == null ? new JSONObject() : new JSONObject(entry);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        coverUrl = read(json, "coverUrl");
        iconUrl = read(json, "iconUrl");
        title = read(json, "title");
        description = read(json, "description");
        packageName = read(json, "packageName");
    }

    private static String read(JSONObject json, String key) {
        // isNull is also true for a missing key; optString alone would turn a JSON null into
        // the text "null".
        return json.isNull(key) ? "" : json.optString(key, "");
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }
}
