/*
 * Stand-in for the Agora RTC SDK 4.x channel media options (not served by Maven Central): the
 * public fields CallActivity sets when it joins a channel.
 */
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Integer channelProfile;
    public Integer clientRoleType;
    public Boolean publishCameraTrack;
    public Boolean publishMicrophoneTrack;
    public Boolean autoSubscribeVideo;
    public Boolean autoSubscribeAudio;
}
