/*
 * Shows the VIP page of the purchase dialog: swipeable description pages with a progress
 * indicator, above a list of VIP products and discount cards. In onCreate it pulls the description
 * pages, products and discounts from the hosting PurchaseVipDialogActivity. It must therefore be
 * attached to that activity and created only after the activity has loaded its data. The view is
 * built once and then reused. Tapping a product hands its ProductDetails back to the activity to
 * start the purchase, and the upgrade card switches the activity to the diamond VIP page.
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

public class VipPurchaseFragment extends MessageFragment implements  View.OnClickListener, ViewPager.OnPageChangeListener, PurchaseItemAdapter.SuperLikeItemListener, DiscountAdapter.DiscountClickListener {
    private List pageItems;
    private CardListAdapter adapter;
    private List<PurchaseItemEntity> vipItems;
    private List<DiscountWebEntity> discountItems;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The indicator follows the description pager and is skipped before the view exists.
        if (getContentView() != null) {
            PageStateProgressView pageStateProgressView = getContentView().findViewById(R.id.vw_vip_page_state);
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
        if (this.getContentView() == null) {
            setContentView(inflater.inflate(R.layout.frag_vip_purchase, container, false));
            setupViews();
        }
        return this.getContentView();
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

    @Override
    public void onItemClick(int position) {
        // Negative or out-of-range positions and rapid repeat taps are dropped. Every remaining
        // item has ProductDetails, because the activity removed items without them before this
        // fragment was created.
        if (getActivity() == null || getActivity().isFinishing() || position < 0) return;
        if (vipItems == null) return;
        if (vipItems.isEmpty()) return;
        if (position >= vipItems.size()) return;
        if (isRapidClick()) return;

        PurchaseItemEntity entity = this.vipItems.get(position);
        PurchaseVipDialogActivity activity = (PurchaseVipDialogActivity) getActivity();
        activity.onProductSelected(entity.getProductDetails());
    }

    @Override
    public void onClick(View view) {
        // Rapid taps are ignored; the upgrade card moves the activity to page 1, which also
        // changes the vip value a later purchase sets.
        if (isRapidClick()) return;
        if (view.getId() == R.id.layout_vip_upgrade) {
            goToDiamondPage();
        }
    }

    /*************************** private methods ***************************/
    private void setupViews() {
        if (getContentView() == null) return;
        setupViewPager();
        setupRecyclerLayout();
        setupRecyclerAdapter();
        setupClickListener();
    }

    private void setupClickListener() {
        View view = getContentView().findViewById(R.id.layout_vip_upgrade);
        view.setOnClickListener(this);
    }

    private void setupViewPager() {
        CustomViewPager viewPager = getContentView().findViewById(R.id.vp_vip_description);
        FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), this.pageItems);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // An offscreen limit of the page count minus one keeps every description page alive. For
        // example, the seven shared pages with no server pages give a limit of 6.
        viewPager.setOffscreenPageLimit(this.pageItems.size() - 1);
        PageStateProgressView pageStateProgressView = getContentView().findViewById(R.id.vw_vip_page_state);
        pageStateProgressView.setPageCount(this.pageItems.size());
    }

    private void setupRecyclerAdapter() {
        CustomRecyclerView recyclerView = getContentView().findViewById(R.id.rv_vip_card);
        // Both card adapters share the fragment's lists, so building the adapter once and
        // notifying it is enough to show the current data.
        if (this.adapter == null) {
            List adptLis = new ArrayList();
            adptLis.add(new PurchaseItemAdapter(this, this.vipItems));
            adptLis.add(new DiscountAdapter(this, this.discountItems));
            this.adapter = new CardListAdapter(this.getActivity(), adptLis);
            recyclerView.setAdapter(this.adapter);
        }
        this.adapter.notifyDataSetChanged();
    }

    private void setupRecyclerLayout() {
        CustomRecyclerView recyclerView = getContentView().findViewById(R.id.rv_vip_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
    }

    private void goToDiamondPage() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        ((PurchaseVipDialogActivity) getActivity()).setCurrentPage(1);
    }

    private void loadItemsFromActivity() {
        if (getActivity() != null) {
            PurchaseVipDialogActivity activity = (PurchaseVipDialogActivity) getActivity();
            // Page type 0 selects the VIP description set, which has no diamond-only fixed pages.
            this.pageItems = activity.buildPageItems(0);
            this.vipItems = activity.getVipPurchaseItems();
            this.discountItems = activity.getDiscountItems();
        }
    }
}
