/*
 * Shows public boost-dating posts in a two-column staggered grid that is paged by a server cursor,
 * and runs a real-person photo verification flow. onCreateView inflates the layout once, registers
 * for broadcasts and sets up the list, then loads PublicBoostDatingListTask only when the init
 * result's showDatingListType is 0; otherwise it shows a no-auth panel whose button returns home.
 * List responses set itemList, cursor, hasMore and hasError and call rebuildAdapter, and a
 * search-done broadcast restarts the list through a refresh. Verification is a chain:
 * onActionClick opens the auth screen tagged with this class name, a matching start broadcast
 * uploads the file, upload success adds the picture, and every way the chain ends sends a finish
 * broadcast.
 */
package app.dating.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.boost.dating.PublicBoostAdapter;

import com.opensource.svgaplayer.SVGAImageView;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.boost.dating.BoostDatingListActivity;
import com.galrania.wetouch.helper.BinaryUploadTask;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.ImageUploader;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.BoostManager;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.boost.PublicBoostDatingListTask;
import com.galrania.wetouch.webservice.task.boost.entity.PublicBoostDatingListResponseDataEntity;
import com.galrania.wetouch.webservice.task.boost.entity.PublicBoostDatingSearchDataEntity;
import com.galrania.wetouch.webservice.task.image.upload.entity.UploadImageDataEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.profile.AddPictureTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapter.CardListAdapter;
import loading.ErrorStateAdapter;
import loading.LoadHeaderHelper;

