/*
 * Shows a chat room's messages in a reversed RecyclerView and forwards each item interaction to
 * the host through OnChatRoomMessageListener. setMessages flattens a map of date groups into the
 * shared items list with the newest group first. It turns each message into a card item according
 * to its type, adds a date item after each group, and puts the header and footer loaders at the
 * end. refreshList then notifies the adapter and can scroll. Because the layout is reversed,
 * position 0 is the bottom row, so the newest message sits lowest and the loaders appear at the
 * top.
 */
package app.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.chat.room.adapter.ChatAudioViewType;
import com.galrania.wetouch.activity.chat.room.adapter.ChatDateViewType;
import com.galrania.wetouch.activity.chat.room.adapter.ChatDatingViewType;
import com.galrania.wetouch.activity.chat.room.adapter.ChatSystemViewType;
import com.galrania.wetouch.activity.chat.room.adapter.FeedMessageItem;
import com.galrania.wetouch.activity.chat.room.adapter.ImageMessageItem;
import com.galrania.wetouch.activity.chat.room.adapter.NoticeMessageItem;
import com.galrania.wetouch.activity.chat.room.adapter.StickerMessageDelegate;
import com.galrania.wetouch.activity.chat.room.adapter.TextMessageItem;
import com.galrania.wetouch.ui.CustomRecyclerView;
import com.galrania.wetouch.webservice.task.chat.v2.entity.ChatMessageItemEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import adapter.CardListAdapter;
import loading.ErrorStateAdapter;
import loading.LoadHeaderHelper;

public class ChatMessageListFragment extends MessageFragment implements ErrorStateAdapter.ErrorStateListener, CustomRecyclerView.ScrollListener, TextMessageItem.TextItemCallback, ImageMessageItem.ImageItemCallback, StickerMessageDelegate.ChatRoomListener, ChatAudioViewType.AudioPlayListener, ChatSystemViewType.LinkClickListener, FeedMessageItem.FeedItemCallback {

    private CardListAdapter adapter;

    private LoadHeaderHelper headerLoader;

    private ErrorStateAdapter footerLoader;

    private CustomRecyclerView recyclerView;

    /**
     * Stored by setMessages and read by refreshList.
     */
    private boolean shouldScrollToTop;

    private OnChatRoomMessageListener listener;

    /**
     * The same list is handed to CardListAdapter in onCreateView; setMessages rebuilds it in
     * place, and refreshList makes the adapter show the change.
     */
    private ArrayList<CardListAdapter.ItemDelegate> items = new ArrayList<>();

    private CardListAdapter.ItemDelegate createViewItem(ChatMessageItemEntity chatMessageItemEntity) {
        // Types 1, 9 and any unknown type become text items. Each item that accepts a callback
        // receives this fragment; NoticeMessageItem receives none.
        switch (chatMessageItemEntity.getType()) {
            case 1:
            case 9:
                return new TextMessageItem(chatMessageItemEntity, this);
            case 2:
                return new StickerMessageDelegate(chatMessageItemEntity, this);
            case 3:
                return new ImageMessageItem(chatMessageItemEntity, this);
            case 4:
                return new ChatAudioViewType(chatMessageItemEntity, this);
            case 5:
                return new ChatSystemViewType(chatMessageItemEntity, this);
            case 8:
                return new NoticeMessageItem(chatMessageItemEntity);
            case 10:
                return new FeedMessageItem(chatMessageItemEntity, this);
            case 11:
                return new ChatDatingViewType(chatMessageItemEntity, this);
            default:
                return new TextMessageItem(chatMessageItemEntity, this);
        }
    }

