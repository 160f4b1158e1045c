/*
 * Immutable video dimensions with a pixel aspect ratio and a duration in microseconds, built only
 * through Builder because the constructor is private. The builder starts with ratio 1.0 and
 * durationUs 0 and has no duration setter, so built instances carry 0. The constructor rejects a
 * width or height of zero or below.
 */
package app.media.common;

import androidx.media3.common.util.Assertions;

public class VideoSize {
    public final int height;
    public final float pixelWidthHeightRatio;
    public final int width;
    public final long durationUs;

    public static final class Builder {
        private int height;
        private float pixelWidthHeightRatio;
        private int width;
        private long durationUs;

        public Builder(int width, int height) {
            this.width = width;
            this.height = height;
            this.pixelWidthHeightRatio = 1.0f;
        }

        public VideoSize build() {
            return new VideoSize(this.width, this.height, this.pixelWidthHeightRatio, this.durationUs);
        }

        public Builder setPixelWidthHeightRatio(float pixelWidthHeightRatio) {
            this.pixelWidthHeightRatio = pixelWidthHeightRatio;
            return this;
        }
    }

    private VideoSize(int width, int height, float pixelWidthHeightRatio, long durationUs) {
        // build() fails here for a non-positive size, for example Builder(0, 480).
        Assertions.checkArgument(width > 0, "width must be positive, but is: " + width);
        Assertions.checkArgument(height > 0, "height must be positive, but is: " + height);
        this.width = width;
        this.height = height;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
        this.durationUs = durationUs;
    }
}
