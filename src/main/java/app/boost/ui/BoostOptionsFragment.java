/*
 * Lists the ways to pay for a boost (boost, quota, coins, points) from LoginManager's cached boost
 * entity and routes each tap to the parent BoostStartPagerFragment. A tap either calls
 * onPayOptionSelected with a code (1 boost, 2 quota, 3 points, 4 coins) or moves the pager to
 * index 1. Otherwise it marks the parent as awaiting payment, opens a purchase screen and finishes
 * the activity. Every click handler casts the parent, so this fragment must be its child. While
 * its view exists, it listens for init updates.
 */
package app.boost.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.helper.BoostHelper;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.webservice.task.login.entity.InitBoostEntity;

public class BoostOptionsFragment extends MessageFragment implements
        View.OnClickListener,
        BroadcastReceiverHelper.UpdateInitSuccessListener {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and option setup run only for the first view; the listener below is added on
        // every call and removed in onDestroyView, which keeps the pair balanced.
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.boost_enable_options_fragment, container, false));
            initOptionsIfAttached();
        }

        BroadcastReceiverHelper.addListener(this);

        return getContentView();
    }

    @Override
    public void onDestroyView() {
        BroadcastReceiverHelper.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.coins_text_view) {
            onCoinsOptionClicked();
        } else if (id == R.id.points_text_view) {
            onPointsOptionClicked();
        } else if (id == R.id.quota_text_view) {
            onQuotaOptionClicked();
        } else if (id == R.id.boost_text_view) {
            onBoostOptionClicked();
        }
    }

    /**
     * With quota left, the parent starts a QUOTA boost; otherwise the pager is asked for index 1,
     * where buildPages places the purchase page when it adds one.
     */
    private void onQuotaOptionClicked() {
        if (getParentFragment() == null || getActivity() == null) {
            return;
        }

        // Use the free quota if there is one, otherwise move to the second page
        if (BoostHelper.hasQuota()) {
            ((BoostStartPagerFragment) getParentFragment()).onPayOptionSelected(2);
        } else {
            ((BoostStartPagerFragment) getParentFragment()).selectPage(1);
        }
    }

    private void onBoostOptionClicked() {
        InitBoostEntity boostEntity = LoginManager.getInstance().getInitBoost();

        if (boostEntity == null || getParentFragment() == null || getActivity() == null) {
            return;
        }

        // Type 0 marks the parent as awaiting payment, opens the purchase dialog and finishes.
        // Type 1 starts a boost with code 1, which the parent maps to VIP. Any other type does
        // nothing.
        switch (boostEntity.getBoostType()) {
            case 0:
                ((BoostStartPagerFragment) getParentFragment()).setAwaitingPayment(true);
                IntentLauncher.startPurchaseVipDialog(getActivity(), 1, 7);
                getActivity().finish();
                break;

            case 1:
                ((BoostStartPagerFragment) getParentFragment()).onPayOptionSelected(1);
                break;
        }
    }

    private void onPointsOptionClicked() {
        InitBoostEntity boostEntity = LoginManager.getInstance().getInitBoost();

        if (boostEntity == null || getParentFragment() == null || getActivity() == null) {
            return;
        }

        // Integer.parseInt throws if the exchange price is not numeric. With 120 WePoints and a
        // price of "100", the boost starts with code 3; with 80, the user is told and sent to buy
        // WePoints.
        if (LoginManager.getInstance().getWePoint() >= Integer.parseInt(boostEntity.getExchangeBoostWePoints())) {
            ((BoostStartPagerFragment) getParentFragment()).onPayOptionSelected(3);
        } else {
            ((BoostStartPagerFragment) getParentFragment()).setAwaitingPayment(true);
            Toast.makeText(getActivity(), R.string.boost_start_not_enough_points_toast_text, Toast.LENGTH_SHORT).show();
            IntentLauncher.startPurchaseWePointsDialog(getActivity());
            getActivity().finish();
        }
    }

    private void onCoinsOptionClicked() {
        InitBoostEntity boostEntity = LoginManager.getInstance().getInitBoost();

        if (boostEntity == null || getParentFragment() == null || getActivity() == null) {
            return;
        }

        // Coins come from the init result, not the boost entity. Enough coins start code 4; too
        // few open the coin purchase and finish the activity.
        if (LoginManager.getInstance().getInitResult().getCoins() >= boostEntity.getExchangeBoostCoins()) {
            ((BoostStartPagerFragment) getParentFragment()).onPayOptionSelected(4);
        } else {
            ((BoostStartPagerFragment) getParentFragment()).setAwaitingPayment(true);
            Toast.makeText(getActivity(), R.string.boost_start_not_enough_points_toast_text, Toast.LENGTH_SHORT).show();
            IntentLauncher.startPurchaseCoinsDialog(getActivity());
            getActivity().finish();
        }
    }

    /**
     * Skipped when no view was inflated, since each init method looks up its view in the content
     * view.
     */
    private void initOptionsIfAttached() {
        if (getContentView() == null) {
            return;
        }

        initBoostOption();
        initQuotaOption();
        initCoinsOption();
        initPointsOption();
    }

    private void initCoinsOption() {
        TextView coinOptionTextView = (TextView) getContentView().findViewById(R.id.coins_text_view);
        // Hidden when there is no boost entity or the boost type is none; only a visible option
        // gets this listener.
        if ((LoginManager.getInstance().getInitBoost() == null) || BoostHelper.isBoostTypeNone()) {
            coinOptionTextView.setVisibility(View.GONE);
            return;
        }
        coinOptionTextView.setVisibility(View.VISIBLE);
        coinOptionTextView.setOnClickListener(this);
    }

    private void initPointsOption() {
        TextView pointsOptionTextView = (TextView) getContentView().findViewById(R.id.points_text_view);
        // Uses the same visibility rule as the coins option.
        if ((LoginManager.getInstance().getInitBoost() == null) || BoostHelper.isBoostTypeNone()) {
            pointsOptionTextView.setVisibility(View.GONE);
            return;
        }
        pointsOptionTextView.setVisibility(View.VISIBLE);
        pointsOptionTextView.setOnClickListener(this);
    }

    private void initQuotaOption() {
        TextView quotaOptionTextView = (TextView) getContentView().findViewById(R.id.quota_text_view);
        InitBoostEntity boostEntity = LoginManager.getInstance().getInitBoost();
        if ((boostEntity == null) || BoostHelper.isBoostTypeNone()) {
            quotaOptionTextView.setVisibility(View.GONE);
            return;
        }
        quotaOptionTextView.setVisibility(View.VISIBLE);
        quotaOptionTextView.setOnClickListener(this);

        // Show the quota count when the user has quota
        if (boostEntity.getQuota() > 0) {
            quotaOptionTextView.setText(getString(R.string.boost_start_free_one_hour_text).replace("##", String.valueOf(boostEntity.getQuota())));
        } else {
            quotaOptionTextView.setText(getString(R.string.free_boost_option_in_progress));
        }
    }

    private void initBoostOption() {
        TextView boostOptionTextView = (TextView) getContentView().findViewById(R.id.boost_text_view);
        // The listener is bound before the null check, so it stays set even when the view is
        // hidden.
        boostOptionTextView.setOnClickListener(this);
        InitBoostEntity boostEntity = LoginManager.getInstance().getInitBoost();
        if ((boostEntity == null)) {
            boostOptionTextView.setVisibility(View.GONE);
            return;
        }
        // Type 0 offers a trial that VIP users do not see, and type 1 shows the pending text.
        // Other types keep the layout's own text and visibility.
        switch (boostEntity.getBoostType()) {
            case 0:
                boostOptionTextView.setText(getText(R.string.boost_start_dating_boost_option_try_it_text));
                boostOptionTextView.setVisibility(LoginManager.getInstance().isVip() ? View.GONE : View.VISIBLE);
                break;

            case 1:
                boostOptionTextView.setText(getText(R.string.boost_start_pending_boost_option_text));
                boostOptionTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onUpdateInitSuccess() {
        // Only the quota label is refreshed; the other options are not rebuilt after init updates.
        initQuotaOption();
    }
}
