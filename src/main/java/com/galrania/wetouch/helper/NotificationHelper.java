/*
 * Turns push payloads into system notifications. onPushMessageReceived splits on a uId field: chat
 * pushes are handled from the raw map, and other pushes are serialized back to JSON and parsed
 * into a message entity. Each path drops pushes not meant for the logged-in member or for a chat
 * already on screen, updates the launcher badge, and may load a sender picture. It then posts
 * through one of two builders that share the builder, channel and big-picture helpers. Picture
 * loads are asynchronous, so posting happens in the loader callbacks, which fall back to a
 * notification without a picture on failure.
 */
package com.galrania.wetouch.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.manager.MatchPreferences;
import com.galrania.wetouch.receiver.fcm.NotificationActionActivity;
import com.galrania.wetouch.receiver.fcm.entity.andy.NotificationEntity;
import com.galrania.wetouch.receiver.fcm.entity.yo.FirebaseMessageDataEntity;
import com.galrania.wetouch.util.ImageLoader;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.util.DeviceUtils;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;
import com.galrania.wetouch.webservice.task.heart.entity.HBChatEventEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

public abstract class NotificationHelper {

  /**
   * 显示消息通知弹窗*
   */
  static void showEntityNotification(Context context, FirebaseMessageDataEntity entity,
      Bitmap largeBitmap) {
    // Entry points used by the picture-load callbacks. They post directly with the loaded bitmap,
    // or with null.
    postEntityNotification(context, entity, largeBitmap);
  }

  static void showMapNotification(Context context, Map map, Bitmap largeBitmap) {
    postMapNotification(context, map, largeBitmap);
  }

  /**
   * Returns true only when the app is in the background, and in that case also sets the
   * needCheckCall flag. In the foreground nothing is changed.
   */
  private static boolean shouldPlayNotification(Context context) {
    boolean inForeground = DeviceUtils.isAppInForeground(context);
    if (inForeground) {
      return false;
    }
    AppSettings.getInstance().setNeedCheckCall(true);
    return true;
  }

  /**
   * A Match push from a sender already stored in MatchPreferences is suppressed. Pushes of other
   * types, or without a sender, pass.
   */
  private static boolean isMatchNotification(FirebaseMessageDataEntity entity) {
    if (!StringUtils.isEqual(entity.getActionType(), "Match")) {
      return false;
    }
    String fromMemberId = entity.getFromMemberId();
    if (StringUtils.isEmpty(fromMemberId)) {
      return false;
    }
    return MatchPreferences.getInstance().containsMatch(fromMemberId);
  }

  /**
   * Re-parses the action JSON to find the chat partner. A parsed event whose task is not chat
   * never counts as the open chat, and nothing counts as open when no chatting member is stored.
   * With no parsed event, the stored id is compared with an empty id.
   */
  private static boolean isSameChatOpen(Map map) {
    String actionString = (String) map.get("action");
    NotificationEntity notificationEntity = new Gson()
        .fromJson(actionString, NotificationEntity.class);
    HBChatEventEntity hbChatEventEntity =
        notificationEntity != null ? notificationEntity.getData() : null;
    if (hbChatEventEntity != null && !StringUtils.isEqual(hbChatEventEntity.getTask(), "chat")) {
      return false;
    }
    String chattingMemberId = AppSettings.getInstance().getChattingMemberId();
    if (StringUtils.isEmpty(chattingMemberId)) {
      return false;
    }
    String otherUId = "";
    if (hbChatEventEntity != null) {
      otherUId = hbChatEventEntity.getOtherUId();
      if (StringUtils.isEmpty(otherUId)) {
        return false;
      }
    }
    return StringUtils.isEqual(chattingMemberId, otherUId);
  }

