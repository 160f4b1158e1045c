/*
 * Stand-in for ML Kit's FaceDetection (see InputImage): hands out detectors that use the
 * platform's android.media.FaceDetector.
 */
package com.google.mlkit.vision.face;

public class FaceDetection {

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
