/*
 * Callbacks of the camera pieces (app.camera). PreviewCallback marks the holder of the view that
 * shows the camera's preview.
 */
package preview;

public final class CameraCallbacks {

    public interface PreviewCallback {
    }
}