  /**
   * Entity-side counterpart of isSameChatOpen: a Chat push whose sender is the member whose chat
   * is open.
   */
  private static boolean isCurrentChatMessage(FirebaseMessageDataEntity entity) {
    return StringUtils.isEqual(entity.getActionType(), "Chat") &&
        StringUtils.isEqual(AppSettings.getInstance().getChattingMemberId(),
            entity.getFromMemberId());
  }

  private static boolean isSelfMember(String recipientMemberId) {
    return LoginManager.getInstance().getLoginData() != null &&
        StringUtils.isEqual(LoginManager.getInstance().getLoginData().getMemberId(), recipientMemberId);
  }

  private static void showChatPushNotification(final Context context,
      final Map map) {
    // Checks run in this order: logged in, addressed to this member, badge update, open-chat
    // suppression. The badge is applied before the open-chat check, so it updates even when no
    // notification is shown.
    if (!LoginManager.getInstance().hasMemberId()) {
      return;
    }

    String recipientMemberId = (String) map.get("uId");
    if (!isSelfMember(recipientMemberId)) {
      return;
    }

    String badgeString = (String) map.get("badge");
    // The badge field is parsed as an integer. A negative count leaves the launcher badge
    // unchanged.
    int badgeCount = -1;
    try {
      badgeCount = Integer.parseInt(badgeString);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    if (badgeCount >= 0) {
      ShortcutBadger.applyCount(context, badgeCount);
    }
    boolean isCurrentChat = isSameChatOpen(map);
    if (isCurrentChat) {
      return;
    }

    // From here on, any missing part of the action payload falls back to a notification built from
    // the map without a picture, rather than dropping the push.
    String actionString = (String) map.get("action");
    if (StringUtils.isEmpty(actionString)) {
      postMapNotification(context, map, null);
      return;
    }

    String channelId = (String) map.getOrDefault("channelId", "");
    boolean isCallChannel = StringUtils.isEqual(channelId, "2");
    // Pushes on channel "2" are shown only while the app is in the background. Because of the
    // short-circuit, shouldPlayNotification runs only for that channel, so only such pushes set
    // needCheckCall.
    if (isCallChannel && !shouldPlayNotification(context)) {
      return;
    }

    NotificationEntity notificationEntity = new Gson()
        .fromJson(actionString, NotificationEntity.class);
    if (notificationEntity == null) {
      postMapNotification(context, map, null);
      return;
    }
    HashMap<String, PPL> participators = notificationEntity.getPpl();
    HBChatEventEntity hbChatEventEntity = notificationEntity.getData();
    if (participators == null || hbChatEventEntity == null) {
      postMapNotification(context, map, null);
      return;
    }
    String otherUId = hbChatEventEntity.getOtherUId();
    // The sender's picture comes from the participants map, keyed by the other user's id.
    if (!participators.containsKey(otherUId)) {
      postMapNotification(context, map, null);
      return;
    }
    PPL ppl = participators.get(otherUId);
    if (ppl == null) {
      postMapNotification(context, map, null);
      return;
    }
    String largeIcon = ppl.getPicture();
    if (StringUtils.isEmpty(largeIcon)) {
      postMapNotification(context, map, null);
      return;
    }
    ImageLoader.ImageLoadCallback imageLoadCallback = new ImageLoader.ImageLoadCallback() {

      @Override
      public void onLoadFailed() {
        showMapNotification(context, map, null);
      }

      @Override
      public void onLoadSuccess(Bitmap bitmap) {
        showMapNotification(context, map, bitmap);
      }

    };
    // Loading is asynchronous. Both callbacks post, and the failure case posts without a picture.
    ImageLoader
        .loadBitmap(context, imageLoadCallback, largeIcon, 512, 256, false);
  }

  private static void handleEntityNotification(Context context,
      FirebaseMessageDataEntity entity) {
    // The badge is set from any positive unread count before the type is checked, so an Unread
    // push only updates the badge.
    int unreadCount = entity.getUnreadCount();
    if (unreadCount > 0) {
      ShortcutBadger.applyCount(context, unreadCount);
    }
    if (StringUtils.isEqual(entity.getActionType(), "Unread")) {
      return;
    }
    String largeIcon = entity.getPhotoUrl();
    // Notify pushes skip the login, recipient, open-chat and match checks below.
    if (StringUtils.isEqual(entity.getActionType(), "Notify")) {
      if (!StringUtils.isEmpty(largeIcon)) {
        loadPictureAndNotify(context, entity, largeIcon);
      } else {
        postEntityNotification(context, entity, null);
      }
      return;
    }
    if (!LoginManager.getInstance().hasMemberId()) {
      return;
    }
    if (!isSelfMember(entity.getMemberId())) {
      // recipient must be self
      return;
    }
    boolean isCurrentChat = isCurrentChatMessage(entity);  // self is chatting with the user
    if (isCurrentChat) {
      return;
    }
    if (isMatchNotification(entity)) {
      return;
    }
    if (!StringUtils.isEmpty(largeIcon)) {
      loadPictureAndNotify(context, entity, largeIcon);
    } else {
      postEntityNotification(context, entity, null);
    }
  }

  /**
   * 清空状态栏*
   */
  public static void cancelAllNotifications(Context context) {
    // A null context or a missing manager makes this a no-op. Otherwise every notification this
    // app has posted is removed.
    if (context == null) {
      return;
    }
    NotificationManager notificationManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager == null) {
      return;
    }
    notificationManager.cancelAll();
  }

