/*
 * Shows one sticker type in a three-column grid, loaded from the server by the id in the launching
 * intent, and lets the user buy it or download it into app storage. A download is a chain of
 * background steps, each starting the next: the type icon, each sticker icon in list order, the
 * sticker list saved as JSON, then the shared download-order file. A preview dialog shows progress
 * along the way. Each step replaces loadTask and each Glide fetch replaces iconTarget, so
 * cancelling those two stops only the step in flight.
 */
package com.galrania.wetouch.activity.chat.sticker;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galrania.wetouch.R;
import com.galrania.wetouch.activity.base.SessionActivity;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.helper.IntentLauncher;
import com.galrania.wetouch.manager.ChatStickerManager;
import com.galrania.wetouch.manager.LoginManager;
import com.galrania.wetouch.ui.UrlImageView;
import com.galrania.wetouch.ui.WeTouchStickerImageView;
import com.galrania.wetouch.util.FileUtils2;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.ErrorType;
import com.galrania.wetouch.webservice.task.sticker.PurchaseStickerTask;
import com.galrania.wetouch.webservice.task.sticker.StickerTypeInfoTask;
import com.galrania.wetouch.webservice.task.sticker.entity.StickerItemEntity;
import com.galrania.wetouch.webservice.task.sticker.entity.StickerTypeInfoEntity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class StickerTypeActivity extends SessionActivity implements StickerTypeInfoTask.StickerTypeTaskListener, StickerTypeInfoAdapter.StickerTypeInfoListener, PurchaseStickerTask.PurchaseStickerTaskListener {

    /**
     * Type id read from the intent; it names the type's folder under stickers and is the entry
     * added to the download-order list and to the user's sticker ids.
     */
    private String stickerTypeId = null;

    private Dialog purchaseDialog = null;
    private Dialog previewDialog = null;
    private Dialog insufficientDialog = null;
    /**
     * Null until onStickerTypeResponseSuccess stores the server entity; the buy, download and
     * dialog paths all read it, so they depend on that response having arrived first.
     */
    private StickerTypeInfoEntity stickerTypeInfo = null;

    /**
     * Content view of the current preview dialog; setLoadProgress writes into it and does nothing
     * while it is still null, before the first download click.
     */
    private View previewView = null;

    /**
     * Latest step of the download chain; every step overwrites this field, so cancel reaches only
     * the step currently running.
     */
    private StickerLoadTask loadTask = null;

    /**
     * Glide request of the latest icon fetch, kept so onDestroy and onDownloadClick can clear it.
     */
    private Target iconTarget = null;

    /**
     * These package-level static accessors let StickerIconTarget, StickerItemDownloadListener and
     * LoadFailedToastRunnable read this activity's private state and run its private steps.
     */
    static Dialog getPreviewDialog(StickerTypeActivity activity) {
        return activity.previewDialog;
    }

    static Dialog getInsufficientDialog(StickerTypeActivity activity) {
        return activity.insufficientDialog;
    }

    static Dialog getPurchaseDialog(StickerTypeActivity activity) {
        return activity.purchaseDialog;
    }

    static String getStickerTypeId(StickerTypeActivity activity) {
        return activity.stickerTypeId;
    }

    static StickerTypeInfoEntity getStickerTypeInfo(StickerTypeActivity activity) {
        return activity.stickerTypeInfo;
    }

    static void setIconTarget(StickerTypeActivity activity, Target target) {
        activity.iconTarget = target;
    }

    static void refreshStickerList(StickerTypeActivity activity) {
        activity.refreshStickerList();
    }

    static void startStickerDownload(StickerTypeActivity activity, int index) {
        activity.startStickerDownload(index);
    }

    static void requestPurchase(StickerTypeActivity activity) {
        activity.requestPurchase();
    }

    static void updateDownloadSortList(StickerTypeActivity activity) {
        activity.updateDownloadSortList();
    }

    /**
     * Runs saveTypeInfoJson, the step that follows the last stored sticker icon.
     */
    static void startTypeInfoSave(StickerTypeActivity activity) {
        activity.saveTypeInfoJson();
    }

    static void reportLoadProgress(StickerTypeActivity activity, int progress) {
        activity.setLoadProgress(progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor2(getResources().getColor(R.color.colorPrimary));
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        // Read before the request below and before any download step, since both use it.
        stickerTypeId = getIntent().getStringExtra("INPUT_STRING_STICKER_TYPE_ID");
        // The layout has to be set before the state view, the toolbar and the grid look up their
        // views.
        setContentView(R.layout.activity_sticker_type);
        setStateViewId(R.id.sticker_type_content);
        bindToolbar();
        setupGridLayout();
        // The empty state stays until a StickerTypeInfoTask callback replaces it with the grid, an
        // error or a message.
        showEmptyState();
        requestStickerType(stickerTypeId);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so it sets the exit animation, matching the slide-in set in
        // onCreate.
        overridePendingTransition(0, R.anim.slide_out_to_right);
    }

    private void bindToolbar() {
        Toolbar toolbar = findViewById(R.id.sticker_type_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_sticker);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupGridLayout() {
        RecyclerView stickerList = findViewById(R.id.sticker_type_content);
        // Position 0 spans all three columns and fills its own row; every other item takes one
        // column, so items 1 to 3 share the next row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (i == 0) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        stickerList.setLayoutManager(manager);
    }

    private void requestStickerType(String stickerId) {
        // executeLegacyTask comes from the base activity; the result returns through the
        // onStickerTypeResponse callbacks below.
        executeLegacyTask(new StickerTypeInfoTask(this, stickerId));
    }

    /**
     * Compares canonical paths, which resolve . and .. segments, and requires the file to lie
     * strictly below baseDir. The trailing separator keeps a sibling such as stickers2 from
     * matching stickers, and the base itself does not match. An id of ../x resolves outside and
     * gives false, as does an IOException.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the latest step and clears the pending icon fetch as the activity goes away.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (iconTarget != null) {
            iconTarget.getRequest().clear();
        }
        super.onDestroy();
    }

    /**
     * First link of the chain: makes sure stickers/<type id> exists, then reuses a stored icon
     * file or fetches the type icon with Glide and copies it there; either way it goes on to
     * sticker 0.
     */
    private void downloadTypeIcon() {
        File dir = getFilesDir();
        File stickerDir = new File(dir, "stickers");
        if (!stickerDir.exists()) {
            stickerDir.mkdir();
        }
        final File typeDir = new File(stickerDir, stickerTypeId);
        // A type id that resolves outside the stickers folder starts nothing, so the preview
        // dialog stays at 0%.
        if (!isInsideDir(stickerDir, typeDir)) {
            return;
        }
        if (!typeDir.exists()) {
            typeDir.mkdir();
        }
        final File iconFile = new File(typeDir, "icon");
        loadTask = new StickerLoadTask(new StickerLoadTask.TaskCallback() {

            @Override
            public Boolean runTask() {
                return iconFile.exists();
            }

            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    startStickerDownload(0);
                    // With 5 stickers this is 100 / 8 = 12; the sticker steps then report 25 up to
                    // 75, and the saved type info 100.
                    setLoadProgress(100 / (getStickerTypeInfo(StickerTypeActivity.this).getStickerList().size() + 3));
                } else {
                    // downloadOnly hands the target the downloaded file rather than a decoded
                    // image; the request is stored so a later click or onDestroy can clear it.
                    iconTarget = Glide.with(StickerTypeActivity.this).load(getStickerTypeInfo(StickerTypeActivity.this).getIconUrl())
                            .downloadOnly(new SimpleTarget() {
                                @Override
                                public void onResourceReady(Object resource, Transition transition) {
                                    onIconReady((File) resource, transition);
                                }

                                public void onIconReady(File resource, Transition<? super File> transition) {
                                    // Copies Glide's file to stickers/<type id>/icon so later
                                    // downloads find it and skip the fetch.
                                    byte[] data = FileUtils2.readBytes(resource);
                                    FileUtils2.writeBytes(iconFile, data);
                                    startStickerDownload(0);
                                    setLoadProgress(100 / (getStickerTypeInfo(StickerTypeActivity.this).getStickerList().size() + 3));
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    // A failed fetch ends the chain: the preview dialog closes on
                                    // the UI thread, a failure toast appears, and no further step
                                    // starts.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getPreviewDialog(StickerTypeActivity.this).dismiss();
                                            Toast.makeText(StickerTypeActivity.this, R.string.chat_activity_send_sticker_download_failed, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            });
                }
            }
        });
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStickerClick(int position) {

    }

    @Override
    public void onDownloadClick() {
        // Stops any earlier chain and icon fetch first so it cannot keep writing progress, then
        // shows a new preview dialog at 0% before the first step.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (iconTarget != null) {
            iconTarget.getRequest().clear();
        }
        showPreviewDialog();
        setLoadProgress(0);
        downloadTypeIcon();
    }

    @Override
    public void onBuyClick() {
        // An obtain value of 1 only shows the server's directText as a toast when it is non-empty;
        // any value other than 0 or 1 does nothing.
        switch (stickerTypeInfo.getObtain()) {
            case 0:
                // 可以购买
                showPurchaseDialog();
                break;

            case 1:
                if (!StringUtils.isEmpty(stickerTypeInfo.getDirectText())) {
                    Toast.makeText(this, stickerTypeInfo.getDirectText(), Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new dialog on each call and stores it in purchaseDialog so both buttons can close
     * it.
     */
    private void showPurchaseDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_purchase_sticker_type, null);
        view.findViewById(R.id.dialog_purchase_sticker_type_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes this dialog, shows a waiting dialog and sends the purchase; every
                // PurchaseStickerTask callback below calls dismissDialog.
                if (purchaseDialog != null) {
                    purchaseDialog.dismiss();
                }
                showDialog("", getString(R.string.waiting));
                requestPurchase();
            }
        });
        view.findViewById(R.id.dialog_purchase_sticker_type_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (purchaseDialog != null) {
                    purchaseDialog.dismiss();
                }
            }
        });

        TextView description = view.findViewById(R.id.dialog_purchase_sticker_type_text);

        // The text is filled only when both price and name are present: the first #1# becomes the
        // price and the first #2# the name; otherwise the layout's own text stays.
        if (!StringUtils.isEmpty(stickerTypeInfo.getPayWePoints()) && !StringUtils.isEmpty(stickerTypeInfo.getName())) {
            String text = getString(R.string.chat_activity_send_sticker_we_point_not_enough)
                    .replaceFirst("#1#", stickerTypeInfo.getPayWePoints())
                    .replaceFirst("#2#", stickerTypeInfo.getName());
            description.setText(text);
        }

        purchaseDialog = new Dialog(this);
        purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        purchaseDialog.setContentView(view);
        purchaseDialog.setCanceledOnTouchOutside(true);
        purchaseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        purchaseDialog.setCancelable(true);
        purchaseDialog.show();
    }

    private void requestPurchase() {
        // Sends the entity's sticker id, not the intent's stickerTypeId; results come back through
        // the onPurchaseStickerResponse callbacks.
        executeLegacyTask(new PurchaseStickerTask(this, stickerTypeInfo.getStickerId()));
    }

    /**
     * Downloads one sticker icon by index; StickerItemDownloadListener then moves on to index + 1,
     * or to saving the type info after the last index.
     */
    private void startStickerDownload(int index) {
        File dir = getFilesDir();
        File stickerDir = new File(dir, "stickers");
        if (!stickerDir.exists()) {
            stickerDir.mkdir();
        }
        StickerItemEntity sticker = stickerTypeInfo.getStickerList().get(index);
        // The id is split at underscores into type and sticker parts, so 12_34 gives
        // stickers/12/34/icon. An id without exactly one underscore starts no task, and the chain
        // ends at that sticker.
        String[] stickerIds = sticker.getStickerId().split("_");
        if (stickerIds.length == 2) {
            String typeId = stickerIds[0];
            String stickerId = stickerIds[1];
            File typeDir = new File(stickerDir, typeId);
            // Each level is checked before mkdir; a part that resolves outside its parent creates
            // nothing and also ends the chain.
            if (!isInsideDir(stickerDir, typeDir)) {
                return;
            }
            if (!typeDir.exists()) {
                typeDir.mkdir();
            }
            File stickerDir2 = new File(typeDir, stickerId);
            if (!isInsideDir(typeDir, stickerDir2)) {
                return;
            }
            if (!stickerDir2.exists()) {
                stickerDir2.mkdir();
            }
            File stickerIcon = new File(stickerDir2, "icon");
            loadTask = new StickerLoadTask(new StickerItemDownloadListener(this, stickerIcon, index, sticker));
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Takes a value from 0 to 100 and shows it on the bar and as a label such as 25%.
     */
    private void setLoadProgress(int progress) {
        if (previewView == null) {
            return;
        }
        ProgressBar progressBar = previewView.findViewById(R.id.sticker_type_activity_download_progressbar);
        progressBar.setProgress(progress);
        TextView textView = previewView.findViewById(R.id.sticker_type_activity_download_progress_label);
        textView.setText(progress + "%");
    }

    private void showPreviewDialog() {
        // Replaces previewView and previewDialog with new ones showing the first sticker, so the
        // list needs at least one entry. A touch outside does not close it, but back does.
        previewView = LayoutInflater.from(this).inflate(R.layout.dialog_view_sticker_download_prepare, null);
        WeTouchStickerImageView icon = previewView.findViewById(R.id.sticker_type_activity_download_icon);
        icon.loadSticker(stickerTypeInfo.getStickerList().get(0).getStickerId(), stickerTypeInfo.getStickerList().get(0).getUrl());
        previewDialog = new Dialog(this);
        previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        previewDialog.setContentView(previewView);
        previewDialog.setCanceledOnTouchOutside(false);
        previewDialog.setCancelable(true);
        previewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        previewDialog.show();
    }

    /**
     * Opened when the purchase fails for lack of points; its button closes it and opens the points
     * purchase dialog.
     */
    private void showInsufficientPointsDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_view_sticker_purchase_insufficient, null);
        UrlImageView icon = view.findViewById(R.id.dialog_view_sticker_purchase_insufficient_icon);
        icon.loadImage(stickerTypeInfo.getStickerList().get(0).getUrl(), -1, -1);
        view.findViewById(R.id.dialog_view_sticker_purchase_insufficient_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insufficientDialog.dismiss();
                IntentLauncher.startPurchaseWePointsDialog(StickerTypeActivity.this);
            }
        });
        if (!StringUtils.isEmpty(stickerTypeInfo.getName())) {
            TextView purchaseText = view.findViewById(R.id.dialog_view_sticker_purchase_insufficient_text);
            // Every ## in the template becomes the type name; without a name the layout's text
            // stays.
            purchaseText.setText(getString(R.string.sticker_purchase_error).replace("##", stickerTypeInfo.getName()));
        }
        insufficientDialog = new Dialog(this);
        insufficientDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        insufficientDialog.setContentView(view);
        insufficientDialog.setCanceledOnTouchOutside(true);
        insufficientDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        insufficientDialog.setCancelable(true);
        insufficientDialog.show();
    }

    /**
     * Last chain step: records this type in stickers/stickers_download_sort, a JSON array of type
     * ids, then closes the preview, redraws the header row and sends the download broadcast.
     */
    private void updateDownloadSortList() {
        File dir = getFilesDir();
        final File stickerDir = new File(dir, "stickers");
        if (!stickerDir.exists()) {
            stickerDir.mkdir();
        }
        final File sortFile = new File(stickerDir, "stickers_download_sort");
        loadTask = new StickerLoadTask(new StickerLoadTask.TaskCallback() {
            @Override
            public Boolean runTask() {
                return sortFile.exists();
            }

            @Override
            public void onResult(Boolean aBoolean) {
                Gson gson = new Gson();
                List<String> sortList = null;
                // A missing file, or content Gson cannot parse, leaves sortList null, and it is
                // then replaced by an empty list.
                if (aBoolean) {
                    byte[] data = FileUtils2.readBytes(sortFile);
                    try {
                        sortList = gson.fromJson(new String(data, "UTF-8"), new TypeToken<List<String>>() {
                        }.getType());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (sortList == null) {
                    sortList = new ArrayList<>();
                }
                // The id is prepended only when absent, so ["7","3"] becomes ["5","7","3"] for
                // type 5; an id already listed keeps its place and the file is not rewritten.
                if (sortList.isEmpty() || !sortList.contains(getStickerTypeId(StickerTypeActivity.this))) {
                    sortList.add(0, getStickerTypeId(StickerTypeActivity.this));
                    try {
                        String json = gson.toJson(sortList);
                        byte[] data = json.getBytes("UTF-8");
                        FileUtils2.writeBytes(sortFile, data);
                        getPreviewDialog(StickerTypeActivity.this).dismiss();
                        refreshStickerList();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    getPreviewDialog(StickerTypeActivity.this).dismiss();
                    refreshStickerList();
                }
                BroadcastSender.sendStickerDownload(StickerTypeActivity.this);
            }
        });
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The first call builds the adapter from stickerTypeInfo; later calls redraw only position 0,
     * the full-width item, so changes such as the bought flag show there.
     */
    private void refreshStickerList() {
        RecyclerView stickerList = findViewById(R.id.sticker_type_content);
        RecyclerView.Adapter adapter = stickerList.getAdapter();
        if (adapter == null) {
            stickerList.setAdapter(new StickerTypeInfoAdapter(this, stickerTypeInfo));
        } else {
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Writes the sticker list, not the whole entity, as JSON to stickers/<type id>/type_info_json
     * unless that file exists, then continues with updateDownloadSortList.
     */
    private void saveTypeInfoJson() {
        File dir = getFilesDir();
        final File stickerDir = new File(dir, "stickers");
        if (!stickerDir.exists()) {
            stickerDir.mkdir();
        }
        final File typeDir = new File(stickerDir, stickerTypeId);
        if (!isInsideDir(stickerDir, typeDir)) {
            return;
        }
        if (!typeDir.exists()) {
            typeDir.mkdir();
        }
        final File infoFile = new File(typeDir, "type_info_json");
        loadTask = new StickerLoadTask(new StickerLoadTask.TaskCallback() {

            @Override
            public Boolean runTask() {
                return infoFile.exists();
            }

            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    // Numerator and denominator are both n + 2, so this is always 100; with 5
                    // stickers it is 100 * 7 / 7.
                    setLoadProgress(100 * (getStickerTypeInfo(StickerTypeActivity.this).getStickerList().size() + 2) / (getStickerTypeInfo(StickerTypeActivity.this).getStickerList().size() + 2));
                    updateDownloadSortList();
                } else {
                    try {
                        String json = new Gson().toJson(getStickerTypeInfo(StickerTypeActivity.this).getStickerList());
                        byte[] data = json.getBytes("UTF-8");
                        FileUtils2.writeBytes(infoFile, data);
                        setLoadProgress(100 * (getStickerTypeInfo(StickerTypeActivity.this).getStickerList().size() + 2) / (getStickerTypeInfo(StickerTypeActivity.this).getStickerList().size() + 2));
                        updateDownloadSortList();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStickerTypeResponseNetworkError(ErrorType errorType) {
        showError(errorType, true);
    }

    @Override
    public void onStickerTypeResponseFailed(int code, String message) {
        showMessageState(message);
    }

    @Override
    public void onStickerTypeResponseSuccess(StickerTypeInfoEntity entity) {
        // Stored before refreshStickerList, which builds the adapter from it; from here on the buy
        // and download paths have data.
        stickerTypeInfo = entity;
        showStateView();
        refreshStickerList();
    }

    @Override
    public void onPurchaseStickerResponseSuccess(long newPoint) {
        dismissDialog();
        Toast.makeText(this, R.string.chat_activity_send_sticker_purchase_success, Toast.LENGTH_LONG).show();
        LoginManager.getInstance().getInitResult().setWePoint(newPoint);
        stickerTypeInfo.setBought(1);
        LoginManager.getInstance().getInitResult().getStickers().add(stickerTypeId);
        refreshStickerList();
        if (ChatStickerManager.getInstance().isStickerTypeDownloaded(stickerTypeId)) {
            BroadcastSender.sendStickerDownload(this);
        }
    }

    @Override
    public void onPurchaseStickerResponseFailed(int code, String message) {
        dismissDialog();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPurchaseStickerResponseWePointInsufficient() {
        // Closes the waiting dialog before the insufficient-points dialog opens.
        dismissDialog();
        showInsufficientPointsDialog();
    }

    @Override
    public void onPurchaseStickerResponseNetworkError(ErrorType errorType) {
        dismissDialog();
        Toast.makeText(this, R.string.error_network_cannot_connect_to_server, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPurchaseStickerResponsePurchased() {
        dismissDialog();
        Toast.makeText(this, R.string.chat_activity_send_sticker_already_purchased, Toast.LENGTH_LONG).show();
    }

}
