/*
 * Immutable, value-compared description of an output Surface with its width, height and
 * orientation in degrees. The constructors accept only right-angle orientations, and the
 * three-argument form uses 0. equals and hashCode both include the surface itself.
 */
package app.media.common;

import android.view.Surface;

import androidx.media3.common.util.Assertions;

public final class SurfaceInfo {
    public final int height;
    public final int orientationDegrees;
    public final Surface surface;
    public final int width;

    public SurfaceInfo(Surface surface, int width, int height) {
        this(surface, width, height, 0);
    }

    public SurfaceInfo(Surface surface, int width, int height, int orientationDegrees) {
        // Only exactly 0, 90, 180 or 270 pass; a value such as 360 or -90 makes checkArgument
        // throw.
        boolean validOrientation = orientationDegrees == 0 || orientationDegrees == 90 || orientationDegrees == 180 || orientationDegrees == 270;
        Assertions.checkArgument(validOrientation, "orientationDegrees must be 0, 90, 180, or 270");
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.orientationDegrees = orientationDegrees;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SurfaceInfo)) {
            return false;
        }
        SurfaceInfo surfaceInfo = (SurfaceInfo) object;
        // surface must be non-null here because equals is called on it; the cheaper int
        // comparisons run first.
        return this.width == surfaceInfo.width && this.height == surfaceInfo.height && this.orientationDegrees == surfaceInfo.orientationDegrees && this.surface.equals(surfaceInfo.surface);
    }

    public int hashCode() {
        return (((((this.surface.hashCode() * 31) + this.width) * 31) + this.height) * 31) + this.orientationDegrees;
    }
}
