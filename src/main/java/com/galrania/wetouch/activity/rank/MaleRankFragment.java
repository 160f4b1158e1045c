/*
 * Lists the male ranking within a RankTabFragment tab, fetching it through PersonRankTask with
 * Gender.Male. The view is inflated once into contentView and reused; onCreateView requests data
 * only while persons is empty and otherwise rebinds an adapter over the lists it already holds.
 * Rank callbacks refill persons and pictures, rebind and reset the swipe-refresh layout. Taps pass
 * a VIP gate, load the member's profile and then open chat or the profile screen; long presses
 * open the image viewer; profile failures are shown through the host activity.
 */
package com.galrania.wetouch.activity.rank;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.BaseNetworkActivity;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.profile.YourProfileActivity;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.profile.ProfileTask;
import com.galrania.wetouch.webservice.task.profile.entity.ProfileDataEntity;
import com.galrania.wetouch.webservice.task.rank.PersonRankTask;
import com.galrania.wetouch.webservice.task.rank.entity.PersonRankItemEntity;

import java.util.ArrayList;
import java.util.List;

public class MaleRankFragment extends MessageFragment
    implements PersonRankTask.PersonRankTaskListener,
               PersonRankAdapter.RankItemListener,
               ProfileTask.ProfileResponseListener,
               SwipeRefreshLayout.OnRefreshListener {
    /**
     * Kept across view recreation with contentView and handed to each adapter by reference; an
     * empty persons list makes onCreateView fetch.
     */
    private List persons  = new ArrayList();
    private List pictures = new ArrayList();

    /**
     * Requires contentView; called only from onCreateView and the rank success callback, both
     * after inflation.
     */
    private void bindAdapter()
    {
        CustomRecyclerView recyclerView         = (CustomRecyclerView)contentView.findViewById(R.id.rank_list_male_recycler_view);
        PersonRankAdapter  personRankAdapter = new PersonRankAdapter(this, PersonRankAdapter.Type.Male, persons, pictures);
        recyclerView.setAdapter(personRankAdapter);
    }

    private void setupRefreshLayout()
    {
        View view = contentView;
        // Does nothing until the view exists.
        if (view==null) return;
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)contentView.findViewById(R.id.rank_male_swipe_refresh_layout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.test2);
        int distance = this.getResources().getDimensionPixelOffset(R.dimen.card_swipe_distance);
        // For a card_swipe_distance of 80 px the spinner starts at 40 px and comes to rest at 80
        // px.
        swipeRefreshLayout.setProgressViewOffset(false, distance / 2, distance);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void setupRecyclerView()
    {
        View view = contentView;
        if (view==null) return;
        CustomRecyclerView recyclerView = (CustomRecyclerView)contentView.findViewById(R.id.rank_list_male_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast requires a RankTabFragment parent; its hint view is added to the list as an
        // animated view with a translation range of 52 dp in pixels.
        View hintView = ((RankTabFragment)getParentFragment()).getHintView();
        recyclerView.addAnimatedView(hintView);
        recyclerView.setTranslationRange(DisplayUtils.dpToPx(getActivity(), 52));
    }

    private void requestRank()
    {
        // Gender.Male is the only request parameter; swipes and retries send the same request.
        this.startTask2(new PersonRankTask(this, PersonRankTask.Gender.Male));
    }

    private void requestProfile(String memberId)
    {
        this.startTask3(new ProfileTask(this, memberId));
    }

    private void openChat(String memberId, String nickname)
    {
        IntentLauncher.startChatRoom(getActivity(), memberId, nickname);
    }

    private void openImageViewer(int currentPosition, List items)
    {
        Intent intent = new Intent(getActivity(), PersonImageActivity.class);
        intent.putExtra(PersonImageActivity.EXTRA_SELECT_POSITION, currentPosition);
        intent.putExtra(PersonImageActivity.EXTRA_RANK_ITEMS_JSON, new Gson().toJson(items));
        startActivity(intent);
    }

    private void openProfile(ProfileDataEntity profileDataEntity)
    {
        Intent intent = new Intent(getActivity(), YourProfileActivity.class);
        intent.putExtra("INPUT_INTENT_INT_FROM_WHERE", 10);
        intent.putExtra("INPUT_INTENT_SERIALIZABLE_PROFILE_ENTITY", profileDataEntity);
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onItemLongClick(PersonRankItemEntity item)
    {
        // Only non-top-VIP users whose gender2 counts as male get the VIP prompt; others proceed.
        if (!LoginManager.getInstance().isTopVip() && StringUtils.isMale(LoginManager.getInstance().getGender2()))
        {
            IntentLauncher.startPurchaseVipDialog(getActivity(), 1, 10);
            return;
        } else
        {
            // The image viewer receives all of persons plus this item's index.
            openImageViewer(persons.indexOf(item), persons);
        }
    }

    @Override
    public void onItemClick(PersonRankItemEntity item)
    {
        if (!LoginManager.getInstance().isTopVip() && StringUtils.isMale(LoginManager.getInstance().getGender2()))
        {
            IntentLauncher.startPurchaseVipDialog(getActivity(), 1, 10);
            return;
        } else
        {
            // The waiting dialog carries the connect_waiting text and stays until a profile
            // callback dismisses it.
            this.showDialog("", this.getString(R.string.connect_waiting), true);
            requestProfile(item.getMemberId());
        }
    }

    @Override
    public void onRefresh()
    {
        requestRank();
    }

    @Override
    protected void onRetry()
    {
        this.showEmptyView();
        requestRank();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (contentView==null) {
            contentView = inflater.inflate(R.layout.rank_fragment_male, container, false);
            setStatusViewId(R.id.rank_male_swipe_refresh_layout);
            // The refresh layout and recycler view are set up once, right after contentView is
            // assigned, since both read views from it.
            this.setupRefreshLayout();
            this.setupRecyclerView();
        }
        // No data yet means a fetch; otherwise the held lists are rebound without a request.
        if (persons.isEmpty()) {
            this.showEmptyView();
            this.requestRank();
        } else {
            this.showStatusView();
            this.bindAdapter();
        }
        return contentView;
    }
    @Override
    public void onPersonRankResponseEmpty()
    {
        // Clearing persons makes the next onCreateView request the ranking again.
        this.persons.clear();
        this.bindAdapter();
        this.showStatusView();
        this.setupRefreshLayout();
    }

    @Override
    public void onPersonRankResponseFailed( int errorCode,  String message)
    {
        this.showToast(errorCode, message);
        this.showMessage(message);
        this.setupRefreshLayout();
    }

    @Override
    public void onPersonRankResponseNetworkError( ErrorType type)
    {
        this.showError(type, false);
        this.setupRefreshLayout();
    }

    @Override
    public void onPersonRankResponseSuccess( List persons,  List pictures)
    {
        this.persons.clear();
        this.persons.addAll(persons);
        this.pictures.clear();
        // A null or empty pictures list keeps this.pictures empty.
        if (pictures!=null && pictures.size()>0) {
            this.pictures.addAll(pictures);
        }

        this.showStatusView();
        this.bindAdapter();
        this.setupRefreshLayout();
    }

    @Override
    public void onProfileNetworkError( ErrorType errorType)
    {
        this.dismissDialog();
        FragmentActivity activity = getActivity();
        // The error view is shown only for a BaseNetworkActivity host; other hosts just lose the
        // dialog.
        if (activity instanceof BaseNetworkActivity) {
            ((BaseNetworkActivity)activity).showError(errorType, true);
        }
    }

    @Override
    public void onProfileResponseError( int errorCode,  String message)
    {
        this.dismissDialog();
        // When attached, the host is cast to SessionActivity for the toast.
        if (getActivity()!=null) {
            ( (SessionActivity)getActivity() ).showToast(errorCode, message);
        }
    }

    @Override
    public void onProfileResponseSuccess(ProfileDataEntity profileDataEntity)
    {
        this.dismissDialog();
        // match 1 with block not 1 opens chat; for example match 1 with block 1 opens the profile
        // screen instead.
        if (profileDataEntity.getMatch()==1 && profileDataEntity.getBlock()!=1) {
            openChat(profileDataEntity.getMemberId(), profileDataEntity.getNickname());
        } else openProfile(profileDataEntity);
    }
}
