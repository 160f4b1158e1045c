/*
 * Manages the stickers laid over a PhotoProcessingView. It keeps a list of StickerView objects in
 * paint order, with the last one on top, the index of the selected one, and a history of full
 * snapshots kept by an ActionController. While the editor is open, touches pass to
 * StickerGestureDetector, which calls back the down, scroll, tap and up handlers here. Those
 * handlers select, move, rotate and scale, or delete stickers, then invalidate the parent. Each
 * finished change adds a StickerViewAction whose execute rebuilds every sticker from its snapshot.
 * closeEditor keeps the final data in stickerViewDataList so that openEditor can restore it.
 */
package lib.image.processing.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;

import java.util.ArrayList;
import java.util.List;

import lib.image.action.Action;
import lib.image.action.ActionController;
import lib.image.processing.view.EditableView;
import lib.image.processing.view.GestureView;
import lib.image.processing.view.PhotoProcessingView;

public class StickerViewGroup implements EditableView, GestureView, StickerGestureDetector.StickerGestureDetectorListener {

    private static final String TAG = "StickerViewGroup";
    private Context context;
    private PhotoProcessingView parentView;

    private StickerGestureDetector stickerGestureDetector;

    /**
     * Sticker data saved by closeEditor, used to rebuild the stickers on the next openEditor.
     */
    private List<StickerView> stickerViews;
    private List<StickerView.StickerViewData> stickerViewDataList;
    /**
     * -1 means no sticker is selected; otherwise this is an index into stickerViews.
     */
    private int currentStickerIndex = -1;
    private ActionController stickerActionController;

    /**
     * Set on down when the finger lands on the drag handle, so the following scroll events rotate
     * and scale instead of moving the sticker.
     */
    private boolean isActionRotateScale;

    /**
     * Set by any scroll that changed a sticker, so the up event records one history entry per
     * gesture rather than one per move event.
     */
    private boolean isStickerUpdate;
    private boolean gestureEnable;
    private ActionDownListener listener;

    public StickerViewGroup(Context context, PhotoProcessingView parentView) {
        this.context = context;
        this.parentView = parentView;
        init();
    }

    private Action createStickerCurrentAction() {
        List<StickerView.StickerViewData> stickerViewDataList = copyStickerViewDataList();
        return new StickerViewAction(stickerViewDataList);
    }

    /**
     * Returns radians, not degrees. atan2 gives a value in the range -pi to pi.
     */
    private double getVectorDegrees(double[] vector) {
        double degrees = Math.atan2(vector[1], vector[0]);
        return degrees;
    }

    private double getVectorLength(double[] vector) {
        double length = Math.hypot(vector[0], vector[1]);
        return length;
    }

    /**
     * The history starts with an empty snapshot as its first entry.
     */
    private void init() {
        stickerGestureDetector = new StickerGestureDetector(context, this);
        stickerViews = new ArrayList<>();
        stickerViewDataList = new ArrayList<>();

        //初始化sticker貼圖操作記錄
        stickerActionController = new ActionController(50);
        stickerActionController.addAction(new StickerViewAction(new ArrayList<StickerView.StickerViewData>()));
    }

    /**
     * Expects a valid selection. The sticker is removed by index, the selection is cleared and the
     * new state is recorded.
     */
    private void removeCurrentStickerBitmap() {
        stickerViews.remove(currentStickerIndex);
        ((ArrayList<StickerView>) stickerViews).trimToSize();
        currentStickerIndex = -1;
        stickerActionController.addAction(createStickerCurrentAction());
    }

    /**
     * Sets absolute values from the unrotated bounds on every event. The rotation is the angle
     * from the centre-to-bottom-right-corner vector to the centre-to-finger vector, and the scale
     * is the ratio of their lengths. For example, for bounds (0,0,200,100) the centre is (100,50)
     * and the corner vector is (100,50); a finger at (300,150) gives (200,100), so the angle is 0
     * and the scale is 2. setScaleFactor then clamps the scale.
     */
    private void startScaleAndRotate(MotionEvent event) {
        StickerView stickerView = stickerViews.get(currentStickerIndex);
        Rect originStickerRect = stickerView.getOriginalStickerRect();
        float px = originStickerRect.exactCenterX();
        float py = originStickerRect.exactCenterY();
        float dx = MotionEventCompat.getX(event, 0);
        float dy = MotionEventCompat.getY(event, 0);
        double[] vObjectToOrigin = {originStickerRect.right - px, originStickerRect.bottom - py};
        double[] vObjectToDrag = {dx - px, dy - py};
        double angleInRadians = getVectorDegrees(vObjectToDrag) - getVectorDegrees(vObjectToOrigin);
        double angleInDegrees = Math.toDegrees(angleInRadians);
        double scaleFactor = getVectorLength(vObjectToDrag) / getVectorLength(vObjectToOrigin);
        stickerView.setRotation((float) angleInDegrees);
        stickerView.setScaleFactor((float) scaleFactor);
    }

