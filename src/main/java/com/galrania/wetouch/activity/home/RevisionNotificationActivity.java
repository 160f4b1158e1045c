/*
 * Shows a promotion panel built from the promotion data in LoginManager's init result. onCreate
 * finishes at once when that data or its content list is missing, and otherwise copies the fields.
 * bindContentView then builds the logo, title, explanation, paged content with indicator dots, and
 * action button. canFinish decides whether the close button and back key can dismiss the panel,
 * and the action button runs a different action per pageType. The activity listens through
 * BroadcastReceiverHelper so a successful login-password change finishes it.
 */
package com.galrania.wetouch.activity.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.FragmentListAdapter;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BoostHelper;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.AutoAnimationViewPager;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import app.fragments.ItemDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class RevisionNotificationActivity extends SessionActivity implements
        View.OnClickListener,
        ViewPager.OnPageChangeListener,
        BroadcastReceiverHelper.SettingLoginPasswordListener {

    /**
     * These fields are copied from the promotion panel entity in onCreate before any view is
     * bound.
     */
    private String buttonTitle;
    private String explanation;
    /**
     * True only when getIsCanFinishType() returns 0. When false, neither the close button nor back
     * dismisses the panel.
     */
    private boolean canFinish;
    private String logoUrl;
    private String title;
    /**
     * subTitles, contents and imageUrls are read by the same index. contents sets the page count,
     * and the other two may be shorter or null.
     */
    private List subTitles;
    private List contents;
    private List imageUrls;
    /**
     * Chooses the branch in handleAction.
     */
    private int pageType;

    private void bindContentView() {
        initCloseButton();
        initLogo();
        initTitle();
        initExplanation();
        initPager();
        initIndicators();
        initButton();
    }

    private void initButton() {
        TextView actionButton = findViewById(R.id.activity_set_user_name_dialog_right_skip_btn);
        actionButton.setOnClickListener(this);
        actionButton.setText(buttonTitle);
    }

    private void initLogo() {
        // Without a logo, the text container loses its top margin, the title gets a 20dp top
        // margin, and the logo layout is hidden.
        if (StringUtils.isEmpty(logoUrl)) {
            ((RelativeLayout.LayoutParams) findViewById(R.id.activity_set_user_name_dialog_text_container)
                    .getLayoutParams()).topMargin = 0;
            ((LinearLayout.LayoutParams) ((TextView) findViewById(R.id.activity_set_user_name_dialog_top_text)).getLayoutParams()).topMargin = DisplayUtils.dpToPx(this, 20);
            findViewById(R.id.activity_set_user_name_dialog_logo_layout).setVisibility(View.GONE);
        } else {
            ((UrlImageView) findViewById(R.id.activity_set_user_name_dialog_logo_image)).loadImage(logoUrl, R.drawable.img_noimageavatar, R.drawable.img_noimageavatar);
        }
    }

    private void initCloseButton() {
        findViewById(R.id.activity_set_user_name_dialog_left_skip_btn).setOnClickListener(this);
    }

    private void initIndicators() {
        LinearLayout indicatorContainer = findViewById(R.id.layout_set_user_image_dialog_image_pre_point);
        indicatorContainer.removeAllViews();
        // One page gets no dots. With three contents there are three dots, each 17dp wide, and
        // only the first is selected.
        if (contents != null && contents.size() <= 1) {
            indicatorContainer.setVisibility(View.GONE);
            return;
        }
        indicatorContainer.setVisibility(View.VISIBLE);
        for (int i = 0; i < contents.size(); i++) {
            ImageView indicator = new ImageView(this);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(DisplayUtils.dpToPx(this, 17), ViewGroup.LayoutParams.WRAP_CONTENT);
            indicator.setLayoutParams(params);
            indicator.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            indicator.setImageResource(R.drawable.ic_viewpage_select);
            indicator.setSelected(i == 0);
            indicatorContainer.addView(indicator, params);
        }
    }

    private void initExplanation() {
        TextView explanationView = findViewById(R.id.activity_set_user_name_dialog_ft_right_tv);
        if (!StringUtils.isEmpty(explanation))
            explanationView.setText(explanation);
        else
            explanationView.setVisibility(View.GONE);
    }

    private void initTitle() {
        TextView titleView = findViewById(R.id.activity_set_user_name_dialog_top_text);
        if (!StringUtils.isEmpty(title))
            titleView.setText(title);
        else
            titleView.setVisibility(View.GONE);
    }

    private void initPager() {
        // An empty content list closes the activity instead of showing an empty pager.
        if (contents == null || contents.isEmpty()) {
            finish();
            return;
        }
        AutoAnimationViewPager viewPager = findViewById(R.id.layout_set_user_image_dialog_vp);
        // Setting the limit to the page count keeps every page's fragment alive.
        viewPager.setOffscreenPageLimit(contents.size());
        viewPager.setPageMargin(DisplayUtils.dpToPx(this, 40));
        viewPager.addOnPageChangeListener(this);
        // The pager is 200dp tall when any image URL exists and 80dp when there are none, so
        // text-only pages stay compact.
        if (imageUrls != null && !imageUrls.isEmpty()) {
            viewPager.getLayoutParams().height = DisplayUtils.dpToPx(this, 200);
        } else {
            viewPager.getLayoutParams().height = DisplayUtils.dpToPx(this, 80);
        }
        List fragments = new ArrayList();
        int index = 0;
        for (Object obj : contents) {
            String content = (String) obj;
            Fragment fragment = new ItemDetailFragment();
            Bundle args = new Bundle();
            // The index checks let the lists differ in length. With three contents and one image
            // URL, only the first page gets an image.
            if (imageUrls != null && index < imageUrls.size())
                args.putString("INPUT_STRING_ITEM_IMAGE_URL", (String) imageUrls.get(index));
            if (subTitles != null && index < subTitles.size())
                args.putString("INPUT_STRING_ITEM_SUB_TITLE", (String) subTitles.get(index));
            args.putString("INPUT_STRING_ITEM_CONTENT", content);
            fragment.setArguments(args);
            fragments.add(fragment);
            index++;
        }
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        // Pages advance automatically with a 5000 ms argument.
        viewPager.startAutoScroll(5000L);
    }

    private void handleAction() {
        // Type 1 opens the VIP purchase dialog and type 3 runs the boost action, and both then
        // finish. Type 4 sends the phone authentication broadcast and stays open unless canFinish.
        // Any other type just finishes.
        switch (pageType) {
            case 1:
                IntentLauncher.startPurchaseVipDialog(this, 1, 4);
                finish();
                break;
            case 3:
                BoostHelper.onBoostClick(this);
                finish();
                break;
            case 4:
                // A repeated tap returns before a second broadcast is sent.
                if (isDoubleClick()) return;
                BroadcastSender.sendPhoneNumberAuth(this);
                if (canFinish) finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        LinearLayout indicatorContainer = findViewById(R.id.layout_set_user_image_dialog_image_pre_point);
        // Clears every dot, then selects the one for the new page. This relies on one dot per
        // page, as built in initIndicators.
        indicatorContainer.dispatchSetSelected(false);
        indicatorContainer.getChildAt(position).setSelected(true);
        indicatorContainer.requestLayout();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_set_user_name_dialog_left_skip_btn:
                // A non-dismissible panel ignores the close button.
                if (canFinish) finish();
                break;
            case R.id.activity_set_user_name_dialog_right_skip_btn:
                handleAction();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_name_dialog);
        setStatusBarColor2(0);
        InitResultEntity initResult = LoginManager.getInstance().getInitResult();
        // Missing data at any level, or an empty content list, ends the activity before any view
        // is bound.
        if (initResult == null || initResult.getPromotionPanelEntity() == null || initResult.getPromotionPanelEntity().getPromotionContent() == null || initResult.getPromotionPanelEntity().getPromotionContent().isEmpty()) {
            finish();
            return;
        }
        // Registered only after the guard passes, and removed in onDestroy.
        BroadcastReceiverHelper.addListener(this);
        pageType = initResult.getPromotionPanelEntity().getPromotionPageType();
        logoUrl = initResult.getPromotionPanelEntity().getPromotionLogoImageUrl();
        title = initResult.getPromotionPanelEntity().getPromotionTitle();
        buttonTitle = initResult.getPromotionPanelEntity().getPromotionButtonTitle();
        explanation = initResult.getPromotionPanelEntity().getPromotionExplanation();
        subTitles = initResult.getPromotionPanelEntity().getPromotionSubTitle();
        contents = initResult.getPromotionPanelEntity().getPromotionContent();
        imageUrls = initResult.getPromotionPanelEntity().getPromotionImage();
        canFinish = initResult.getPromotionPanelEntity().getIsCanFinishType() == 0;
        bindContentView();
    }

    @Override
    protected void onDestroy() {
        BroadcastReceiverHelper.removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed either way, so a non-dismissible panel cannot be closed with the
            // back key.
            if (canFinish)
                finish();

            return true;
        }
        return false;
    }

    @Override
    public void onSettingLoginPasswordSuccess() {
        // A successful login-password change closes the panel even when canFinish is false.
        finish();
    }
}
