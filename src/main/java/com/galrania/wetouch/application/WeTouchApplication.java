/*
 * Starts process-wide services when the app process is created and owns one heartbeat socket whose
 * messages it turns into incoming-call screens and broadcasts. onCreate stores the instance for
 * getInstance, configures AppSettings, then starts attribution tracking, image loading, Firebase
 * and the network reconnect callback. startHeartBeat and stopHeartBeat open and close the socket,
 * and heartBeatConnected records whether it is in use. onException clears that flag but keeps the
 * socket object, so reconnecting needs stopHeartBeat before startHeartBeat. Each heartbeat message
 * goes through dispatchCallEvent before it is broadcast.
 */
package com.galrania.wetouch.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.galrania.wetouch.activity.base.BaseApplication;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.helper.NetworkReconnectHelper;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.call.entity.CallCheckEntity;
import com.galrania.wetouch.webservice.task.chat.entity.EventItemEntity;
import com.galrania.wetouch.webservice.task.heart.HeartBeatSocket;
import com.galrania.wetouch.webservice.task.heart.entity.HBCallEventDataEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HeartBeatResponseEntity;

import java.util.List;

import kotlin.collections.CollectionsKt;

public class WeTouchApplication extends BaseApplication
		implements HeartBeatSocket.HeartSocketListener {
	// data
	private static WeTouchApplication sInstance;
	/**
	 * Non-null from startHeartBeat until stopHeartBeat; while it is set, startHeartBeat will not
	 * open a second socket.
	 */
	private HeartBeatSocket heartBeatSocket;
	/**
	 * Set true before connect is called rather than on a confirmed connection; cleared by
	 * stopHeartBeat and onException.
	 */
	private boolean heartBeatConnected;

	/**
	 * Null until onCreate has run.
	 */
	public static WeTouchApplication getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the rest of setup, so getInstance already returns this instance while that
		// setup runs.
		sInstance = this;

		AppSettings appSettings = AppSettings.getInstance();
		appSettings.setContext(this);
		int versionCodeInt = 707;
		String versionCode = String.valueOf(versionCodeInt);
		appSettings.setVersionCode(versionCode);

		initAdjust();

		Fresco.initialize(this);

		FirebaseApp.initializeApp(this);

		NetworkReconnectHelper.registerNetworkCallback(this);
	}

	/**
	 * Turns the first call event of a heartbeat response into an incoming-call screen. The
	 * predicate accepts an event only when its event name and its data's call task both equal
	 * "call", ignoring case, so events with null data are rejected. A null or empty response,
	 * event list or result ends the method without any action.
	 */
	private void dispatchCallEvent(HeartBeatResponseEntity responseEntity) {
		if (responseEntity == null ||
				responseEntity.getEventList() == null ||
				responseEntity.getEventList().isEmpty()) {
			return;
		}

		List<EventItemEntity> eventList = CollectionsKt.filter(responseEntity.getEventList(), event ->
				"call".equalsIgnoreCase(event.getEvent()) &&
						event.getData() != null &&
						"call".equalsIgnoreCase(event.getData().getCallTask())
		);
		if (eventList == null || eventList.isEmpty()) {
			return;
		}

		HBCallEventDataEntity heartBeatCallEventDataEntity =
				eventList.get(0).getData();
		if (heartBeatCallEventDataEntity == null) {
			return;
		}
		// getPayCoins is parsed as a decimal int, so "12" becomes 12, while non-numeric text
		// throws NumberFormatException out of the socket listener.
		CallCheckEntity callCheckEntity = new CallCheckEntity(
				Integer.parseInt(heartBeatCallEventDataEntity.getPayCoins()),
				heartBeatCallEventDataEntity.getCallId(),
				heartBeatCallEventDataEntity.getTimeOutSec(),
				heartBeatCallEventDataEntity.getCallType(),
				heartBeatCallEventDataEntity.getUserInfo()
		);
		// The call screen opens when private features are allowed, whatever the coin balance, or
		// otherwise only when the user can cover the pay coins; if neither holds, the event is
		// dropped without notice.
		if (LoginManager.getInstance().isPrivateFeatureAllowed() ||
				LoginManager.getInstance().hasEnoughCoins(callCheckEntity.getPayCoins())) {
			IntentLauncher.startCallNewTask(
					this,
					heartBeatCallEventDataEntity.getUserNO(),
					heartBeatCallEventDataEntity.getCallType(),
					true,
					callCheckEntity
			);
		}
	}

	/**
	 * Starts Adjust at WARN log level and forwards every activity's resume and pause to it, so
	 * session tracking follows whichever activity is in the foreground.
	 */
	private void initAdjust() {
		AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN",
				"production");
		config.setLogLevel(LogLevel.WARN);
		Adjust.onCreate(config);

		registerActivityLifecycleCallbacks(
				new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					}

					@Override
					public void onActivityStarted(Activity activity) {
					}

					@Override
					public void onActivityResumed(Activity activity) {
						Adjust.onResume();
					}

					@Override
					public void onActivityPaused(Activity activity) {
						Adjust.onPause();
					}

					@Override
					public void onActivityStopped(Activity activity) {
					}

					@Override
					public void onActivitySaveInstanceState(Activity activity,
															Bundle outState) {
					}

					@Override
					public void onActivityDestroyed(Activity activity) {
					}
				});

	}

	/**
	 * Needs a member ID and login data whose member ID is non-empty, and does nothing while a
	 * socket exists or the flag is set, so repeated calls open at most one socket.
	 */
	public void startHeartBeat() {
		if (!LoginManager.getInstance().hasMemberId() ||
				LoginManager.getInstance().getLoginData() == null ||
				StringUtils.isEmpty(LoginManager.getInstance().getLoginData().getMemberId()) ||
				heartBeatSocket != null ||
				heartBeatConnected) {
			return;
		}

		heartBeatConnected = true;
		heartBeatSocket = new HeartBeatSocket(this);
		heartBeatSocket.connect();
	}

	public boolean isHeartBeatConnected() { return heartBeatConnected; }

	/**
	 * Sends only through an existing socket that is still flagged as connected; otherwise the read
	 * event is silently dropped.
	 */
	public void sendChatReadEvent(String chatId, String memberId, String readMessagesID) {
		if (!LoginManager.getInstance().hasMemberId() ||
				heartBeatSocket == null ||
				!heartBeatConnected) {
			return;
		}

		heartBeatSocket.sendChatReadEvent(chatId, memberId, readMessagesID);
	}

	/**
	 * Clears the flag before disconnecting and drops the socket reference so a later
	 * startHeartBeat can create a new one.
	 */
	public void stopHeartBeat() {
		if (heartBeatSocket == null) {
			return;
		}

		heartBeatConnected = false;
		heartBeatSocket.disconnect();
		heartBeatSocket = null;
	}

	@Override
	public void onCallEventConnect() {
	}

	@Override
	public void onCallEventMessage(HeartBeatResponseEntity responseEntity) {
		// The call check runs first; the broadcast is sent for every message, whether or not it
		// held a call event.
		dispatchCallEvent(responseEntity);
		BroadcastSender.sendHeartBeat(this, responseEntity);
	}

	@Override
	public void onCallEventError() {
	}

	@Override
	public void onCallEventDisconnect() {
	}

	@Override
	public void onException(Exception e) {
		heartBeatConnected = false;
	}

}
