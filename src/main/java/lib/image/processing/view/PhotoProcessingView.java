/*
 * Shows one photo with a chosen filter, stickers and freehand paint layered over it, and lets the
 * caller switch between editing modes. An image is decoded from a URI into an unfiltered original,
 * and each filter choice rebuilds the displayed drawable from that original and hands its bitmap
 * to the paint view. The editor type sends touches, undo and redo to the sticker group or the
 * paint view, or, with no editor open, to a shared action controller. Closing an editor records a
 * composite snapshot of filter, stickers and paint paths in that controller, while cancelling
 * records nothing.
 */
package lib.image.processing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import lib.image.action.Action;
import lib.image.action.ActionController;
import lib.image.processing.filter.FilterAction;
import lib.image.processing.filter.FilterManager;
import lib.image.processing.paint.PaintAction;
import lib.image.processing.paint.PaintManager;
import lib.image.processing.paint.PaintView;
import lib.image.processing.sticker.StickerManager;
import lib.image.processing.sticker.StickerViewGroup;
import lib.image.processing.sticker.StickerViewGroupAction;
import lib.image.util.BitmapUtils;

public class PhotoProcessingView extends View {

    private static final String TAG = "PhotoProcessingView";

    public enum EditorType {
        NONE, FILTER, STICKER, PAINT
    }

    /**
     * Kept unfiltered so every filter starts from the source rather than from an earlier filter's
     * output.
     */
    private Bitmap originalImageBitmap;

    private BitmapDrawable filteredBitmapDrawable;
    private StickerViewGroup stickerViewGroup;
    private PaintView paintView;

    private boolean filterViewEnable;
    private boolean stickerViewEnable;
    private boolean paintViewEnable;

    /**
     * Decides where touches, undo and redo go; FILTER is handled like NONE for touches, but undo
     * and redo do nothing in it.
     */
    private EditorType editorType;
    private FilterManager.FilterType imageFilterType;
    private ActionController mainActionController;

    public PhotoProcessingView(Context context) {
        super(context);
        init();
    }

    public PhotoProcessingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Reads the view's drawing cache, so the result holds whatever onDraw drew: the photo or paint
     * layer, plus stickers when they are enabled.
     */
    public Bitmap getMixedBitmap() {
        setDrawingCacheEnabled(true);
        return getDrawingCache(false);
    }

    /**
     * Both sizes must be positive to scale, so (0, 600) falls back to the unscaled bitmap; scaling
     * ignores aspect ratio and uses no filtering.
     */
    public Bitmap getMixedBitmap(int width, int height) {
        if (width > 0 && height > 0) {
            setDrawingCacheEnabled(true);
            return Bitmap.createScaledBitmap(getDrawingCache(false), width, height, false);
        } else {
            return getMixedBitmap();
        }
    }

    /**
     * Bundles the three layers into one action, with the filter as its index in FilterManager, a
     * copy of the sticker data list and the paint view's current path entities, so one controller
     * step covers all three.
     */
    private Action createMainCurrentAction() {
        PhotoProcessingViewAction action = new PhotoProcessingViewAction();
        // 創建濾鏡Action
        int filterTypeIndex = FilterManager.getFilterManager()
                .getFilterTypeIndex(getContext(), imageFilterType);
        action.addAction(new FilterAction(this, filterTypeIndex));
        // 創建貼圖Action
        action.addAction(new StickerViewGroupAction(stickerViewGroup, stickerViewGroup.copyStickerViewDataList()));
        // 創建繪圖Action
        if (paintView != null) {
            action.addAction(new PaintAction(paintView.getCurrentPathEntities(), this, paintView));
        }
        return action;
    }

    private void drawBlurPaint(Canvas canvas) {
        if (paintView == null) {
            return;
        }
        canvas.save();
        paintView.draw(canvas);
        canvas.restore();
    }

    private void drawFilteredPhoto(Canvas canvas) {
        if (filteredBitmapDrawable != null) {
            filteredBitmapDrawable.draw(canvas);
        }
    }

    private void drawStickerViewGroup(Canvas canvas) {
        if (stickerViewGroup == null) {
            return;
        }
        stickerViewGroup.draw(canvas);
    }

    /**
     * Does nothing until setMainActionController has supplied a controller.
     */
    private void finishEditAction() {
        if (mainActionController != null) {
            mainActionController.addAction(createMainCurrentAction());
        }
    }

