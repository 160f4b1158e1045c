/*
 * Runs a photo editor for the image whose Uri arrives as the launching intent's data, showing it
 * in a square PhotoProcessingView with filter, sticker and paint panels below. Each main-menu
 * button opens one editor on the view and swaps the bottom panel and toolbar menu. The toolbar OK
 * item keeps the edit through closeEditor, while navigation or back discards it through
 * cancelEditor, and both paths restore the main menu. Undo and redo buttons are switched on and
 * off by ActionController callbacks. The done item renders the mixed bitmap at the size given in
 * the intent extras, saves it, and returns the saved Uri as the result.
 */
package lib.image.processing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lib.image.R;
import lib.image.action.ActionController;
import lib.image.processing.filter.FilterAdapter;
import lib.image.processing.filter.FilterData;
import lib.image.processing.filter.FilterManager;
import lib.image.processing.paint.PaintManager.PaintSize;
import lib.image.processing.paint.PaintManager.PaintStyle;
import lib.image.processing.sticker.StickerAdapter;
import lib.image.processing.sticker.StickerAdapterData;
import lib.image.processing.sticker.StickerManager;
import lib.image.processing.sticker.StickerManager.StickerType;
import lib.image.processing.sticker.StickerViewGroup;
import lib.image.processing.view.PhotoProcessingView;
import lib.image.processing.view.PhotoProcessingView.EditorType;
import lib.image.util.BitmapCache;
import lib.image.util.BitmapUtils;

/**
 * Registers itself as the listener for filter and sticker lists, clicks, toolbar menu, undo/redo
 * state, paint-size radio group, bitmap save completion and sticker touches, so most behaviour is
 * reached through the overridden callbacks near the end of the class.
 */
