/*
 * Hosts the boost start screen: two tabs choose between starting a boost here (index 0) and
 * launching the dating flow (index 1), above a pager of option and purchase pages. onCreate reads
 * the tab index and a purchase-only flag from the arguments. The first onCreateView inflates the
 * layout once and binds the tabs and the wave, deferring the pager until the first pre-draw. Child
 * option pages call onPayOptionSelected, which either runs a StartBoostTask or launches the dating
 * flow; the task callbacks update LoginManager and BoostManager state and finish the host
 * activity.
 */
package app.boost.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.FragmentListAdapter;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.boost.BoostStartDialogActivity;
import com.galrania.wetouch.helper.BoostHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.BoostManager;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomViewPager;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.boost.StartBoostTask;
import com.galrania.wetouch.webservice.task.login.entity.InitBoostEntity;

import purchase.BoostPurchaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BoostStartPagerFragment extends MessageFragment implements View.OnClickListener,
        StartBoostTask.StartBoostTaskListener {

    /**
     * 0 starts a boost through StartBoostTask; 1 hands the chosen type to the dating flow. Forced
     * to 0 when the private feature is allowed.
     */
    private int mStartFragmentIndex = 0;
    private BoostOptionsFragment mOptionFragment;
    private BoostPurchaseFragment mPurchaseFragment;
    private boolean mPurchaseReturn;
    /**
     * Set by the options page before it leaves for a purchase screen, and read back through
     * isAwaitingPaymentState.
     */
    private boolean mAwaitingPayment;
    /**
     * From the INPUT_BOOLEAN_SHOW_PURCHASE_BOOST_PAGE argument; when true, only the purchase page
     * is built and the pager layout is hidden.
     */
    private boolean mShowPurchaseBoostPage;
    private int mSelectPage;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.boost_start_pager_fragment, container, false));
            initViews();
        } else {
            BoostHelper.startWave(getContentView());
        }
        return getContentView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BoostHelper.stopWave(getContentView());
    }

    public boolean isAwaitingPaymentState() {
        return mAwaitingPayment;
    }

    public void setPurchaseReturned(boolean purchaseReturn) {
        mPurchaseReturn = purchaseReturn;
    }

    public void setAwaitingPayment(boolean awaitingPayment) {
        mAwaitingPayment = awaitingPayment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // dating_tab_text_view leads to index 1 and boost_tab_text_view to index 0;
        // basic_text_view opens host page 1.
        if (id == R.id.dating_tab_text_view) {
            selectFirstTab(v);
        } else if (id == R.id.basic_text_view) {
            onHelpClicked();
        } else if (id == R.id.boost_tab_text_view) {
            selectSecondTab(v);
        }
    }

    /**
     * Called by the options page with a type code. On tab 0 the code picks the payment: 4 is
     * coins, 3 is points, 2 is quota, and anything else, such as 1, is VIP. A progress dialog is
     * shown before the task starts and is dismissed in each callback. On tab 1 the raw code goes
     * to startBoostDating and the activity finishes.
     */
    public void onPayOptionSelected(int selectType) {
        switch (mStartFragmentIndex) {
            case 0: {
                StartBoostTask.BoostPayType boostPayType = StartBoostTask.BoostPayType.VIP;

                switch (selectType) {
                    case 4:
                        boostPayType = StartBoostTask.BoostPayType.COINS;
                        break;
                    case 3:
                        boostPayType = StartBoostTask.BoostPayType.POINTS;
                        break;
                    case 2:
                        boostPayType = StartBoostTask.BoostPayType.QUOTA;
                        break;
                }

                showDialog("", "", true);
                startBoost(boostPayType);
            }
            break;

            case 1: {
                if (getActivity() != null) {
                    IntentLauncher.startBoostDating(getActivity(), selectType);
                    getActivity().finish();
                }
            }
            break;
        }
    }

    /**
     * The options page is added unless the screen is purchase-only. The purchase page is added
     * when it is purchase-only, or when the boost type is 0 with no quota left. Type 0 with quota
     * 0 gives [options, purchase], type 1 gives [options], and purchase-only gives [purchase]; the
     * list is never empty.
     */
    private List buildPages() {
        List fragments = new ArrayList();
        if (!mShowPurchaseBoostPage) {
            fragments.add(getOptionFragment());
        }

        InitBoostEntity boostEntity = LoginManager.getInstance().getInitBoost();
        if (mShowPurchaseBoostPage || (boostEntity != null && boostEntity.getBoostType() == 0 && boostEntity.getQuota() <= 0)) {
            fragments.add(getPurchaseFragment());
        }
        return fragments;
    }

    /**
     * Created lazily once and given this fragment's own arguments, so it sees the same input
     * flags.
     */
    private BoostPurchaseFragment getPurchaseFragment() {
        if (mPurchaseFragment == null) {
            mPurchaseFragment = new BoostPurchaseFragment();
            if (getArguments() != null) {
                mPurchaseFragment.setArguments(getArguments());
            }
        }

        return mPurchaseFragment;
    }

    private BoostOptionsFragment getOptionFragment() {
        if (mOptionFragment == null) {
            mOptionFragment = new BoostOptionsFragment();
        }
        return mOptionFragment;
    }

    public void selectPage(int index) {
        if (getContentView() == null) {
            return;
        }

        // Ignored before the content view exists; the options page asks for index 1 when there is
        // no quota.
        mSelectPage = index;
        ((CustomViewPager) getContentView().findViewById(R.id.boost_pager_view_pager)).setCurrentItem(mSelectPage);
    }

    private void selectSecondTab(View v) {
        // Nothing changes if index 0 is already chosen; otherwise this tab is selected and the
        // dating tab is deselected.
        if (mStartFragmentIndex == 0) {
            return;
        }

        mStartFragmentIndex = 0;
        v.setSelected(true);

        if (getContentView() == null) {
            return;
        }

        getContentView().findViewById(R.id.dating_tab_text_view).setSelected(false);
    }

    private void selectFirstTab(View v) {
        if (mStartFragmentIndex == 1) {
            return;
        }

        mStartFragmentIndex = 1;
        v.setSelected(true);

        if (getContentView() == null) {
            return;
        }

        getContentView().findViewById(R.id.boost_tab_text_view).setSelected(false);
    }

    private void startBoost(StartBoostTask.BoostPayType boostPayType) {
        // The listener is this fragment, so the result comes back through the three
        // onStartBoostResponse callbacks.
        StartBoostTask task = new StartBoostTask(this, StartBoostTask.BoostType.BOOST, boostPayType);
        startTask2(task);
    }

    @Override
    public void onStartBoostResponseFailed(int resultCode, String resultMessage) {
            // Every failure dismisses the dialog and shows a toast. While attached, it also
            // finishes the activity: -1002 first opens the WePoints purchase, -1003 the coin
            // purchase and -1 the boost state screen, and other codes just finish.
            dismissDialog();
            showToast(resultCode, resultMessage);
            if (getActivity() != null) {
                switch (resultCode) {
                    case -1002:
                        IntentLauncher.startPurchaseWePointsDialog(getActivity());
                        break;

                    case -1003:
                        IntentLauncher.startPurchaseCoinsDialog(getActivity());
                        break;

                    case -1:
                        IntentLauncher.startBoostState(getActivity());
                        break;
                }
                getActivity().finish();
            }
    }

    @Override
    public void onStartBoostResponseNetworkError(ErrorType errorType) {
        dismissDialog();
        // The activity is not finished here, so the user stays on this screen.
        showError(errorType, true);
    }

    @Override
    public void onStartBoostResponseSuccess(long boostEndTs, String boostId, String rate) {
        dismissDialog();
        // The cached boost entity is updated in place with the new end time, type 2 and rate, so
        // later getInitBoost readers see the running boost.
        InitBoostEntity boostEntity = LoginManager.getInstance().getInitBoost();
        if (boostEntity != null) {
            boostEntity.setBoostEndTs(boostEndTs);
            boostEntity.setBoostType(2);
            boostEntity.setRate(rate);
        }
        BoostManager.getInstance().setBoostEndTimeStamp(boostEndTs);

        String myMemberId = "";
        if (LoginManager.getInstance().getLoginData() != null) {
            myMemberId = LoginManager.getInstance().getLoginData().getMemberId();
        }
        BoostManager.getInstance().setBoostUserMemberId(myMemberId);
        BoostManager.getInstance().setBoostId(boostId);

        // Nothing is shown or launched once the fragment has detached, but the manager state above
        // is still updated.
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.boost_start_message_toast_text, Toast.LENGTH_LONG).show();
            IntentLauncher.startBoostState(activity);
            BroadcastSender.sendBoostStart(activity);
            activity.finish();
        }
    }

    private void prepareLayout() {
        // The header wave is drawn at a fixed 100 points, not from the rate.
        BoostHelper.bindBoostWave(getContentView(), 100);
        BoostHelper.startWave(getContentView());
    }

    private void readArguments() {
        mSelectPage = 0;

        mStartFragmentIndex = (getArguments() == null) ? 0 : getArguments().getInt("INPUT_INT_BOOST_START_FRAGMENT_INDEX", 0);
        if (LoginManager.getInstance().isPrivateFeatureAllowed()) {
            mStartFragmentIndex = 0;
        }

        if (getArguments() != null) {
            mShowPurchaseBoostPage = getArguments().getBoolean("INPUT_BOOLEAN_SHOW_PURCHASE_BOOST_PAGE");
        }
    }

    private void initViews() {
        if (getContentView() == null) {
            return;
        }

        prepareLayout();
        initFirstTab();
        updatePurchaseVisibility();
        initSecondTab();
        bindHelpButton();

        // The listener removes itself on the first pre-draw, so setupPager runs exactly once,
        // after layout and before the first frame; returning true lets that frame draw.
        getContentView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getContentView().getViewTreeObserver().removeOnPreDrawListener(this);
                setupPager();
                return true;
            }
        });
    }

    private void bindHelpButton() {
        View helpView = getContentView().findViewById(R.id.dating_tab_text_view);
        // With the private feature allowed, the dating tab is hidden and gets no listener, which
        // matches the index forced to 0 in readArguments.
        if (LoginManager.getInstance().isPrivateFeatureAllowed()) {
            helpView.setVisibility(View.GONE);
            return;
        }
        helpView.setVisibility(View.VISIBLE);
        helpView.setOnClickListener(this);
        helpView.setSelected(mStartFragmentIndex == 1);
    }

    private void updatePurchaseVisibility() {
        getContentView().findViewById(R.id.boost_pager_layout).setVisibility(mShowPurchaseBoostPage ? View.GONE : View.VISIBLE);
    }

    private void initFirstTab() {
        View firstPageView = getContentView().findViewById(R.id.basic_text_view);
        firstPageView.setOnClickListener(this);
    }

    private void initSecondTab() {
        View secondPageView = getContentView().findViewById(R.id.boost_tab_text_view);
        secondPageView.setOnClickListener(this);
        secondPageView.setSelected(mStartFragmentIndex == 0);
    }

    private void setupPager() {
        CustomViewPager viewPager = (CustomViewPager) getContentView().findViewById(R.id.boost_pager_view_pager);
        List fragmentList = buildPages();
        viewPager.setAdapter(new FragmentListAdapter(getChildFragmentManager(), fragmentList));
        // Keeps every page except the current one alive offscreen: two pages give a limit of 1.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        viewPager.setIsMeasureLayout(true);
    }

    private void onHelpClicked() {
        // Requires the host to be a BoostStartDialogActivity, which is then switched to page 1.
        if (getActivity() == null) {
            return;
        }

        ((BoostStartDialogActivity) getActivity()).setCurrentPage(1);
    }
}
