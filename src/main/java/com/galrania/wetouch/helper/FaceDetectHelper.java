/*
 * Runs ML Kit face detection on an image given as either a Uri or a Bitmap, and reports the
 * outcome through FaceDetectCallback. detectFaces converts the input with toInputImage, builds a
 * new detector from buildDetectorOptions on every call, and runs the detector asynchronously. On
 * success the callback gets the face list, and logDetectedFaces then prints each face's box, head
 * angles, landmarks and probabilities to standard output. Any other input type, an empty Uri, an
 * unreadable file or a failed task all end in onDetectFailed. No state is kept between calls.
 */
package com.galrania.wetouch.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.google.mlkit.vision.face.FaceLandmark;

import java.io.IOException;
import java.util.List;

public abstract class FaceDetectHelper {

    /* 建立人臉偵測器 */
    private static FaceDetector createDetector() {
        return FaceDetection.getClient(buildDetectorOptions());
    }

    /* 建立人臉偵測器設定集 */
    private static FaceDetectorOptions buildDetectorOptions() {
        FaceDetectorOptions.Builder builder = new FaceDetectorOptions.Builder();
        // 偵測速度或準度
        builder.setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE);
        // 是否偵測面部特徵
        builder.setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL);
        // 是否偵測微笑與睜眼
        builder.setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL);
        // 不偵測面部輪廓
        builder.setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE);
        // 面部偵測的最小尺寸
        builder.setMinFaceSize(0.1f);
        return builder.build();
    }

    /* 轉換為可輸入的圖片 */
    private static InputImage toInputImage(Context context, Object image) {
        InputImage inputImage = null;
        if (image instanceof Uri) {
            Uri uriImage = (Uri) image;
            if (!uriImage.toString().isEmpty())
                try {
                    inputImage = InputImage.fromFilePath(context, uriImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
        } else if (image instanceof Bitmap) {
            Bitmap bitmapImage = (Bitmap) image;
            // 照片旋轉角度，一般是 0
            int rotationDegrees = 0;
            // With a rotation of 0, the bitmap pixels are passed to detection as they are, without
            // being turned first.
            inputImage = InputImage.fromBitmap(bitmapImage, rotationDegrees);
        }
        return inputImage;
    }

    /**
     * Used for debug output only. It first serialises the whole list with Gson, then prints each
     * face in turn. A landmark that was not found comes back as null from getLandmark and is
     * skipped.
     */
    private static void logDetectedFaces(List<Face> faces) {
        String eachDetectFaceResult = new Gson().toJson(faces);
        System.out.println("onPrintlnFaceDetectorLog:" + eachDetectFaceResult);
        System.out.println("臉數:" + faces.size());
        for (Face visibleFace : faces) {
            // 取得人臉資訊
            Rect bounds = visibleFace.getBoundingBox();
            System.out.println("臉在照片的位置:" + "上:" + bounds.top + "下:" + bounds.bottom + "左:" + bounds.left + "右:" + bounds.right);
            // 頭轉 Y 軸的角度
            float rotY = visibleFace.getHeadEulerAngleY();
            System.out.println("臉的角度Y:" + rotY);
            // 頭在 Z 軸上旋轉的角度
            float rotZ = visibleFace.getHeadEulerAngleZ();
            System.out.println("臉的角度Z:" + rotZ);
            // get left ear position
            FaceLandmark leftEar = visibleFace.getLandmark(FaceLandmark.LEFT_EAR);
            if (leftEar != null) {
                PointF leftEarPosition = leftEar.getPosition();
                System.out.println("左耳位置:" + leftEarPosition);
            }
            // get right ear position
            FaceLandmark rightEar = visibleFace.getLandmark(FaceLandmark.RIGHT_EAR);
            if (rightEar != null) {
                PointF rightEarPosition = rightEar.getPosition();
                System.out.println("右耳位置:" + rightEarPosition);
            }
            // get leftEye position
            FaceLandmark leftEye = visibleFace.getLandmark(FaceLandmark.LEFT_EYE);
            if (leftEye != null) {
                PointF leftEyePosition = leftEye.getPosition();
                System.out.println("左眼位置:" + leftEyePosition);
            }
            // get rightEye position
            FaceLandmark rightEye = visibleFace.getLandmark(FaceLandmark.RIGHT_EYE);
            if (rightEye != null) {
                PointF rightEyePosition = rightEye.getPosition();
                System.out.println("右眼位置:" + rightEyePosition);
            }
            // get leftCheek position
            FaceLandmark leftCheek = visibleFace.getLandmark(FaceLandmark.LEFT_CHEEK);
            if (leftCheek != null) {
                PointF leftCheekPosition = leftCheek.getPosition();
                System.out.println("左臉頰位置:" + leftCheekPosition);
            }
            // get rightCheek position
            FaceLandmark rightCheek = visibleFace.getLandmark(FaceLandmark.RIGHT_CHEEK);
            if (rightCheek != null) {
                PointF rightCheekPosition = rightCheek.getPosition();
                System.out.println("右臉頰位置:" + rightCheekPosition);
            }
            // The probabilities are boxed Float values. Each is checked for null before it is
            // unboxed into a float, because unboxing null would throw a NullPointerException.
            if (visibleFace.getSmilingProbability() != null) {
                // 微笑的機率（微笑 = 1.0）
                float smilingProbability = visibleFace.getSmilingProbability();
                System.out.println("微笑程度:" + smilingProbability);
            }
            if (visibleFace.getLeftEyeOpenProbability() != null) {
                // 左眼睜開的機率（睜開 = 1.0）
                float leftEyeOpenProbability = visibleFace.getLeftEyeOpenProbability();
                System.out.println("左睜眼程度:" + leftEyeOpenProbability);
            }
            if (visibleFace.getRightEyeOpenProbability() != null) {
                // 右眼睜開的機率（睜開 = 1.0）
                float rightEyeOpenProbability = visibleFace.getRightEyeOpenProbability();
                System.out.println("右睜眼程度:" + rightEyeOpenProbability);
            }
        }
    }

    /**
     * Returns at once, and results arrive later on the task listeners. The original image object
     * is passed back, not the InputImage, so the caller can tell which of several requests a
     * result belongs to.
     */
    public static void detectFaces(Context context, FaceDetectCallback detectCallback, Object image) {
        InputImage inputImage = toInputImage(context, image);
        FaceDetector detector = createDetector();
        if (inputImage == null || detector == null) {
            if (detector != null) detector.close();
            detectCallback.onDetectFailed(image);
        } else {
            // 圖片辨識
            detector.process(inputImage)
                    .addOnSuccessListener(faces -> {
                        // An empty list is not a failure: onFacesDetected is still called, with
                        // zero faces. Only a null list goes to onDetectFailed.
                        if (faces == null) {
                            detectCallback.onDetectFailed(image);
                        } else {
                            detectCallback.onFacesDetected(image, faces);
                            // Logging runs after the callback has returned, so the caller receives
                            // the faces before anything is printed.
                            logDetectedFaces(faces);
                        }
                    })
                    .addOnFailureListener(e -> {
                        detectCallback.onDetectFailed(image);
                    })
                    .addOnCompleteListener(task -> detector.close());
        }
    }


    /* 人臉辨識回傳 */
    public interface FaceDetectCallback {
        /**
         * eachDetectImage is the same Uri or Bitmap object that was handed to detectFaces.
         */
        void onFacesDetected(Object eachDetectImage, List<Face> faces);

        void onDetectFailed(Object eachDetectImage);
    }

}