  /**
   * 构建消息实体
   *
   * @param payload 消息内容
   * @return 消息实体
   */
  private static FirebaseMessageDataEntity parseMessageEntity(String payload) {
    // An empty payload yields null, which the caller treats as nothing to show.
    if (StringUtils.isEmpty(payload)) {
      return null;
    }
    return new Gson().fromJson(payload, FirebaseMessageDataEntity.class);
  }

  /**
   * 发送通知
   *
   * @param context Context
   * @param entity 消息实体
   */
  private static void postEntityNotification(Context context, FirebaseMessageDataEntity entity,
      Bitmap largeBitmap) {
    NotificationManager notificationManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager == null) {
      return;
    }
    // The same id serves as the PendingIntent request code and the notification id. A later push
    // with the same id replaces the earlier notification, and FLAG_UPDATE_CURRENT refreshes its
    // intent extras.
    int notificationId = entity.getNotificationId();
    PendingIntent pendingIntent = PendingIntent
        .getActivity(context, notificationId, buildIntentFromEntity(context, entity),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    NotificationCompat.Builder builder = buildNotificationBuilder(context, entity, pendingIntent);
    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    // Without both a channel id and a channel name, the sound is set on the builder. Otherwise the
    // channel built from the entity carries the sound. Creating a channel whose id already exists
    // updates only its name and description, not its sound.
    if (StringUtils.isEmpty(entity.getChannelId()) || StringUtils.isEmpty(entity.getChannelName())) {
      builder.setSound(alarmSound);
    } else {
      notificationManager.createNotificationChannel(buildNotificationChannel(entity, alarmSound));
      builder.setChannelId(entity.getChannelId());
    }
    // A loaded bitmap switches the body to the big-picture style. Otherwise a style built from the
    // message text is used.
    if (largeBitmap != null) {
      builder.setStyle(buildBigPictureStyle(entity, largeBitmap));
    } else {
      NotificationCompat.BigTextStyle mStyle = new NotificationCompat.BigTextStyle().bigText(entity.getMessage());
      builder.setStyle(mStyle);
    }
    notificationManager.notify(notificationId, builder.build());
  }

  /**
   * Only the message and channel fields come from the map; the title is always the app name.
   */
  private static FirebaseMessageDataEntity buildEntityFromMap(Context context, Map map) {
    FirebaseMessageDataEntity entity = new FirebaseMessageDataEntity();
    entity.setTitle(context.getResources().getString(R.string.app_name));
    entity.setMessage((String) map.get("message"));
    entity.setChannelId((String) map.get("channelId"));
    entity.setChannelName((String) map.get("channelName"));
    entity.setChannelDescription((String) map.get("channelDescription"));
    return entity;
  }

