/*
 * Keeps a socket.io connection to the socket service host and, while it is up, sends a heartbeat
 * JSON message every 30 seconds through a Handler loop in which this class is itself the Runnable.
 * connect() builds the query from login data and settings and creates the socket with Emitter
 * listeners. The "message" listener parses payloads into HeartBeatResponseEntity; the others
 * report connection changes to the HeartSocketListener. Those listeners, run() and disconnect()
 * share isRepeat and reconnectTs. A disconnect records a timestamp that is persisted and sent once
 * as "ts" on the next connect. Call connect() first; without a socket, disconnect() and
 * sendChatReadEvent() do nothing.
 */
package com.galrania.wetouch.webservice.task.heart;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.factory.UrlEncodedBodyBuilder;
import com.galrania.wetouch.webservice.task.heart.entity.HeartBeatResponseEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.phone.entity.AuthPhoneDataEntity;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
public class HeartBeatSocket implements Runnable{
  private final static String TAG = "HeartBeatSocket";
  private Gson gson;
  private Socket socket;
  // 30000 ms between heartbeats; it is also the delay before the first heartbeat after a connect
  // with no pending timestamp.
  private long REPEAT_TIME = 30 * 1000L;
  // Gate for the heartbeat loop: it is set when the connection comes up and cleared on error, on
  // disconnect events and in disconnect(). run() stops rescheduling once it is false.
  private boolean isRepeat;
  // Created with no Looper argument, so it posts to the looper of the thread that constructs this
  // object, and that thread must have one.
  private Handler handler;
  private HeartSocketListener listener;
  // Timestamp of the last disconnect, stored as millis multiplied by 1000; 0 means none is
  // pending. It is loaded in the constructor, so a value saved by an earlier instance is still
  // sent.
  private long reconnectTs;

  public interface HeartSocketListener{
    void onException(Exception e);
    void onCallEventConnect();
    void onCallEventMessage(HeartBeatResponseEntity entity);
    void onCallEventError();
    void onCallEventDisconnect();
  }

  public HeartBeatSocket(HeartSocketListener listener){
    this.gson = new Gson();
    this.listener = listener;
    this.handler = new Handler();
    reconnectTs = AppSettings.getInstance().getReconnectTs();
  }

  // Missing login data or init result leave uId, token and country as empty strings rather than
  // failing; andPush is added only when an FCM token is stored.
  private String getConnectQueryString(){
    String uId = "";
    if(LoginManager.getInstance().getLoginData() != null){
      uId = LoginManager.getInstance().getLoginData().getMemberId();
    }
    String locale = AppSettings.getInstance().getLocaleString();
    String country = "";
    String token = "";

    InitResultEntity entity = LoginManager.getInstance().getInitResult();
    if(entity != null){
      country = entity.getCountry();
    }

    if(LoginManager.getInstance().getLoginData() != null){
      token = LoginManager.getInstance().getLoginData().getToken();
    }

    String pushToken = AppSettings.getInstance().getFcmToken();

    UrlEncodedBodyBuilder urlEncodedBodyBuilder = new UrlEncodedBodyBuilder()
      .put("uId", uId)
      .put("country", country)
      .put("locale", locale)
      .put("token", token);
    if(!StringUtils.isEmpty(pushToken)){
      urlEncodedBodyBuilder.put("andPush", pushToken);
    }
    // a stored timestamp is sent only once, on the first connect after it was saved
    if(reconnectTs > 0){
      urlEncodedBodyBuilder.put("ts", Long.valueOf(reconnectTs));
      // Zeroing here also means the connect listener normally waits the full REPEAT_TIME before
      // the first heartbeat.
      reconnectTs = 0;
    }
    return urlEncodedBodyBuilder.buildUrlEncodedBody();
  }

