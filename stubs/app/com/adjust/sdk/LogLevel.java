/*
 * Stand-in for the Adjust SDK's LogLevel (the Adjust SDK is not served to this build).
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPPRESS
}