  /**
   * 发送通知
   *
   * @param context Context
   */
  private static void postMapNotification(Context context, Map map,
      Bitmap largeBitmap) {
    NotificationManager notificationManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager == null) {
      return;
    }
    FirebaseMessageDataEntity entity = buildEntityFromMap(context, map);
    // Defaults to 1 when nKey is missing or not a number, so such notifications share id 1 and
    // replace each other. nKey "42" gives id 42.
    int notificationId = 1;
    String nKey = (String) map.get("nKey");
    if (!StringUtils.isEmpty(nKey)) {
      try {
        notificationId = Integer.parseInt(nKey);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }

    PendingIntent pendingIntent = PendingIntent
        .getActivity(context, notificationId, buildIntentFromMap(context, map),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    NotificationCompat.Builder builder = buildNotificationBuilder(context, entity, pendingIntent);

    Uri alarmSound;
    // Channel "2" uses the default ringtone instead of the default notification sound.
    if ("2".equals(entity.getChannelId())) {
      alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
    } else {
      alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
    if (StringUtils.isEmpty(entity.getChannelId()) || StringUtils.isEmpty(entity.getChannelName())) {
      builder.setSound(alarmSound);
    } else {
      NotificationManager manager = context.getSystemService(NotificationManager.class);
      NotificationChannel notificationChannel = manager.getNotificationChannel(entity.getChannelId());
      // A new channel is created only when none exists with this id. For an existing channel, the
      // map's name and description are set on the returned object and passed back to the manager.
      if (notificationChannel == null) {
        NotificationChannel channel = buildNotificationChannel(entity, alarmSound);
        notificationManager.createNotificationChannel(channel);
      } else {
        notificationChannel.setName(entity.getChannelName());
        notificationChannel.setDescription(entity.getChannelDescription());
        notificationManager.createNotificationChannel(notificationChannel);
      }
      builder.setChannelId(entity.getChannelId());
    }

    if (largeBitmap != null) {
      builder.setStyle(buildBigPictureStyle(entity, largeBitmap));
    } else {
      NotificationCompat.BigTextStyle mStyle = new NotificationCompat.BigTextStyle().bigText(entity.getMessage());
      builder.setStyle(mStyle);
    }
    notificationManager.notify(notificationId, builder.build());
  }

  /**
   * Copies every map entry into the intent extras, casting keys and values to String, so both must
   * be strings. NotificationActionActivity receives the raw push fields.
   */
  private static Intent buildIntentFromMap(Context context, Map map) {
    Bundle bundle = new Bundle();
    Set<Map.Entry> entrySet = map.entrySet();
    for (Map.Entry entry : entrySet) {
      bundle.putString((String) entry.getKey(), (String) entry.getValue());
    }
    Intent intent = new Intent(context, NotificationActionActivity.class);
    intent.putExtras(bundle);
    return intent;
  }

  /**
   * 构建跳转Intent
   *
   * @param context Context
   * @param entity 消息实体
   */
  private static Intent buildIntentFromEntity(Context context, FirebaseMessageDataEntity entity) {
    // The whole entity travels as one serializable extra under a fixed key.
    Intent intent = new Intent(context, NotificationActionActivity.class);
    intent.putExtra("INPUT_SERIALIZABLE_MESSAGE_DATA_ENTITY", entity);
    return intent;
  }

  /**
   * 构建消息NotificationCompat.Builder
   *
   * @param context Context
   * @param entity 消息实体
   */
  private static NotificationCompat.Builder buildNotificationBuilder(Context context,
      FirebaseMessageDataEntity entity, PendingIntent pendingIntent) {
    // Shared by both posting paths. The launcher logo bitmap is decoded from resources on every
    // call.
    return new NotificationCompat.Builder(context, entity.getChannelId())
        .setTicker(entity.getMessage())
        .setContentTitle(entity.getTitle())
        .setContentText(entity.getMessage())
        .setAutoCancel(true)
        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
            R.drawable.ic_notification_logo))  // set Large Icon
        .setSmallIcon(R.drawable.ic_notification_status_bar)  // set small Icon
        .setPriority(1)
        .setContentIntent(pendingIntent);
  }