  public void connect(){
    try {
      String host = WebServiceHostCenter.getSocketServiceHost();
      // The query is built before the socket exists, so it captures and clears the reconnectTs in
      // effect at this moment.
      String query = getConnectQueryString();
      IO.Options opts = new IO.Options();
      opts.forceNew = true;
      opts.query = query;
      opts.reconnection = true;
      opts.reconnectionDelay = 3 * 1000L;
      // IO.socket throws URISyntaxException when the host is not a valid URI, which ends in the
      // catch below.
      socket = IO.socket(host, opts);

      socket.on("message", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          // Only the first argument is read; it is turned into a String and parsed as JSON.
          String data = String.valueOf(args[0]);
          if(AppSettings.debugMode){
            // Long payloads are logged in 3800-char pieces. For example, 8000 chars gives compare
            // 2 and pieces 0-3800, 3800-7600 and 7600-8000.
            if(data.length() > 3800){
              int maxLogSize = 3800;
              int compare = data.length() / maxLogSize;
              for (int i = 0; i <= compare; i++) {
                int start = i * maxLogSize;
                int end = (i + 1) * maxLogSize;
                end = end > data.length() ? data.length() : end;
                Log.e(TAG, "EVENT_MESSAGE: " + data.substring(start, end));
              }
            }else{
              Log.e(TAG, "EVENT_MESSAGE: " + data);
            }
          }

          // The listener is called directly from this callback, not through handler.
          HeartBeatResponseEntity entity = gson.fromJson(data, HeartBeatResponseEntity.class);
          if(listener != null){
            listener.onCallEventMessage(entity);
          }
        }
      });

