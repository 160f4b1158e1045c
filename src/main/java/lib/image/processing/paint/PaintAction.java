/*
 * Records the paint strokes of a PaintView as copies, so later strokes do not change them;
 * executing it puts those strokes back and redraws the parent view.
 */
package lib.image.processing.paint;

import java.util.ArrayList;
import java.util.List;

import lib.image.action.Action;
import lib.image.processing.view.PhotoProcessingView;

public class PaintAction implements Action {

    private List<PaintView.PathEntity> pathEntities = new ArrayList<>();
    private PhotoProcessingView parentView;
    private PaintView paintView;

    public PaintAction(List<PaintView.PathEntity> pathEntities, PhotoProcessingView parentView, PaintView paintView) {
        this.parentView = parentView;
        this.paintView = paintView;
        for (PaintView.PathEntity pathEntity : pathEntities) {
            this.pathEntities.add(paintView.new PathEntity(pathEntity));
        }
    }

    @Override
    public void execute() {
        // setPathEntities shares the entity objects, so it gets copies of this action's own.
        List<PaintView.PathEntity> copies = new ArrayList<>();
        for (PaintView.PathEntity pathEntity : pathEntities) {
            copies.add(paintView.new PathEntity(pathEntity));
        }
        paintView.setPathEntities(copies);
        parentView.invalidate();
    }
}
