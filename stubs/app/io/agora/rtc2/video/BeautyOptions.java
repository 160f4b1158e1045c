/*
 * Stand-in for the Agora RTC SDK 4.x beauty options (not served by Maven Central): the fields and
 * the constant CallActivity sets for video calls.
 */
package io.agora.rtc2.video;

public class BeautyOptions {
    public static final int LIGHTENING_CONTRAST_HIGH = 2;

    public int lighteningContrastLevel;
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;
}