    public static ChatMessageListFragment newInstance(String targetUid) {
        ChatMessageListFragment fragment = new ChatMessageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("OTHER_UID", targetUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFeedClick(String targetUid, String isForum) {
        if (listener != null) {
            listener.onUserClicked(targetUid, isForum);
        }
    }

    @Override
    public void onItemClick(ChatMessageItemEntity chatMessage) {
        if (listener != null) {
            listener.onMessageSelected(chatMessage);
        }
    }

    public void hideHeader() {
        if (headerLoader != null) {
            headerLoader.setVisible(false);
        }
    }

    @Override
    public void onImageLongClick(View view, String imageUrl) {
        if (listener != null) {
            listener.onItemImageClicked(view, imageUrl);
        }
    }

    public void hideFooter() {
        if (footerLoader != null) {
            footerLoader.setVisible(false);
        }
    }

    @Override
    public void onPlayToggle(boolean isPlay, String messageId, ChatMessageItemEntity chatMessage) {
        if (listener != null) {
            listener.onAudioPlayRequested(isPlay, messageId, chatMessage);
        }
    }

    @Override
    public void onAvatarClick(String uid) {
        if (listener != null) {
            listener.onLinkClicked(uid);
        }
    }

    /**
     * Call this after setMessages. Position 0 is the newest message in the reversed layout, and
     * the list scrolls there only when setMessages asked for it and items is not empty.
     */
    public void refreshList() {
        adapter.notifyDataSetChanged();
        if (shouldScrollToTop && !items.isEmpty()) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Outer keys are visited from largest to smallest and inner keys in ascending order. Inserting
     * at index 0 of items2 reverses each group, so inner keys 10, 20, 30 become items 30, 20, 10,
     * followed by that group's date item.
     */
    public void setMessages(TreeMap<Long, TreeMap<Long, ChatMessageItemEntity>> mapChatRoomMessages, boolean shouldScrollToTop) {
        items.clear();
        Iterator date = mapChatRoomMessages.descendingMap().entrySet().iterator();

        while (date.hasNext()) {
            Map.Entry<Long, TreeMap<Long, ChatMessageItemEntity>> entryDate = (Map.Entry<Long, TreeMap<Long, ChatMessageItemEntity>>) date.next();

            TreeMap<Long, ChatMessageItemEntity> mapRoomMessages = (TreeMap<Long, ChatMessageItemEntity>) entryDate.getValue();
            ArrayList<CardListAdapter.ItemDelegate> items2 = new ArrayList<>();

            ChatMessageItemEntity lastMessage = null;
            for (Map.Entry<Long, ChatMessageItemEntity> entryId : mapRoomMessages.entrySet()) {
                ChatMessageItemEntity itemEntity = entryId.getValue();
                // Consecutive incoming messages show the photo only on the first one
                if (itemEntity.getSelf() != 1 && (lastMessage != null && lastMessage.getSelf() != 1)) {
                    itemEntity.setPhotoUrl("");
                }
                items2.add(0, createViewItem(itemEntity));
                lastMessage = itemEntity;
            }

            items.addAll(items2);

            if (!mapRoomMessages.isEmpty()) {
                // The date item takes the group's smallest inner key and follows the group's
                // messages, so it shows above them on screen; an empty group gets no date item.
                items.add(new ChatDateViewType(mapRoomMessages.firstKey()));
            }
        }

        // clear() also removed the loaders, so they are added back last, which places them at the
        // top on screen.
        items.add(headerLoader);
        items.add(footerLoader);

        // The adapter is not notified here; refreshList has to follow.
        this.shouldScrollToTop = shouldScrollToTop;
    }

    public void showHeader() {
        if (headerLoader != null) {
            headerLoader.setVisible(true);
        }
    }

    @Override
    public void onLoadMore() {
        if (listener != null) {
            listener.onTopReached();
        }

    }

    @Override
    public void onLinkClick(String action, String parameter) {
        if (listener != null) {
            listener.onActionRequested(action, parameter);
        }
    }

    @Override
    public void onNearEnd(CustomRecyclerView customRecyclerView, boolean isNearEnd) {
        // Only reaching the end is reported; leaving it triggers nothing.
        if (isNearEnd && listener != null) {
            listener.onScrollIdle();
        }
    }

    @Override
    public void onStickerClick(String cardUrl, String targetUid, String messageId) {
        if (listener != null) {
            listener.onCardClicked(cardUrl, targetUid, messageId);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement OnChatRoomMessageListener; any other context makes attaching
        // throw a RuntimeException.
        if (context instanceof OnChatRoomMessageListener) {
            listener = (OnChatRoomMessageListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnChatRoomMessageFragmentInteractionListener");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_chat_room_message_list, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);

        // reverseLayout true together with stackFromEnd false makes position 0 the bottom row
        // and keeps short content pinned to the bottom.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);

        // Loader and adapter setup runs only while adapter is null; a later onCreateView attaches
        // the existing adapter to the new view and notifies it.
        if (adapter == null) {

            headerLoader = new LoadHeaderHelper();
            // Both loaders start hidden; showHeader, hideHeader and hideFooter change their
            // visibility later.
            items.add(headerLoader);
            headerLoader.setVisible(false);

            footerLoader = new ErrorStateAdapter(this);
            footerLoader.setVisible(false);
            items.add(footerLoader);

            adapter = new CardListAdapter(getContext(), items);
            recyclerView.setCustomRecyclerViewScrollListener(this);
            recyclerView.setAdapter(adapter);
            // Opens at the bottom, where the newest message is.
            recyclerView.scrollToPosition(0);

        } else {
            recyclerView.setCustomRecyclerViewScrollListener(this);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later item callbacks find no listener and are skipped.
        listener = null;
    }

    @Override
    public void onImageClick(String text) {
        if (listener != null) {
            listener.onTextSent(text);
        }
    }

    public interface OnChatRoomMessageListener {

        void onActionRequested(String action, String parameter);

        void onAudioPlayRequested(boolean playing, String messageId, ChatMessageItemEntity chatMessageItemEntity);

        void onCardClicked(String cardUrl, String targetUid, String messageId);

        void onItemImageClicked(View view, String imageUrl);

        void onLinkClicked(String uid);

        void onMessageSelected(ChatMessageItemEntity chatMessageItemEntity);

        void onScrollIdle();

        void onTextSent(String text);

        void onTopReached();

        void onUserClicked(String userUrl, String userType);
    }
}
