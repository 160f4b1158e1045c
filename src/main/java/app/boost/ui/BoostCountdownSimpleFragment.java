/*
 * Displays the active boost with a rate-sized wave and a countdown to the boost end time. It
 * finishes the host activity when the countdown expires or the timer text is tapped. The end time
 * is loaded in onActivityCreated before setupViews, which binds the wave and then starts the
 * countdown that reads it. The wave begins in onViewCreated, and onDestroyView stops it after
 * cancelling the timer kept in mCountDownTimer.
 */
package app.boost.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.helper.BoostHelper;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.TimestampUtils;
import com.galrania.wetouch.webservice.task.login.entity.InitBoostEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;

import java.util.Locale;

public class BoostCountdownSimpleFragment extends MessageFragment implements
        View.OnClickListener {

    /**
     * Left at 0 if the init result or its boost entity is null.
     */
    private long mEndTimeMillis;
    private CountDownTimer mCountDownTimer;
    private TextView mTimerView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadBoostEndTime();
        setupViews();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.boost_countdown_simple_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BoostHelper.startWave(view);
    }

    @Override
    public void onDestroyView() {
        // Cancelled first so no tick or onFinish runs after the view is gone.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        if (getView() != null) BoostHelper.stopWave(getView());
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.boost_simple_timer_text_view) {
            finishActivity();
        }
    }

    private void loadBoostEndTime() {
        InitResultEntity entity = LoginManager.getInstance().getInitResult();
        if (entity != null) {
            InitBoostEntity boost = entity.getInitBoostEntity();
            if (boost != null) {
                mEndTimeMillis = boost.getBoostEndTs();
            }
        }
    }

    private void setupViews() {
        if (getView() != null) {
            // Clearing the listener leaves the points layout with no click handler.
            getView().findViewById(R.id.boost_simple_points_layout).setOnClickListener(null);
            // The rate times ten, truncated: "1.27" gives 12 points. There is no blank check here,
            // so an empty or non-numeric rate makes Float.valueOf throw NumberFormatException.
            if (LoginManager.getInstance().getInitBoost() != null) {
                int boostPoints = (int) (Float.valueOf(LoginManager.getInstance().getInitBoost().getRate()) * 10);
                BoostHelper.bindBoostWave(getView(), boostPoints);
            }
        }
        startCountdown();
    }

    private void startCountdown() {
        if (getView() != null) {
            mTimerView = getView().findViewById(R.id.boost_simple_timer_text_view);

            long endTsThirteen = TimestampUtils.normalizeToThirteenDigits(mEndTimeMillis);
            long remainingTime = endTsThirteen - System.currentTimeMillis();
            mTimerView.setText(formatRemaining(remainingTime));
            // The timer text is the only view using this listener; tapping it finishes the
            // activity.
            mTimerView.setOnClickListener(this);

            // The total length is the remaining milliseconds plus 500, with a tick every 500 ms;
            // each tick redraws the text through formatRemaining.
            mCountDownTimer = new CountDownTimer(remainingTime + 500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTimerView.setText(formatRemaining(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    FragmentActivity activity = getActivity();
                    // Returns without finishing if the activity is null or destroyed, or if its
                    // fragment manager has already saved its state.
                    if (activity == null
                            || activity.isDestroyed()
                            || activity.isDestroyed()
                            || activity.getSupportFragmentManager().isStateSaved()) return;
                    activity.finish();
                }
            }.start();
        }
    }

    /**
     * Integer division drops partial seconds: 59,999 ms shows "00:00:59".
     */
    private String formatRemaining(long millis) {
        long total = millis / 1000;
        long h = total / 3600;
        long m = (total % 3600) / 60;
        long s = total % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
    }

    private void finishActivity() {
        getActivity().finish();
    }
}
