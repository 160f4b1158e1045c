/*
 * Turns a list of sticker category entities into one pager page each and serves the pages by
 * index. buildFragments creates one fragment per entity according to its category: Text gets an
 * EmoticonFragment with the emoticon listener, Download gets a StickerItemFragment, and every
 * other category gets a LocalStickerFragment. Both sticker page kinds receive the sticker listener
 * and the category's type string as arguments. updateEntities swaps the list contents and rebuilds
 * every page.
 */
package com.galrania.wetouch.activity.chat.sticker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galrania.wetouch.activity.chat.entity.StickerTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {

    private List entities;
    /**
     * Kept parallel to entities, with one fragment per entity in the same order, so after each
     * rebuild the page count taken from entities matches this list.
     */
    private List fragments = new ArrayList<>();
    private LocalStickerAdapter.LocalStickerListener downloadListener;
    private EmoticonAdapter.EmoticonListener textListener;

    public StickerPagerAdapter(FragmentManager fm, List entities, LocalStickerAdapter.LocalStickerListener
            downloadListener, EmoticonAdapter.EmoticonListener
            textListener) {
        super(fm);
        this.entities = entities;
        this.downloadListener = downloadListener;
        this.textListener = textListener;
        buildFragments();
    }

    private void buildFragments() {
        fragments.clear();
        for (Object object : entities) {
            StickerTypeEntity type = (StickerTypeEntity) object;
            switch (type.getStickerCategory()) {
                case Text: {
                    EmoticonFragment fragment = new EmoticonFragment();
                    fragment.setEmoticonListener(textListener);
                    fragments.add(fragment);
                    break;
                }
                // Although it is listed before Download, default only catches categories other
                // than Text and Download, because a switch matches case labels first.
                default: {
                    LocalStickerFragment fragment = new LocalStickerFragment();
                    fragment.setStickerListener(downloadListener);
                    Bundle args = new Bundle();
                    args.putString("INPUT_STRING_STICKER_TYPE", type.getStickerType());
                    fragment.setArguments(args);
                    fragments.add(fragment);
                    break;
                }
                case Download: {
                    StickerItemFragment fragment = new StickerItemFragment();
                    fragment.setStickerListener(downloadListener);
                    Bundle args = new Bundle();
                    args.putString("INPUT_STRING_STICKER_TYPE", type.getStickerType());
                    fragment.setArguments(args);
                    fragments.add(fragment);
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    // -2 means no page keeps its position, so all pages are rebuilt after a data change
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    public void updateEntities(List newEntities) {
        // newEntities must be a different list object, because clearing entities first would
        // otherwise empty it before it is copied.
        entities.clear();
        entities.addAll(newEntities);
        buildFragments();
    }
}
