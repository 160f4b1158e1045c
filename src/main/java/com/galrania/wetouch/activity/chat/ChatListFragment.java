/*
 * Shows the signed-in user's conversations as one scrolling card list: a row of matches not yet
 * chatted with, a boost card, a say-hi card, the paged chat list, an error row and a loading
 * footer. Two cursor-paged loaders fill raw lists, and filterBySearch copies the entries whose
 * partner's nickname matches the search query into filtered lists. The adapters read only the
 * filtered lists and redraw whenever updateAdapters runs. Heartbeat, block, unread and refresh
 * broadcasts edit the raw lists in place between page loads. Long-press options go through
 * selectedEntity to pin, silence and delete tasks, which refresh the lists when they succeed.
 */
package com.galrania.wetouch.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.activity.chat.adapter.BoostViewType;
import com.galrania.wetouch.activity.chat.adapter.ChatViewType;
import com.galrania.wetouch.activity.chat.adapter.NestedChatAdapter;
import com.galrania.wetouch.activity.chat.adapter.PromptAdapter;
import com.galrania.wetouch.activity.chat.adapter.SayHiAdapter;
import com.galrania.wetouch.activity.home.HomeActivity;
import com.galrania.wetouch.activity.profile.EditMyProfileActivity;
import com.galrania.wetouch.helper.BinaryUploadTask;
import com.galrania.wetouch.helper.BoostHelper;
import com.galrania.wetouch.helper.BroadcastReceiverHelper;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.ImageUploader;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.AppSettings;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.util.DisplayUtils;
import com.galrania.wetouch.util.ListUtils;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.WebServiceHostCenter;
import com.galrania.wetouch.webservice.task.chat.entity.EventItemEntity;
import com.galrania.wetouch.webservice.task.chat.entity.PPL;
import com.galrania.wetouch.webservice.task.chat.v2.ChatListTask;
import com.galrania.wetouch.webservice.task.chat.v2.ChatPinTask;
import com.galrania.wetouch.webservice.task.chat.v2.ChatRemoveSilenceTask;
import com.galrania.wetouch.webservice.task.chat.v2.ChatSilenceTask;
import com.galrania.wetouch.webservice.task.chat.v2.ChatUnpinTask;
import com.galrania.wetouch.webservice.task.chat.v2.ClearUnreadTask;
import com.galrania.wetouch.webservice.task.chat.v2.DeleteChatMessageTask;
import com.galrania.wetouch.webservice.task.chat.v2.MatchNeverChatListTask;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HBChatEventEntity;
import com.galrania.wetouch.webservice.task.heart.entity.HeartBeatResponseEntity;
import com.galrania.wetouch.webservice.task.image.upload.entity.UploadImageDataEntity;
import com.galrania.wetouch.webservice.task.login.entity.ChatListAdEntity;
import com.galrania.wetouch.webservice.task.login.entity.InitResultEntity;
import com.galrania.wetouch.webservice.task.other.entity.UnreadEntity;
import com.galrania.wetouch.webservice.task.profile.AddPictureTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapter.CardListAdapter;

import loading.ErrorStateAdapter;
import loading.LoadHeaderHelper;

