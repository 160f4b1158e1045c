/*
 * Stand-in for the Adjust SDK's Adjust (the Adjust SDK is not served to this build). It tracks
 * nothing: the configuration, lifecycle calls and events are dropped.
 */
package com.adjust.sdk;

public class Adjust {

    public static void onCreate(AdjustConfig adjustConfig) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
    }
}
