/*
 * Shows the ranked people for one school entry, whose id and name arrive as intent extras, and
 * lets the user reload the list by swiping or retrying. onCreate reads the extras, prepares the
 * layout manager, toolbar and refresh layout, shows the empty state and starts
 * SchoolPersonRankTask. The task's callbacks refill the shared persons and pictures lists and bind
 * a fresh PersonRankAdapter over them. Taps and long presses are gated behind a VIP check: a tap
 * loads the member's profile with ProfileTask and then opens either chat or the profile screen,
 * while a long press opens the image viewer over the whole list.
 */
package com.galrania.wetouch.activity.rank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.profile.YourProfileActivity;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.profile.ProfileTask;
import com.galrania.wetouch.webservice.task.profile.entity.ProfileDataEntity;
import com.galrania.wetouch.webservice.task.rank.SchoolPersonRankTask;
import com.galrania.wetouch.webservice.task.rank.entity.PersonRankItemEntity;

import java.util.ArrayList;
import java.util.List;

public class SchoolPersonRankActivity extends SessionActivity
        implements SchoolPersonRankTask.SchoolPersonRankTaskListener,
        PersonRankAdapter.RankItemListener,
        ProfileTask.ProfileResponseListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Owned by this activity and passed by reference to each PersonRankAdapter; the rank callbacks
     * clear and refill these lists in place rather than swapping in the response lists.
     */
    private List       persons  = new ArrayList();
    private List       pictures = new ArrayList();
    /**
     * Read once in onCreate and sent with every rank request, including swipe refreshes and
     * retries.
     */
    private String          dynamicId;
    private String          dynamicName;

    /**
     * Runs after each successful rank response, so every load attaches a new adapter built over
     * the current lists; the layout manager set in setupLayoutManager is kept.
     */
    private void setupRecyclerView()
    {
        RecyclerView recyclerView  = (RecyclerView)findViewById(R.id.rank_school_person_recycler_view);
        PersonRankAdapter adapter        = new PersonRankAdapter(this, PersonRankAdapter.Type.SchoolPerson,persons, pictures);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called after every rank callback, whatever the outcome, so setRefreshing(false) stops any
     * pull-to-refresh spinner a swipe started.
     */
    private void setupRefreshLayout()
    {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.rank_school_person_swipe_refresh_layout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.test2);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void setupToolbar()
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.rank_school_person_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundColor(getResources().getColor(R.color.test2));
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(this.dynamicName);
        // The navigation button goes through finish(), so leaving by the toolbar plays the same
        // fade transition as other closes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                SchoolPersonRankActivity.this.finish();
            }
        });
    }

    private String getDynamicId()
    {
        // Without an intent this returns an empty string; with an intent that lacks the extra,
        // getStringExtra gives null instead.
        if (this.getIntent()==null) {return "";}
        return this.getIntent().getStringExtra("INPUT_STRING_DYNAMIC_ID");
    }

    private String getDynamicName()
    {
        if (this.getIntent()==null) {return "";}
        return this.getIntent().getStringExtra("INPUT_STRING_DYNAMIC_NAME");
    }

    private void setupLayoutManager()
    {
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.rank_school_person_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void requestProfile(String memberId)
    {
        this.executeTask(new ProfileTask(this, memberId));
    }

    private void requestRank()
    {
        this.executeLegacyTask(new SchoolPersonRankTask(this, this.dynamicId));
    }

    private void openChat(String memberId,  String nickname)
    {
        IntentLauncher.startChatRoom(this, memberId, nickname);
    }

    /**
     * The list is sent as Gson JSON together with the chosen index; for example, long-pressing the
     * third person sends position 2 and every entry of persons.
     */
    private void openImageViewer(int currentPosition,  List items)
    {
        Intent intent = new Intent(this, PersonImageActivity.class);
        intent.putExtra(PersonImageActivity.EXTRA_SELECT_POSITION, currentPosition);
        intent.putExtra(PersonImageActivity.EXTRA_RANK_ITEMS_JSON, new Gson().toJson(items));
        this.startActivity(intent);
    }

    private void openProfile(ProfileDataEntity profileDataEntity)
    {
        Intent intent = new Intent(this, YourProfileActivity.class);
        intent.putExtra("INPUT_INTENT_INT_FROM_WHERE", 10);
        intent.putExtra("INPUT_INTENT_SERIALIZABLE_PROFILE_ENTITY", profileDataEntity);
        this.startActivity(intent);
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onItemLongClick(PersonRankItemEntity item)
    {
        // Only users who are not top VIP and whose gender2 counts as male are stopped here with
        // the VIP prompt; everyone else reaches the image viewer.
        if (!LoginManager.getInstance().isTopVip() && StringUtils.isMale(LoginManager.getInstance().getGender2()))
        {
            IntentLauncher.startPurchaseVipDialog(this, 1, 10);
            return;
        } else
            {
                openImageViewer(persons.indexOf(item), persons);
            }
    }

    @Override
    public void onItemClick(PersonRankItemEntity item)
    {
        if (!LoginManager.getInstance().isTopVip() && StringUtils.isMale(LoginManager.getInstance().getGender2()))
        {
            IntentLauncher.startPurchaseVipDialog(this, 1, 10);
            return;
        } else
            {
                // The dialog stays up until one of the three profile callbacks dismisses it.
                this.showDialogWithOptions("", "", true);
                requestProfile(item.getMemberId());
            }
    }

    @Override
    public void finish()
    {
        super.finish();
        // The transition is set right after super.finish() so it replaces the default closing
        // animation.
        this.overridePendingTransition(R.anim.alpha_show, R.anim.alpha_close);
    }

    @Override
    public void onRefresh()
    {
        requestRank();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.overridePendingTransition(R.anim.activity_open, R.anim.activity_forward_exit);
        this.setStatusBarColor2(this.getResources().getColor(R.color.test2));

        // dynamicName must be set before setupToolbar, which hands it to the action bar, and
        // dynamicId before requestRank, which sends it.
        this.dynamicName = this.getDynamicName();
        this.dynamicId   = this.getDynamicId();
        this.setContentView(R.layout.rank_activity_school_person);
        this.setStateViewId(R.id.rank_school_person_swipe_refresh_layout);

        // Only the layout manager is set here; the adapter is attached once the first successful
        // response arrives.
        this.setupLayoutManager();
        this.setupToolbar();
        this.setupRefreshLayout();
        this.showEmptyState();

        this.requestRank();
    }

    @Override
    public void onProfileNetworkError(ErrorType errorType)
    {
        this.dismissDialog();
        this.showError(errorType, true);
    }

    @Override
    public void onProfileResponseError(int errorCode, String message)
    {
        this.dismissDialog();
        this.showToast(errorCode, message);
    }

    @Override
    public void onProfileResponseSuccess(ProfileDataEntity profileDataEntity)
    {
        this.dismissDialog();

        // Chat opens only when match is 1 and block is not 1; a matched but blocked member (match
        // 1, block 1) or an unmatched one goes to the profile screen with from-where code 10.
        if (profileDataEntity.getMatch()==1 && profileDataEntity.getBlock()!=1) {
            openChat(profileDataEntity.getMemberId(), profileDataEntity.getNickname());
        } else openProfile(profileDataEntity);
    }

    @Override
    public void onSchoolPersonRankResponseEmpty()
    {
        // An empty result clears persons and shows the state view; no adapter is built for it.
        this.persons.clear();
        RecyclerView.Adapter adapter = ((RecyclerView)findViewById(R.id.rank_school_person_recycler_view)).getAdapter();
        if (adapter != null) {adapter.notifyDataSetChanged();}
        this.showStateView();
        this.setupRefreshLayout();
    }

    @Override
    public void onSchoolPersonRankResponseFailed( int errorCode,  String message)
    {
        this.showToast(errorCode, message);
        this.showErrorMessage(message);
        this.setupRefreshLayout();
    }

    @Override
    public void onSchoolPersonRankResponseNetworkError( ErrorType type)
    {
        this.showError(type, false);
        this.setupRefreshLayout();
    }

    @Override
    public void onSchoolPersonRankResponseSuccess( List persons,  List pictures)
    {
        this.persons.clear();
        this.persons.addAll(persons);

        this.pictures.clear();
        // A null or empty pictures list leaves this.pictures empty after the clear above.
        if (pictures!=null && pictures.size()>0) {
            this.pictures.addAll(pictures);
        }

        this.showStateView();
        this.setupRecyclerView();
        this.setupRefreshLayout();
    }

    @Override
    protected void onRetry()
    {
        // Retry repeats the initial load sequence: back to the empty state, then a new rank
        // request.
        this.showEmptyState();
        this.requestRank();
    }

}
