/*
 * Stand-in for the Agora RTC SDK 4.x engine (io.agora.rtc:full-sdk is not served as a Java API by
 * Maven Central), with only the members CallActivity calls. It sends no media; its channels live
 * in this process: joining a channel tells the engine it joined (onJoinChannelSuccess) and tells
 * it and the engines already in the channel of each other (onUserJoined), and leaving tells the
 * others that the user quit (onUserOffline, USER_OFFLINE_QUIT). The callbacks come on an engine
 * thread of their own, as the SDK's do. A user's uid is the number of its user account (the app
 * passes its member id), or the account's hash when it holds no number. create makes a new engine
 * each time (another device's side of a call is another engine); destroy releases the last one.
 */
package io.agora.rtc2;

import android.content.Context;

import io.agora.rtc2.video.BeautyOptions;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {

    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final ExecutorService EVENTS = Executors.newSingleThreadExecutor();
    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance = null;
        }
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int joinChannelWithUserAccount(String token, String channelName, String userAccount, ChannelMediaOptions options) {
        synchronized (CHANNELS) {
            if (channel != null) {
                return -17; // ERR_JOIN_CHANNEL_REJECTED: already in a channel
            }
            String digits = userAccount == null ? "" : userAccount.replaceAll("[^0-9]", "");
            uid = digits.isEmpty() || digits.length() > 9 ? (userAccount == null ? 0 : userAccount.hashCode() & 0x7fffffff)
                    : Integer.parseInt(digits);
            channel = channelName;
            List<RtcEngine> others = new ArrayList<>(CHANNELS.computeIfAbsent(channelName, c -> new ArrayList<>()));
            CHANNELS.get(channelName).add(this);
            final String joined = channelName;
            final int myUid = uid;
            EVENTS.execute(() -> {
                handler.onJoinChannelSuccess(joined, myUid, 0);
                for (RtcEngine other : others) {
                    handler.onUserJoined(other.uid, 0);
                    other.handler.onUserJoined(myUid, 0);
                }
            });
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (CHANNELS) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            final List<RtcEngine> others = new ArrayList<>(members);
            final int myUid = uid;
            channel = null;
            EVENTS.execute(() -> {
                for (RtcEngine other : others) {
                    other.handler.onUserOffline(myUid, Constants.USER_OFFLINE_QUIT);
                }
            });
        }
        return 0;
    }

    public int renewToken(String token) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }
}
