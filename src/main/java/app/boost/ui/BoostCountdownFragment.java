/*
 * Shows a running boost as a wave graphic sized from the boost rate, plus a countdown to the boost
 * end time. It closes the host activity when the countdown ends or its text is tapped.
 * onActivityCreated reads the end time from LoginManager before setupViews binds the wave and
 * starts the timer, so mEndTimeMillis is set before startCountdown reads it. onDestroyView cancels
 * the shared timer and stops the wave started in onViewCreated.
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
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.util.TimestampUtils;
import com.galrania.wetouch.webservice.task.login.entity.InitBoostEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;

import java.util.Locale;

public class BoostCountdownFragment extends MessageFragment implements
        View.OnClickListener {

    /**
     * Stays 0 when LoginManager has no init result or boost entity.
     */
    private long mEndTimeMillis;
    /**
     * Kept so onDestroyView can cancel it; a live timer would keep writing to a detached view and
     * could finish the activity later.
     */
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
        return inflater.inflate(R.layout.boost_countdown_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BoostHelper.startWave(view);
    }

    @Override
    public void onDestroyView() {
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        if (getView() != null) BoostHelper.stopWave(getView());
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.boost_timer_text_view) {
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
            getView().findViewById(R.id.boost_points_layout).setOnClickListener(null);

            if (LoginManager.getInstance().getInitBoost() != null) {
                String rateStr = LoginManager.getInstance().getInitBoost().getRate();
                // A blank rate gives 20 points; otherwise the rate is multiplied by ten and truncated,
                // so "2.5" gives 25. A non-numeric rate makes Float.valueOf throw.
                float rate = (StringUtils.isBlank(rateStr)) ? 20 : Float.valueOf(rateStr) * 10;
                int boostPoints = (int) rate;
                BoostHelper.bindBoostWave(getView(), boostPoints);
            }
        }
        startCountdown();
    }

    private void startCountdown() {
        if (getView() != null) {
            mTimerView = getView().findViewById(R.id.boost_timer_text_view);

            long endTsThirteen = TimestampUtils.normalizeToThirteenDigits(mEndTimeMillis);
            // The end timestamp is normalized to thirteen digits first, so both sides are epoch
            // milliseconds; the result is negative once the end time has passed.
            long remainingTime = endTsThirteen - System.currentTimeMillis();
            mTimerView.setText(formatRemaining(remainingTime));
            mTimerView.setOnClickListener(this);

            // Lasts the remaining time plus 500 ms and ticks every 500 ms; with 60,000 ms left it
            // runs 60,500 ms.
            mCountDownTimer = new CountDownTimer(remainingTime + 500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTimerView.setText(formatRemaining(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    FragmentActivity activity = getActivity();
                    // Leaves the activity alone when it is missing or destroyed, or when its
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
     * Integer division splits the time: 3,725,000 ms is 3725 s, giving "01:02:05". Hours are not
     * wrapped, so 90,000 s gives "25:00:00".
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