public class DatingPublicListFragment extends MessageFragment implements SwipeRefreshLayout.OnRefreshListener, PublicBoostDatingListTask.PublicBoostDatingListTaskListener, CustomRecyclerView.ScrollListener, ErrorStateAdapter.ErrorStateListener, PublicBoostAdapter.PublicBoostListener, BroadcastReceiverHelper.PublicDatingSearchDoneListener, View.OnClickListener, ImageUploader.ImageCallback, AddPictureTask.AddPictureResponseListener, BroadcastReceiverHelper.UploadRealPersonAuthListener, BroadcastReceiverHelper.BoostApplyDatingSuccessListener {
    private PublicBoostAdapter listItem;
    /**
     * Raw list shared with PublicBoostAdapter; success responses replace or append to it, empty
     * ones clear it, and the apply-success broadcast changes it in place.
     */
    private List itemList;
    /**
     * hasMore is true exactly when the last response carried a non-empty cursor; together with
     * hasError false, it keeps the near-end listener and loading spacer active.
     */
    private String cursor;
    private boolean hasMore;
    private boolean hasError;
    private CardListAdapter adapter;
    private ErrorStateAdapter footerItem;
    private LoadHeaderHelper spacerItem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables onCreateOptionsMenu, so the my-boost-list item can be shown.
        setHasOptionsMenu(true);
    }

    /**
     * Builds the three-section adapter (posts, error footer, loading spacer) on first use and
     * afterwards only swaps in the posts; the paging listener and footer flags are then recomputed
     * and the grid is redrawn.
     */
    private void rebuildAdapter() {
        if (getContentView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        CustomRecyclerView listView = (CustomRecyclerView) getContentView().findViewById(R.id.public_list_view);
        if (this.adapter == null) {
            ArrayList arrayList = new ArrayList();

            PublicBoostAdapter publicBoostAdapter = new PublicBoostAdapter(this, this.itemList);
            this.listItem = publicBoostAdapter;
            arrayList.add(publicBoostAdapter);
            ErrorStateAdapter errorStateAdapter = new ErrorStateAdapter(this);
            this.footerItem = errorStateAdapter;
            arrayList.add(errorStateAdapter);
            LoadHeaderHelper loadHeaderHelper = new LoadHeaderHelper();
            this.spacerItem = loadHeaderHelper;
            arrayList.add(loadHeaderHelper);
            this.adapter = new CardListAdapter(getActivity(), arrayList);
            listView.setAdapter(this.adapter);
        } else {
            this.listItem.setItems(this.itemList);
        }
        // For example, hasMore true with hasError false attaches the listener and shows the
        // loading row; once hasError is true, the listener is removed and the error footer shows
        // instead.
        boolean isShow = this.hasMore && !this.hasError;
        listView.setCustomRecyclerViewScrollListener(isShow ? this : null);
        this.footerItem.setVisible(this.hasError);
        this.spacerItem.setVisible((this.hasError || !this.hasMore) ? false : true);
        this.adapter.notifyDataSetChanged();
    }

    private void setupList() {
        setupRefresh();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        if (getContentView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        int spacing = DisplayUtils.dpToPx(getActivity(), 8);
        CustomRecyclerView listView = (CustomRecyclerView) getContentView().findViewById(R.id.public_list_view);
        // Sets 8dp on the sides and bottom and 56dp on top.
        listView.setPadding(spacing, DisplayUtils.dpToPx(getActivity(), 56), spacing, spacing);
        // Two columns; orientation 1 is StaggeredGridLayoutManager.VERTICAL.
        listView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        // The cast requires the host to be BoostDatingListActivity.
        listView.addAnimatedView(((BoostDatingListActivity) getActivity()).getContainerView());
    }

    private void hideEmptyView3() {
        // Returns early when the view is gone or the activity is missing or finishing, like the
        // other view helpers here.
        if (getContentView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // 8 is View.GONE; this hides the panel that showEmptyView4 fills.
        getContentView().findViewById(R.id.empty_view3).setVisibility(8);
    }

    private void setupRefresh() {
        if (getContentView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) getContentView().findViewById(R.id.public_swipe_refresh_layout);
        refresh.setProgressBackgroundColorSchemeResource(R.color.main_white);
        int offset = DisplayUtils.dpToPx(getActivity(), 48);
        // The spinner starts at half the 48dp offset, halved by integer division in pixels, and
        // ends at the full offset.
        refresh.setProgressViewOffset(false, offset / 2, offset);
        refresh.setColorSchemeResources(R.color.main_pink);
        // Stopping the spinner here is why each response callback calls setupRefresh.
        refresh.setRefreshing(false);
        refresh.setOnRefreshListener(this);
    }

    /**
     * Broadcasts a request for home page 0 and then finishes this activity; the no-auth panel's
     * button reaches this through onClick.
     */
    private void goBackToHome() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        BroadcastSender.sendHomeScrollToPage(getActivity(), 0);
        getActivity().finish();
    }

    /**
     * Requests with the stored cursor; only refresh clears the cursor first.
     */
    private void loadFirstPage() {
        startTask2(new PublicBoostDatingListTask(this, this.cursor));
    }

    /**
     * The result comes back through this fragment's callbacks: onUploadSuccess, onImageFailed or
     * onDownloadImageFail.
     */
    private void uploadImage(File imageFile) {
        new BinaryUploadTask(getActivity(), this, Uri.fromFile(imageFile)).start();
    }

    /**
     * Called on every failure and on final success, so the finish broadcast is sent however the
     * verification chain ends.
     */
    private void closeUploadDialog() {
        BroadcastSender.sendRealPersonAuthPhotoFinish(requireActivity());
    }

    private void showEmptyView4() {
        if (getContentView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        View view = getContentView().findViewById(R.id.empty_view3);

        View ivEmpty = view.findViewById(R.id.empty_view_image);
        ivEmpty.setBackgroundResource(R.drawable.icon_my_boost_pic_no_content);

        TextView tvTitle = view.findViewById(R.id.empty_view_title);
        tvTitle.setText(getString(R.string.my_boost_list_no_content_title));

        TextView tvContent = view.findViewById(R.id.empty_view_content);
        tvContent.setText(getString(R.string.public_dating_no_content_content));

        view.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-auth panel and routes its auth button to onClick, which goes back home.
     */
    private void showNoAuthView() {
        if (getContentView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        View view = getContentView().findViewById(R.id.no_auth_view);
        view.setVisibility(View.VISIBLE);

        SVGAImageView svgaImageView = (SVGAImageView) getContentView().findViewById(R.id.svgaImage);
        svgaImageView.startAnimation();

        View button = getContentView().findViewById(R.id.button_auth);
        button.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int index) {
        if (getActivity() == null || getActivity().isFinishing() || isRapidClick()) {
            return;
        }
        // A user with a blank account who is not verified gets the login prompt; after that, an
        // index outside the list, or a missing list, is ignored.
        if (StringUtils.isBlank(LoginManager.getInstance().getPhoneAccount()) && !LoginManager.getInstance().hasMemberId()) {
            IntentLauncher.startPhoneNumberLogin(getActivity(), false);
            return;
        }

        List list = this.itemList;
        if (list == null || index < 0 || index >= list.size()) {
            return;
        }

        PublicBoostDatingListResponseDataEntity entity = (PublicBoostDatingListResponseDataEntity) this.itemList.get(index);
        IntentLauncher.startBoostDatingDetail(getActivity(), entity.getBoostId(), entity.getMemberId(), entity.getNickname());
    }

    @Override
    public void onImageFailed(String filePath) {
        closeUploadDialog();
    }

    @Override
    public void onUploadRealPersonAuthStart(Intent intent) {
        // Ignores broadcasts without a file path, then acts only when the tag matches this class's
        // canonical name, ignoring case, so files meant for other screens are not uploaded here.
        if (intent == null
                || intent.getSerializableExtra("OUTPUT_STRING_FILE_PATH") == null) {
            return;
        }

        if (intent.getStringExtra("OUTPUT_STRING_TAG").equalsIgnoreCase(DatingPublicListFragment.class.getCanonicalName())) {
            uploadImage((File) intent.getSerializableExtra("OUTPUT_STRING_FILE_PATH"));
        }
    }

    /**
     * Shows the refresh layout spinning and reloads from a cleared cursor; setupRefresh in the
     * response stops the spinner.
     */
    public void showRefreshing() {
        if (getContentView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) getContentView().findViewById(R.id.public_swipe_refresh_layout);
        refresh.setVisibility(View.VISIBLE);
        refresh.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        loadFirstPage();
    }

    @Override
    public void onBoostApplyDatingSuccess(Intent data) {
        List list = this.itemList;
        if (list == null || list.isEmpty()) {
            return;
        }

        String memberId = data.getStringExtra("OUTPUT_STRING_MEMBER_ID");

        // Only the first post whose member id matches is marked registered before the loop breaks;
        // later posts by the same member keep their state.
        for (Object obj : this.itemList) {
            PublicBoostDatingListResponseDataEntity entity = (PublicBoostDatingListResponseDataEntity) obj;

            if (StringUtils.isEqual(entity.getMemberId(), memberId)) {
                entity.setRegistered(1);
                rebuildAdapter();
                break;
            }
        }
    }

    @Override
    public void onNearEnd(CustomRecyclerView recyclerView, boolean nearEnd) {
        // Clearing hasMore and detaching the listener before the request stops repeated near-end
        // callbacks from starting duplicate requests; rebuildAdapter reattaches the listener if
        // the response brings a non-empty cursor.
        if (this.hasMore && nearEnd) {
            this.hasMore = false;
            recyclerView.setCustomRecyclerViewScrollListener(null);
            loadFirstPage();
        }
    }

    @Override
    public void onUploadSuccess(String fileName, UploadImageDataEntity data) {
        // Second step of verification: the uploaded image path is added with the constant 1, and
        // each AddPicture callback then sends the finish broadcast.
        startTask2(new AddPictureTask(this, data.getImagePath(), 1));
    }

    @Override
    public void onPublicDatingSearchDone() {
        // A finished search reloads the list through the same path as pull-to-refresh.
        showRefreshing();
    }

    @Override
    public void onRefresh() {
        // Clears the cursor and both flags, so paging is no longer blocked by an earlier error.
        this.cursor = "";
        this.hasMore = false;
        this.hasError = false;
        loadFirstPage();
    }

    @Override
    protected void onRetry() {
        // Shows the empty view, then reloads from a cleared cursor.
        showEmptyView();
        onRefresh();
    }

    @Override
    public void onAddPictureNetworkError(ErrorType errorType) {
        closeUploadDialog();
        showError(errorType, true);
    }

    @Override
    public void onAddPictureResponseError(int code, String message) {
        closeUploadDialog();
        showToast(code, message);
    }

    @Override
    public void onAddPictureResponseSuccess() {
        closeUploadDialog();
    }

    @Override
    public void onClick(View view) {
        // Only the auth button of the no-auth panel is handled here.
        if (view.getId() != R.id.button_auth) {
            return;
        }
        goBackToHome();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_dating_apply_list, menu);

        // The item is visible under the same condition that lets onCreateView load the list: an
        // init result whose showDatingListType is 0. A missing init result hides it.
        boolean visibleFlag = false;
        InitResultEntity entity = LoginManager.getInstance().getInitResult();
        if (entity != null && entity.getShowDatingListType() == 0) {
            visibleFlag = true;
        }
        menu.findItem(R.id.my_boost_list).setVisible(visibleFlag);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and list setup run only while no content view is kept; registration and the
        // init check run on every call, so each new view either reloads the list or shows the
        // no-auth panel.
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.fragment_boost_dating_list, container, false));
            setStatusViewId(R.id.public_list_view);
            setupList();
        }
        BroadcastReceiverHelper.addListener(this);

        InitResultEntity entity = LoginManager.getInstance().getInitResult();
        if (entity != null && entity.getShowDatingListType() == 0) {
            showEmptyView();
            loadFirstPage();
        } else {
            showNoAuthView();
        }
        return getContentView();
    }

    @Override
    public void onDestroyView() {
        BroadcastReceiverHelper.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDownloadImageFail(String filePath) {
        closeUploadDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the my-boost dating list unless isRapidClick rejects the tap; the superclass
        // result is returned in every case.
        if (item.getItemId() == R.id.my_boost_list && !isRapidClick()) {
            IntentLauncher.startBoostDatingList(getActivity(), 1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPublicBoostDatingListResponseEmpty(boolean loadMore, String cursor) {
        // hasMore and the cursor follow the response. When loadMore is true, the cached posts are
        // cleared and either the next page is requested at once (non-empty cursor) or the empty
        // panel is shown. In every case the empty view is hidden, the spinner stopped and the grid
        // rebuilt.
        this.hasMore = !StringUtils.isEmpty(cursor);
        this.cursor = cursor;
        if (loadMore) {
            if (this.itemList != null) {
                this.itemList.clear();
            } else {
                this.itemList = new ArrayList();
            }
            if (this.hasMore) {
                loadFirstPage();
            } else {
                showEmptyView4();
            }
        }
        hideEmptyView();
        setupRefresh();
        rebuildAdapter();
    }

    @Override
    public void onPublicBoostDatingListResponseFailed(int code, String message, boolean loadMore) {
        setupRefresh();
        hideEmptyView3();
        // With loadMore true, the failure is only reported as a message and toast. Otherwise
        // hasError is set, and the rebuild swaps the loading row for the error footer and drops
        // the paging listener.
        if (loadMore) {
            showMessage(message);
            showToast(code, message);
            return;
        }
        this.hasError = true;
        rebuildAdapter();
    }

    @Override
    public void onPublicBoostDatingListResponseNetworkError(ErrorType errorType, boolean loadMore) {
        hideEmptyView3();
        setupRefresh();
        // The branches are the reverse of the failed case: without loadMore the error footer
        // replaces paging, and with loadMore showError reports the error.
        if (!loadMore) {
            this.hasError = true;
            rebuildAdapter();
        } else {
            showError(errorType, false);
        }
    }

    @Override
    public void onPublicBoostDatingListResponseSuccess(boolean loadMore, String cursor, List entityList, PublicBoostDatingSearchDataEntity data) {
        // loadMore true replaces the cached posts; false appends, which needs itemList to have
        // been set by an earlier replacing response.
        if (loadMore) {
            this.itemList = entityList;
        } else {
            this.itemList.addAll(entityList);
        }
        this.hasMore = !StringUtils.isEmpty(cursor);
        this.cursor = cursor;
        // Any success clears a pending error, so the rebuild can reattach paging.
        this.hasError = false;
        if (data != null) {
            BoostManager.getInstance().setPublicDatingCitySearchList(data.getSearchCityStringList());
        }
        setupRefresh();
        hideEmptyView3();
        showStatusView();
        rebuildAdapter();
    }

    @Override
    public void onUploadRealPersonAuthEnd(Intent intent) {
        // Only an end broadcast tagged with this class's canonical name refreshes the init data,
        // whose showDatingListType is what onCreateView and the menu check.
        if (intent == null
                || !intent.getStringExtra("OUTPUT_STRING_TAG").equalsIgnoreCase(DatingPublicListFragment.class.getCanonicalName())) {
            return;
        }

        BroadcastSender.sendRefreshInitTask(requireActivity());
    }

    @Override
    public void onActionClick(View view) {
        InitResultEntity entity = LoginManager.getInstance().getInitResult();
        // Does nothing without an init result or with an empty real-confirm URL; otherwise it
        // starts verification tagged with the name that the start and end handlers compare
        // against.
        if (entity != null && !StringUtils.isEmpty(entity.getRealConfirmUrl())) {
            IntentLauncher.startRealPersonAuthTipDialog(getActivity(), true, DatingPublicListFragment.class.getCanonicalName());
        }
    }
}
