/*
 * Shows the diamond VIP page of the purchase dialog: swipeable description pages with a progress
 * indicator, above a list of diamond VIP products and discount cards. In onCreate it pulls the
 * description pages, products and discounts from the hosting PurchaseVipDialogActivity. It must
 * therefore be attached to that activity and created only after the activity has loaded its data.
 * The view is built once and then reused. Tapping a product hands its ProductDetails back to the
 * activity to start the purchase, and the upgrade card switches the activity to the VIP page.
 */
package com.galrania.wetouch.activity.purchase.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.FragmentListAdapter;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.ui.CustomViewPager;
import com.galrania.wetouch.ui.PageStateProgressView;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.purchase.entity.DiscountWebEntity;
import com.galrania.wetouch.webservice.task.purchase.entity.PurchaseItemEntity;

import adapter.CardListAdapter;
import discount.DiscountAdapter;
import purchaseitem.PurchaseItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiamondVipPurchaseFragment extends MessageFragment implements ViewPager.OnPageChangeListener, PurchaseItemAdapter.SuperLikeItemListener, DiscountAdapter.DiscountClickListener{
    private List pageItems;
    private CardListAdapter adapter;
    private List<PurchaseItemEntity> productItems;
    private List<DiscountWebEntity> discountItems;

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The indicator follows the description pager; nothing happens before the view exists.
        if (getContentView() != null) {
            PageStateProgressView pageStateProgressView = getContentView().findViewById(R.id.vw_diamond_vip_page_state);
            pageStateProgressView.setCurrentPageIndex(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadItemsFromActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so returning to this page reuses it and the setup runs only
        // once.
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.frag_diamond_vip_purchase, container, false));
            setupViews();
        }
        return getContentView();
    }

    @Override
    public void onDiscountClick(int position) {
        // Opens the discount's link in a browser. Rapid repeat taps, missing lists and entries
        // without a link are ignored.
        if (isRapidClick() || getActivity() == null) return;
        if(discountItems==null) return;
        if(discountItems.isEmpty()) return;

        DiscountWebEntity entity = discountItems.get(position);
        if(entity==null) return;
        if(StringUtils.isEmpty(entity.getUrl())) return;
        IntentLauncher.openUrlInBrowser(getActivity(),entity.getUrl());
    }

    /******************************* private methods *****************************/
    private void setupViews() {
        if (getContentView() == null) return;
        setupViewPager();
        setupRecyclerLayout();
        setupRecyclerAdapter();
        setupUpgradeButton();
    }

    private void setupViewPager() {
        CustomViewPager viewPager = getContentView().findViewById(R.id.vp_diamond_vip_description);
        FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), this.pageItems);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // An offscreen limit of the page count minus one keeps every description page alive. For
        // example, the 11 fixed diamond pages give a limit of 10.
        viewPager.setOffscreenPageLimit(pageItems.size() - 1);
        PageStateProgressView pageStateProgressView = getContentView().findViewById(R.id.vw_diamond_vip_page_state);
        pageStateProgressView.setPageCount(pageItems.size());
    }

    private void setupUpgradeButton() {
        View upgradeView = getContentView().findViewById(R.id.layout_diamond_vip_upgrade);
        // A user whose vip value is 1 gets no upgrade card; the activity also forces such users
        // onto this page.
        if (LoginManager.getInstance().getInitResult().getVip() == 1) {
            upgradeView.setVisibility(View.GONE);
        } else {
            upgradeView.setVisibility(View.VISIBLE);
            upgradeView.setOnClickListener(v -> onUpgradeClicked(v));
        }
    }

    private void setupRecyclerAdapter() {
        CustomRecyclerView recyclerView = getContentView().findViewById(R.id.rv_diamond_vip_card);
        // Both card adapters share the fragment's lists, so building the adapter once and
        // notifying it is enough to show the current data.
        if (this.adapter == null) {
            List adptLis = new ArrayList();
            adptLis.add(new PurchaseItemAdapter(this, this.productItems));
            adptLis.add(new DiscountAdapter(this,discountItems));
            this.adapter = new CardListAdapter(getActivity(), adptLis);
            recyclerView.setAdapter(this.adapter);
        }
        this.adapter.notifyDataSetChanged();
    }

    private void setupRecyclerLayout() {
        CustomRecyclerView recyclerView = getContentView().findViewById(R.id.rv_diamond_vip_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
    }

    private void loadItemsFromActivity() {
        if (getActivity() != null) {
            PurchaseVipDialogActivity activity = (PurchaseVipDialogActivity) getActivity();
            // Page type 1 selects the diamond VIP description set in buildPageItems.
            this.pageItems = activity.buildPageItems(1);
            this.productItems = activity.getDiamondVipPurchaseItems();
            this.discountItems = activity.getDiscountItems();
        }
    }

    private void onUpgradeClicked(View v) {
        goToVipPage();
    }

    private void goToVipPage() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        ((PurchaseVipDialogActivity) getActivity()).setCurrentPage(0);
    }

    @Override
    public void onItemClick(int position) {
        // Negative or out-of-range positions and rapid repeat taps are dropped. Every remaining
        // item has ProductDetails, because the activity removed items without them before this
        // fragment was created.
        if (getActivity() == null || getActivity().isFinishing() || position < 0) return;
        if (this.productItems == null) return;
        if (this.productItems.isEmpty()) return;
        if (position >= this.productItems.size()) return;
        if (isRapidClick()) return;

        PurchaseItemEntity entity = this.productItems.get(position);
        PurchaseVipDialogActivity activity = (PurchaseVipDialogActivity) getActivity();
        activity.onProductSelected(entity.getProductDetails());
    }

}
