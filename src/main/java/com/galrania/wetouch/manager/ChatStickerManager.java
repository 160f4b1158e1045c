/*
 * Supplies the chat sticker picker with its tabs and contents from two sources: five groups built
 * in as drawables (f1, g1, g2, c3, b8) and types downloaded under files/stickers. Downloaded types
 * are listed in a stickers_download_sort JSON file, and each type folder holds an icon and a
 * type_info_json item list. getStickerTypeEntities merges both sources into an ordered tab list,
 * filtered by the show and usable lists of the LoginManager init result. The adapter getters then
 * turn one chosen type into its contents. The instance keeps only the id-to-drawable map;
 * everything else is reread on each call.
 */
package com.galrania.wetouch.manager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.chat.entity.StickerTypeEntity;
import com.galrania.wetouch.activity.chat.sticker.LocalStickerAdapter;
import com.galrania.wetouch.activity.chat.sticker.StickerItemAdapter;
import com.galrania.wetouch.util.FileUtils2;
import com.galrania.wetouch.webservice.task.sticker.entity.StickerItemEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChatStickerManager {

    private static ChatStickerManager instance;
    private final String tag = "ChatStickerManager";
    private final boolean enabled = true;

    /**
     * Raw map from a built-in sticker id such as "g1_05" to its drawable resource id. It is built
     * once when the instance is created and handed out by reference through getStickerResIds.
     */
    private HashMap stickerResIds;

    private ChatStickerManager() {
        this.stickerResIds = this.buildStickerResIds();
    }

    /**
     * Covers every id of the five built-in groups: f1 has 01 to 20, and g1, g2, c3 and b8 each
     * have 01 to 32, for 148 entries. A new built-in sticker needs an entry here as well as in the
     * matching getStickerGroup array; otherwise a lookup by its id returns null.
     */
    private HashMap buildStickerResIds() {
        HashMap localStickerResIds = new HashMap<>();
        localStickerResIds.put("f1_01", R.drawable.f1_01);
        localStickerResIds.put("f1_02", R.drawable.f1_02);
        localStickerResIds.put("f1_03", R.drawable.f1_03);
        localStickerResIds.put("f1_04", R.drawable.f1_04);
        localStickerResIds.put("f1_05", R.drawable.f1_05);
        localStickerResIds.put("f1_06", R.drawable.f1_06);
        localStickerResIds.put("f1_07", R.drawable.f1_07);
        localStickerResIds.put("f1_08", R.drawable.f1_08);
        localStickerResIds.put("f1_09", R.drawable.f1_09);
        localStickerResIds.put("f1_10", R.drawable.f1_10);
        localStickerResIds.put("f1_11", R.drawable.f1_11);
        localStickerResIds.put("f1_12", R.drawable.f1_12);
        localStickerResIds.put("f1_13", R.drawable.f1_13);
        localStickerResIds.put("f1_14", R.drawable.f1_14);
        localStickerResIds.put("f1_15", R.drawable.f1_15);
        localStickerResIds.put("f1_16", R.drawable.f1_16);
        localStickerResIds.put("f1_17", R.drawable.f1_17);
        localStickerResIds.put("f1_18", R.drawable.f1_18);
        localStickerResIds.put("f1_19", R.drawable.f1_19);
        localStickerResIds.put("f1_20", R.drawable.f1_20);
        localStickerResIds.put("g1_01", R.drawable.g1_01);
        localStickerResIds.put("g1_02", R.drawable.g1_02);
        localStickerResIds.put("g1_03", R.drawable.g1_03);
        localStickerResIds.put("g1_04", R.drawable.g1_04);
        localStickerResIds.put("g1_05", R.drawable.g1_05);
        localStickerResIds.put("g1_06", R.drawable.g1_06);
        localStickerResIds.put("g1_07", R.drawable.g1_07);
        localStickerResIds.put("g1_08", R.drawable.g1_08);
        localStickerResIds.put("g1_09", R.drawable.g1_09);
        localStickerResIds.put("g1_10", R.drawable.g1_10);
        localStickerResIds.put("g1_11", R.drawable.g1_11);
        localStickerResIds.put("g1_12", R.drawable.g1_12);
        localStickerResIds.put("g1_13", R.drawable.g1_13);
        localStickerResIds.put("g1_14", R.drawable.g1_14);
        localStickerResIds.put("g1_15", R.drawable.g1_15);
        localStickerResIds.put("g1_16", R.drawable.g1_16);
        localStickerResIds.put("g1_17", R.drawable.g1_17);
        localStickerResIds.put("g1_18", R.drawable.g1_18);
        localStickerResIds.put("g1_19", R.drawable.g1_19);
        localStickerResIds.put("g1_20", R.drawable.g1_20);
        localStickerResIds.put("g1_21", R.drawable.g1_21);
        localStickerResIds.put("g1_22", R.drawable.g1_22);
        localStickerResIds.put("g1_23", R.drawable.g1_23);
        localStickerResIds.put("g1_24", R.drawable.g1_24);
        localStickerResIds.put("g1_25", R.drawable.g1_25);
        localStickerResIds.put("g1_26", R.drawable.g1_26);
        localStickerResIds.put("g1_27", R.drawable.g1_27);
        localStickerResIds.put("g1_28", R.drawable.g1_28);
        localStickerResIds.put("g1_29", R.drawable.g1_29);
        localStickerResIds.put("g1_30", R.drawable.g1_30);
        localStickerResIds.put("g1_31", R.drawable.g1_31);
        localStickerResIds.put("g1_32", R.drawable.g1_32);
        // The g2 ids are registered in numeric order here, while getStickerGroup presents g2_24
        // first. The map is keyed by id, so the order does not affect lookups.
        localStickerResIds.put("g2_01", R.drawable.g2_01);
        localStickerResIds.put("g2_02", R.drawable.g2_02);
        localStickerResIds.put("g2_03", R.drawable.g2_03);
        localStickerResIds.put("g2_04", R.drawable.g2_04);
        localStickerResIds.put("g2_05", R.drawable.g2_05);
        localStickerResIds.put("g2_06", R.drawable.g2_06);
        localStickerResIds.put("g2_07", R.drawable.g2_07);
        localStickerResIds.put("g2_08", R.drawable.g2_08);
        localStickerResIds.put("g2_09", R.drawable.g2_09);
        localStickerResIds.put("g2_10", R.drawable.g2_10);
        localStickerResIds.put("g2_11", R.drawable.g2_11);
        localStickerResIds.put("g2_12", R.drawable.g2_12);
        localStickerResIds.put("g2_13", R.drawable.g2_13);
        localStickerResIds.put("g2_14", R.drawable.g2_14);
        localStickerResIds.put("g2_15", R.drawable.g2_15);
        localStickerResIds.put("g2_16", R.drawable.g2_16);
        localStickerResIds.put("g2_17", R.drawable.g2_17);
        localStickerResIds.put("g2_18", R.drawable.g2_18);
        localStickerResIds.put("g2_19", R.drawable.g2_19);
        localStickerResIds.put("g2_20", R.drawable.g2_20);
        localStickerResIds.put("g2_21", R.drawable.g2_21);
        localStickerResIds.put("g2_22", R.drawable.g2_22);
        localStickerResIds.put("g2_23", R.drawable.g2_23);
        localStickerResIds.put("g2_24", R.drawable.g2_24);
        localStickerResIds.put("g2_25", R.drawable.g2_25);
        localStickerResIds.put("g2_26", R.drawable.g2_26);
        localStickerResIds.put("g2_27", R.drawable.g2_27);
        localStickerResIds.put("g2_28", R.drawable.g2_28);
        localStickerResIds.put("g2_29", R.drawable.g2_29);
        localStickerResIds.put("g2_30", R.drawable.g2_30);
        localStickerResIds.put("g2_31", R.drawable.g2_31);
        localStickerResIds.put("g2_32", R.drawable.g2_32);
        localStickerResIds.put("c3_01", R.drawable.c3_01);
        localStickerResIds.put("c3_02", R.drawable.c3_02);
        localStickerResIds.put("c3_03", R.drawable.c3_03);
        localStickerResIds.put("c3_04", R.drawable.c3_04);
        localStickerResIds.put("c3_05", R.drawable.c3_05);
        localStickerResIds.put("c3_06", R.drawable.c3_06);
        localStickerResIds.put("c3_07", R.drawable.c3_07);
        localStickerResIds.put("c3_08", R.drawable.c3_08);
        localStickerResIds.put("c3_09", R.drawable.c3_09);
        localStickerResIds.put("c3_10", R.drawable.c3_10);
        localStickerResIds.put("c3_11", R.drawable.c3_11);
        localStickerResIds.put("c3_12", R.drawable.c3_12);
        localStickerResIds.put("c3_13", R.drawable.c3_13);
        localStickerResIds.put("c3_14", R.drawable.c3_14);
        localStickerResIds.put("c3_15", R.drawable.c3_15);
        localStickerResIds.put("c3_16", R.drawable.c3_16);
        localStickerResIds.put("c3_17", R.drawable.c3_17);
        localStickerResIds.put("c3_18", R.drawable.c3_18);
        localStickerResIds.put("c3_19", R.drawable.c3_19);
        localStickerResIds.put("c3_20", R.drawable.c3_20);
        localStickerResIds.put("c3_21", R.drawable.c3_21);
        localStickerResIds.put("c3_22", R.drawable.c3_22);
        localStickerResIds.put("c3_23", R.drawable.c3_23);
        localStickerResIds.put("c3_24", R.drawable.c3_24);
        localStickerResIds.put("c3_25", R.drawable.c3_25);
        localStickerResIds.put("c3_26", R.drawable.c3_26);
        localStickerResIds.put("c3_27", R.drawable.c3_27);
        localStickerResIds.put("c3_28", R.drawable.c3_28);
        localStickerResIds.put("c3_29", R.drawable.c3_29);
        localStickerResIds.put("c3_30", R.drawable.c3_30);
        localStickerResIds.put("c3_31", R.drawable.c3_31);
        localStickerResIds.put("c3_32", R.drawable.c3_32);
        localStickerResIds.put("b8_01", R.drawable.b8_01);
        localStickerResIds.put("b8_02", R.drawable.b8_02);
        localStickerResIds.put("b8_03", R.drawable.b8_03);
        localStickerResIds.put("b8_04", R.drawable.b8_04);
        localStickerResIds.put("b8_05", R.drawable.b8_05);
        localStickerResIds.put("b8_06", R.drawable.b8_06);
        localStickerResIds.put("b8_07", R.drawable.b8_07);
        localStickerResIds.put("b8_08", R.drawable.b8_08);
        localStickerResIds.put("b8_09", R.drawable.b8_09);
        localStickerResIds.put("b8_10", R.drawable.b8_10);
        localStickerResIds.put("b8_11", R.drawable.b8_11);
        localStickerResIds.put("b8_12", R.drawable.b8_12);
        localStickerResIds.put("b8_13", R.drawable.b8_13);
        localStickerResIds.put("b8_14", R.drawable.b8_14);
        localStickerResIds.put("b8_15", R.drawable.b8_15);
        localStickerResIds.put("b8_16", R.drawable.b8_16);
        localStickerResIds.put("b8_17", R.drawable.b8_17);
        localStickerResIds.put("b8_18", R.drawable.b8_18);
        localStickerResIds.put("b8_19", R.drawable.b8_19);
        localStickerResIds.put("b8_20", R.drawable.b8_20);
        localStickerResIds.put("b8_21", R.drawable.b8_21);
        localStickerResIds.put("b8_22", R.drawable.b8_22);
        localStickerResIds.put("b8_23", R.drawable.b8_23);
        localStickerResIds.put("b8_24", R.drawable.b8_24);
        localStickerResIds.put("b8_25", R.drawable.b8_25);
        localStickerResIds.put("b8_26", R.drawable.b8_26);
        localStickerResIds.put("b8_27", R.drawable.b8_27);
        localStickerResIds.put("b8_28", R.drawable.b8_28);
        localStickerResIds.put("b8_29", R.drawable.b8_29);
        localStickerResIds.put("b8_30", R.drawable.b8_30);
        localStickerResIds.put("b8_31", R.drawable.b8_31);
        localStickerResIds.put("b8_32", R.drawable.b8_32);
        return localStickerResIds;
    }

    /**
     * Lazily creates the single instance on first call, which also builds the resource map, and
     * returns the same object afterwards.
     */
    public static ChatStickerManager getInstance() {
        if (instance == null) {
            instance = new ChatStickerManager();
        }
        return instance;
    }

    /**
     * True only when the LoginManager init result exists, has a show list, and that list contains
     * the id ignoring case; for example "G1" in the list matches "g1". Each comparison is logged
     * at error level, so the log output grows with the list length.
     */
    private boolean isStickerInShowList(String stickerId) {
        Log.e(this.tag, "isStickerCanShow sticker id: " + stickerId);
        if (LoginManager.getInstance().getInitResult() == null || LoginManager.getInstance().getInitResult().getStickerShowList() == null) {
            return false;
        }
        // The first match returns at once, so later entries are neither compared nor logged.
        for (String showStickerId : LoginManager.getInstance().getInitResult().getStickerShowList()) {
            boolean isEquals = showStickerId.equalsIgnoreCase(stickerId);
            Log.e(this.tag, "isStickerCanShow showStickerId: " + showStickerId + ", isEquals: " + isEquals);
            if (isEquals) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same case-insensitive membership test as isStickerInShowList, but against the init
     * result's stickers list. A missing init result or list gives false, which keeps downloaded
     * types out of the tab list.
     */
    private boolean isStickerInUsableList(String stickerId) {
        if (LoginManager.getInstance().getInitResult() == null || LoginManager.getInstance().getInitResult().getStickers() == null) {
            // 沒有符合條件的表符
            return false;
        }
        for (String canUseStickerId : LoginManager.getInstance().getInitResult().getStickers()) {
            boolean isEquals = canUseStickerId.equalsIgnoreCase(stickerId);
            Log.e(this.tag, "isStickerCanShow canUseStickerId: " + canUseStickerId + ", isEquals: " + isEquals);
            if (isEquals) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a built-in group code to an adapter over its ids in display order. A code not listed,
     * including any downloaded type, gives null. A null code throws NullPointerException, because
     * a Java switch on a String calls hashCode on it.
     */
    public LocalStickerAdapter getStickerGroup(String stickerType) {
        switch (stickerType) {
            case "f1":
                return new LocalStickerAdapter(
                        new String[]{"f1_01", "f1_02", "f1_03", "f1_04", "f1_05",
                                "f1_06", "f1_07", "f1_08", "f1_09", "f1_10",
                                "f1_11", "f1_12", "f1_13", "f1_14", "f1_15",
                                "f1_16", "f1_17", "f1_18", "f1_19", "f1_20",}
                );
            case "g1":
                return new LocalStickerAdapter(
                        new String[]{"g1_01", "g1_02", "g1_03", "g1_04", "g1_05",
                                "g1_06", "g1_07", "g1_08", "g1_09", "g1_10",
                                "g1_11", "g1_12", "g1_13", "g1_14", "g1_15",
                                "g1_16", "g1_17", "g1_18", "g1_19", "g1_20",
                                "g1_21", "g1_22", "g1_23", "g1_24", "g1_25",
                                "g1_26", "g1_27", "g1_28", "g1_29", "g1_30",
                                "g1_31", "g1_32",}
                );
            // g2 lists g2_24 first, then 01 to 23 and 25 to 32, so every id still appears exactly
            // once.
            case "g2":
                return new LocalStickerAdapter(
                        new String[]{"g2_24", "g2_01", "g2_02", "g2_03", "g2_04",
                                "g2_05", "g2_06", "g2_07", "g2_08", "g2_09",
                                "g2_10", "g2_11", "g2_12", "g2_13", "g2_14",
                                "g2_15", "g2_16", "g2_17", "g2_18", "g2_19",
                                "g2_20", "g2_21", "g2_22", "g2_23", "g2_25",
                                "g2_26", "g2_27", "g2_28", "g2_29", "g2_30",
                                "g2_31", "g2_32",}
                );
            case "c3":
                return new LocalStickerAdapter(
                        new String[]{"c3_01", "c3_02", "c3_03", "c3_04", "c3_05",
                                "c3_06", "c3_07", "c3_08", "c3_09", "c3_10",
                                "c3_11", "c3_12", "c3_13", "c3_14", "c3_15",
                                "c3_16", "c3_17", "c3_18", "c3_19", "c3_20",
                                "c3_21", "c3_22", "c3_23", "c3_24", "c3_25",
                                "c3_26", "c3_27", "c3_28", "c3_29", "c3_30",
                                "c3_31", "c3_32",}
                );
            case "b8":
                return new LocalStickerAdapter(
                        new String[]{"b8_01", "b8_02", "b8_03", "b8_04", "b8_05",
                                "b8_06", "b8_07", "b8_08", "b8_09", "b8_10",
                                "b8_11", "b8_12", "b8_13", "b8_14", "b8_15",
                                "b8_16", "b8_17", "b8_18", "b8_19", "b8_20",
                                "b8_21", "b8_22", "b8_23", "b8_24", "b8_25",
                                "b8_26", "b8_27", "b8_28", "b8_29", "b8_30",
                                "b8_31", "b8_32",}
                );
            default:
                return null;
        }
    }

    /**
     * Builds a new adapter on every call, so each call rereads the type's item file from disk
     * through getStickerItems.
     */
    public StickerItemAdapter getStickerItemAdapter(String stickerType) {
        return new StickerItemAdapter(this.getStickerItems(stickerType));
    }

    /**
     * Returns a fresh map on every call that marks a subset of the g1 and g2 ids. All listed g1
     * ids share one fixed integer value and all listed g2 ids share another. Ids that are not
     * listed give null on lookup.
     */
    public HashMap getNewStickerResIds() {
        HashMap<String, Integer> newStickerResIds = new HashMap<>();
        newStickerResIds.put("g1_03", 2131231727);
        newStickerResIds.put("g1_09", 2131231727);
        newStickerResIds.put("g1_10", 2131231727);
        newStickerResIds.put("g1_20", 2131231727);
        newStickerResIds.put("g1_23", 2131231727);
        newStickerResIds.put("g1_25", 2131231727);
        newStickerResIds.put("g1_27", 2131231727);
        newStickerResIds.put("g1_28", 2131231727);
        newStickerResIds.put("g2_06", 2131231706);
        newStickerResIds.put("g2_07", 2131231706);
        newStickerResIds.put("g2_16", 2131231706);
        newStickerResIds.put("g2_20", 2131231706);
        newStickerResIds.put("g2_24", 2131231706);
        newStickerResIds.put("g2_26", 2131231706);
        newStickerResIds.put("g2_28", 2131231706);
        newStickerResIds.put("g2_30", 2131231706);
        return newStickerResIds;
    }

    /**
     * Reads files/stickers/<type>/type_info_json as UTF-8 JSON and parses it into a list of
     * StickerItemEntity objects.
     */
    public List getStickerItems(String stickerType) {
        Context context = AppSettings.getInstance().getContext();
        List stickerItemEntityList = new ArrayList<>();
        File filesDir = context.getFilesDir();
        File stickersDir = new File(filesDir, "stickers");
        // Only the stickers folder is checked before the read. If it is absent, the empty list
        // created above is returned.
        if (stickersDir.exists()) {
            File typeDir = new File(stickersDir, stickerType);
            File stickerItemListFile = new File(typeDir, "type_info_json");
            byte[] bytes = FileUtils2.readBytes(stickerItemListFile);
            String typeInfoJsonString;
            try {
                // Java guarantees UTF-8 support, so in practice only malformed JSON reaches the
                // catch blocks, and both leave the empty list in place.
                typeInfoJsonString = new String(bytes, "UTF-8");
                // Gson returns null for empty text, so an empty item file makes this method return
                // null rather than an empty list.
                stickerItemEntityList = new Gson().fromJson(typeInfoJsonString,
                        new TypeToken<List<StickerItemEntity>>() {
                        }.getType());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return stickerItemEntityList;
    }

    /**
     * Builds the tab list in a fixed order: downloaded types first, in stickers_download_sort
     * order, then the built-in g1, b8, c3 and g2 tabs, then f1 and a text tab. For example, take
     * downloads [x1, x2], show list [x1, g1], stickers list [x1] and an icon file in x1. The
     * result is x1 (Download), g1, f1, text. The list always ends with f1 and text, so it is never
     * empty.
     */
    public List getStickerTypeEntities() {
        Log.e(this.tag, "generateStickerTypeEntityList");
        List stickerTypeEntityList = new LinkedList<>();
        // Reading the download list also creates the stickers folder if it is absent.
        List stickerTypes = this.getDownloadedStickerTypes();
        for (Object obj : stickerTypes) {
            Log.e(this.tag, "download sticker type: " + ((String) obj));
        }
        if (!stickerTypes.isEmpty()) {
            Context context = AppSettings.getInstance().getContext();
            File filesDir = context.getFilesDir();
            File stickersDir = new File(filesDir, "stickers");
            Iterator downloadtypesit = stickerTypes.iterator();
            while (true) {
                if (!downloadtypesit.hasNext()) break;
                String stickerType = (String) downloadtypesit.next();
                Log.e(this.tag, "download sticker type id: " + stickerType);
                // 需判斷此表情符是否不在顯示名單內
                if (this.isStickerInShowList(stickerType) && this.isStickerInUsableList(stickerType)) {
                    File typeDir = new File(stickersDir, stickerType);
                    Log.e(this.tag, "sticker type file exist: " + stickersDir.exists());
                    // The check is on the stickers folder, not this type's folder. A missing type
                    // folder is caught only by the icon check below.
                    if (stickersDir.exists()) {
                        File iconFile = new File(typeDir, "icon");
                        Log.e(this.tag, "sticker type icon file exist: " + iconFile.exists());
                        if (iconFile.exists()) {
                            StickerTypeEntity stickerTypeEntity = new StickerTypeEntity();
                            stickerTypeEntity.setStickerCategory(StickerCategory.Download);
                            stickerTypeEntity.setStickerType(stickerType);
                            byte[] bytes = FileUtils2.readBytes(iconFile);
                            // decodeByteArray returns null for bytes that are not an image. In
                            // that case the entry is still added, with a null bitmap.
                            stickerTypeEntity.setBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                            stickerTypeEntityList.add(stickerTypeEntity);
                        }
                    }
                }
            }
        }

        // Built-in groups consult only the show list, not the usable list. They appear in the
        // fixed order g1, b8, c3, g2, whatever order the show list has.
        if (this.isStickerInShowList("g1")) {
            StickerTypeEntity stickerTypeEntity = new StickerTypeEntity();
            stickerTypeEntity.setStickerCategory(StickerCategory.Default);
            stickerTypeEntity.setStickerType("g1");
            stickerTypeEntity.setStickerImageResource(R.drawable.g1_icon);
            stickerTypeEntityList.add(stickerTypeEntity);
        }

        if (this.isStickerInShowList("b8")) {
            StickerTypeEntity stickerTypeEntity = new StickerTypeEntity();
            stickerTypeEntity.setStickerCategory(StickerCategory.Default);
            stickerTypeEntity.setStickerType("b8");
            stickerTypeEntity.setStickerImageResource(R.drawable.b8_icon);
            stickerTypeEntityList.add(stickerTypeEntity);
        }

        if (this.isStickerInShowList("c3")) {
            StickerTypeEntity stickerTypeEntity = new StickerTypeEntity();
            stickerTypeEntity.setStickerCategory(StickerCategory.Default);
            stickerTypeEntity.setStickerType("c3");
            stickerTypeEntity.setStickerImageResource(R.drawable.c3_icon);
            stickerTypeEntityList.add(stickerTypeEntity);
        }

        if (this.isStickerInShowList("g2")) {
            StickerTypeEntity stickerTypeEntity = new StickerTypeEntity();
            stickerTypeEntity.setStickerCategory(StickerCategory.Default);
            stickerTypeEntity.setStickerType("g2");
            stickerTypeEntity.setStickerImageResource(R.drawable.g2_icon);
            stickerTypeEntityList.add(stickerTypeEntity);
        }

        // f1 and the text tab are added unconditionally, so they are present even without an init
        // result.
        StickerTypeEntity stickerTypeEntity1 = new StickerTypeEntity();
        stickerTypeEntity1.setStickerCategory(StickerCategory.Default);
        stickerTypeEntity1.setStickerType("f1");
        stickerTypeEntity1.setStickerImageResource(R.drawable.f1_icon);
        stickerTypeEntityList.add(stickerTypeEntity1);
        // The text tab carries the literal (^_^) as its label instead of an image.
        StickerTypeEntity stickerTypeEntity2 = new StickerTypeEntity();
        stickerTypeEntity2.setStickerCategory(StickerCategory.Text);
        stickerTypeEntity2.setStickerType("text");
        stickerTypeEntity2.setStickerText("(^_^)");
        stickerTypeEntityList.add(stickerTypeEntity2);

        return stickerTypeEntityList;
    }

    /**
     * Returns the same map the constructor built, so a change made by one caller is seen by every
     * later caller.
     */
    public HashMap getStickerResIds() {
        return this.stickerResIds;
    }

    /**
     * Returns the downloaded type codes in the order saved in stickers_download_sort;
     * getStickerTypeEntities uses that order for the tabs.
     */
    public List getDownloadedStickerTypes() {
        Context context = AppSettings.getInstance().getContext();
        File filesDir = context.getFilesDir();
        File stickersDir = new File(filesDir, "stickers");
        // Creating the stickers folder here means the existence check in getStickerItems passes
        // after any call to this method.
        if (!stickersDir.exists()) {
            stickersDir.mkdir();
        }
        File stickersDownloadSortFile = new File(stickersDir, "stickers_download_sort");
        // A missing sort file, malformed JSON or an encoding failure all end at the empty list
        // returned below.
        if (stickersDownloadSortFile.exists()) {
            byte[] bytes = FileUtils2.readBytes(stickersDownloadSortFile);
            String typeInfoJsonString;
            try {
                typeInfoJsonString = new String(bytes, "UTF-8");
                List stickerItemEntityList = new Gson().fromJson(typeInfoJsonString, new TypeToken<List<String>>() {
                }.getType());
                return stickerItemEntityList != null ? stickerItemEntityList : new ArrayList();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList();
    }

    /**
     * Rereads the sort file on every call and compares ignoring case, so "X1" matches a saved
     * "x1". A null type throws NullPointerException once at least one type is saved, because
     * equalsIgnoreCase is called on it.
     */
    public boolean isStickerTypeDownloaded(String type) {
        List downloadedStickerTypes = this.getDownloadedStickerTypes();
        for (Object obj : downloadedStickerTypes) {
            if (type.equalsIgnoreCase((String) obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * As set in getStickerTypeEntities, Download entries carry a decoded icon bitmap, Default
     * entries a drawable resource id, and Text entries only a label string.
     */
    public enum StickerCategory {
        Text,
        Download,
        Default
    }
}