      socket.on("connect", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          if(AppSettings.debugMode){
            Log.d(TAG, "EVENT_CONNECT: ");
          }
          isRepeat = true;
          // getConnectQueryString has already zeroed reconnectTs, so a value here means a
          // disconnect was recorded after the query was built; in that case a heartbeat is sent at
          // once instead of after 30 s.
          handler.removeCallbacks(HeartBeatSocket.this);
          if(reconnectTs > 0){
            handler.post(HeartBeatSocket.this);
          }else{
            handler.postDelayed(HeartBeatSocket.this, REPEAT_TIME);
          }

          if(listener != null){
            listener.onCallEventConnect();
          }

        }
      });

      socket.on("reconnect", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          if(AppSettings.debugMode){
            Log.d(TAG, "EVENT_RECONNECT: a");
          }
          // Reloads the persisted timestamp so the new query carries ts, discards the current
          // socket and calls connect() again to build a fresh socket with fresh listeners. The
          // null check stops a late callback after disconnect() from reconnecting.
          if(socket != null){
            reconnectTs = AppSettings.getInstance().getReconnectTs();
            socket.off();
            socket.disconnect();
            socket = null;

            connect();
          }
        }
      });


      // Shared by error, connect_error, connect_timeout and reconnect_error; clearing isRepeat
      // makes any queued run() return without rescheduling.
      Emitter.Listener onError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          if(AppSettings.debugMode){
            Log.d(TAG, "EVENT_ERROR: e " + Arrays.deepToString(args));
          }
          isRepeat = false;
          if(listener != null) {
            listener.onCallEventError();
          }
        }
      };
      Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          if(AppSettings.debugMode){
            Log.d(TAG, "EVENT_ERROR: d " + Arrays.deepToString(args));
          }
          isRepeat = false;
          // Records the disconnect time as millis times 1000, e.g. 5,000 ms becomes 5,000,000, and
          // persists it so the next connect sends it as ts.
          reconnectTs = System.currentTimeMillis() * 1000;
          AppSettings.getInstance().setReconnectTs(reconnectTs);
          if(listener != null) {
            listener.onCallEventDisconnect();
          }
        }
      };

      socket.on("error", onError);
      socket.on("connect_error", onError);
      socket.on("connect_timeout", onError);
      socket.on("disconnect", onDisconnect);
      socket.on("reconnect_error", onError);

      socket.connect();
    } catch (URISyntaxException e) {
      // Only URISyntaxException is caught; the socket field keeps its previous value and no
      // heartbeat is scheduled.
      e.printStackTrace();
      if(listener != null) {
        listener.onException(e);
      }
    }
  }

  // Does nothing when there is no socket, so repeated calls notify the listener only once. Like
  // the disconnect event, it saves a reconnect timestamp, then drops the socket and cancels the
  // queued heartbeat.
  public void disconnect(){
    if(socket != null){
      if(AppSettings.debugMode){
        Log.d(TAG, "disconnect: ");
      }
      reconnectTs = System.currentTimeMillis() * 1000;
      AppSettings.getInstance().setReconnectTs(reconnectTs);
      socket.off();
      socket.disconnect();
      socket = null;
      if(listener != null) {
        listener.onCallEventDisconnect();
      }

      handler.removeCallbacks(this);
      this.isRepeat = false;
    }
  }

  @Override
  public void run() {
    // Once the loop stops here, only the next connect callback restarts it.
    if(!isRepeat){
      return;
    }

    Socket s = socket;
    if(s == null || !s.connected()){
      return;
    }

    sendReportMessage();

    // Rescheduling after each send keeps exactly one heartbeat pending every 30 s while connected.
    handler.postDelayed(this, REPEAT_TIME);
  }

  // Sends {"type":"heartbeat","uId":memberId}. With no login data or an empty member id nothing is
  // sent, but run() still reschedules.
  private void sendReportMessage(){
    Socket s = socket;
    if(s != null && s.connected()){
      AuthPhoneDataEntity loginDataEntity = LoginManager.getInstance().getLoginData();

      if(loginDataEntity != null && !StringUtils.isEmpty(loginDataEntity.getMemberId())){
        JSONObject json = new JSONObject();
        try {
          String type = "heartbeat";
          json.put("type", type).put("uId", loginDataEntity.getMemberId());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        if(AppSettings.debugMode){
          Log.d(TAG, "run: " + json.toString());
        }

        s.emit("message", json);
      }
    }
  }

  // Captures the current socket; if it is null or not connected, the chat-read message is dropped
  // without error.
  public void sendChatReadEvent(String uId, String otherUId, String ts){
    new EmitMessage
            .Builder(socket)
            .putData("type", HeartBeatEventType.CHAT_READ)
            .putData("uId", uId)
            .putData("otherUId", otherUId)
            .putData("ts", ts)
            .build()
            .emit("sendChatReadEvent: ");
  }

  // One-shot message: it holds the socket only weakly, and emit() clears that reference, so a
  // second emit sends nothing.
  private static class EmitMessage{
    private WeakReference<Socket> socketWeakReference;
    private JSONObject data;
    private static class Builder{
      private WeakReference<Socket> socketWeakReference;
      private JSONObject jsonObject;
      private Builder(Socket socket){
        this.jsonObject = new JSONObject();
        this.socketWeakReference = new WeakReference<>(socket);
      }
      /**
       * A JSONException is printed and the key is left out; the builder is still returned.
       */
      private Builder putData(String name, String value){
        try {
          jsonObject.put(name, value);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        return this;
      }
      private EmitMessage build(){
        return new EmitMessage(socketWeakReference, jsonObject);
      }
    }

    private EmitMessage(WeakReference<Socket> socketWeakReference, JSONObject jsonObject){
      this.socketWeakReference = socketWeakReference;
      this.data = jsonObject;
    }

    /**
     * startString is only a log prefix; the event name is always "message".
     */
    private void emit(String startString){
      Socket s = socketWeakReference.get();
      if(s != null && s.connected()){
        if(AppSettings.debugMode){
          Log.d(TAG, startString + data.toString());
        }
        s.emit("message", data);
      }
      socketWeakReference.clear();
    }

    private void emit(){
      emit("message: ");
    }
  }
}
