package com.apptimize;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Apptimize A/B testing SDK (not served by the registry, and its service can't
 * be had): keeps the events tracked in this process.
 */
public class Apptimize {

    public static final List<String> trackedEvents = new ArrayList<>();

    public static void track(String eventName) {
        trackedEvents.add(eventName);
    }
}
