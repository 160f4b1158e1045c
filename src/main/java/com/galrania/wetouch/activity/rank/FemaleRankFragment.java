/*
 * Lists the female ranking inside a tab whose parent is RankTabFragment, loading it through
 * PersonRankTask with Gender.Female. The inflated contentView is kept on the fragment, so later
 * onCreateView calls reuse it and, when persons already holds data, simply rebind an adapter
 * instead of requesting again. Rank callbacks refill the persons and pictures lists, rebind and
 * stop the refresh spinner. Item taps pass a VIP check, fetch the profile and open chat or the
 * profile screen, long presses open the image viewer, and profile errors are reported through the
 * host activity.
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

public class FemaleRankFragment extends MessageFragment
    implements PersonRankAdapter.RankItemListener,
               PersonRankTask.PersonRankTaskListener,
               ProfileTask.ProfileResponseListener,
               SwipeRefreshLayout.OnRefreshListener {

    /**
     * These lists outlive view recreation along with contentView; onCreateView treats an empty
     * persons list as the signal to fetch.
     */
    private List persons  = new ArrayList();
    private List pictures = new ArrayList();

    /**
     * Assumes contentView is set; it is only called from onCreateView after inflation and from the
     * rank success callback.
     */
    private void bindAdapter()
    {
        CustomRecyclerView listView    = (CustomRecyclerView)contentView.findViewById(R.id.rank_list_female_recycler_view);
        PersonRankAdapter personAdapter = new PersonRankAdapter(this, PersonRankAdapter.Type.Female, persons, pictures);
        listView.setAdapter(personAdapter);
    }

    private void setupRefreshLayout()
    {
        View view = contentView;
        // Returns without touching anything if called before the view has been inflated.
        if (view == null) {
            return;
        }
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)contentView.findViewById(R.id.rank_female_swipe_refresh_layout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.test2);
        int distance = this.getResources().getDimensionPixelOffset(R.dimen.card_swipe_distance);

        // The spinner starts at half the swipe distance and settles at the full distance; with a
        // card_swipe_distance of 120 px it starts at 60 px and ends at 120 px.
        swipeRefreshLayout.setProgressViewOffset(false, distance / 2, distance);

        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void setupRecyclerView()
    {
        View view = contentView;
        if (view==null) return;
        CustomRecyclerView recyclerView = (CustomRecyclerView)contentView.findViewById(R.id.rank_list_female_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The parent fragment must be a RankTabFragment for this cast; its hint view is registered
        // with the list as an animated view, with a translation range of 52 dp converted to pixels
        // for the screen density.
        View hintView = ((RankTabFragment)getParentFragment()).getHintView();
        recyclerView.addAnimatedView(hintView);
        recyclerView.setTranslationRange(DisplayUtils.dpToPx(getActivity(), 52));
    }

    private void requestRank()
    {
        // Always requests the female ranking; the Gender value is what selects the list.
        this.startTask2(new PersonRankTask(this, PersonRankTask.Gender.Female));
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
        if (!LoginManager.getInstance().isTopVip() && StringUtils.isMale(LoginManager.getInstance().getGender2()))
        {
            IntentLauncher.startPurchaseVipDialog(getActivity(), 1, 10);
            return;
        } else
        {
            // The viewer gets the whole persons list and this item's index in it.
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
            // The dialog has an empty title and message and is closed by whichever profile
            // callback fires.
            this.showDialog("", "", true);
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
        // The view is inflated and set up only once; later calls return the same contentView.
        if (contentView==null) {
            contentView = inflater.inflate(R.layout.rank_fragment_female, container, false);
            setStatusViewId(R.id.rank_female_swipe_refresh_layout);
            setupRecyclerView();
            setupRefreshLayout();
        }
        // First display triggers a fetch; a returning tab that already holds data rebinds a new
        // adapter over the lists it has.
        if (persons.isEmpty()) {
            showEmptyView();
            requestRank();
        } else {
            this.showStatusView();
            bindAdapter();
        }

        return contentView;
    }
    @Override
    public void onPersonRankResponseEmpty()
    {
        // Clearing persons here also means the next onCreateView will fetch again.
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
        // Null or empty pictures leaves the cleared list empty.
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
        // Network errors are shown only when the host is a BaseNetworkActivity; otherwise only the
        // dialog closes.
        if (activity instanceof BaseNetworkActivity) {
            ((BaseNetworkActivity)activity).showError(errorType, true);
        }
    }

    @Override
    public void onProfileResponseError( int errorCode,  String message)
    {
        this.dismissDialog();
        // Whenever the fragment is attached, its host is cast to SessionActivity to show the
        // toast.
        if (getActivity()!=null) {
            ( (SessionActivity)getActivity() ).showToast(errorCode, message);
        }
    }

    @Override
    public void onProfileResponseSuccess(ProfileDataEntity profileDataEntity)
    {
        this.dismissDialog();

        // Chat needs match 1 and block not 1; any other pair, such as match 0, opens the profile
        // screen with the entity and from-where code 10.
        if (profileDataEntity.getMatch()==1 && profileDataEntity.getBlock()!=1) {
            openChat(profileDataEntity.getMemberId(), profileDataEntity.getNickname());
        } else openProfile(profileDataEntity);
    }
}