public class ChatListFragment extends MessageFragment implements SwipeRefreshLayout.OnRefreshListener, ChatViewType.ChatViewTypeListener,
        NestedChatAdapter.ChatCallback,
        MatchNeverChatListTask.MatchNeverChatListResponseListener,
        ChatListTask.ChatListResponseListener,
        ChatOptionsDialog.ChatOptionsListener,
        DeleteChatMessageTask.DeleteChatMessageResponseListener,
        ChatPinTask.ChatPinningResponseListener,
        ChatUnpinTask.ChatUnpinResponseListener,
        ChatSilenceTask.ChatSilenceResponseListener,
        ChatRemoveSilenceTask.ChatRemoveSilenceResponseListener,
        BoostViewType.BoostClickListener,
        CustomRecyclerView.ScrollListener, BroadcastReceiverHelper.UpdateInitSuccessListener,
        PromptAdapter.PromptClickListener,
        ImageUploader.ImageCallback,
        AddPictureTask.AddPictureResponseListener,
        SayHiAdapter.SayHiClickListener,
        BroadcastReceiverHelper.HeartBeatListener,
        BroadcastReceiverHelper.BlockListener,
        BroadcastReceiverHelper.ClearUnreadListener,
        BroadcastReceiverHelper.MatchSuccessListener,
        BroadcastReceiverHelper.RefreshListener,
        BroadcastReceiverHelper.MemberListHideListener,
        BroadcastReceiverHelper.UploadRealPersonAuthListener {

    /**
     * Search text from the menu SearchView; while StringUtils.isEmpty accepts it, no filtering is
     * applied.
     */
    private String searchQuery;
    /**
     * Cached id of the special account whose rows open system messages instead of a chat room;
     * filled from string resources according to the host type.
     */
    private String hostTypeText;
    private CardListAdapter adapter;
    private NestedChatAdapter chatItemAdapter;
    private BoostViewType fansLikeAdapter;
    private SayHiAdapter superLikeAdapter;
    private ChatViewType viewTypeAdapter;
    private ErrorStateAdapter emptyAdapter;
    private LoadHeaderHelper loadHeaderHelper;
    private boolean hasFans;
    private boolean hasSuperLike;
    private int applyDate;
    /**
     * Becomes true on the first chat page success; until then updateAdapters attaches no scroll
     * listener, so scrolling cannot trigger paging before the first page arrives.
     */
    private boolean hasLoaded;
    /**
     * Raw match entries in server order; filteredMatchEntities holds the same objects, so a change
     * made through either list shows in both.
     */
    private final List matchEntities = new ArrayList<>();
    private final List filteredMatchEntities = new ArrayList<>();
    /**
     * Raw chat entries, pinned ones first, as the server and upsertChatEntity order them;
     * filteredChatEntities holds the subset shown to the user.
     */
    private final List chatEntities = new ArrayList<>();
    private final List filteredChatEntities = new ArrayList<>();
    private boolean matchHasMore = true;
    private boolean matchError = false;
    private boolean chatHasMore = true;
    private boolean chatError = false;
    /**
     * A cursor of "" requests the first page; each *CursorLast field records the cursor of the
     * last request, so the same page is not requested twice while a response is pending.
     */
    private String matchCursor = "";
    private String matchCursorLast = "";
    private String chatCursor = "";
    private String chatCursorLast = "";
    /**
     * Row chosen by the last long press; the option dialog callbacks and their task responses read
     * it to know which conversation is meant.
     */
    private ChatMessageItemEntity selectedEntity;
    /**
     * Partner profiles keyed by other user id, merged from every list response and heartbeat;
     * filtering and row clicks depend on an entry being present here.
     */
    private HashMap personMap = new HashMap<>();

    /**
     * Moves a conversation to index i, or inserts it there, and applies the event's data. Callers
     * pass the pinned count, so the row lands just after the pinned block. Example: list
     * A(pinned), B(pinned), C and an event for C gives i=2; C is removed, leaving A, B, and is
     * added back at 2.
     */
    private void upsertChatEntity(List list, HBChatEventEntity entity, int i) {
        ChatMessageItemEntity existingEntity = findEntityByOtherUId(list, entity.getOtherUId());
        if (existingEntity == null) {
            ChatMessageItemEntity newEntity = new ChatMessageItemEntity();
            newEntity.update(entity, entity.getRoomMsg());
            if (list.isEmpty()) {
                list.add(newEntity);
            } else {
                list.add(i, newEntity);
            }
            return;
        }

        list.remove(existingEntity);
        if (list.isEmpty()) {
            list.add(existingEntity);
        } else {
            // A pinned entry was counted in i, so after its removal the pinned block is one
            // shorter. Example: an event for B in A(pinned), B(pinned), C gives i=2; removing B
            // leaves A, C, and inserting at 1 keeps B inside the pinned block.
            int insertIndex = existingEntity.getPin() == 1 ? i - 1 : i;
            list.add(insertIndex, existingEntity);
        }
        // The update runs after the move, so the moved object is the one that gets the new message
        // data.
        existingEntity.update(entity, entity.getRoomMsg());
    }

    /**
     * Builds the card adapter once, in a fixed section order, and on every call pushes the current
     * flags and lists into the section adapters before redrawing everything.
     */
    private void updateAdapters() {
        CustomRecyclerView view = (CustomRecyclerView) contentView.findViewById(R.id.recyclerView_chat_list);
        InitResultEntity initResult = LoginManager.getInstance().getInitResult();
        // With no init result the boost card gets a count of 0.
        int likesCount = initResult != null ? initResult.getFansLikeCnt() : 0;

        // Sections are created only on the first call; later calls reuse them, so the filtered
        // lists passed here must stay the same list objects. They are cleared and refilled, never
        // replaced.
        if (adapter == null) {
            List list = new ArrayList<>();
            list.add(new PromptAdapter(this));
            list.add(chatItemAdapter = new NestedChatAdapter(this, filteredMatchEntities, personMap));
            list.add(fansLikeAdapter = new BoostViewType(this, likesCount));
            list.add(superLikeAdapter = new SayHiAdapter(this));
            list.add(viewTypeAdapter = new ChatViewType(this, filteredChatEntities, personMap));
            list.add(emptyAdapter = new ErrorStateAdapter(this::onListReset));
            list.add(loadHeaderHelper = new LoadHeaderHelper());
            view.setAdapter(adapter = new CardListAdapter(getActivity(), list));
        }

        chatItemAdapter.setLoading(matchError);
        chatItemAdapter.setCanLoadMore(matchHasMore);
        fansLikeAdapter.setBoostCount(likesCount);
        fansLikeAdapter.setVisible(hasFans);
        superLikeAdapter.setActionVisible(hasSuperLike);
        emptyAdapter.setVisible(chatError);
        viewTypeAdapter.updateItems(filteredChatEntities);
        // The loading footer shows only while more chat pages exist and the last page load did not
        // fail.
        loadHeaderHelper.setVisible(!chatError && chatHasMore);
        // Paging by scroll is armed only after a first page has loaded, with no error and more
        // pages left; onNearEnd clears the listener before loading, and this line arms it again
        // after the response is handled.
        view.setCustomRecyclerViewScrollListener((hasLoaded && !chatError && chatHasMore) ? this : null);
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets the pull-to-refresh control: stops the spinner, enables the control and places the
     * progress circle below the title bar. Example: a title bar of 144 px and 8 dp at density 3
     * (24 px) give offset 168 and a start of 84.
     */
    private void configureSwipeRefresh() {
        // Skipped when the view is gone or the activity is finishing, because task callbacks can
        // arrive after either.
        if (contentView != null && getActivity() != null && !getActivity().isFinishing()) {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout_chat_list);
            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.White);
            swipeRefreshLayout.setColorSchemeResources(R.color.bg_color);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setOnRefreshListener(this);
            int offset = getResources().getDimensionPixelOffset(R.dimen.title_bar_height) + DisplayUtils.dpToPx(getActivity(), 8);
            int to = offset / 2;
            swipeRefreshLayout.setProgressViewOffset(false, to, offset);
        }
    }

    /**
     * Rebuilds both filtered lists from scratch; used after broadcasts change the raw lists out of
     * page order.
     */
    private void rebuildFilteredLists() {
        filteredMatchEntities.clear();
        filteredChatEntities.clear();
        filterBySearch(filteredMatchEntities, matchEntities);
        filterBySearch(filteredChatEntities, chatEntities);
        if (LoginManager.getInstance().isPrivateFeatureAllowed()) {
            ListUtils.removeIf(filteredChatEntities, item -> ((ChatMessageItemEntity) item).getType() == 12);
        }
    }

    /**
     * Appends to target, never clears it, so page handlers can pass just the new page. The match
     * is case-insensitive and on the nickname from personMap; with a query set, entries whose
     * partner is missing from personMap are dropped. Example: query "an" keeps a partner named
     * "Diana".
     */
    private void filterBySearch(List target, List source) {
        if (StringUtils.isEmpty(searchQuery)) {
            target.addAll(source);
        } else {
            for (Object entity : source) {
                PPL person = (PPL) personMap.get(((ChatMessageItemEntity) entity).getOtherUId());
                if (person != null && person.getNickname().toLowerCase().contains(searchQuery.toLowerCase())) {
                    target.add(entity);
                }
            }
        }
    }

    /**
     * Counts entries with a pin value above zero; the heartbeat handler uses the count as the
     * insert index for updated chats.
     */
    private int countPinned(List list) {
        int count = 0;
        for (Object entity : list) {
            count += ((ChatMessageItemEntity) entity).getPin() > 0 ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns "" for a null entity or an id that StringUtils.isEmpty rejects, so callers can call
     * equals on the result.
     */
    private String otherUIdOf(ChatMessageItemEntity entity) {
        return entity == null ? "" : (!StringUtils.isEmpty(entity.getOtherUId()) ? entity.getOtherUId() : "");
    }

    private void setupRecyclerView() {
        if (contentView != null && getActivity() != null && !getActivity().isFinishing()) {
            CustomRecyclerView view = (CustomRecyclerView) contentView.findViewById(R.id.recyclerView_chat_list);
            view.setDescendantFocusability(262144);
            view.setLayoutManager(new LinearLayoutManager(getContext()));
            // The cast requires the host to be HomeActivity; any other host throws
            // ClassCastException here.
            view.setBottomBar(((HomeActivity) getActivity()).getBottomView());
        }
    }

    /**
     * Fills hostTypeText lazily when it is empty: the develop host uses the str_vip_id string,
     * every other host the str_customer_service_id string.
     */
    private boolean isCustomerServiceId(String otherUId) {
        if (StringUtils.isEmpty(hostTypeText)) {
            hostTypeText = getString(AppSettings.getInstance().getHostType() == WebServiceHostCenter.HostType.DEVELOP ?
                    R.string.str_vip_id : R.string.str_customer_service_id);
        }
        return StringUtils.isEqual(hostTypeText, otherUId);
    }

    /**
     * Requests the page at chatCursor unless that cursor was already requested. Example:
     * chatCursor "" always loads; chatCursor "p2" with chatCursorLast "p2" is skipped; a null
     * cursor never loads.
     */
    private void loadChatList() {
        if (chatCursor != null && ("".equalsIgnoreCase(chatCursor) || !chatCursor.equalsIgnoreCase(chatCursorLast))) {
            String cursorCopy = chatCursor;
            // Records the cursor before the task starts, so a second scroll or auto-fetch before
            // the response is blocked by the guard above.
            chatCursorLast = cursorCopy;
            startTask2(new ChatListTask(this, cursorCopy));
        }
    }

    private void clearChatUnread(String otherUId) {
        startTask2(ClearUnreadTask.clearChat(otherUId));
    }

    private void clearMatchUnread(String otherUId) {
        startTask2(ClearUnreadTask.clearMatch(otherUId));
    }

    /**
     * Deletes the conversation in selectedEntity; the response reloads both lists.
     */
    private void deleteSelectedMessage() {
        DeleteChatMessageTask deleteTask = DeleteChatMessageTask.deleteSingle(otherUIdOf(selectedEntity));
        deleteTask.setListener(this);
        startTask2(deleteTask);
    }

    /**
     * Same guard as loadChatList, applied to the match cursors.
     */
    private void loadMatchList() {
        if (matchCursor != null && ("".equalsIgnoreCase(matchCursor) || !matchCursor.equalsIgnoreCase(matchCursorLast))) {
            matchCursorLast = matchCursor;
            startTask2(new MatchNeverChatListTask(this, matchCursor));
        }
    }

    /**
     * Sends a pin or unpin request for selectedEntity; both success handlers reload only if
     * selectedEntity still has the returned id.
     */
    private void setPinned(boolean pinned) {
        String otherUId = otherUIdOf(selectedEntity);
        if (pinned) {
            ChatPinTask pinTask = ChatPinTask.pin(otherUId);
            pinTask.setListener(this);
            startTask2(pinTask);
        } else {
            ChatUnpinTask unpinTask = ChatUnpinTask.unpin(otherUId);
            unpinTask.setListener(this);
            startTask2(unpinTask);
        }
    }

    private void setSilenced(boolean silenced) {
        String otherUId = otherUIdOf(selectedEntity);
        if (silenced) {
            ChatSilenceTask silenceTask = ChatSilenceTask.silence(otherUId);
            silenceTask.setListener(this);
            startTask2(silenceTask);
        } else {
            ChatRemoveSilenceTask removeSilenceTask = ChatRemoveSilenceTask.removeSilence(otherUId);
            removeSilenceTask.setListener(this);
            startTask2(removeSilenceTask);
        }
    }

    /**
     * Starts the binary upload of a captured photo; onUploadSuccess or onImageFailed receives the
     * result.
     */
    private void uploadPhotoFile(File file) {
        new BinaryUploadTask(getActivity(), this, Uri.fromFile(file)).start();
    }

    /**
     * Sends the finish broadcast of the real-person photo flow, which every upload result handler
     * here uses to end that flow.
     */
    private void hideProgress() {
        BroadcastSender.sendRealPersonAuthPhotoFinish(requireActivity());
    }

    /**
     * Builds the long-press options from the entry's pin and silence values; the special account
     * gets a pin-only dialog.
     */
    private void showMessageOptions(ChatMessageItemEntity entity) {
        boolean pinned = entity.getPin() > 0;
        boolean silenced = entity.getSilence() > 0;
        ChatOptionsDialog dialog;
        if (isCustomerServiceId(otherUIdOf(entity))) {
            dialog = ChatOptionsDialog.newInstanceWithArgs(false, pinned, false);
        } else {
            dialog = ChatOptionsDialog.newInstance(pinned, silenced);
        }
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), ChatOptionsDialog.class.getSimpleName());
    }

    /**
     * Decides whether a row may open a chat room. If the private feature is allowed for the
     * partner's gender, the room opens only when the user's own private feature is not allowed,
     * and nothing happens otherwise. Without that, a user with the gender2 flag who is neither a
     * friend (relation 1 to 4) nor a top VIP gets the VIP purchase dialog instead of the room.
     */
    private void openChatRoom(ChatMessageItemEntity entity, long trackId, PPL person) {
        boolean isPrivateFeatureAllowedForGender = LoginManager.getInstance().isPrivateFeatureAllowedFor(person.getGender());
        boolean isFriend = person.getRelation() > 0 && person.getRelation() < 5;
        boolean needsVipLogic = StringUtils.isMale(LoginManager.getInstance().getGender2());
        boolean isTopVip = LoginManager.getInstance().isTopVip();

        if (isPrivateFeatureAllowedForGender) {
            if (!LoginManager.getInstance().isPrivateFeatureAllowed()) {
                ChatRoomActivity.startFromFragment(this, otherUIdOf(entity), trackId, person.getName(), true);
            }
            return;
        }

        if (needsVipLogic && !isFriend && !isTopVip) {
            openVipPage();
            return;
        }

        ChatRoomActivity.startFromFragment(this, otherUIdOf(entity), trackId, person.getName(), false);
    }

    private void openEditChatList() {
        startActivity(new Intent(getContext(), EditChatListActivity.class));
    }

    private void openEditProfile() {
        startActivity(new Intent(getActivity(), EditMyProfileActivity.class));
    }

    private void openVipPage() {
        IntentLauncher.startPurchaseVipDialog(getActivity(), 1, 13);
    }

    private void openSystemMessage() {
        startActivity(new Intent(getContext(), SystemMessageActivity.class));
    }

    /**
     * Copies source's state into the entry with the given id in each list; a list without such an
     * entry is skipped.
     */
    private void syncEntityInLists(List primaryList, List secondaryList, String otherUId, ChatMessageItemEntity source) {
        ChatMessageItemEntity primary = findEntityByOtherUId(primaryList, otherUId);
        if (primary != null) primary.update(source);
        ChatMessageItemEntity secondary = findEntityByOtherUId(secondaryList, otherUId);
        if (secondary != null) secondary.update(source);
    }

    @Override
    public void onMessageClick(int position) {
        // Position comes from the match row's adapter and is checked against the filtered list it
        // was drawn from.
        if (position >= 0 && filteredMatchEntities != null && position < filteredMatchEntities.size()) {
            ChatMessageItemEntity entity = (ChatMessageItemEntity) filteredMatchEntities.get(position);
            PPL person = (PPL) personMap.get(entity.getOtherUId());
            // Unread is cleared locally and redrawn before any request, so the badge disappears at
            // once.
            entity.setUnread(0);
            updateAdapters();
            if (isCustomerServiceId(entity.getOtherUId())) {
                openSystemMessage();
            } else if (person != null) {
                // Unlike onItemClick, the server-side unread clear is sent only for match rows,
                // and their timestamp is passed as the track id.
                clearMatchUnread(entity.getOtherUId());
                openChatRoom(entity, entity.getTs(), person);
            }
        }
    }

    public void onPinRequested() {
        showDialog(null, getString(R.string.request_processing), true);
        setPinned(true);
    }

    @Override
    public void onPinToggled(boolean isPinned) {
        if (isPinned) onPinRequested(); else onUnpinRequested();
    }

    @Override
    public void onSilenceToggled(boolean isSilenced) {
        if (isSilenced) onSilenceRequested(); else onSilenceRemoveRequested();
    }

    @Override
    public void onMarkRead() {
        String otherUId = otherUIdOf(selectedEntity);
        if (StringUtils.isEmpty(otherUId)) return;
        clearChatUnread(otherUId);
        selectedEntity.setUnread(0);
        updateAdapters();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onOption() {
    }

    @Override
    public void onMatchSuccess(Intent intent) {
        onRefresh();
    }

    public void onSilenceRequested() {
        showDialog(null, getString(R.string.request_processing), true);
        setSilenced(true);
    }

    @Override
    public void onImageFailed(String errorMessage) {
        hideProgress();
    }

    @Override
    public void onUploadRealPersonAuthStart(Intent intent) {
        // Ignores photo broadcasts that lack a file or carry another screen's tag; only flows
        // started with this class's canonical name as the tag are uploaded here.
        if (intent == null || intent.getSerializableExtra("OUTPUT_STRING_FILE_PATH") == null || !intent.getStringExtra("OUTPUT_STRING_TAG").equalsIgnoreCase(ChatListFragment.class.getCanonicalName())) return;
        uploadPhotoFile((File) intent.getSerializableExtra("OUTPUT_STRING_FILE_PATH"));
    }

    /**
     * Linear search comparing ids through otherUIdOf, so entries with empty ids compare as "";
     * returns the first match or null.
     */
    public ChatMessageItemEntity findEntityByOtherUId(List list, String otherUId) {
        for (Object entity : list) {
            if (StringUtils.isEqual(otherUIdOf((ChatMessageItemEntity) entity), otherUId)) {
                return (ChatMessageItemEntity) entity;
            }
        }
        return null;
    }

    /**
     * Handles the chat-list ad: show type 3 opens the URL in the in-app web view, type 4 in the
     * external browser; other types and empty URLs are ignored.
     */
    @Override
    public void onAdClick() {
        InitResultEntity initResult = LoginManager.getInstance().getInitResult();
        if (initResult == null || initResult.getInitAdEntity() == null || initResult.getInitAdEntity().getChatListAdEntity() == null) return;
        ChatListAdEntity adEntity = initResult.getInitAdEntity().getChatListAdEntity();
        String url = adEntity.getUrl();
        switch (adEntity.getShowAdType()) {
            case 3:
                if (!StringUtils.isEmpty(url)) IntentLauncher.startWebView(getActivity(), getString(R.string.title_activity), url, "");
                return;
            case 4:
                if (!StringUtils.isEmpty(url)) IntentLauncher.openUrlInBrowser(getActivity(), url);
                return;
        }
    }

    public CustomRecyclerView getChatRecyclerView() {
        if (contentView == null) return null;
        return (CustomRecyclerView) contentView.findViewById(R.id.recyclerView_chat_list);
    }

    public void onUnpinRequested() {
        showDialog(null, getString(R.string.request_processing), true);
        setPinned(false);
    }

    /**
     * Clears the server-side unread for the conversation named in the broadcast, then zeroes the
     * local badge in both the raw and the filtered chat list.
     */
    @Override
    public void onClearUnread(Intent intent) {
        String otherUId = intent.getStringExtra("INPUT_STRING_TARGET_MEMBER_ID");
        if (StringUtils.isEmpty(otherUId)) return;
        clearChatUnread(otherUId);
        ChatMessageItemEntity entity = findEntityByOtherUId(chatEntities, otherUId);
        if (entity != null) entity.setUnread(0);
        ChatMessageItemEntity filtered = findEntityByOtherUId(filteredChatEntities, otherUId);
        if (filtered != null) filtered.setUnread(0);
        updateAdapters();
    }

    @Override
    public void onItemLongClick(int position) {
        // Position indexes the filtered chat list, the list the rows are drawn from.
        selectedEntity = (ChatMessageItemEntity) filteredChatEntities.get(position);
        showMessageOptions(selectedEntity);
    }

    @Override
    public void onMemberListHide() {
        onRefresh();
    }

    /**
     * Filtering is rebuilt from the raw lists; if nothing matches, the next page of each kind is
     * requested, and the cursor guards allow that only when a new cursor exists.
     */
    public void setSearchQuery(String query) {
        searchQuery = query;
        rebuildFilteredLists();
        updateAdapters();
        if (filteredMatchEntities.isEmpty()) loadMatchList();
        if (filteredChatEntities.isEmpty()) loadChatList();
    }

    /**
     * With at least one fan like the fan list opens; otherwise BoostHelper handles the click.
     */
    @Override
    public void onBoostClick() {
        InitResultEntity initResult = LoginManager.getInstance().getInitResult();
        int likeCount = initResult != null ? initResult.getFansLikeCnt() : 0;
        if (likeCount > 0) {
            IntentLauncher.startFanList(getActivity());
        } else {
            BoostHelper.onBoostClick(getActivity());
        }
    }

    /**
     * Retry from the error row; clearing chatCursorLast is required because the failed page's
     * cursor still equals chatCursor, so the guard in loadChatList would otherwise block the
     * repeat request.
     */
    public void onListReset() {
        chatError = false;
        chatCursorLast = "";
        loadChatList();
        updateAdapters();
    }

    /**
     * Fires from the scroll listener; removing the listener first keeps further scroll events from
     * requesting pages until updateAdapters arms it again.
     */
    @Override
    public void onNearEnd(CustomRecyclerView recyclerView, boolean bottom) {
        if (!chatError && chatHasMore && bottom) {
            recyclerView.setCustomRecyclerViewScrollListener(null);
            loadChatList();
        }
    }

    /**
     * Second step of the photo flow: the uploaded image path is attached to the profile by
     * AddPictureTask.
     */
    @Override
    public void onUploadSuccess(String tag, UploadImageDataEntity entity) {
        startTask2(new AddPictureTask(this, entity.getImagePath(), 1));
    }

    /**
     * Prompt type from the init result: 1 and 2 open profile editing; 3 starts the real-person tip
     * dialog tagged with this class's canonical name, whose photo later returns through
     * onUploadRealPersonAuthStart; any other value does nothing.
     */
    @Override
    public void onPromptClick() {
        InitResultEntity initResult = LoginManager.getInstance().getInitResult();
        int promptType = initResult != null ? initResult.getShowEditProfilePromptType() : 0;
        switch (promptType) {
            case 1:
            case 2: openEditProfile(); break;
            case 3: IntentLauncher.startRealPersonAuthTipDialog(getActivity(), false, ChatListFragment.class.getCanonicalName()); break;
        }
    }

    @Override
    public void onUpdateInitSuccess() {
        reloadAll();
    }

    /**
     * Applies a heartbeat: unread flags for the fans and say-hi cards, profile merges, and match,
     * chat and invisible events that edit the raw lists. The UI is redrawn only when the event
     * list is non-empty.
     */
    @Override
    public void onHeartBeat(Intent intent) {
        HeartBeatResponseEntity data = (HeartBeatResponseEntity) intent.getSerializableExtra("OUTPUT_HEART_BEAT_RESPONSE_ENTITY");
        if (data == null) return;
        UnreadEntity unread = data.getUnread();
        if (unread != null) {
            if (unread.getFans() > 0) {
                hasFans = true;
                InitResultEntity initResult = LoginManager.getInstance().getInitResult();
                // Raising a zero fans-like count to 1 makes the boost card show a count and lets
                // onBoostClick open the fan list before the next init refresh.
                if (initResult != null && initResult.getFansLikeCnt() == 0) initResult.setFansLikeCnt(1);
            } else hasFans = false;
            if (unread.getSuperLike() > 0) {
                hasSuperLike = true;
                InitResultEntity initResult = LoginManager.getInstance().getInitResult();
                if (initResult != null && initResult.getSuperFansCnt() == 0) initResult.setSuperFansCnt(1);
            } else hasSuperLike = false;
            // Kept for onBannerCloseClick, which passes 1 to the boost dating list while it is
            // above zero.
            applyDate = unread.getApplyDate();
            for (Object entity : chatEntities) {
                if (((ChatMessageItemEntity) entity).getType() == 12) {
                    ((ChatMessageItemEntity) entity).setUnread((unread.getNewDate() > 0 || applyDate > 0) ? 1 : 0);
                }
            }
        }
        // Profiles are merged before the events run, so rows created by them can find their
        // partner during filtering.
        if (personMap != null && data.getPersonHashMap() != null) personMap.putAll(data.getPersonHashMap());
        List events = data.getEventList();
        if (events != null && !events.isEmpty()) {
            for (Object evt : events) {
                EventItemEntity event = (EventItemEntity) evt;
                // Events with no name or named "nothing" are skipped, as are those that yield no
                // chat event entity.
                if (event == null || event.getEvent() == null || StringUtils.isEqual(event.getEvent(), "nothing")) continue;
                HBChatEventEntity eventEntity = event.toChatEventEntity();
                if (eventEntity == null) continue;
                String otherUId = eventEntity.getOtherUId();
                switch (event.getEvent()) {
                    case "match": {
                        ChatMessageItemEntity newEntity = new ChatMessageItemEntity();
                        newEntity.update(eventEntity, eventEntity.getRoomMsg());
                        // New matches go to the front of the match row.
                        matchEntities.add(0, newEntity);
                        rebuildFilteredLists();
                        break;
                    }
                    case "chat": {
                        // A conversation that gets a message leaves the match row and moves into
                        // the chat list just after the pinned block.
                        ChatMessageItemEntity existing = findEntityByOtherUId(matchEntities, otherUId);
                        if (existing != null) matchEntities.remove(existing);
                        int pinnedCount = countPinned(chatEntities);
                        upsertChatEntity(chatEntities, eventEntity, pinnedCount > 0 ? pinnedCount : 0);
                        rebuildFilteredLists();
                        break;
                    }
                    case "invisible": {
                        for (Object entity : chatEntities) {
                            if (StringUtils.isEqual(((ChatMessageItemEntity) entity).getOtherUId(), otherUId)) {
                                // The loop breaks right after removing, because continuing a
                                // for-each over the modified ArrayList throws
                                // ConcurrentModificationException.
                                chatEntities.remove(entity);
                                break;
                            }
                        }
                        rebuildFilteredLists();
                        break;
                    }
                }
            }
            showStatusView();
            updateAdapters();
        }
    }

    public void reloadAll() {
        // Pending tasks are cancelled first, so a late response from an old cursor cannot mix into
        // the reloaded lists.
        cancelTasks2();
        // All four cursors go back to "", so both guards pass and first pages are requested.
        chatCursorLast = matchCursor = matchCursorLast = chatCursor = "";
        loadChatList();
        loadMatchList();
    }

    @Override
    protected void onRetry() {
        cancelTasks2();
        showEmptyView();
        chatCursor = "";
        loadChatList();
    }

    /**
     * Called by the match row's adapter when it wants more entries.
     */
    @Override
    public void onLoadMore() {
        loadMatchList();
    }

    /**
     * Shows the spinner, then reloads after 1.5 s on a Handler bound to the calling thread's
     * looper; the first-page success stops the spinner through configureSwipeRefresh.
     */
    @Override
    public void onRefresh() {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout_chat_list);
        swipe.setRefreshing(true);
        new Handler().postDelayed(this::reloadAll, 1500L);
    }

    public void onSilenceRemoveRequested() {
        showDialog(null, getString(R.string.request_processing), true);
        setSilenced(false);
    }

    /**
     * The first load of both lists runs here, after the view exists, behind the empty view.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (hasLoaded) BroadcastReceiverHelper.addListener(this);
        showEmptyView();
        loadChatList();
        loadMatchList();
    }

    @Override
    public void onAddPictureNetworkError(ErrorType type) {
        hideProgress();
        showError(type, true);
    }

    @Override
    public void onAddPictureResponseError(int code, String message) {
        hideProgress();
        showToast(code, message);
    }

    @Override
    public void onAddPictureResponseSuccess() {
        hideProgress();
    }

    /**
     * No chat rows: paging stops and pull-to-refresh is disabled, and the spinner is left as it
     * was.
     */
    @Override
    public void onChatListEmptyResponseSuccess(boolean isFirstPage) {
        chatHasMore = false;
        chatError = false;
        updateAdapters();
        ((SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout_chat_list)).setEnabled(false);
    }

    @Override
    public void onChatListResponseFailed(boolean isFirstPage, boolean hasMore, String cursor, int code, String message) {
        // The swipe control is reset, which stops the spinner, then disabled.
        configureSwipeRefresh();
        ((SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout_chat_list)).setEnabled(false);
        if (!isFirstPage) {
            chatError = true;
            updateAdapters();
        }
        showMessage(message);
        if (getActivity() != null) {
            ((SessionActivity) getActivity()).showToast(code, message);
        }
    }

    @Override
    public void onChatListResponseNetworkError(boolean isFirstPage, boolean hasMore, String cursor, ErrorType type) {
        // A failed first page replaces the list with the network error view; a failed later page
        // only sets chatError, which shows the error row and hides the loading footer.
        if (isFirstPage) {
            cancelTasks2();
            showError(type, false);
            return;
        }
        configureSwipeRefresh();
        ((SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout_chat_list)).setEnabled(false);
        chatError = true;
        updateAdapters();
    }

    /**
     * First page: the raw list is replaced, broadcast receivers are registered and the spinner is
     * reset. Later pages append. In both cases only the new page is filtered and appended to
     * filteredChatEntities.
     */
    @Override
    public void onChatListResponseSuccess(boolean isFirstPage, boolean hasMore, String cursor, List list, HashMap map) {
        hasLoaded = true;
        if (map != null) {
            personMap.putAll(map);
        }
        if (isFirstPage) {
            chatEntities.clear();
            chatEntities.addAll(list);
            filteredChatEntities.clear();
            chatCursor = cursor;
            chatHasMore = hasMore;
            chatError = false;
            BroadcastReceiverHelper.addListener(this);
            showStatusView();
            configureSwipeRefresh();
        } else {
            chatEntities.addAll(list);
            chatCursor = cursor;
            chatHasMore = hasMore;
            chatError = false;
        }
        if (LoginManager.getInstance().isPrivateFeatureAllowed()) {
            // Removes type-12 rows from this page before filtering, so they stay in chatEntities
            // but are not shown while the private feature is allowed.
            ListUtils.removeIf(list, item -> ((ChatMessageItemEntity) item).getType() == 12);
        }
        filterBySearch(filteredChatEntities, list);
        updateAdapters();
        // Short lists fill themselves: for example, a first page of 6 rows with more available
        // requests the next cursor right away, and this repeats until 10 rows are reached or
        // hasMore is false.
        if (chatEntities.size() < 10 && chatHasMore) {
            loadChatList();
        }
    }

    @Override
    public void onChatPinningOverLimit() {
        dismissDialog();
        openVipPage();
    }

    @Override
    public void onChatPinningResponseFailed(int code, String message) {
        dismissDialog();
        showToast(code, message);
    }

    @Override
    public void onChatPinningResponseNetworkError(ErrorType type) {
        dismissDialog();
        showError(type, true);
    }

    @Override
    public void onChatPinningResponseSuccess(String otherUId) {
        dismissDialog();
        if (otherUIdOf(selectedEntity).equals(otherUId)) {
            reloadAll();
        }
    }

    @Override
    public void onChatRemoveSilenceResponseFailed(int code, String message) {
        dismissDialog();
        showToast(code, message);
    }

    @Override
    public void onChatRemoveSilenceResponseNetworkError(ErrorType type) {
        dismissDialog();
        showError(type, true);
    }

    /**
     * A successful unsilence clears the flag on selectedEntity and copies it into the matching
     * match entries, then redraws.
     */
    @Override
    public void onChatRemoveSilenceResponseSuccess(String otherUId) {
        dismissDialog();
        if (otherUIdOf(selectedEntity).equals(otherUId)) {
            selectedEntity.setSilence(0);
            syncEntityInLists(matchEntities, filteredMatchEntities, otherUId, selectedEntity);
            updateAdapters();
        }
    }

    @Override
    public void onChatSilenceResponseFailed(int code, String message) {
        dismissDialog();
        showToast(code, message);
    }

    @Override
    public void onChatSilenceResponseNetworkError(ErrorType type) {
        dismissDialog();
        showError(type, true);
    }

    /**
     * A successful silence sets the flag on selectedEntity and copies it into the matching match
     * entries, then redraws.
     */
    @Override
    public void onChatSilenceResponseSuccess(String otherUId) {
        dismissDialog();
        if (otherUIdOf(selectedEntity).equals(otherUId)) {
            selectedEntity.setSilence(1);
            syncEntityInLists(matchEntities, filteredMatchEntities, otherUId, selectedEntity);
            updateAdapters();
        }
    }

    @Override
    public void onChatUnpinResponseFailed(int code, String message) {
        dismissDialog();
        showToast(code, message);
    }

    @Override
    public void onChatUnpinResponseNetworkError(ErrorType type) {
        dismissDialog();
        showError(type, true);
    }

    @Override
    public void onChatUnpinResponseSuccess(String otherUId) {
        dismissDialog();
        if (otherUIdOf(selectedEntity).equals(otherUId)) {
            reloadAll();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // setHasOptionsMenu(true) is required, or the fragment never receives onCreateOptionsMenu.
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chat_list, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The search view is created in code and set as the item's action view.
        SearchView searchView = new SearchView(getContext());
        searchView.setQueryHint(getString(R.string.search_hint));
        item.setShowAsAction(9);
        item.setActionView(searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                setSearchQuery(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        // The close button collapses the action view.
        searchView.findViewById(R.id.search_close_btn).setOnClickListener(v -> item.collapseActionView());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Recomputed on every view creation, so a host-type change applies before the next row
        // click.
        hostTypeText = getString(AppSettings.getInstance().getHostType() == WebServiceHostCenter.HostType.DEVELOP ?
                R.string.str_vip_id : R.string.str_customer_service_id);
        // contentView is kept across view recreation, so inflation and view setup run only once.
        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.fragment_chat_list, container, false));
            setStatusViewId(R.id.recyclerView_chat_list);
            configureSwipeRefresh();
            setupRecyclerView();
        }
        return getContentView();
    }

    @Override
    public void onDeleteChatMessageResponseFailed(int code, String message) {
        dismissDialog();
        showToast(code, message);
    }

    @Override
    public void onDeleteChatMessageResponseNetworkError(ErrorType type) {
        dismissDialog();
        showError(type, true);
    }

    /**
     * After a delete, the spinner is shown and both lists are reloaded from their first pages.
     */
    @Override
    public void onDeleteChatMessageResponseSuccess() {
        dismissDialog();
        ((SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout_chat_list)).setRefreshing(true);
        reloadAll();
    }

    @Override
    public void onDestroyView() {
        // Receivers registered by the first chat page are removed with the view, so broadcasts
        // stop editing the lists while no view exists.
        BroadcastReceiverHelper.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDownloadImageFail(String message) {
        hideProgress();
    }

    /**
     * An empty first match page clears the match row; if the chat list is also empty and fully
     * loaded, the empty-list message is shown and no redraw is done.
     */
    @Override
    public void onMatchNeverChatListEmptyResponseSuccess(boolean isFirstPage) {
        if (isFirstPage) {
            configureSwipeRefresh();
            matchHasMore = false;
            matchEntities.clear();
            filteredMatchEntities.clear();
            if (chatEntities.isEmpty() && !chatHasMore) {
                showMessage(getString(R.string.empty_chat_list));
                return;
            }
            showStatusView();
            updateAdapters();
            return;
        }
        matchHasMore = false;
        matchError = false;
        updateAdapters();
    }

    @Override
    public void onMatchNeverChatListResponseFailed(boolean isFirstPage, boolean hasMore, String cursor, int code, String message) {
        configureSwipeRefresh();
        showMessage(message);
        if (getActivity() != null) {
            ((SessionActivity) getActivity()).showToast(code, message);
        }
    }

    /**
     * A failed first match page shows the network error view; a failed later page sets matchError,
     * which the match row receives through setLoading.
     */
    @Override
    public void onMatchNeverChatListResponseNetworkError(boolean isFirstPage, boolean hasMore, String cursor, ErrorType type) {
        if (isFirstPage) {
            cancelTasks2();
            showError(type, false);
            return;
        }
        matchError = true;
        configureSwipeRefresh();
        updateAdapters();
    }

    /**
     * Mirrors the chat page handler for the match row: the first page replaces the list, later
     * pages append, only the new page is filtered, and fewer than 10 entries with more available
     * triggers the next request.
     */
    @Override
    public void onMatchNeverChatListResponseSuccess(boolean isFirstPage, boolean hasMore, String cursor, List list, HashMap map) {
        if (map != null) {
            personMap.putAll(map);
        }
        if (isFirstPage) {
            matchEntities.clear();
            matchEntities.addAll(list);
            filteredMatchEntities.clear();
            matchCursor = cursor;
            matchHasMore = hasMore;
            showStatusView();
            configureSwipeRefresh();
        } else {
            matchEntities.addAll(list);
            matchCursor = cursor;
            matchHasMore = hasMore;
        }
        filterBySearch(filteredMatchEntities, list);
        updateAdapters();
        if (matchEntities.size() < 10 && matchHasMore) {
            loadMatchList();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_chat_list) {
            openEditChatList();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Retry from the match row: the error flag is cleared and redrawn before the request goes out.
     */
    @Override
    public void onMoreClick() {
        matchError = false;
        updateAdapters();
        loadMatchList();
    }

    /**
     * Clears the unread flag on the tapped banner row with a plain redraw, then opens the boost
     * dating list with 1 when applyDate is above zero and 0 otherwise.
     */
    @Override
    public void onBannerCloseClick(int position) {
        if (getActivity() != null && !getActivity().isFinishing() && position >= 0 && filteredChatEntities != null && position < filteredChatEntities.size()) {
            ChatMessageItemEntity entity = (ChatMessageItemEntity) filteredChatEntities.get(position);
            if (entity.getUnread() > 0 && adapter != null) {
                entity.setUnread(0);
                adapter.notifyDataSetChanged();
            }
            IntentLauncher.startBoostDatingList(getActivity(), applyDate > 0 ? 1 : 0);
        }
    }

    @Override
    public void onDelete() {
        showDialog(null, getString(R.string.request_processing), true);
        deleteSelectedMessage();
    }

    /**
     * End of the real-person photo flow: for this class's tag, realConfirmUrl is cleared and an
     * init refresh is requested, whose success reloads the lists through onUpdateInitSuccess; the
     * list is redrawn whatever the tag.
     */
    @Override
    public void onUploadRealPersonAuthEnd(Intent intent) {
        if (intent != null && StringUtils.isEqual(intent.getStringExtra("OUTPUT_STRING_TAG"), ChatListFragment.class.getCanonicalName())) {
            InitResultEntity initResult = LoginManager.getInstance().getInitResult();
            if (initResult != null) initResult.setRealConfirmUrl("");
            BroadcastSender.sendRefreshInitTask(requireActivity());
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Chat rows pass a track id of 0, and the server-side unread is not cleared here.
     */
    @Override
    public void onItemClick(int position) {
        if (position >= 0 && filteredChatEntities != null && position < filteredChatEntities.size()) {
            ChatMessageItemEntity entity = (ChatMessageItemEntity) filteredChatEntities.get(position);
            String otherUId = otherUIdOf(entity);
            entity.setUnread(0);
            updateAdapters();
            PPL person = (PPL) personMap.get(otherUId);
            if (isCustomerServiceId(otherUId)) {
                openSystemMessage();
            } else if (person != null) {
                openChatRoom(entity, 0L, person);
            }
        }
    }

    @Override
    public void onSayHiClick() {
        // Skipped while isRapidClick returns true or the fragment is detached.
        if (!isRapidClick() && getActivity() != null) IntentLauncher.startCharBarList(getActivity());
    }

    /**
     * Removes the blocked member from all four lists; when both raw lists end up empty, the
     * empty-list message replaces the redraw.
     */
    @Override
    public void onBlock(Intent intent) {
        String otherUId = intent.getStringExtra("OUTPUT_STRING_MEMBER_ID");
        if (StringUtils.isEmpty(otherUId)) return;
        ChatMessageItemEntity chatEntity = findEntityByOtherUId(chatEntities, otherUId);
        if (chatEntity != null) {
            chatEntities.remove(chatEntity);
            filteredChatEntities.remove(chatEntity);
        }
        ChatMessageItemEntity matchEntity = findEntityByOtherUId(matchEntities, otherUId);
        if (matchEntity != null) {
            filteredMatchEntities.remove(matchEntity);
            matchEntities.remove(matchEntity);
        }
        if (chatEntities.isEmpty() && matchEntities.isEmpty()) showMessage(getString(R.string.empty_chat_list));
        else updateAdapters();
    }
}
