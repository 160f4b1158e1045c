/*
 * Stand-in for the Agora RTC SDK 4.x event handler (not served by Maven Central), with only the
 * callbacks CallActivity overrides. The stand-in RtcEngine raises onJoinChannelSuccess,
 * onUserJoined and onUserOffline as users join and leave its channels; it sends no media, so the
 * others are never raised.
 */
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onError(int err) {
    }
}
