/*
 * Applies blur and eraser strokes over a photo and keeps them undoable. Touches go through
 * PaintGestureDetector to the onPaint callbacks, which grow a working path, append a snapshot to
 * pathEntities and register a PathAction with the ActionController; undo and redo move
 * currentPathIndex through those actions. draw updates mixingBitmap either by adding the working
 * stroke or, after undo, redo, setPathEntities or a new photo, by replaying every entity up to
 * currentPathIndex over the original photo. openEditor must run before touches are accepted, and
 * recycle frees the working bitmaps.
 */
package lib.image.processing.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import lib.image.action.Action;
import lib.image.action.ActionController;
import lib.image.processing.view.PhotoProcessingView;

public class PaintView implements PaintGestureDetector.PaintGestureDetectorListener {
    
    private static final String TAG = PaintView.class.getSimpleName();

    private ActionController actionController;

    /**
     * When true, the blur source is rebuilt from the current mixed image before each stroke, so
     * blur compounds over earlier strokes; when false, the blur made once from the original photo
     * is reused.
     */
    private boolean isBlurMixing = false;

    /**
     * Working stroke that touches extend; its path is copied into pathEntities only when the
     * finger lifts.
     */
    private PaintView.PathEntity currentPathEntity;

    /**
     * Last entity in pathEntities that is drawn; closeEditor sets it to -1.
     */
    private int currentPathIndex;

    private PhotoProcessingView parentView;

    private List<PaintView.PathEntity> pathEntities = new ArrayList<PaintView.PathEntity>();

    private boolean gestureEnable;

    private Bitmap photoBitmap;

    private PaintGestureDetector paintGestureDetector;

    /**
     * Scratch layer where one stroke is composed before being drawn over mixingBitmap.
     */
    private Bitmap preBitmap;

    private Bitmap blurBitmap;

    private Bitmap mixingBitmap;

    private Context context;

    private Canvas preCanvas;

    private Canvas mixingCanvas;

    /**
     * Set when the shown entities change; the next draw replays from the photo instead of adding
     * one stroke, then clears it.
     */
    private boolean isRedraw;

    /**
     * ScriptIntrinsicBlur accepts radii only up to 25, so this is its strongest blur.
     */
    private float blurRadius = 25f;

    class PathEntity {

        private Path path;

        private PaintManager.PaintSize paintSize;

        private PaintManager.PaintStyle paintStyle;

        /**
         * The Path is copied, so later edits to the source path do not alter this snapshot;
         * values()[ordinal()] resolves to the same enum constant.
         */
        public PathEntity(PaintView.PathEntity pathEntity) {
            this.path = new Path(pathEntity.getPath());
            this.paintSize = PaintManager.PaintSize.values()[pathEntity.getPaintSize().ordinal()];
            this.paintStyle = PaintManager.PaintStyle.values()[pathEntity.getPaintStyle().ordinal()];
        }

        PathEntity(Path path, PaintManager.PaintSize size, PaintManager.PaintStyle style) {
            this.path = new Path(path);
            this.paintSize = PaintManager.PaintSize.values()[size.ordinal()];
            this.paintStyle = PaintManager.PaintStyle.values()[style.ordinal()];
        }

        public PaintManager.PaintSize getPaintSize() {
            return paintSize;
        }

        public PaintManager.PaintStyle getPaintStyle() {
            return paintStyle;
        }

        public Path getPath() {
            return path;
        }

        public void setPaintSize(PaintManager.PaintSize size) {
            this.paintSize = PaintManager.PaintSize.values()[size.ordinal()];
        }

        public void setPaintStyle(PaintManager.PaintStyle style) {
            this.paintStyle = PaintManager.PaintStyle.values()[style.ordinal()];
        }

        /**
         * Copies the contents of the given path into this entity's own Path object rather than
         * keeping a reference to it.
         */
        public void setPath(Path path) {
            this.path.reset();
            this.path.set(path);
        }
    }

    /**
     * Undo/redo step holding an entity index; executing it makes that index the last drawn entity
     * and asks the parent view to redraw.
     */
    class PathAction implements Action {

        private int index;

        public PathAction(int index) {
            this.index = index;
        }

        @Override
        public void execute() {
            currentPathIndex = index;
            if(getParentView() != null) {
                getParentView().invalidate();
            }
        }
    }

    public PaintView(Context context, PhotoProcessingView processingView, Bitmap photoBitmap) {
        this.context = context;
        this.parentView = processingView;
        this.photoBitmap = photoBitmap;
        init();
    }