    private void init() {
        editorType = EditorType.NONE;
        imageFilterType = FilterManager.FilterType.NONE;
        stickerViewGroup = new StickerViewGroup(getContext(), this);
        paintView = new PaintView(getContext(), this, null);
    }

    public void addStickerBitmap(StickerManager.StickerType stickerType, int stickerIndex) {
        stickerViewGroup.addStickerBitmap(stickerType, stickerIndex);
    }

    /**
     * Drops the open editor's work without recording a snapshot, then has the controller execute
     * its current action; editorType goes back to NONE, so touches fall back to default View
     * handling.
     */
    public void cancelEditor() {
        switch (editorType) {
            case STICKER:
                stickerViewGroup.cancelEditor();
                break;
            case PAINT:
                paintView.cancelEditor();
                break;
        }
        if (mainActionController != null) {
            mainActionController.executeCurrentAction();
        }
        editorType = EditorType.NONE;
    }

    /**
     * The snapshot is taken before the sticker or paint editor is closed, so it reflects their
     * state while still open; the controller then executes its current action.
     */
    public void closeEditor() {
        finishEditAction();
        switch (editorType) {
            case STICKER:
                stickerViewGroup.closeEditor();
                break;
            case PAINT:
                paintView.closeEditor();
                break;
        }
        if (mainActionController != null) {
            mainActionController.executeCurrentAction();
        }
        editorType = EditorType.NONE;
    }