  /**
   * 构建消息渠道NotificationChannel
   *
   * @param entity 消息实体
   * @param alarmSound 通知铃声
   */
  private static NotificationChannel buildNotificationChannel(FirebaseMessageDataEntity entity,
      Uri alarmSound) {
    String channelId = entity.getChannelId();
    String channelName = entity.getChannelName();
    // Channel "2" gets ringtone usage with sonification content; every other channel gets
    // notification usage with speech content.
    boolean isCallChannel = "2".equals(channelId);
    AudioAttributes audioAttributes;
    if (isCallChannel) {
      audioAttributes = new AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
          .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
          .build();
    } else {
      audioAttributes = new AudioAttributes.Builder()
          .setUsage(AudioAttributes.USAGE_NOTIFICATION)
          .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
          .build();
    }

    //importance must be IMPORTANCE_HIGH to show Heads-up notification
    NotificationChannel mChannel = new NotificationChannel(channelId, channelName,
        NotificationManager.IMPORTANCE_HIGH);
    // the user can see on the Notification Settings page of device
    mChannel.setDescription(entity.getChannelDescription());
    // Sound and audio attributes are fixed once the channel is first created, and later posts on
    // the same id cannot change them.
    mChannel.setSound(alarmSound, audioAttributes);
    // set off the LED blink, if the device has an LED.
    mChannel.enableLights(true);
    mChannel.enableVibration(true);
    mChannel.setLightColor(Color.GREEN);
    // Determine whether the application notification is displayed on the lock screen.
    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    return mChannel;
  }

  /**
   * Push Message with Image
   *
   * @param entity 消息实体
   * @param largeIcon Image
   */
  private static NotificationCompat.BigPictureStyle buildBigPictureStyle(
      FirebaseMessageDataEntity entity, Bitmap largeIcon) {
    return new NotificationCompat.BigPictureStyle().setBigContentTitle(entity.getTitle())
        .setSummaryText(entity.getMessage())
        .bigPicture(largeIcon);
  }

  /**
   * 发送通知
   *
   * @param context Context
   * @param entity 消息实体
   * @param largeIcon 图片Url
   */
  private static void loadPictureAndNotify(Context context, FirebaseMessageDataEntity entity,
      String largeIcon) {
    // Both callbacks post, and the failure case posts without a picture. The size arguments match
    // the chat path.
    ImageLoader.ImageLoadCallback imageLoadCallback = new ImageLoader.ImageLoadCallback() {

      @Override
      public void onLoadFailed() {
        showEntityNotification(context, entity, null);
      }

      @Override
      public void onLoadSuccess(Bitmap bitmap) {
        showEntityNotification(context, entity, bitmap);
      }

    };
    ImageLoader.loadBitmap(context, imageLoadCallback, largeIcon, 512, 256, false);
  }

  public static void onPushMessageReceived(Context context, Map data) {
    if (data == null) {
      return;
    }
    // A non-empty uId marks a chat push handled from the raw map. Any other payload is turned into
    // a FirebaseMessageDataEntity, and a null result is dropped.
    String uId = (String) data.get("uId");
    if (!StringUtils.isEmpty(uId)) {
      showChatPushNotification(context, data);
    } else {
      // Round-trips the map through Gson so that its keys bind to entity fields by name.
      FirebaseMessageDataEntity entity = parseMessageEntity(new Gson().toJson(data));
      if (entity != null) {
        handleEntityNotification(context, entity);
      }
    }
  }
}
