/*
 * A layer of PhotoProcessingView that is edited in place: opened, closed (keeping the edit) or
 * cancelled (dropping it), with its own undo and redo, and drawn onto the parent's canvas.
 */
package lib.image.processing.view;

import android.graphics.Canvas;

public interface EditableView {

    void openEditor();

    void closeEditor();

    void cancelEditor();

    void undo();

    void redo();

    void draw(Canvas canvas);
}
