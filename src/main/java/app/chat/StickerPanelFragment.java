/*
 * Shows a sticker and emoticon panel. It loads sticker type entities from ChatStickerManager and
 * shows them both as a horizontal tab strip and as ViewPager pages, and currentIndex keeps the
 * selected tab and page in step. Sticker, emoticon and backspace events from the page adapters are
 * forwarded to the host's StickerListener. reload can be called again to refresh both views from
 * the manager while keeping the current position, but it reads contentView, so the view must be
 * inflated first.
 */
package app.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.MessageFragment;
import com.galrania.wetouch.activity.chat.sticker.EmoticonAdapter;
import com.galrania.wetouch.activity.chat.sticker.LocalStickerAdapter;
import com.galrania.wetouch.activity.chat.sticker.StickerPagerAdapter;
import com.galrania.wetouch.activity.chat.sticker.StickerTypeAdapter;
import com.galrania.wetouch.manager.ChatStickerManager;

import java.util.List;

/**
 * ステッカーパネル
 */
public class StickerPanelFragment extends MessageFragment implements LocalStickerAdapter.LocalStickerListener, EmoticonAdapter.EmoticonListener, StickerTypeAdapter.StickerTypeListener {

    /**
     * Replaced on every reload; the tab adapter and the pager adapter are both built from it.
     */
    private List stickers;

    private ViewPager pager;

    private StickerListener listener;

    private StickerTypeAdapter stickerAdapter;

    /**
     * Shared by the tab strip and the pager, and kept across reloads so the same tab stays
     * selected.
     */
    private int currentIndex = 0;

    private void setupStickerList() {
        RecyclerView typeList = (RecyclerView) contentView.findViewById(R.id.sticker_sticker_tab_type_list);
        // The first call on a view sets the layout manager and creates the adapter; later calls
        // give the view a new adapter built from the newly loaded list.
        if (typeList.getAdapter() == null) {
            typeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            stickerAdapter = new StickerTypeAdapter(this, stickers);
            typeList.setAdapter(stickerAdapter);
        } else {
            stickerAdapter = new StickerTypeAdapter(this, stickers);
            typeList.setAdapter(stickerAdapter);
        }
        // Highlights the tab that matches the page currently shown.
        stickerAdapter.setSelectedPosition(currentIndex);
        stickerAdapter.notifyDataSetChanged();
        ((LinearLayoutManager) typeList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    private void setupPager() {
        pager = (ViewPager) contentView.findViewById(R.id.sticker_pager);
        // The first call builds the pager adapter, passing this fragment as both the local-sticker
        // and the emoticon listener; later calls hand the adapter the newly loaded list instead.
        if (pager.getAdapter() == null) {
            StickerPagerAdapter adapter = new StickerPagerAdapter(getChildFragmentManager(), stickers, this, this);
            pager.setAdapter(adapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // A page change updates currentIndex and moves the tab highlight to match.
                    currentIndex = position;
                    stickerAdapter.setSelectedPosition(currentIndex);
                    stickerAdapter.notifyDataSetChanged();
                }
            });
        } else {
            StickerPagerAdapter adapter = (StickerPagerAdapter) pager.getAdapter();
            adapter.updateEntities(stickers);
            adapter.notifyDataSetChanged();
        }
        // Shows the remembered page again after a reload.
        pager.setCurrentItem(currentIndex);
    }

    /**
     * ステッカーデータの準備
     */
    private void loadStickers() {
        stickers = ChatStickerManager.getInstance().getStickerTypeEntities();
    }

    public static StickerPanelFragment newInstance() {
        StickerPanelFragment fragment = new StickerPanelFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before reload because the setup methods find their views through contentView.
        contentView = inflater.inflate(R.layout.fragment_sticker_panel, container, false);
        reload();
        return contentView;
    }

    public void reload() {
        loadStickers();
        setupStickerList();
        setupPager();
    }

    /**
     * Selecting a tab from code takes the same path as a user tapping it.
     */
    public void selectTab(int position) {
        onStickerTypeClick(position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement StickerListener; otherwise attaching fails immediately.
        if (context instanceof StickerListener) {
            listener = (StickerListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnChatRoomStickerFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onEmoticonSelected(String emoticon) {
        // After detach the listener is null, so the selection is dropped instead of being
        // forwarded.
        if (listener != null) {
            listener.onEmojiSent(emoticon);
        }
    }

    @Override
    public void onMoreClick() {
        // The emoticon adapter's "more" action is forwarded to the host as a backspace.
        if (listener != null) {
            listener.onBackspace();
        }
    }

    @Override
    public void onStickerSelected(String stickerCode) {
        if (listener != null) {
            listener.onStickerSent(stickerCode);
        }
    }

    @Override
    public void onStickerTypeClick(int position) {
        // Moves the pager to the tapped tab and marks that tab as selected.
        currentIndex = position;
        pager.setCurrentItem(currentIndex);
        stickerAdapter.setSelectedPosition(position);
    }

    public interface StickerListener {

        void onStickerSent(String stickerCode);

        void onEmojiSent(String emoticon);

        void onBackspace();
    }
}