    /**
     * Blurs in place on one allocation and then copies into blurBitmap, so both bitmaps must share
     * size and config; a RenderScript context is created and destroyed on every call.
     */
    private void blur(Bitmap paintBitmap, Bitmap blurBitmap) {
        RenderScript rs = RenderScript.create(context);
        Allocation tmpIn = Allocation.createFromBitmap(rs, paintBitmap);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, tmpIn.getElement());
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.setRadius(blurRadius);
        theIntrinsic.forEach(tmpIn);
        tmpIn.copyTo(blurBitmap);
        rs.destroy();
    }

    /**
     * Runs on every draw while no replay is pending and composites preBitmap over mixingBitmap
     * without restoring the photo first, so the results of earlier frames stay underneath.
     */
    private void drawCurrentMixingBitmap() {
        if(isBlurMixing) {
            blur(mixingBitmap, blurBitmap);
        }

        Path path = currentPathEntity.getPath();

        switch(currentPathEntity.getPaintStyle()) {
            case BLUR:
                preCanvas.drawBitmap(blurBitmap, 0, 0, null);
                break;
            case ERASER:
                preCanvas.drawBitmap(photoBitmap, 0, 0, null);
                break;
        }

        // The path is drawn with an inverse fill type, then set back to WINDING so later lineTo
        // calls and the snapshot taken on finger lift keep the normal type.
        if(!path.isInverseFillType()) {
            path.toggleInverseFillType();
        }
        preCanvas.drawPath(path, PaintManager.getPaintManager().getPaint(context,
                currentPathEntity.getPaintStyle(), currentPathEntity.getPaintSize()));
        path.setFillType(Path.FillType.WINDING);
        mixingCanvas.drawBitmap(preBitmap, 0, 0, null);
    }

    private void drawMixingBitmap() {
        if(isRedraw) {
            redrawMixingBitmap();
        } else {
            drawCurrentMixingBitmap();
        }
        isRedraw = false;
    }

    private void init() {
        if(photoBitmap != null) {
            initBitmaps();
        }

        paintGestureDetector = new PaintGestureDetector(context, this);

        // Entity 0 is an empty path and PathAction(0) points at it, giving undo a base state with
        // no strokes.
        currentPathEntity = new PaintView.PathEntity(new Path(), PaintManager.PaintSize.MEDIUM,
                PaintManager.PaintStyle.BLUR);
        actionController = new ActionController(50);
        actionController.addAction(new PaintView.PathAction(0));
        pathEntities.add(new PaintView.PathEntity(currentPathEntity));
    }

    private void initBitmaps() {
        int w = photoBitmap.getWidth(), h = photoBitmap.getHeight();
        preBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Copying the empty preBitmap gives blurBitmap and mixingBitmap the same size and
        // ARGB_8888 config that blur's copyTo needs.
        blurBitmap = preBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mixingBitmap = preBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // The photo is copied to ARGB_8888 so its allocation matches blurBitmap's format.
        Bitmap photoBitmap4Blur = photoBitmap.copy(Bitmap.Config.ARGB_8888, true);
        blur(photoBitmap4Blur, blurBitmap);

        preCanvas = new Canvas(preBitmap);
        mixingCanvas = new Canvas(mixingBitmap);
        mixingCanvas.drawBitmap(photoBitmap, 0, 0, null);
    }

    private void redrawMixingBitmap() {
        mixingCanvas.drawBitmap(photoBitmap, 0, 0, null);
        // Replays entities 0 through currentPathIndex in order; entities past the index stay in
        // the list but are not drawn.
        for(int index = 0; index <= currentPathIndex; ++index) {
            PaintView.PathEntity pathEntity = pathEntities.get(index);

            if(isBlurMixing) {
                blur(mixingBitmap, blurBitmap);
            }

            Path path = pathEntity.getPath();
            switch(pathEntity.getPaintStyle()) {
                case BLUR:
                    preCanvas.drawBitmap(blurBitmap, 0, 0, null);
                    break;
                case ERASER:
                    preCanvas.drawBitmap(photoBitmap, 0, 0, null);
                    break;
            }
            if(!path.isInverseFillType()) {
                path.toggleInverseFillType();
            }
            preCanvas.drawPath(path, PaintManager.getPaintManager().getPaint(context,
                    pathEntity.getPaintStyle(), pathEntity.getPaintSize()));
            mixingCanvas.drawBitmap(preBitmap, 0, 0, null);
        }
    }

    private PhotoProcessingView getParentView() {
        return parentView;
    }

    public void cancelEditor() {
        isRedraw = true;
        actionController.executeAction(0);
        closeEditor();
    }

    public void closeEditor() {
        actionController.clearAllActions();
        currentPathIndex = -1;
        gestureEnable = false;
    }

    public void draw(Canvas canvas) {
        if(photoBitmap == null) {
            return;
        }
        drawMixingBitmap();
        canvas.drawBitmap(mixingBitmap, 0, 0, null);
    }

    public List<PathEntity> getCurrentPathEntities() {
        return pathEntities;
    }

    public PaintManager.PaintSize getPaintSize() {
        return currentPathEntity.getPaintSize();
    }

    public PaintManager.PaintStyle getPaintStyle() {
        return currentPathEntity.getPaintStyle();
    }

    @Override
    public void onPaintActionDown(int x, int y) {
        currentPathEntity.getPath().reset();
        // A copy with an empty path is appended now so currentPathIndex can point at it;
        // onPaintActionUp fills in its path. Entities past currentPathIndex were undone and are dropped.
        pathEntities.subList(currentPathIndex + 1, pathEntities.size()).clear();
        pathEntities.add(new PaintView.PathEntity(currentPathEntity));
        currentPathIndex = pathEntities.size() - 1;
        currentPathEntity.getPath().moveTo(x, y);
        if(parentView != null) {
            parentView.invalidate();
        }
    }

    @Override
    public void onPaintActionUp() {
        Path path = currentPathEntity.getPath();
        PaintView.PathEntity pathEntity = pathEntities.get(currentPathIndex);
        pathEntity.setPath(path);
        actionController.addAction(new PaintView.PathAction(currentPathIndex));
        if(parentView != null) {
            parentView.invalidate();
        }
        // Reset only after setPath has copied the points, because the entity keeps its own Path.
        path.reset();
    }

    @Override
    public void onPaintMove(int x, int y) {
        currentPathEntity.getPath().lineTo(x, y);
        if(parentView != null) {
            parentView.invalidate();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach the detector only while gestures are enabled; otherwise false is returned
        // and the detector's state is left alone.
        return gestureEnable && paintGestureDetector.onTouchEvent(event);
    }

    public void openEditor() {
        // On an empty list, currentPathEntity itself, not a copy, becomes entity 0.
        if(pathEntities.isEmpty()) {
            currentPathEntity.setPath(new Path());
            currentPathEntity.setPaintSize(PaintManager.PaintSize.MEDIUM);
            currentPathEntity.setPaintStyle(PaintManager.PaintStyle.BLUR);
            pathEntities.add(currentPathEntity);
        }
        currentPathIndex = pathEntities.size() - 1;
        actionController.clearAllActions();
        actionController.addAction(new PaintView.PathAction(currentPathIndex));
        gestureEnable = true;
    }

    public void recycle() {
        if(preBitmap != null) {
            preBitmap.recycle();
        }
        if(blurBitmap != null) {
            blurBitmap.recycle();
        }
        if(mixingBitmap != null) {
            mixingBitmap.recycle();
        }
    }

    public void redo() {
        isRedraw = true;
        actionController.redo();
    }

    public void setGestureEnable(boolean enable) {
        this.gestureEnable = enable;
    }

    public void setPaintSize(PaintManager.PaintSize size) {
        currentPathEntity.setPaintSize(size);
    }

    public void setPaintStyle(PaintManager.PaintStyle style) {
        currentPathEntity.setPaintStyle(style);
    }

    public void setPaintViewActionChangeListener(ActionController.ActionChangeListener listener) {
        actionController.setActionChangeListener(listener);
    }

    /**
     * Replaces the entities with the given ones, makes the last one current and forces a full
     * replay on the next draw; the entity objects are shared with the caller's list.
     */
    public void setPathEntities(List<PathEntity> pathEntities) {
        this.pathEntities.clear();
        this.pathEntities.addAll(pathEntities);
        currentPathIndex = this.pathEntities.size() - 1;
        isRedraw = true;
    }

    public void setPhotoBitmap(Bitmap bitmap) {
        // Old derived bitmaps are recycled before new ones sized to the new photo are made; the
        // photo itself is not recycled here.
        recycle();
        photoBitmap = bitmap;
        if(photoBitmap != null) {
            initBitmaps();
        }
        isRedraw = true;
        if(parentView != null) {
            parentView.invalidate();
        }
    }

    public void undo() {
        // isRedraw is set so the next draw replays every entity up to whatever index the
        // controller's action leaves current.
        isRedraw = true;
        actionController.undo();
    }

}
