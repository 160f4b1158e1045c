/*
 * Runs a multi-select editor over the chat list, pages conversations in from ChatListTask and
 * deletes the chosen ones with DeleteChatMessageTask. Server callbacks fill allItems and move the
 * paging cursor. Item taps and the menu actions change selectedItems. refreshList then pushes
 * flags into the composite adapter and decides whether a scroll listener should fetch the next
 * page. Tapping the title starts the delete, and a successful delete reloads from the first page,
 * broadcasts, and closes the screen.
 */
package com.galrania.wetouch.activity.chat;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.chat.v2.ChatListTask;
import com.galrania.wetouch.webservice.task.chat.v2.DeleteChatMessageTask;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;
import adapter.CardListAdapter;
import loading.ErrorStateAdapter;
import loading.LoadHeaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives list, delete and empty-state callbacks, and clicks from both the rows and the title
 * view.
 */
public class EditChatListActivity extends SessionActivity implements ChatListTask.ChatListResponseListener, ErrorStateAdapter.ErrorStateListener, ChatRoomAdapter.ItemClickListener,
    View.OnClickListener, DeleteChatMessageTask.DeleteChatMessageResponseListener
{
	/**
	 * Composite adapter made once in refreshList, in this order: conversation rows, then the empty
	 * or failed footer, then the loading row.
	 */
	private CardListAdapter chatAdapter;
	private ChatRoomAdapter chatListAdapter;
	private LoadHeaderHelper loadingAdapter;
	private ErrorStateAdapter footerAdapter;
	private LinearLayoutManager layoutManager;
	private RecyclerView.OnScrollListener scrollListener;
	private MenuItem selectAllItem;
	private MenuItem cancelSelectItem;
	/**
	 * Paging token for the next page; an empty string means the first page.
	 */
	private String cursor = "";
	/**
	 * Cursor of the last request sent, so the same next page is not fetched twice while scroll
	 * events keep arriving.
	 */
	private String lastQuery = "";
	/**
	 * These two lists are handed to ChatRoomAdapter once and afterwards only changed in place,
	 * never reassigned.
	 */
	private List selectedItems = new ArrayList();
	private List allItems = new ArrayList();
	private boolean hasMore = true;
	private boolean loadFailed = false;
	/**
	 * When true, the delete is sent as delete-all rather than as a list of ids.
	 */
	private boolean allSelected = false;
	private HashMap extraData = new HashMap();

	/**
	 * Must run after initLayoutManager, because isNearEnd2 reads layoutManager.
	 */
	private void refreshList()
	{
		RecyclerView recyclerView = findViewById(R.id.maincontent);

		if (chatAdapter == null)
		{
			List adapterList = new ArrayList();
			chatListAdapter = new ChatRoomAdapter(this, allItems, selectedItems, extraData);
			adapterList.add(chatListAdapter);
			footerAdapter = new ErrorStateAdapter(this);
			adapterList.add(footerAdapter);
			loadingAdapter = new LoadHeaderHelper();
			adapterList.add(loadingAdapter);
			chatAdapter = new CardListAdapter(this, adapterList);
			recyclerView.setAdapter(chatAdapter);
		}
		// The listener is attached only when not already near the end. When the end is already
		// visible, the success callback requests the next page itself, because no scroll may ever
		// happen.
		if (hasMore && !loadFailed)
		{
			loadingAdapter.setVisible(true);
			if (scrollListener == null)
			{
				scrollListener = new RecyclerView.OnScrollListener()
				{
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy)
					{
						if (EditChatListActivity.this.isNearEnd2(layoutManager))
						{
							// Detached before requesting, so further scroll events cannot send
							// more requests until the next refreshList re-attaches it.
							recyclerView.setOnScrollListener(null);
							requestChatList(cursor);
						}
					}
				};
			}
			if (!isNearEnd2(layoutManager))
				recyclerView.setOnScrollListener(scrollListener);
		}
		else
		{
			loadingAdapter.setVisible(false);
			recyclerView.setOnScrollListener(null);
		}
		// Runs on every refresh, so clearing loadFailed and refreshing also hides the failure
		// footer.
		footerAdapter.setVisible(loadFailed);
		chatAdapter.notifyDataSetChanged();
	}

	private void updateTitleCount()
	{
		TextView textView = findViewById(R.id.titleTextView);
		// The "##" placeholder in the string resource is replaced by the selection count, e.g.
		// three ticked rows put "3" there.
		textView.setText(getResources().getString(R.string.chatroom_selected_message).replace("##", String.valueOf(selectedItems.size())));
		textView.setOnClickListener(this);
	}

	private void initLayoutManager()
	{
		RecyclerView recyclerView = findViewById(R.id.maincontent);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
	}

	// True when the visible range reaches within five items of the end of the list.
	private boolean isNearEnd2(LinearLayoutManager layoutManager)
	{
		int visibleItemCount = layoutManager.getChildCount();
		int totalItemCount = layoutManager.getItemCount();
		int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
		// Example: 6 rows visible starting at position 10 out of 20 gives 6 + 10 + 5 = 21 >= 20,
		// so it is near the end.
		return (visibleItemCount + firstVisibleItemPosition + 5 >= totalItemCount);
	}
	
	/**
	 * Needs the menu items from onCreateOptionsMenu; it is reached only from the menu, so they
	 * exist.
	 */
	private void cancelSelectAll()
	{
		selectAllItem.setVisible(true);
		cancelSelectItem.setVisible(false);
		selectedItems.clear();
		refreshList();
		updateTitleCount();
		// Set after the refresh, but refreshList does not read it, so the order has no effect.
		allSelected = false;
	}

	private void deleteSelected()
	{
		// With nothing selected, no dialog is shown and no request is sent.
		if (selectedItems.isEmpty())
			return;
		showDialog("", getString(R.string.deleting_message));
		sendDeleteRequest();
	}

	private void selectAll()
	{
		if (allItems.isEmpty())
			return;
		selectAllItem.setVisible(false);
		cancelSelectItem.setVisible(true);
		selectedItems.clear();
		// Copies every loaded row. Rows that arrive from later pages are not added, but the
		// delete-all request still covers them.
		selectedItems.addAll(allItems);
		refreshList();
		updateTitleCount();
		allSelected = true;
	}

	private void requestChatList(String cursor)
	{
		// An empty cursor always goes through, so first-page reloads are never skipped. A
		// non-empty cursor equal to the previous one is dropped.
		if (!"".equalsIgnoreCase(cursor))
		{
			if (cursor.equalsIgnoreCase(lastQuery))
				return;
		}
		lastQuery = cursor;
		ChatListTask task = new ChatListTask(this, cursor);
		executeLegacyTask(task);
	}

	private void sendDeleteRequest()
	{
		DeleteChatMessageTask task;
		
		// Select-all sends one delete-all request instead of listing ids.
		if (allSelected)
		{
			task = DeleteChatMessageTask.deleteAll();
		}
		else
		{
			ArrayList<String> otherIds = new ArrayList<>();
	
			for (Object object : selectedItems)
			{
				ChatMessageItemEntity item = (ChatMessageItemEntity)object;
				otherIds.add(item.getOtherUId());
			}
	
			if (otherIds.isEmpty())
				return;
	
			// One id uses the single-delete request. Two or more ids go in one multiple-delete
			// request.
			if (otherIds.size() == 1)
			{
				task = DeleteChatMessageTask.deleteSingle(otherIds.get(0));
			}
			else
			{
				task = DeleteChatMessageTask.deleteMultiple(otherIds);
			}
		}
		task.setListener(this);
		executeLegacyTask(task);
	}

	private void bindContentView()
	{
		bindToolbar();
		updateTitleCount();
	}

	private void bindToolbar()
	{
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.edit_chat_list_title));
		toolbar.setTitleTextColor(getResources().getColor(R.color.font_white0));
		toolbar.setBackgroundColor(getResources().getColor(R.color.primary_color));

		// Sets the Toolbar to act as the ActionBar for this Activity window.
		setSupportActionBar(toolbar);
	}

	/**
	 * Retry from the empty or failed footer. It clears the failure flag and asks again with the
	 * current cursor.
	 */
	@Override
	public void onLoadMore()
	{
		loadFailed = false;
		lastQuery = "";
		refreshList();
		requestChatList(cursor);
	}

	@Override
	public void onItemClick(int position)
	{
		// The position indexes allItems directly, so the row adapter must list the rows in
		// allItems order.
		ChatMessageItemEntity item = (ChatMessageItemEntity)allItems.get(position);
		
		if (selectedItems.contains(item))
		{
			selectedItems.remove(item);
			// Deselecting any row leaves select-all mode. Selecting every row one by one does not
			// enter it.
			allSelected = false;
		}
		else
			selectedItems.add(item);
		refreshList();
		updateTitleCount();
	}

	@Override
	public void onChatListEmptyResponseSuccess(boolean cached)
	{
		// An empty cached result clears the rows and shows an error. An empty fresh result only
		// ends paging.
		if (cached)
		{
			allItems.clear();
			showErrorMessage(getString(R.string.loading_info_error));
		}
		else
		{
			hasMore = false;
			refreshList();
		}
	}

	@Override
	public void onChatListResponseFailed(boolean cached, boolean undeliverable, String nextQuery, int errorCode, String errorMessage)
	{
		showToast(errorCode, errorMessage);
		showMessageState(errorMessage);
	}

	@Override
	public void onChatListResponseNetworkError(boolean cached, boolean undeliverable, String nextQuery, ErrorType errorType)
	{
		// Stops the scroll listener and shows the failure footer until onLoadMore or
		// onRetry clears it.
		loadFailed = true;
		if (cached)
			showError(errorType, false);
		else
		{
			refreshList();
			Toast.makeText(this, getErrorMessage(errorType), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onChatListResponseSuccess(boolean cached, boolean hasMoreItems, String nextQuery, List newList, HashMap data)
	{
		if (data != null)
			extraData.putAll(data);
		// A cached result replaces the whole list. A fresh result is appended as the next page.
		if (cached)
		{
			allItems.clear();
			allItems.addAll(newList);
			cursor = nextQuery;
			hasMore = hasMoreItems;
			showStateView();
			refreshList();
			// When the rows loaded so far still leave the end in view, the next page is fetched at
			// once, because refreshList did not attach a listener.
			if (isNearEnd2(layoutManager) && hasMoreItems)
				requestChatList(cursor);
		}
		else
		{
			allItems.addAll(newList);
			cursor = nextQuery;
			hasMore = hasMoreItems;
			refreshList();
			if (isNearEnd2(layoutManager) && hasMoreItems)
				requestChatList(cursor);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.titleTextView:
			{
				deleteSelected();
			}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStatusBarColor2(getResources().getColor(R.color.primary_color));
		setContentView(R.layout.activity_edit_chat_list);
		// The state view must be set, and initLayoutManager must run after setContentView, before
		// the first request is made.
		setStateViewId(R.id.containerLinearLayout);
		initLayoutManager();
		bindContentView();
		showEmptyState();
		requestChatList(cursor);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.edit_chat_list_menu, menu);

		selectAllItem = menu.findItem(R.id.action_select_all);

		cancelSelectItem = menu.findItem(R.id.action_cancel_select_all);

		// Only select-all is offered at first. The two items swap visibility as selection mode
		// changes.
		cancelSelectItem.setVisible(false);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDeleteChatMessageResponseFailed(int errorCode, String errorMessage)
	{
		dismissDialog();
		showToast(errorCode, errorMessage);
	}

	@Override
	public void onDeleteChatMessageResponseNetworkError(ErrorType errorType)
	{
		dismissDialog();
		Toast.makeText(this, getErrorMessage(errorType), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onDeleteChatMessageResponseSuccess()
	{
		dismissDialog();
		selectAllItem.setVisible(true);
		cancelSelectItem.setVisible(false);
		selectedItems.clear();
		updateTitleCount();
		// Resets paging and reloads from the first page before the broadcast and finish.
		onRetry();
		BroadcastSender.sendMemberListHide(this);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
			case R.id.action_cancel_select_all:
				cancelSelectAll();
				break;
			case R.id.action_select_all:
				selectAll();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRetry()
	{
		// Clearing lastQuery and cursor lets the first-page request through requestChatList and
		// restarts paging from scratch.
		lastQuery = "";
		cursor = "";
		hasMore = true;
		loadFailed = false;
		showEmptyState();
		requestChatList(cursor);
	}
}
