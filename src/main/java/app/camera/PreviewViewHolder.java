/*
 * Implements CameraCallbacks.PreviewCallback by wrapping one PreviewView, which the constructor
 * fixes in a final public field.
 */
package app.camera;

import androidx.camera.view.PreviewView;

import preview.CameraCallbacks;

/**
 * Holds a {@link PreviewView} for the preview callback.
 */
public final class PreviewViewHolder implements CameraCallbacks.PreviewCallback {
    public final PreviewView previewView;

    public PreviewViewHolder(final PreviewView previewView) {
        this.previewView = previewView;
    }
}