    /**
     * Shows a toast and adds nothing once 10 stickers exist. Otherwise the new sticker is centred
     * in the parent view, selected and recorded.
     */
    public void addStickerBitmap(StickerManager.StickerType stickerType, int contentIndex) {
        if (stickerViews.size() >= 10) {
            Toast.makeText(context, "貼圖上限為10張", Toast.LENGTH_SHORT).show();
            return;
        }
        //建立sticker
        StickerView stickerView = new StickerView(context, stickerType, contentIndex);

        //把sticker的中心設定在被顯示的圖片central
        Rect stickerRect = stickerView.getOriginalStickerRect();
        int dx = (parentView.getWidth() / 2) - stickerRect.centerX();
        int dy = (parentView.getHeight() / 2) - stickerRect.centerY();
        stickerView.offset(dx, dy);
        stickerViews.add(stickerView);
        currentStickerIndex = stickerViews.size() - 1;

        //紀錄sticker操作
        stickerActionController.addAction(createStickerCurrentAction());

        //檢查parentview是否存在
        if (parentView != null) {
            parentView.invalidate();
        }
    }

    /**
     * Entry 0 is the snapshot taken when the editor opened, so this restores that state. The
     * restore has to run before closeEditor, because closeEditor saves whatever stickers are
     * current.
     */
    @Override
    public void cancelEditor() {
        stickerActionController.executeAction(0);
        closeEditor();
    }

    /**
     * Saves a fresh copy of the current stickers for the next openEditor, drops the history,
     * clears the selection and stops taking gestures.
     */
    @Override
    public void closeEditor() {
        stickerViewDataList.clear();
        stickerViewDataList.addAll(copyStickerViewDataList());
        stickerActionController.clearAllActions();
        currentStickerIndex = -1;
        gestureEnable = false;
    }

    public List<StickerView.StickerViewData> copyStickerViewDataList() {
        List<StickerView.StickerViewData> dataList = new ArrayList<>();
        if (stickerViews.size() > 0) {
            for (StickerView stickerView : stickerViews) {
                dataList.add(stickerView.copyStickerViewData());
            }
        }
        return dataList;
    }

    /**
     * Draws every sticker in list order, so later ones cover earlier ones. The selected sticker's
     * outline and handles are drawn after all stickers, so they stay on top.
     */
    @Override
    public void draw(Canvas canvas) {
        if (stickerViews != null && !stickerViews.isEmpty()) {
            for (StickerView stickerView : stickerViews) {
                stickerView.draw(canvas);
            }
            if (currentStickerIndex >= 0) {
                for (int j = 0; j < stickerViews.size(); j++) {
                    if (j == currentStickerIndex) {
                        stickerViews.get(currentStickerIndex).drawDecorations(canvas);
                    }
                }
            }
        }
    }

    /**
     * Notifies the listener first. A touch on the selected sticker's drag handle arms rotate and
     * scale. A touch on its delete handle changes nothing, because deletion happens on tap.
     * Otherwise the topmost sticker whose exact outline contains the point is selected. When
     * nothing is hit, the earlier selection stays.
     */
    @Override
    public void onStickerActionDown(MotionEvent event) {
        if (listener != null) {
            listener.onStickerViewGroupActionDown();
        }

        isActionRotateScale = false;
        int ax = (int) MotionEventCompat.getX(event, 0);
        int ay = (int) MotionEventCompat.getY(event, 0);

        //先檢查已選擇的sticker的按鈕及區域
        if (currentStickerIndex > -1) {
            StickerView stickerView = stickerViews.get(currentStickerIndex);
            if (stickerView.getRotateScaleDragTouchAreaRect().contains(ax, ay)) {
                isActionRotateScale = true;
                return;
            }
            if (stickerView.getRotateScaleDeleteTouchAreaRect().contains(ax, ay)) {
                return;
            }
        }

        for (int i = this.stickerViews.size() - 1; i > -1; i--) {
            StickerView stickerView = stickerViews.get(i);
            Region region = new Region();
            Region rect = new Region(stickerView.getRotateScaleStickerAreaRect());
            // setPath clips the outline path to the enclosing box, giving a Region that holds
            // exactly the turned sticker area.
            region.setPath(stickerView.getRotateScaleStickerAreaPath(), rect);
            if (region.contains(ax, ay)) {
                currentStickerIndex = i;
                break;
            }
        }
    }

