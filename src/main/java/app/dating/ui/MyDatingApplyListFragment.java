/*
 * Lists boost-dating applications in a vertical list that is paged by a server cursor.
 * onCreateView inflates the layout once, sets up swipe refresh and the recycler, registers for
 * like and match broadcasts, and then starts MyDatingApplyListTask. The task answers through the
 * first-page, next-page, empty, failed and network-error callbacks, which store the state entity,
 * application list, count, cursor and hasMore before calling rebuildAdapter. Paging continues
 * through onNearEnd while hasMore holds and no network error is recorded; swipe refresh and retry
 * reset the cursor and flags before requesting again. Like and match broadcasts change the cached
 * entities in place and redraw the list.
 */
package app.dating.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.boost.dating.BoostApplyAdapter;
import app.boost.dating.BoostStateAdapter;
import app.boost.dating.RemainingCountAdapter;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.boost.dating.BoostDatingListActivity;
import com.galrania.wetouch.helper.BoostHelper;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.boost.MyDatingApplyListTask;
import com.galrania.wetouch.webservice.task.boost.entity.MyBoostDatingApplyEntity;
import com.galrania.wetouch.webservice.task.boost.entity.MyBoostDatingResponseDataEntity;
import com.galrania.wetouch.webservice.task.boost.entity.MyBoostDatingStateEntity;

import java.util.ArrayList;
import java.util.List;

import adapter.CardListAdapter;
import loading.ErrorStateAdapter;
import loading.LoadHeaderHelper;

public class MyDatingApplyListFragment extends MessageFragment implements ErrorStateAdapter.ErrorStateListener, CustomRecyclerView.ScrollListener, MyDatingApplyListTask.MyDatingApplyListTaskListener, SwipeRefreshLayout.OnRefreshListener, BoostApplyAdapter.ApplyActionListener, BroadcastReceiverHelper.LikeSuccessListener, BroadcastReceiverHelper.MatchSuccessListener {
    /**
     * This and the other section adapters are created together on the first rebuildAdapter call
     * and reused after that; they are null until then.
     */
    private BoostApplyAdapter applyListItem;
    private int applyCount;
    private RemainingCountAdapter applyCountItem;
    /**
     * Raw list shared with BoostApplyAdapter; broadcasts change its entities in place and a
     * next-page response appends to it, so rebuildAdapter must run afterwards to redraw.
     */
    private List applyList;
    private CardListAdapter adapter;
    /**
     * Sent with every request; hasMore is true exactly when the last response that set this
     * carried a non-empty cursor.
     */
    private String cursor;
    /**
     * The scroll listener and the loading spacer are active only while hasMore is true and
     * hasError is false.
     */
    private boolean hasMore = false;
    private boolean hasError = false;

    private ErrorStateAdapter moreItem;

    private LoadHeaderHelper spacerItem;

    /**
     * A null value after a first-page response counts as no content, and that path shows the empty
     * panel instead of the list.
     */
    private MyBoostDatingStateEntity stateEntity;

    private BoostStateAdapter stateItem;

