/*
 * Where the user came from when a screen is opened (NewComposeActivity.openNewComposeActivity's
 * fromPage), for tracking.
 */
package com.galrania.wetouch.activity;

public final class TrackingEvent {
    private TrackingEvent() {
    }

    public enum From {
    }
}
