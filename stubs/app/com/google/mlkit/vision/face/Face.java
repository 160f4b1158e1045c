/*
 * Stand-in for ML Kit's Face (see InputImage): one face found by the platform detector behind the
 * FaceDetection stand-in. Its box is the square around the eyes' midpoint sized from the eye
 * distance; the head is taken as upright (angles 0), only the eye landmarks are known, and the
 * classification probabilities are unknown (null).
 */
package com.google.mlkit.vision.face;

import android.graphics.PointF;
import android.graphics.Rect;

public class Face {

    private final Rect boundingBox;
    private final PointF leftEye;
    private final PointF rightEye;

    Face(PointF midPoint, float eyesDistance) {
        int half = (int) (eyesDistance * 1.5f);
        boundingBox = new Rect((int) midPoint.x - half, (int) midPoint.y - half,
                (int) midPoint.x + half, (int) midPoint.y + 2 * half);
        leftEye = new PointF(midPoint.x - eyesDistance / 2, midPoint.y);
        rightEye = new PointF(midPoint.x + eyesDistance / 2, midPoint.y);
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public float getHeadEulerAngleY() {
        return 0f;
    }

    public float getHeadEulerAngleZ() {
        return 0f;
    }

    public FaceLandmark getLandmark(int landmarkType) {
        if (landmarkType == FaceLandmark.LEFT_EYE) {
            return new FaceLandmark(leftEye);
        }
        if (landmarkType == FaceLandmark.RIGHT_EYE) {
            return new FaceLandmark(rightEye);
        }
        return null;
    }

    public Float getSmilingProbability() {
        return null;
    }

    public Float getLeftEyeOpenProbability() {
        return null;
    }

    public Float getRightEyeOpenProbability() {
        return null;
    }
}