    /**
     * Builds the sectioned adapter once, in the fixed order state, remaining count, applications,
     * error footer, loading spacer. Later calls only push the current fields into the existing
     * sections. In both cases the paging listener and footer flags are recomputed and the whole
     * list is redrawn.
     */
    private void rebuildAdapter() {
        CustomRecyclerView customRecyclerView = (CustomRecyclerView) getContentView().findViewById(R.id.list_view);
        // Attaches this fragment as the near-end listener only when another page exists and no
        // network error is pending; otherwise the listener is removed, so a finished or failed
        // list stops paging.
        customRecyclerView.setCustomRecyclerViewScrollListener((this.hasMore && !this.hasError) ? this : null);
        if (this.adapter == null) {
            ArrayList arrayList = new ArrayList();
            BoostStateAdapter boostStateAdapter = new BoostStateAdapter(this.stateEntity);
            this.stateItem = boostStateAdapter;
            arrayList.add(boostStateAdapter);
            RemainingCountAdapter remainingCountAdapter = new RemainingCountAdapter(this.applyCount);
            this.applyCountItem = remainingCountAdapter;
            arrayList.add(remainingCountAdapter);
            BoostApplyAdapter boostApplyAdapter = new BoostApplyAdapter(this, this.applyList);
            this.applyListItem = boostApplyAdapter;
            arrayList.add(boostApplyAdapter);
            ErrorStateAdapter errorStateAdapter = new ErrorStateAdapter(this);
            this.moreItem = errorStateAdapter;
            arrayList.add(errorStateAdapter);
            LoadHeaderHelper loadHeaderHelper = new LoadHeaderHelper();
            this.spacerItem = loadHeaderHelper;
            arrayList.add(loadHeaderHelper);
            this.adapter = new CardListAdapter(getActivity(), arrayList);
            customRecyclerView.setAdapter(this.adapter);
        } else {
            this.stateItem.setState(this.stateEntity);
            this.applyCountItem.setCount(this.applyCount);
            this.applyListItem.setEntities(this.applyList);
        }
        this.moreItem.setVisible(this.hasError);
        // Shows the loading row in the same case that keeps the scroll listener: hasMore true and
        // hasError false.
        this.spacerItem.setVisible((this.hasError || !this.hasMore) ? false : true);
        this.adapter.notifyDataSetChanged();
    }

    private void setupList() {
        setupRefresh();
        setupRecyclerView();
    }

