/*
 * Static helpers for the boost feature. They cover gating checks before a boost or super like,
 * predicates over the cached boost state held by LoginManager, and routing of a boost tap to the
 * right screen. They also drive the wave and multiplier display and the countdown that runs while
 * a boost is active. One static CountDownTimer is shared by both countdown starters, so only one
 * countdown runs at a time; it is cleared by cancelTimer or when it finishes. When a countdown
 * ends it broadcasts a time-out and may fetch the boost's effectiveness, and the first starter
 * also requests an init refresh at the halfway and last-five-percent points.
 */
package com.galrania.wetouch.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrania.wetouch.R;
import com.galrania.wetouch.manager.BoostManager;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.WaveView;
import com.galrania.wetouch.util.DeviceUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.WebServiceTaskManager;
import com.galrania.wetouch.webservice.task.boost.BoostApplyDatingMessageTask;
import com.galrania.wetouch.webservice.task.boost.BoostEffectivenessTask;
import com.galrania.wetouch.webservice.task.login.entity.InitBoostEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public abstract class BoostHelper {

  /**
   * Shared by startCountDown and startBoostCountDown. A non-null value stops either of them from
   * starting another timer, so the field must go back to null on finish or cancel.
   */
  private static CountDownTimer countDownTimer;

  /**
   * Called from the timers' onFinish with null so that the next countdown can start.
   */
  static void setCountDownTimer(CountDownTimer countDownTimer) {
    BoostHelper.countDownTimer = countDownTimer;
  }

  static void onBoostFinished(Context context) {
    showBoostFinished(context);
  }

  static void onBoostNearlyOver(Context context) {
    showBoostNearlyOver(context);
  }

  /**
   * Only male users are checked, in this order: top VIP, then the apply-dating privilege when that
   * feature is on, then super quota. The first failed check opens its purchase dialog and returns
   * false, and all other users pass. Example: superQuota 2 with boostQuota 3 opens the super like
   * purchase dialog and returns false. With no init result superQuota stays 0, so any positive
   * boostQuota fails.
   */
  public static boolean checkBoostQuota(Context context, int boostQuota) {
    if (StringUtils.isMale(LoginManager.getInstance().getGender2())) {
      // 是否为会员
      if (!LoginManager.getInstance().isTopVip()) {
        IntentLauncher.startPurchaseVipDialog(context, 1,
            11);
        return false;
      }

      if (LoginManager.getInstance().isDatingPrivilegeEnabled() &&
          !LoginManager.getInstance().isApplyDatingPrivilege()) {
        IntentLauncher.startPurchaseApplyDatingDialog(context);
        return false;
      }

      //是否有超级喜欢权益
      int superQuota = 0;
      if (LoginManager.getInstance().getInitResult() != null) {
        InitResultEntity initResult = LoginManager.getInstance().getInitResult();
        superQuota = initResult.getSuperQuota();
      }
      if (superQuota < boostQuota) {
        IntentLauncher.startPurchaseSuperLikeDialog(context
            , null, 0, 0);
        return false;
      }
    }
    return true;
  }

  /**
   * 检查boost是否已结束，结束后获取boost效果
   */
  public static void checkBoostEffectiveness(Context context) {
    // Effectiveness is fetched only when the stored end time is set and already reached, a login
    // exists, and the boost's member id equals the logged-in member's id. A boost stored for
    // another account is therefore not reported.
    if (context != null) {
      long endTime = BoostManager.getInstance().getBoostEndTimeStamp();
      if (endTime != 0 && endTime <= System.currentTimeMillis()
          && LoginManager.getInstance().getLoginData() != null && StringUtils
          .isEqual(BoostManager.getInstance().getBoostUserMemberId(),
              LoginManager.getInstance().getLoginData().getMemberId())) {
        sendBoostEffectiveness(context, BoostManager.getInstance().getBoostId());
      }
    }
  }

  /**
   * 取消计时
   */
  public static void cancelTimer() {
    // Does nothing when no countdown is running. Nulling the field lets a new countdown start.
    if (countDownTimer == null) {
      return;
    }
    countDownTimer.cancel();
    countDownTimer = null;
  }

  /**
   * These predicates read the cached init boost entity and all return false when it is null.
   * Missing init data therefore counts as no quota and matches no boost type.
   */
  public static boolean hasQuota() {
    InitBoostEntity initBoostEntity = LoginManager.getInstance().getInitBoost();
    return initBoostEntity != null && initBoostEntity.getQuota() > 0;
  }

  public static boolean hasDatingQuota() {
    InitBoostEntity initBoostEntity = LoginManager.getInstance().getInitBoost();
    return initBoostEntity != null && initBoostEntity.getDatingQuota() > 0;
  }

  public static boolean isBoostTypeOne() {
    InitBoostEntity initBoostEntity = LoginManager.getInstance().getInitBoost();
    return initBoostEntity != null && initBoostEntity.getBoostType() == 1;
  }

  public static boolean isBoostTypeNone() {
    InitBoostEntity initBoostEntity = LoginManager.getInstance().getInitBoost();
    return initBoostEntity != null && initBoostEntity.getBoostType() == -1;
  }

  public static boolean isBoostTypeThree() {
    InitBoostEntity initBoostEntity = LoginManager.getInstance().getInitBoost();
    return initBoostEntity != null && initBoostEntity.getBoostType() == 3;
  }

  public static boolean isBoostTypeTwoOrThree() {
    InitBoostEntity initBoostEntity = LoginManager.getInstance().getInitBoost();
    return initBoostEntity != null && (initBoostEntity.getBoostType() == 2 || initBoostEntity
        .getBoostType() == 3);
  }

  public static boolean isBoostTypeTwo() {
    InitBoostEntity initBoostEntity = LoginManager.getInstance().getInitBoost();
    return initBoostEntity != null && initBoostEntity.getBoostType() == 2;
  }

  /**
   * Runs the dating message boost through the shared task manager. Both failure paths broadcast a
   * failure, and success broadcasts with the member id and shows a toast.
   */
  public static void applyDatingMessageBoost(Context context, String memberId
      , String message,
      String ip, int place) {
    BoostApplyDatingMessageTask task = new BoostApplyDatingMessageTask(
        new BoostApplyDatingMessageTask.BoostApplyDatingMessageTaskListener() {
          @Override
          public void onBoostApplyDatingMessageResponseFailed(
              int errorCode, String errorMessage) {
            ErrorHandler.handleError(context, errorCode, errorMessage);
            BroadcastSender.sendBoostApplyDatingFail(context);
          }

          @Override
          public void onBoostApplyDatingMessageResponseNetworkError(
              ErrorType errorType) {
            Toast.makeText(context, R.string.network_error_toast, Toast.LENGTH_LONG).show();
            BroadcastSender.sendBoostApplyDatingFail(context);
          }

          @Override
          public void onBoostApplyDatingMessageResponseSuccess(int quota) {
            if (LoginManager.getInstance().getInitResult() != null) {
              // A quota of -1 leaves the cached super quota unchanged; any other value replaces
              // it, but only when an init result exists.
              if (quota != -1) {
                LoginManager.getInstance().getInitResult().setSuperQuota(quota);
              }
            }
            BroadcastSender.sendBoostApplyDatingSuccess(context, memberId);
            Toast.makeText(context,
                R.string.dating_apply_submit_toast, Toast.LENGTH_LONG).show();
          }
        }, memberId, message, ip, place);
    WebServiceTaskManager.getInstance().startTask(task, "BoostApplyDatingMessageTask");
  }

  private static void sendBoostEffectiveness(Context context, String boostId) {
    BoostEffectivenessTask boostEffectivenessTask = new BoostEffectivenessTask(
        new BoostEffectivenessTask.BoostEffectivenessTaskListener() {
          @Override
          public void onBoostEffectivenessResponseSuccess(String image,
              int effectiveness) {
            // Stored boost state is cleared before the result screen opens.
            BoostManager.getInstance().clear();
            IntentLauncher.startBoostEffectiveness(context, image, effectiveness);
          }
        }
        , boostId);
    WebServiceTaskManager.getInstance().startTask(boostEffectivenessTask, "Boost Effectiveness");
  }

  /**
   * Both notifiers ignore a null context. This one broadcasts a time-out; showBoostNearlyOver asks
   * for the init task to refresh.
   */
  private static void showBoostFinished(Context context) {

    if (context == null) {
      return;
    }
    BroadcastSender.sendBoostTimeOut(context);

  }

  private static void showBoostNearlyOver(Context context) {

    if (context == null) {
      return;
    }
    BroadcastSender.sendRefreshInitTask(context);

  }

  /**
   * 设置boost状态
   */
  public static void setBoostVisibility(View rootView, int visibility) {
    if (rootView == null) {
      return;
    }
    rootView.findViewById(R.id.view_boost).setVisibility(visibility);
  }

  /**
   * 更新boost进度
   */
  public static void updateBoostProgress(View rootView, int currentBoost, int totalDuration) {
    if (rootView == null) {
      return;
    }
    TextView boostTextView = rootView.findViewById(R.id.tv_boost);
    // The boost value is in tenths, so 15 formats as "1.5x". Locale.US keeps the decimal point a
    // dot on every device locale.
    String boostText = String.format(Locale.US, "%.1fx", (float) currentBoost / 10);
    boostTextView.setText(boostText);
    WaveView waveView = rootView.findViewById(R.id.wave_view);
    // The wave receives totalDuration as its progress value, not the multiplier.
    waveView.setProgress(totalDuration);

  }

  public static void bindBoostWave(View rootView, int currentBoost) {
    if (rootView == null) {
      return;
    }
    final TextView textView = rootView.findViewById(R.id.tv_boost);
    WaveView waveView = rootView.findViewById(R.id.wave_view);
    waveView.setOnProgressChangeListener(new WaveView.ProgressListener() {
      @Override
      public void onProgress(int progress, int max, float percent) {
        // Same tenths format as updateBoostProgress: progress 23 shows "2.3x".
        String boostNumberText = String.format(Locale.US, "%.1fx", (float) progress / 10);
        textView.setText(boostNumberText);
      }
    });
    waveView.updateProgress(currentBoost, false);
    waveView.startAnimation();
  }

  /**
   * 开始动画
   */
  public static void startWave(View rootView) {
    if (rootView == null) {
      return;
    }
    WaveView waveView = rootView.findViewById(R.id.wave_view);
    waveView.startAnimation();
  }

  public static void onBoostClick(Context context) {
    handleBoostClick(context, 0);
  }

  public static void handleBoostClick(Context context, int clickType) {
    InitResultEntity initResultEntity = LoginManager.getInstance().getInitResult();
    if (initResultEntity != null) {
      InitBoostEntity initBoostEntity = initResultEntity.getInitBoostEntity();
      // A like switch of 0 opens the no-photo screen before any boost type is considered.
      if (initResultEntity.getLikeSwitch() == 0) {
        IntentLauncher.startBoostNoPhoto(context);
        return;
      }
      if (initBoostEntity != null) {
        int boostType = initBoostEntity.getBoostType();
        boolean isSuperLike = clickType == 1;
        // Types -1, 2 and 3 open the boost state screen. Type 0 goes to startBoostDating with 2
        // only for a super like click (clickType 1) with quota left, and to the start dialog
        // otherwise. Type 1 goes to startBoostDating with 1 when dating quota remains, and to the
        // start dialog otherwise. Unknown types do nothing.
        switch (boostType) {
          case -1:
          case 2:
          case 3:
            IntentLauncher.startBoostState(context);
            break;
          case 0:
            if (hasQuota() && isSuperLike) {
              IntentLauncher.startBoostDating(context, 2);
            } else {
              IntentLauncher.startBoostStartDialog(context, clickType, false);
            }
            break;
          case 1:
            if (hasDatingQuota()) {
              IntentLauncher.startBoostDating(context, 1);
            } else {
              IntentLauncher.startBoostStartDialog(context, clickType, false);
            }
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * 开始倒计时
   */
  public static void startCountDown(Context context, long endTime, TextView textView) {
    // Starts only when endTime is set, still in the future, and no countdown is running. Otherwise
    // it returns without touching the view.
    long millisInFuture = endTime - System.currentTimeMillis();
    if (endTime != 0 && millisInFuture > 0 && countDownTimer == null) {
      if (textView != null) {
        textView.setBackgroundResource(R.drawable.bg_boost_green);
      }
      // The extra 500 ms makes the timer run half a second past endTime, ticking every 500 ms.
      countDownTimer = new CountDownTimer(millisInFuture + 500, 500) {

        private boolean notifyNow;

        // Used as a two-step counter for the near-over notifications: 2 means none sent, 1 means
        // the halfway one was sent, 0 means both were sent.
        private CountDownLatch latch = new CountDownLatch(2);

        @Override
        public void onTick(long millisUntilFinished) {
          if (textView != null) {
            textView.setText(StringUtils.formatDuration(millisUntilFinished));
          }

          InitBoostEntity initBoostEntity = LoginManager.getInstance().getInitBoost();
          long boostDuration = 0;
          if (initBoostEntity != null) {
            boostDuration = initBoostEntity.getBoostDuration() * 1000L;
          }

          // Thresholds are fractions of the full boost length. Example: a 600 s boost gives 600000
          // ms, so the first tick at or below 300000 ms drops the count to 1 and notifies. The
          // first tick at or below 30000 ms then drops it to 0 and notifies again. The count-1
          // test comes first, so one tick advances at most one step. With no boost entity both
          // thresholds are 0.
          if (latch.getCount() == 1 && millisUntilFinished <= boostDuration * 0.05F) {
            notifyNow = true;
            latch.countDown();
          } else if (latch.getCount() == 2 && millisUntilFinished <= boostDuration * 0.5F) {
            notifyNow = true;
            latch.countDown();
          }

          if (notifyNow) {
            notifyNow = false;
            onBoostNearlyOver(context);
          }
        }

        @Override
        public void onFinish() {
          // Clearing the shared timer first lets a new countdown start, even from the calls below.
          setCountDownTimer(null);
          // Effectiveness is fetched only while the app is in the foreground with the screen on
          // and a member logged in. The time-out broadcast goes out in every case.
          if (DeviceUtils.isAppInForeground(context) &&
              DeviceUtils.isScreenOn(context) &&
              LoginManager.getInstance().hasMemberId()) {
            checkBoostEffectiveness(context);
          }
          onBoostFinished(context);
        }
      };
      countDownTimer.start();
    }
  }

  /**
   * Like startCountDown but without the near-over notifications. On finish it also resets the
   * label to the start-boost text and green background.
   */
  public static void startBoostCountDown(Context context, long endTime, TextView textView) {
    long millisInFuture = endTime - System.currentTimeMillis();
    if (endTime != 0 && millisInFuture > 0 && countDownTimer == null) {
      if (textView != null) {
        textView.setBackgroundResource(R.drawable.bg_boost_navy);
      }
      countDownTimer = new CountDownTimer(millisInFuture + 500, 500) {
        @Override
        public void onFinish() {
          setCountDownTimer(null);
          if (textView != null) {
            textView.setText(R.string.discover_start_boost);
            textView.setBackgroundResource(R.drawable.bg_boost_green);
          }
          onBoostFinished(context);
        }

        @Override
        public void onTick(long millisUntilFinished) {
          if (textView != null) {
            textView.setText(StringUtils.formatDuration(millisUntilFinished));
          }
        }
      };
      countDownTimer.start();
    }
  }

  /**
   * 停止动画
   */
  public static void stopWave(View rootView) {
    if (rootView == null) {
      return;
    }
    ((WaveView) rootView.findViewById(R.id.wave_view)).stopAnimation();
  }
}