    /**
     * Redo stays inside the open sticker or paint editor; only with no editor open does it step
     * the shared controller.
     */
    public void editRedo() {
        switch (editorType) {
            case STICKER:
                if (stickerViewGroup == null) {
                    break;
                }
                stickerViewGroup.redo();
                break;
            case PAINT:
                if (paintView == null) {
                    break;
                }
                paintView.redo();
                break;
            case NONE:
                if (mainActionController == null) {
                    break;
                }
                mainActionController.redo();
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors editRedo: the open editor undoes its own steps, NONE steps the controller back, and
     * FILTER does nothing.
     */
    public void editUndo() {
        switch (editorType) {
            case STICKER:
                if (stickerViewGroup == null) {
                    break;
                }
                stickerViewGroup.undo();
                break;
            case PAINT:
                if (paintView == null) {
                    break;
                }
                paintView.undo();
                break;
            case NONE:
                if (mainActionController == null) {
                    break;
                }
                mainActionController.undo();
                break;
            default:
                break;
        }
    }

    public EditorType getEditorType() {
        return editorType;
    }

    public FilterManager.FilterType getImageFilterType() {
        return imageFilterType;
    }

    public PaintManager.PaintSize getPaintSize() {
        if (paintView == null) {
            return null;
        }
        return paintView.getPaintSize();
    }

    public PaintManager.PaintStyle getPaintStyle() {
        if (paintView == null) {
            return null;
        }
        return paintView.getPaintStyle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint layer replaces the filtered photo instead of drawing over it; the paint view
        // was given the filtered bitmap through setPhotoBitmap.
        if (paintViewEnable) {
            drawBlurPaint(canvas);
        } else {
            drawFilteredPhoto(canvas);
        }
        // Drawn last so stickers sit on top of either the photo or the paint layer.
        if (stickerViewEnable) {
            drawStickerViewGroup(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // When setImageUri ran before layout, no drawable exists yet, so it is built here from the
        // unfiltered original.
        if (filteredBitmapDrawable == null) {
            filteredBitmapDrawable = new BitmapDrawable(getResources(), originalImageBitmap);
        }
        // Bounds cover the whole view, so the photo is stretched to w by h whatever its aspect
        // ratio; this also repairs bounds set while the size was still 0 by 0.
        filteredBitmapDrawable.setBounds(0, 0, w, h);
        // 通知PaintView原始照片的尺寸
        paintView.setPhotoBitmap(filteredBitmapDrawable.getBitmap());
    }

    /**
     * Only the sticker and paint editors take touches; NONE and FILTER get the default View
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (editorType) {
            case STICKER:
                return stickerViewGroup.onTouchEvent(event);
            case PAINT:
                return paintView.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * The type is stored before the sub-editor opens, so touch routing switches at once; NONE and
     * FILTER only change the type.
     */
    public void openEditor(EditorType editorType) {
        this.editorType = editorType;
        switch (editorType) {
            case STICKER:
                stickerViewGroup.openEditor();
                break;
            case PAINT:
                paintView.openEditor();
                break;
        }
    }

    public void recycle() {
        if (filteredBitmapDrawable != null) {
            // Without a filter the drawable wraps originalImageBitmap itself, so the isRecycled
            // checks stop that shared bitmap from being recycled twice; each field is cleared only
            // when this call recycled it.
            if (filteredBitmapDrawable.getBitmap() != null && !filteredBitmapDrawable.getBitmap().isRecycled()) {
                filteredBitmapDrawable.getBitmap().recycle();
                filteredBitmapDrawable = null;
            }
        }
        if (originalImageBitmap != null) {
            if (!originalImageBitmap.isRecycled()) {
                originalImageBitmap.recycle();
                originalImageBitmap = null;
            }
        }
        paintView.recycle();
    }

    public void setFilterViewEnable(boolean filterViewEnable) {
        this.filterViewEnable = filterViewEnable;
    }

    /**
     * Each call filters the unfiltered original, so switching filters never stacks them.
     */
    public void setImageFilterType(FilterManager.FilterType imageFilterType) {
        this.imageFilterType = imageFilterType;
        Bitmap filteredImageBitmap = FilterManager.getFilterManager()
                .createNormalFilteredBitmap(getContext(), originalImageBitmap, imageFilterType);
        // The mutable ARGB_8888 copy is what gets displayed and passed to the paint view.
        filteredImageBitmap = filteredImageBitmap.copy(Bitmap.Config.ARGB_8888, true);
        filteredBitmapDrawable = new BitmapDrawable(getResources(), filteredImageBitmap);
        // Uses the current size, which is 0 by 0 before layout until onSizeChanged resets the
        // bounds.
        filteredBitmapDrawable.setBounds(0, 0, getWidth(), getHeight());
        // 通知PaintView原始照片的尺寸
        paintView.setPhotoBitmap(filteredBitmapDrawable.getBitmap());
        invalidate();
    }

    public void setImageFilterTypeIndex(int index) {
        setImageFilterType(FilterManager.getFilterManager().getFilterType(getContext(), index));
    }

    public void setImageUri(Uri uri) {
        originalImageBitmap = BitmapUtils.decodeNoSampledBitmapFromUri(getContext(), uri);
        imageFilterType = FilterManager.FilterType.NONE;
        // Before layout only the original is kept, and onSizeChanged builds the drawable once the
        // view has a size.
        if (getHeight() == 0 || getWidth() == 0) {
            return;
        }
        filteredBitmapDrawable = new BitmapDrawable(getResources(), originalImageBitmap);
        filteredBitmapDrawable.setBounds(0, 0, getWidth(), getHeight());
        // 通知PaintView原始照片的尺寸
        paintView.setPhotoBitmap(filteredBitmapDrawable.getBitmap());
        invalidate();
    }

    /**
     * Must not be null, because a snapshot of the current state is added to it straight away.
     */
    public void setMainActionController(ActionController mainActionController) {
        this.mainActionController = mainActionController;
        mainActionController.addAction(createMainCurrentAction());
    }

    public void setPaintSize(PaintManager.PaintSize paintSize) {
        if (paintView == null) {
            return;
        }
        paintView.setPaintSize(paintSize);
    }

    public void setPaintStyle(PaintManager.PaintStyle paintStyle) {
        if (paintView == null) {
            return;
        }
        paintView.setPaintStyle(paintStyle);
    }

    public void setPaintViewActionChangeListener(ActionController.ActionChangeListener actionChangeListener) {
        if (paintView == null) {
            return;
        }
        paintView.setPaintViewActionChangeListener(actionChangeListener);
    }

    public void setPaintViewEnable(boolean paintViewEnable) {
        this.paintViewEnable = paintViewEnable;
    }

    public void setStickerViewEnable(boolean stickerViewEnable) {
        this.stickerViewEnable = stickerViewEnable;
    }

    /**
     * The sticker group is created in init and never cleared, so both sticker setters return true
     * on any constructed view.
     */
    public boolean setStickerViewGroupActionControllerListener(ActionController.ActionChangeListener actionChangeListener) {
        if (stickerViewGroup != null) {
            stickerViewGroup.setActionControllerListener(actionChangeListener);
            return true;
        } else {
            return false;
        }
    }

    public boolean setStickerViewGroupActionDownListener(StickerViewGroup.ActionDownListener actionDownListener) {
        if (stickerViewGroup != null) {
            stickerViewGroup.setActionDownListener(actionDownListener);
            return true;
        } else {
            return false;
        }
    }
}
