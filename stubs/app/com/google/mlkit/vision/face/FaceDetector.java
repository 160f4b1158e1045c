/*
 * Stand-in for ML Kit's FaceDetector (see InputImage): process looks for faces on a background
 * thread with the platform's android.media.FaceDetector (at most 8 faces) and completes the task
 * with the list, or fails it when the image cannot be read. The options are not used, and close
 * has nothing to release.
 */
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    private static final int MAX_FACES = 8;

    FaceDetector(FaceDetectorOptions options) {
    }

    public Task<List<Face>> process(InputImage image) {
        TaskCompletionSource<List<Face>> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                source.setResult(detect(image.getBitmapInternal()));
            } catch (RuntimeException e) {
                source.setException(e);
            }
        }, "FaceDetector").start();
        return source.getTask();
    }

    public void close() {
    }

    private List<Face> detect(Bitmap source) {
        // The platform detector takes RGB_565 bitmaps of even width only.
        int width = source.getWidth() & ~1;
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, width, source.getHeight())
                .copy(Bitmap.Config.RGB_565, false);
        android.media.FaceDetector.Face[] found = new android.media.FaceDetector.Face[MAX_FACES];
        int count = new android.media.FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES)
                .findFaces(bitmap, found);
        List<Face> faces = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PointF midPoint = new PointF();
            found[i].getMidPoint(midPoint);
            faces.add(new Face(midPoint, found[i].eyesDistance()));
        }
        return faces;
    }
}