    /**
     * Applies 56dp as top padding only and a vertical linear layout. The cast requires the host to
     * be BoostDatingListActivity and throws ClassCastException for any other host.
     */
    private void setupRecyclerView() {
        // Like every view helper here, this returns early when the view is gone or the activity is
        // missing or finishing, because findViewById and the cast need both.
        if (getContentView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        CustomRecyclerView listView = (CustomRecyclerView) getContentView().findViewById(R.id.list_view);
        int bottomHeight = DisplayUtils.dpToPx(getActivity(), 56);
        listView.setPadding(0, bottomHeight, 0, 0);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.addAnimatedView(((BoostDatingListActivity) getActivity()).getContainerView());
    }

    private void hideEmptyView2() {
        if (getContentView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // 8 is View.GONE; this hides the panel that showEmptyView3 fills.
        getContentView().findViewById(R.id.empty_view2).setVisibility(8);
    }

    private void setupRefresh() {
        if (getContentView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) getContentView().findViewById(R.id.swipe_refresh_layout);
        refresh.setProgressBackgroundColorSchemeResource(R.color.main_white);
        int offset = DisplayUtils.dpToPx(getActivity(), 48);
        // The spinner starts at half the offset and ends at the full offset, halved by integer
        // division in pixels: 96px gives 48px, and 97px also gives 48px.
        refresh.setProgressViewOffset(false, offset / 2, offset);
        refresh.setColorSchemeResources(R.color.main_pink);
        // This stops any visible spinner, which is why every response callback calls setupRefresh;
        // setting the listener again just replaces it with the same fragment.
        refresh.setRefreshing(false);
        refresh.setOnRefreshListener(this);
    }

    /**
     * Sends whatever cursor is stored, so this fetches the page the cursor points to; refresh and
     * retry clear the cursor first.
     */
    private void requestFirstPage() {
        startTask2(new MyDatingApplyListTask(this, this.cursor));
    }

    /**
     * This does not open a screen itself: it broadcasts a like/dislike task for the entity's
     * member with the constants shown.
     */
    private void openMemberDetail(MyBoostDatingApplyEntity entity) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        BroadcastSender.sendLikeDislikeTask(
                getActivity(),
                14,
                entity.getMemberId(),
                entity.getNickName(),
                1
        );
    }

    /**
     * Fills the empty_view2 panel with the no-content picture, title and a content string chosen
     * by BoostHelper.isMale, then makes it visible.
     */
    private void showEmptyView3() {
        if (getContentView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        View view = getContentView().findViewById(R.id.empty_view2);

        View ivEmpty = view.findViewById(R.id.empty_view_image);
        ivEmpty.setBackgroundResource(R.drawable.icon_my_boost_pic_no_content);

        TextView tvTitle = view.findViewById(R.id.empty_view_title);
        tvTitle.setText(getString(R.string.my_boost_list_no_content_title));

        TextView tvContent = view.findViewById(R.id.empty_view_content);

        tvContent.setText(getString(
                StringUtils.isMale(LoginManager.getInstance().getGender2())
                        ? R.string.my_boost_apply_list_no_content_content_male
                        : R.string.my_boost_apply_list_no_content_content_female
        ));

        view.setVisibility(View.VISIBLE);
    }

    private void openLoginPrompt() {
        IntentLauncher.startPhoneNumberLogin(getActivity(), false);
    }

    @Override
    public void onActionClick(int index) {
        if (getActivity() == null || getActivity().isFinishing() || isRapidClick()) {
            return;
        }

        // An index outside the list, or a missing list, is ignored.
        if (this.applyList != null && index >= 0 && index < this.applyList.size()) {

            MyBoostDatingApplyEntity entity = (MyBoostDatingApplyEntity) this.applyList.get(index);

            // A matched entry opens chat, except that a user who is not VIP, not verified and has
            // a blank account is sent to the login prompt; unmatched entries go to
            // openMemberDetail.
            if (entity.getMatch() == 1) {
                if (!LoginManager.getInstance().isVip() && !LoginManager.getInstance().hasMemberId()
                        && StringUtils.isBlank(LoginManager.getInstance().getPhoneAccount())) {
                    openLoginPrompt();
                } else {
                    IntentLauncher.startChatRoom(getActivity(), entity.getMemberId(), entity.getNickName());
                }
            } else {
                openMemberDetail(entity);
            }
        }
    }

    @Override
    public void onMatchSuccess(Intent data) {
        // Every entry with the broadcast member id is marked liked and matched, duplicates
        // included; nothing is redrawn when the list is empty.
        if (data != null) {

            String memberId = data.getStringExtra("OUTPUT_INTENT_STRING_MEMBER_ID");

            if (this.applyList != null && !this.applyList.isEmpty()) {

                for (MyBoostDatingApplyEntity entity : (List<MyBoostDatingApplyEntity>) this.applyList) {

                    if (StringUtils.isEqual(entity.getMemberId(), memberId)) {
                        entity.setLiked(1);
                        entity.setMatch(1);
                    }
                }

                rebuildAdapter();
            }
        }
    }

    @Override
    public void onLikeSuccess(Intent data) {

        String memberId = data.getStringExtra("OUTPUT_INTENT_STRING_MEMBER_ID");

        if (this.applyList != null && !this.applyList.isEmpty()) {

            for (MyBoostDatingApplyEntity entity : (List<MyBoostDatingApplyEntity>) this.applyList) {

                if (StringUtils.isEqual(entity.getMemberId(), memberId)) {
                    entity.setLiked(1);
                }
            }

            rebuildAdapter();
        }
    }

    /**
     * Shows the refresh layout with its spinner running and starts a refresh; the spinner stops
     * when a response calls setupRefresh.
     */
    public void showRefreshing() {
        if (getContentView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) getContentView().findViewById(R.id.swipe_refresh_layout);
        refresh.setVisibility(View.VISIBLE);
        refresh.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onItemClick(int index) {
        if (getActivity() == null || getActivity().isFinishing() || isRapidClick()) {
            return;
        }
        // This gate differs from onActionClick: VIP status is not checked here, only a blank
        // account together with no verification.
        if (StringUtils.isBlank(LoginManager.getInstance().getPhoneAccount()) && !LoginManager.getInstance().hasMemberId()) {
            openLoginPrompt();
            return;
        }
        if (this.applyList == null || index < 0 || index >= this.applyList.size()) {
            return;
        }
        MyBoostDatingApplyEntity entity = (MyBoostDatingApplyEntity) this.applyList.get(index);
        IntentLauncher.startYourProfile(getActivity(), 100, entity.getMemberId());
    }

    @Override
    public void onLoadMore() {
        requestFirstPage();
    }

    @Override
    public void onNearEnd(CustomRecyclerView recyclerView, boolean nearEnd) {
        // hasMore is cleared and the listener detached before the request, so repeated near-end
        // callbacks during one fetch cannot start duplicate requests; rebuildAdapter reattaches
        // the listener from the new flags.
        if (this.hasMore && nearEnd) {
            this.hasMore = false;
            recyclerView.setCustomRecyclerViewScrollListener(null);
            requestFirstPage();
        }
    }

    @Override
    public void onRefresh() {
        // Clears the cursor and both flags, so an earlier network error no longer blocks paging
        // once the list is rebuilt.
        this.cursor = "";
        this.hasMore = false;
        this.hasError = false;
        requestFirstPage();
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        this.cursor = "";
        this.hasMore = false;
        this.hasError = false;
        // Unlike onRefresh, this also calls showEmptyView before requesting.
        showEmptyView();
        requestFirstPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is kept between calls, so inflation and list setup happen only on the
        // first call; every call registers for broadcasts, shows the empty view and requests with
        // the stored cursor.
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.fragment_boost_dating_apply_list, container, false));
            setStatusViewId(R.id.list_view);
            setupList();
        }
        BroadcastReceiverHelper.addListener(this);
        showEmptyView();
        requestFirstPage();
        return getContentView();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the superclass tears down the view, matching the registration in
        // onCreateView.
        BroadcastReceiverHelper.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onMyDatingApplyListFirstPageResponseSuccess(MyBoostDatingResponseDataEntity entity, String cursor) {
        // Replaces the state, list and count wholesale. The spinner is stopped and both empty
        // views are hidden before choosing between the no-content panel and the rebuilt list.
        this.stateEntity = entity.getMyBoostDatingStateEntity();
        this.applyList = entity.getMyBoostDatingApplyEntityList();
        this.applyCount = entity.getApplyCount();
        this.hasMore = !StringUtils.isEmpty(cursor);
        this.cursor = cursor;
        setupRefresh();
        hideEmptyView();
        hideEmptyView2();
        if (this.stateEntity == null) {
            showEmptyView3();
        } else {
            showStatusView();
            rebuildAdapter();
        }
    }

    @Override
    public void onMyDatingApplyListNextPageResponseSuccess(List entityList, String cursor) {
        // Appends to the cached list, or adopts the new one when nothing is cached, then stores
        // the cursor and hasMore from this response.
        if (this.applyList != null && !this.applyList.isEmpty()) {
            this.applyList.addAll(entityList);
        } else {
            this.applyList = entityList;
        }
        this.hasMore = !StringUtils.isEmpty(cursor);
        this.cursor = cursor;
        setupRefresh();
        showStatusView();
        rebuildAdapter();
    }

    @Override
    public void onMyDatingApplyListResponseEmpty(String cursor) {
        // An empty page with a non-empty cursor triggers the next request at once, so a run of
        // empty pages is passed through until data or an empty cursor arrives. Only then, with no
        // state or no applications cached, is the empty panel shown.
        this.hasMore = !StringUtils.isEmpty(cursor);
        this.cursor = cursor;
        setupRefresh();
        hideEmptyView();
        if (this.hasMore) {
            requestFirstPage();
        } else if (this.stateEntity == null || this.applyList == null || this.applyList.isEmpty()) {
            showEmptyView3();
        }
    }

    @Override
    public void onMyDatingApplyListResponseFailed(int code, String message, boolean firstPage) {
        // A server-reported failure stops the spinner and shows the message but leaves hasError
        // unchanged, so the footer and paging stay as they were.
        hideEmptyView2();
        setupRefresh();
        showMessage(message);
        showToast(code, message);
    }

    @Override
    public void onMyDatingApplyListResponseNetworkError(ErrorType errorType) {
        // hasError is set without a rebuild, so the footer and paging listener reflect it only at
        // the next rebuildAdapter call.
        this.hasError = true;
        hideEmptyView2();
        setupRefresh();
        showError(errorType, false);
    }
}
