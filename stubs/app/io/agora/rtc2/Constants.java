/*
 * Stand-in for the Agora RTC SDK 4.x constants (not served by Maven Central): the ones
 * CallActivity uses, with the SDK's values.
 */
package io.agora.rtc2;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int USER_OFFLINE_QUIT = 0;
    public static final int USER_OFFLINE_DROPPED = 1;
}
