/*
 * Stand-in for ML Kit's FaceLandmark (see InputImage): a landmark type and its position in the
 * image. The platform detector behind the FaceDetection stand-in gives only the eye positions.
 */
package com.google.mlkit.vision.face;

import android.graphics.PointF;

public class FaceLandmark {

    public static final int LEFT_CHEEK = 1;
    public static final int LEFT_EAR = 3;
    public static final int LEFT_EYE = 4;
    public static final int RIGHT_CHEEK = 7;
    public static final int RIGHT_EAR = 9;
    public static final int RIGHT_EYE = 10;

    private final PointF position;

    FaceLandmark(PointF position) {
        this.position = position;
    }

    public PointF getPosition() {
        return position;
    }
}
