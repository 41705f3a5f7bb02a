// Stand-in for Firebase Analytics' FirebaseAnalytics: only the members this app calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the name of every logged event in memory instead of sending it anywhere.
 */
public final class FirebaseAnalytics {

    /** Event names in the order they were logged, from every instance. */
    public static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Logs an event. The parameters are not kept.
     */
    public void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
    }
}