public class PhotoProcessingActivity extends AppCompatActivity
    implements FilterAdapter.onFilterItemClickListener, View.OnClickListener,
               Toolbar.OnMenuItemClickListener, StickerAdapter.OnStickerItemClickListener,
               ActionController.ActionChangeListener, RadioGroup.OnCheckedChangeListener,
               BitmapUtils.SaveBitmapTask.SaveBitmapListener,
               StickerViewGroup.ActionDownListener {

    public static final String TAG = "PhotoProcessingActivity";

    /**
     * Only gates the debug log in onSaveBitmapFinished.
     */
    private boolean isDebug = false;

    private PhotoProcessingView photoProcessingView;

    /**
     * Set from the intent data in onCreate, before any layout method reads it.
     */
    private Uri uri;

    /**
     * The filter being previewed, while preFilterIndex is the last confirmed one. For example, if
     * filter 2 is confirmed and the user taps 5, current is 5 and cancel restores 2, whereas OK
     * makes 5 the confirmed filter.
     */
    private int currentFilterIndex;
    private int preFilterIndex;

    private ToolbarMenuActionHandler toolbarMenuActionHandler;

    /**
     * Kept as a field so showStickerContentRecycleView can swap its items when another sticker
     * category is chosen.
     */
    private StickerAdapter stickerContentAdapter;
    /**
     * Names the type whose items stickerContentAdapter currently holds. It starts as ACCESSORY to
     * match the list the adapter is created with.
     */
    private StickerType currentStickerType = StickerType.ACCESSORY;

    private void addSticker(StickerType stickerType, int position) {
        photoProcessingView.addStickerBitmap(stickerType, position);
    }

    /**
     * Builds the list from the current uri, so uri must already be set when the filter list is
     * laid out.
     */
    private List<FilterData> getFilterDataList() {
        return FilterManager.getFilterManager().getBaseFilterDataList(this, uri);
    }

    private void hideStickerContentRecycleView() {
        findViewById(R.id.photoProcessing_bottomStickerContentRecyclerView).setVisibility(View.GONE);
    }

    private void layoutBottomPaintView() {
        findViewById(R.id.photoProcessing_bottomPaintEditButton)
            .setOnClickListener(this);
        findViewById(R.id.photoProcessing_bottomPaintDeleteButton)
            .setOnClickListener(this);

        // Starts in edit mode with the BLUR style, the same state onPaintEditButtonClicked sets,
        // so the selected button and the view's style agree from the start.
        findViewById(R.id.photoProcessing_bottomPaintEditButton).setSelected(true);
        findViewById(R.id.photoProcessing_bottomPaintDeleteButton).setSelected(false);
        photoProcessingView.setPaintStyle(PaintStyle.BLUR);

        RadioGroup radioGroup = findViewById(R.id.photoProcessing_bottomPaintSizeRadioGroup);
        radioGroup.setOnCheckedChangeListener(this);

        for(int ix = 0; ix < radioGroup.getChildCount(); ix++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(ix);
            // Replaces each radio button's indicator with a transparent drawable so the default
            // radio circle is not drawn.
            radioButton.setButtonDrawable(R.drawable.bg_transparent);
        }
    }

    private void layoutContentView() {
        // The order matters: layoutPhotoProcessingView assigns the photoProcessingView field that
        // later steps and callbacks use.
        layoutToolbar();
        layoutPhotoProcessingView();
        layoutFilterRecyclerView();
        layoutStickerCategoryRecyclerView();
        layoutStickerContentRecyclerView();
        layoutBottomPaintView();
        layoutMainMenu();
        layoutControlView();
    }

    private void layoutControlView() {
        layoutPreviousButton();
        layoutNextButton();
    }

    private void layoutFilterRecyclerView() {

        RecyclerView recyclerView
            = findViewById(R.id.photoProcessing_bottomFilterRecyclerView);

        LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Horizontal, non-reversed layout, so filters scroll sideways in adapter order.
        recyclerView.setLayoutManager(linearLayoutManager);

        // Passes this as the click listener, so taps reach onFilterItemClicked with the item's
        // index.
        FilterAdapter filterAdapter = new FilterAdapter(getFilterDataList(), this);
        recyclerView.setAdapter(filterAdapter);
    }

    private void layoutMainMenu() {
        findViewById(R.id.photoProcessing_bottomMenuFilterButton)
            .setOnClickListener(this);
        findViewById(R.id.photoProcessing_bottomMenuStickerButton)
            .setOnClickListener(this);
        findViewById(R.id.photoProcessing_bottomMenuPaintButton)
            .setOnClickListener(this);
    }

    private void layoutNextButton() {
        findViewById(R.id.photoProcessing_nextImageButton)
            .setOnClickListener(this);
    }

    private void layoutPhotoProcessingView() {
        photoProcessingView = findViewById(R.id.photoProcessing_photoProcessingView);

        FrameLayout.LayoutParams layoutParams
            = (FrameLayout.LayoutParams) photoProcessingView.getLayoutParams();

        // getSize reports the display in pixels and density converts dp to pixels. For example, a
        // 1080 px wide screen at density 3 gives 1080 - 16 * 3 = 1032 px per side.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        float scale = getResources().getDisplayMetrics().density;

        // square view spanning the screen width minus 8dp margin on each side
        layoutParams.width = layoutParams.height = (int)(point.x  - 16.0f * scale);
        photoProcessingView.setLayoutParams(layoutParams);

        // The image is assigned only after the view's size is fixed.
        photoProcessingView.setImageUri(uri);
        photoProcessingView.setFilterViewEnable(getIntent().getBooleanExtra("filterEnable", true));
        photoProcessingView.setStickerViewEnable(getIntent().getBooleanExtra("stickerEnable", true));
        photoProcessingView.setPaintViewEnable(getIntent().getBooleanExtra("paintEnable", true));
        photoProcessingView.setMainActionController(new ActionController(50, this));
        photoProcessingView.setStickerViewGroupActionControllerListener(this);
        photoProcessingView.setPaintViewActionChangeListener(this);
        photoProcessingView.setStickerViewGroupActionDownListener(this);
    }

    private void layoutPreviousButton() {
        findViewById(R.id.photoProcessing_previousImageButton)
            .setOnClickListener(this);
    }

    private void layoutStickerCategoryRecyclerView() {
        RecyclerView recyclerView
            = findViewById(R.id.photoProcessing_bottomStickerCategoryRecyclerView);

        LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        StickerAdapter stickerAdapter =
            new StickerAdapter(this,
            StickerManager.getStickerManager().getCategoryStickersDataList(this), true);
        recyclerView.setAdapter(stickerAdapter);
    }

    private void layoutStickerContentRecyclerView() {

        RecyclerView recyclerView
            = findViewById(R.id.photoProcessing_bottomStickerContentRecyclerView);

        LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Starts with the ACCESSORY items, matching the initial currentStickerType.
        stickerContentAdapter = new StickerAdapter(this,
            StickerManager.getStickerManager().getSmallSizeContentStickerDataList(this, StickerType.ACCESSORY), false);
        recyclerView.setAdapter(stickerContentAdapter);

    }

    private void layoutToolbar() {
        Toolbar toolbar = findViewById(R.id.photoProcessing_toolbar);
        // Starts with the main menu. ToolbarMenuActionHandler later swaps it for the action menu
        // while an editor is open.
        toolbar.inflateMenu(R.menu.menu_photo_processing);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.icon_return);
        // The navigation icon behaves exactly like the back key.
        toolbar.setNavigationOnClickListener(new NavigationOnClickListener());
        toolbar.setOnMenuItemClickListener(this);
        toolbarMenuActionHandler = new ToolbarMenuActionHandler(toolbar);
    }

    /**
     * Keeps the previewed filter and records it as confirmed, so a later cancel reverts to this
     * filter and not an older one.
     */
    private void onActionFilterMenuOkButtonClicked() {

        photoProcessingView.closeEditor();
        preFilterIndex = currentFilterIndex;

        findViewById(R.id.photoProcessing_bottomFilterView).setVisibility(View.GONE);
        findViewById(R.id.photoProcessing_bottomMenuView).setVisibility(View.VISIBLE);
        findViewById(R.id.photoProcessing_actionControllerView).setVisibility(View.VISIBLE);

        toolbarMenuActionHandler.changeActionMenu();
    }

    private void onActionFilterNavigationClicked() {

        photoProcessingView.cancelEditor();
        // Re-applies the confirmed filter only when the preview differs, so an unchanged cancel
        // does no filter work.
        if(currentFilterIndex != preFilterIndex) {
            photoProcessingView.setImageFilterTypeIndex(preFilterIndex);
        }

        findViewById(R.id.photoProcessing_bottomFilterView).setVisibility(View.GONE);
        findViewById(R.id.photoProcessing_bottomMenuView).setVisibility(View.VISIBLE);
        findViewById(R.id.photoProcessing_actionControllerView).setVisibility(View.VISIBLE);

        toolbarMenuActionHandler.changeActionMenu();
    }

    /**
     * Confirms the paint strokes with closeEditor, where the navigation path below discards them
     * with cancelEditor.
     */
    private void onActionPaintMenuOkButtonClicked() {
        photoProcessingView.closeEditor();

        findViewById(R.id.photoProcessing_bottomPaintView).setVisibility(View.GONE);
        findViewById(R.id.photoProcessing_bottomMenuView).setVisibility(View.VISIBLE);
        findViewById(R.id.photoProcessing_actionControllerView).setVisibility(View.VISIBLE);

        toolbarMenuActionHandler.changeActionMenu();
    }

    private void onActionPaintNavigationClicked() {

        photoProcessingView.cancelEditor();

        findViewById(R.id.photoProcessing_bottomPaintView).setVisibility(View.GONE);
        findViewById(R.id.photoProcessing_bottomMenuView).setVisibility(View.VISIBLE);
        findViewById(R.id.photoProcessing_actionControllerView).setVisibility(View.VISIBLE);

        toolbarMenuActionHandler.changeActionMenu();
    }

    private void onActionStickerMenuOkButtonClicked() {
        photoProcessingView.closeEditor();
        // Also closes the sticker content list so it is not left open over the main menu.
        hideStickerContentRecycleView();

        findViewById(R.id.photoProcessing_bottomStickerView).setVisibility(View.GONE);
        findViewById(R.id.photoProcessing_bottomMenuView).setVisibility(View.VISIBLE);
        findViewById(R.id.photoProcessing_actionControllerView).setVisibility(View.VISIBLE);

        toolbarMenuActionHandler.changeActionMenu();
    }

    private void onActionStickerNavigationClicked() {

        photoProcessingView.cancelEditor();
        hideStickerContentRecycleView();

        findViewById(R.id.photoProcessing_bottomStickerView).setVisibility(View.GONE);
        findViewById(R.id.photoProcessing_bottomMenuView).setVisibility(View.VISIBLE);
        findViewById(R.id.photoProcessing_actionControllerView).setVisibility(View.VISIBLE);

        toolbarMenuActionHandler.changeActionMenu();
    }

    /**
     * The editor is opened before the toolbar is rebuilt, because the menu choice reads the view's
     * current editor type.
     */
    private void onMainMenuFilterButtonClicked() {

        photoProcessingView.openEditor(EditorType.FILTER);
        toolbarMenuActionHandler.changeActionMenu();

        RecyclerView recyclerView = findViewById(R.id.photoProcessing_bottomFilterRecyclerView);
        // Scrolls to the confirmed filter so the list shows the one currently applied.
        recyclerView.smoothScrollToPosition(preFilterIndex);

        findViewById(R.id.photoProcessing_bottomMenuView).setVisibility(View.GONE);
        findViewById(R.id.photoProcessing_bottomFilterView).setVisibility(View.VISIBLE);
        // The action controller with undo and redo is hidden while filtering, unlike in the paint
        // and sticker editors.
        findViewById(R.id.photoProcessing_actionControllerView).setVisibility(View.GONE);
    }

    private void onMainMenuPaintButtonClicked() {

        photoProcessingView.openEditor(EditorType.PAINT);
        toolbarMenuActionHandler.changeActionMenu();

        findViewById(R.id.photoProcessing_bottomMenuView).setVisibility(View.GONE);
        findViewById(R.id.photoProcessing_bottomPaintView).setVisibility(View.VISIBLE);
        findViewById(R.id.photoProcessing_actionControllerView).setVisibility(View.VISIBLE);

        // Undo and redo start dimmed and detached from clicks, and canUndoNotify and canRedoNotify
        // switch them back on when history allows.
        View previousButton = findViewById(R.id.photoProcessing_previousImageButton);
        previousButton.setAlpha(0.3f);
        previousButton.setOnClickListener(null);

        View nextButton = findViewById(R.id.photoProcessing_nextImageButton);
        nextButton.setAlpha(0.3f);
        nextButton.setOnClickListener(null);
    }

    private void onMainMenuStickerButtonClicked() {

        photoProcessingView.openEditor(EditorType.STICKER);
        toolbarMenuActionHandler.changeActionMenu();

        findViewById(R.id.photoProcessing_bottomMenuView).setVisibility(View.GONE);
        findViewById(R.id.photoProcessing_bottomStickerView).setVisibility(View.VISIBLE);
        findViewById(R.id.photoProcessing_actionControllerView).setVisibility(View.VISIBLE);

        View previousButton = findViewById(R.id.photoProcessing_previousImageButton);
        previousButton.setAlpha(0.3f);
        previousButton.setOnClickListener(null);

        View nextButton = findViewById(R.id.photoProcessing_nextImageButton);
        nextButton.setAlpha(0.3f);
        nextButton.setOnClickListener(null);

    }

    /**
     * Missing size extras default to 0 and are passed as-is to getMixedBitmap.
     */
    private void onMenuDoneActionItemClicked() {
        int reqWidth = getIntent().getIntExtra("reqWidth", 0);
        int reqHeight = getIntent().getIntExtra("reqHeight", 0);
        Bitmap bitmap = photoProcessingView.getMixedBitmap(reqWidth, reqHeight);

        String saveFolderName = getIntent().getStringExtra("saveFolderName");
        String saveFileName = getIntent().getStringExtra("saveFileName");

        if (saveFolderName == null) saveFolderName = "SweetRing";
        // The default file name is the current time in milliseconds with a .jpg suffix, for
        // example 1700000000000.jpg.
        if (saveFileName == null) saveFileName = System.currentTimeMillis() + ".jpg";

        // The activity is passed as the save listener, so the result is delivered later through
        // onSaveBitmapFinished.
        BitmapUtils.saveBitmapToFilePath(this
            , bitmap
            , saveFolderName
            , saveFileName
            , this
            , false);
    }

    private void onMenuOkActionItemClicked() {

        // Routes the toolbar OK item to the confirm handler of the open editor. With NONE nothing
        // happens.
        switch (photoProcessingView.getEditorType()) {
            case FILTER: {
                onActionFilterMenuOkButtonClicked();
                break;
            }
            case PAINT: {
                onActionPaintMenuOkButtonClicked();
                break;
            }
            case STICKER: {
                onActionStickerMenuOkButtonClicked();
                break;
            }
        }
    }

    /**
     * Selects the delete button, deselects the edit button and switches the view to the ERASER
     * style. onPaintEditButtonClicked does the reverse, so exactly one button stays selected.
     */
    private void onPaintDeleteButtonClicked() {
        findViewById(R.id.photoProcessing_bottomPaintEditButton).setSelected(false);
        findViewById(R.id.photoProcessing_bottomPaintDeleteButton).setSelected(true);
        photoProcessingView.setPaintStyle(PaintStyle.ERASER);
    }

    private void onPaintEditButtonClicked() {
        findViewById(R.id.photoProcessing_bottomPaintEditButton).setSelected(true);
        findViewById(R.id.photoProcessing_bottomPaintDeleteButton).setSelected(false);
        photoProcessingView.setPaintStyle(PaintStyle.BLUR);
    }

    private void onPaintLargeSizeButtonClicked() {
        photoProcessingView.setPaintSize(PaintSize.LARGE);
    }

    private void onPaintMediumSizeButtonClicked() {
        photoProcessingView.setPaintSize(PaintSize.MEDIUM);
    }

    private void onPaintSmallSizeButtonClicked() {
        photoProcessingView.setPaintSize(PaintSize.SMALL);
    }

    private void onPaintTinySizeButtonClicked() {
        photoProcessingView.setPaintSize(PaintSize.TINY);
    }

    private void onRedoImageButtonClicked() {
        photoProcessingView.editRedo();
    }

    private void onUndoImageButtonClicked() {
        photoProcessingView.editUndo();
    }

    /**
     * Stretches the action controller to fill the gap between the toolbar's bottom edge and the
     * photo view's top edge. For example, a toolbar at y 0 with height 168 and a photo view at y
     * 400 give a height of 232 px.
     */
    private void processControlViewLayoutParams() {
        LinearLayout linearLayoutActionControllerView
            = findViewById(R.id.photoProcessing_actionControllerView);

        FrameLayout.LayoutParams layoutParams
            = (FrameLayout.LayoutParams) linearLayoutActionControllerView.getLayoutParams();

        Toolbar toolbarPhotoProcessing = findViewById(R.id.photoProcessing_toolbar);
        // Uses measured positions, which is why this is called from onWindowFocusChanged once
        // layout has run.
        int topViewY = (int) toolbarPhotoProcessing.getY() + toolbarPhotoProcessing.getHeight();

        int bottomViewY = (int) photoProcessingView.getY();

        // fill the gap between the toolbar and the photo view
        layoutParams.height = bottomViewY - topViewY;
        linearLayoutActionControllerView.setLayoutParams(layoutParams);
    }

    /**
     * OK finishes without setting a result, and No only dismisses the dialog, leaving the editor
     * as it was.
     */
    private void showExitDialog() {
        new AlertDialog
            .Builder(this)
            .setCancelable(true)
            .setMessage("Would you like to exit photo editor?")
            .setTitle("Exit")
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .show();
    }

    /**
     * Reloads the content items only when the category's sticker type differs from the one already
     * loaded. Re-tapping the same category just shows the list again.
     */
    private void showStickerContentRecycleView(StickerAdapterData stickerData) {

        if(currentStickerType != stickerData.getStickerType()) {
            stickerContentAdapter
                .setItems(StickerManager.getStickerManager()
                    .getSmallSizeContentStickerDataList(this, stickerData.getStickerType()));

            currentStickerType = stickerData.getStickerType();
        }

        findViewById(R.id.photoProcessing_bottomStickerContentRecyclerView)
            .setVisibility(View.VISIBLE);
    }

    /**
     * Dims the redo button to 30% and drops its listener when redo is unavailable, so taps on it
     * do nothing. canUndoNotify does the same for undo.
     */
    @Override
    public void canRedoNotify(boolean canRedo) {
        View actionRedoView = findViewById(R.id.photoProcessing_nextImageButton);
        actionRedoView.setAlpha(canRedo ? 1.0f : 0.3f);
        actionRedoView.setOnClickListener(canRedo ? this : null); // toggle on/off
    }

    @Override
    public void canUndoNotify(boolean canUndo) {
        View actionUndoView = findViewById(R.id.photoProcessing_previousImageButton);
        actionUndoView.setAlpha(canUndo ? 1.0f :  0.3f);
        actionUndoView.setOnClickListener(canUndo ? this : null); // toggle on/off
    }

    @Override
    public void onBackPressed() {
        // Filter, paint and sticker editors are cancelled in place. With no editor open the back
        // key offers to leave the activity.
        switch (photoProcessingView.getEditorType()) {
            case NONE: {
                showExitDialog();
                break;
            }
            case FILTER: {
                onActionFilterNavigationClicked();
                break;
            }
            case PAINT: {
                onActionPaintNavigationClicked();
                break;
            }
            case STICKER: {
                onActionStickerNavigationClicked();
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        // Maps the checked radio id to a paint size using the same handlers onClick uses for the
        // size buttons.
        if(radioGroup.getId() == R.id.photoProcessing_bottomPaintSizeRadioGroup) {

            if(checkedId == R.id.photoProcessing_bottomPaintTinySizeButton) {
                onPaintTinySizeButtonClicked();

            }else if(checkedId == R.id.photoProcessing_bottomPaintSmallSizeButton) {
                onPaintSmallSizeButtonClicked();

            }else if(checkedId == R.id.photoProcessing_bottomPaintMediumSizeButton) {
                onPaintMediumSizeButtonClicked();

            }else if(checkedId == R.id.photoProcessing_bottomPaintLargeSizeButton) {
                onPaintLargeSizeButtonClicked();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One dispatcher serves every button that registered this activity. The previous and next
        // image buttons act as undo and redo.
        int viewId = view.getId();

        if (viewId == R.id.photoProcessing_bottomMenuFilterButton) {
            onMainMenuFilterButtonClicked();

        } else if (viewId == R.id.photoProcessing_bottomMenuStickerButton) {
            onMainMenuStickerButtonClicked();

        } else if (viewId == R.id.photoProcessing_bottomMenuPaintButton) {
            onMainMenuPaintButtonClicked();

        } else if (viewId == R.id.photoProcessing_previousImageButton) {
            onUndoImageButtonClicked();

        } else if (viewId == R.id.photoProcessing_nextImageButton) {
            onRedoImageButtonClicked();

        } else if (viewId == R.id.photoProcessing_bottomPaintEditButton) {
            onPaintEditButtonClicked();

        } else if (viewId == R.id.photoProcessing_bottomPaintDeleteButton) {
            onPaintDeleteButtonClicked();

        } else if (viewId == R.id.photoProcessing_bottomPaintTinySizeButton) {
            onPaintTinySizeButtonClicked();

        } else if (viewId == R.id.photoProcessing_bottomPaintSmallSizeButton) {
            onPaintSmallSizeButtonClicked();

        } else if (viewId == R.id.photoProcessing_bottomPaintMediumSizeButton) {
            onPaintMediumSizeButtonClicked();

        } else if (viewId == R.id.photoProcessing_bottomPaintLargeSizeButton) {
            onPaintLargeSizeButtonClicked();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent data is the image to edit.
        if (getIntent() == null || getIntent().getData() == null) {
            finish();
            return;
        }

        // Must be read before layoutContentView, which passes uri to the photo view and the filter
        // list.
        uri = getIntent().getData();
        setContentView(R.layout.activity_photo_processing);

        layoutContentView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the shared filter and bitmap caches and releases the view's bitmaps along with
        // this activity.
        FilterManager.getFilterManager().clear();
        BitmapCache.getBitmapCache().clearCache();

        if (photoProcessingView != null) {
            photoProcessingView.recycle();
        }
    }

    @Override
    public void onFilterItemClicked(View thisView, int index) {
        // Only previews the filter. It becomes the confirmed one when the filter OK path copies it
        // to preFilterIndex.
        currentFilterIndex = index;
        photoProcessingView.setImageFilterTypeIndex(index);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        int menuItemId = menuItem.getItemId();

        // Returns true for the two handled items and false for any other.
        if(menuItemId == R.id.menuPhotoProcessing_doneActionItem) {
            onMenuDoneActionItemClicked();
            return true;
        }
        else if(menuItemId == R.id.menuPhotoProcessingAction_okActionItem) {
            onMenuOkActionItemClicked();
            return true;
        }

        return false;
    }

    @Override
    public void onSaveBitmapFinished(Uri uri) {

        if(isDebug) Log.d(TAG, "onPictureSaved uri " + uri.toString());

        // Hands the saved file's Uri back to the caller as the intent data of a RESULT_OK result.
        setResult(Activity.RESULT_OK, new Intent().setData(uri));
        finish();
    }

    @Override
    public void onStickerCategoryItemClicked(StickerAdapterData stickerData) {
        showStickerContentRecycleView(stickerData);
    }

    @Override
    public void onStickerContentItemClicked(StickerAdapterData stickerData) {
        // Adds the chosen sticker to the view, then closes the content list so the photo is
        // visible.
        addSticker(stickerData.getStickerType(), stickerData.getPosition());

        hideStickerContentRecycleView();
    }

    @Override
    public void onStickerViewGroupActionDown() {
        // Any touch on the sticker area also closes the content list.
        hideStickerContentRecycleView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Called on every focus change, so the controller height is recomputed each time from
        // current positions.
        processControlViewLayoutParams();
    }

    class NavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    /**
     * Keeps the toolbar menu matched to the editor state: the main menu when no editor is open,
     * otherwise the action menu with the OK item.
     */
    class ToolbarMenuActionHandler {

        private Toolbar toolbar;

        public ToolbarMenuActionHandler(Toolbar toolbar) {
            this.toolbar = toolbar;
        }

        public void changeActionMenu() {
            // Inflating adds to the existing menu, so clearing first stops items from piling up
            // across switches.
            toolbar.getMenu().clear();
            toolbar.inflateMenu(
                isActionTypeNone()
                    ? R.menu.menu_photo_processing
                    : R.menu.menu_photo_processing_action);
        }

        public boolean isActionTypeNone() {
            // True only when the view reports EditorType.NONE.
            return PhotoProcessingActivity
                .getPhotoProcessingView(PhotoProcessingActivity.this)
                .getEditorType()
                .equals(EditorType.NONE);
        }
    }

    /**
     * Gives the inner handler access to the view through its enclosing activity.
     */
    static PhotoProcessingView getPhotoProcessingView(PhotoProcessingActivity activity) {
        return activity.photoProcessingView;
    }
}