    @Override
    public void onStickerActionScroll(MotionEvent e1, MotionEvent e2, int x, int y) {
        // With nothing selected, the first scroll event only tries to select the sticker under the
        // original down point and moves nothing. If nothing is found, the selection stays -1.
        if (currentStickerIndex < 0) {
            int ax = (int) MotionEventCompat.getX(e1, 0);
            int ay = (int) MotionEventCompat.getY(e1, 0);
            int i = stickerViews.size() - 1;
            while (i > -1) {
                StickerView localStickerView = (StickerView) stickerViews.get(i);
                Region localRegion = new Region();
                Region localRegion2 = new Region(localStickerView.getRotateScaleStickerAreaRect());
                localRegion.setPath(localStickerView.getRotateScaleStickerAreaPath(), localRegion2);
                if (localRegion.contains(ax, ay)) {
                    currentStickerIndex = i;
                    break;
                }
                currentStickerIndex = -1;
                i--;
            }
            return;
        }
        if (isActionRotateScale) {
            startScaleAndRotate(e2);
            isStickerUpdate = true;
            if (parentView != null) {
                parentView.invalidate();
            }
        } else if (stickerViews.isEmpty() == false) {
            StickerView stickerView = stickerViews.get(currentStickerIndex);
            // The sticker moves by the negated scroll values received from the detector.
            stickerView.offset(-x, -y);
            isStickerUpdate = true;
            if (parentView != null) {
                parentView.invalidate();
            }
        }
    }

    /**
     * Records a single snapshot for the whole gesture, and only if a scroll changed something.
     */
    @Override
    public void onStickerActionUp() {
        if (isStickerUpdate) {
            stickerActionController.addAction(createStickerCurrentAction());
            isStickerUpdate = false;
        }
    }

    /**
     * A tap on the delete handle removes the selected sticker, and a tap on the drag handle is
     * ignored. Otherwise the topmost sticker under the point becomes selected. Each miss resets
     * the selection to -1, so a tap on empty space deselects. The parent is redrawn in every case
     * except the drag-handle tap.
     */
    @Override
    public void onStickerSingleTapUp(int x, int y) {
        if (currentStickerIndex > -1) {
            StickerView stickerView = stickerViews.get(currentStickerIndex);
            if (stickerView.getRotateScaleDeleteTouchAreaRect().contains(x, y)) {
                removeCurrentStickerBitmap();
                if (parentView != null) {
                    parentView.invalidate();
                }
                return;
            }
            if (stickerView.getRotateScaleDragTouchAreaRect().contains(x, y)) {
                return;
            }
        }
        for (int i = stickerViews.size() - 1; i > -1; i--) {
            StickerView stickerView = stickerViews.get(i);
            Region region = new Region();
            Region rect = new Region(stickerView.getRotateScaleStickerAreaRect());
            region.setPath(stickerView.getRotateScaleStickerAreaPath(), rect);
            if (region.contains(x, y)) {
                currentStickerIndex = i;
                break;
            }
            currentStickerIndex = -1;
        }
        if (parentView != null) {
            parentView.invalidate();
        }
    }

    /**
     * Touches are consumed only between openEditor and closeEditor.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureEnable) {
            return stickerGestureDetector.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Rebuilds the saved stickers if there are any, clears the selection, and resets the history
     * to a single snapshot of the current state, which cancelEditor returns to.
     */
    @Override
    public void openEditor() {
        if (!stickerViewDataList.isEmpty()) {
            setStickerViews(stickerViewDataList);
        }
        currentStickerIndex = -1;
        stickerActionController.clearAllActions();
        stickerActionController.addAction(new StickerViewAction(copyStickerViewDataList()));
        gestureEnable = true;
    }

    @Override
    public void redo() {
        stickerActionController.redo();
    }

    public void setActionControllerListener(ActionController.ActionChangeListener l) {
        stickerActionController.setActionChangeListener(l);
    }

    public void setActionDownListener(ActionDownListener l) {
        listener = l;
    }

    /**
     * Replaces every StickerView with a new one built from the data. currentStickerIndex is left
     * as it was unless it no longer points into the list, in which case it is cleared.
     */
    public void setStickerViews(List<StickerView.StickerViewData> dataList) {
        stickerViews.clear();
        if (dataList.size() > 0) {
            for (StickerView.StickerViewData stickerViewData : dataList) {
                stickerViews.add(new StickerView(context, stickerViewData));
            }
        }
        if (currentStickerIndex >= stickerViews.size()) {
            currentStickerIndex = -1;
        }

        if (parentView != null) {
            parentView.invalidate();
        }
    }

    @Override
    public void undo() {
        stickerActionController.undo();
    }

    /**
     * Called at the start of every down event, before any hit test.
     */
    public interface ActionDownListener {
        void onStickerViewGroupActionDown();
    }

    /**
     * One history entry. It copies the list it is given, so later changes to the caller's list do
     * not affect it.
     */
    class StickerViewAction implements Action {
        private List<StickerView.StickerViewData> dataList = new ArrayList<>();

        public StickerViewAction(List<StickerView.StickerViewData> dataList) {
            this.dataList.addAll(dataList);
        }

        @Override
        public void execute() {
            setStickerViews(dataList);
        }
    }

}
