/*
 * The camera destination (cameraFragment) of RealPersonAuthActivity's navigation graph: the front
 * camera's preview (CameraX) under the tip and guide picture the activity stored in its
 * preferences. The shutter button, or volume-down (the activity's "key_event_action" broadcast),
 * takes a JPEG selfie into the auth cache directory; the photo is then shown for review. Retake
 * (or Back) drops it and returns to the preview; confirm hands the file and the caller's tag to
 * the hosts that upload it (BroadcastSender's real-person-auth start and end broadcasts) and closes
 * the activity.
 */
package com.galrania.wetouch.real.auth.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrania.wetouch.R;
import com.galrania.wetouch.helper.BroadcastSender;
import com.galrania.wetouch.real.auth.RealPersonAuthActivity;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.camera.PreviewViewHolder;

public class GalleryFragment extends Fragment {

    private static final String TAG = "GalleryFragment";

    private PreviewViewHolder previewViewHolder;
    private ImageCapture imageCapture;
    /**
     * The selfie under review; null while the preview is shown.
     */
    private File photoFile;

    private final BroadcastReceiver volumeDownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("key_event_extra", 0) == KeyEvent.KEYCODE_VOLUME_DOWN) {
                takePhoto();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_real_auth_camera, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SharedPreferences preferences = requireActivity().getPreferences(Context.MODE_PRIVATE);
        ((TextView) view.findViewById(R.id.realAuth_tipTextView)).setText(preferences.getString("INPUT_STRING_TIP", ""));
        int drawableId = preferences.getInt("INPUT_INT_DRAWABLE_ID", 0);
        if (drawableId != 0) {
            ((ImageView) view.findViewById(R.id.realAuth_guideImageView)).setImageResource(drawableId);
        }
        view.findViewById(R.id.realAuth_shutterButton).setOnClickListener(v -> takePhoto());
        view.findViewById(R.id.realAuth_retakeButton).setOnClickListener(v -> retake());
        view.findViewById(R.id.realAuth_confirmButton).setOnClickListener(v -> confirm());
        previewViewHolder = new PreviewViewHolder(view.findViewById(R.id.realAuth_previewView));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(volumeDownReceiver, new IntentFilter("key_event_action"));
        startCamera();
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(volumeDownReceiver);
        super.onDestroyView();
    }

    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> future;
        try {
            future = ProcessCameraProvider.getInstance(requireContext());
        } catch (IllegalStateException e) {
            // CameraX has no camera implementation configured: the page stays on the tip.
            Log.e(TAG, "camera not available", e);
            return;
        }
        future.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = future.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewViewHolder.previewView.getSurfaceProvider());
                imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build();
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(getViewLifecycleOwner(), CameraSelector.DEFAULT_FRONT_CAMERA, preview, imageCapture);
            } catch (Exception e) {
                // No usable camera: the page stays on the tip and the shutter does nothing.
                Log.e(TAG, "camera not available", e);
            }
        }, ContextCompat.getMainExecutor(requireContext()));
    }

    private void takePhoto() {
        if (imageCapture == null || photoFile != null) {
            return;
        }
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date())
                + "." + ImageFormats.getSupportedFormats()[0].toLowerCase(Locale.US);
        File file = new File(RealPersonAuthActivity.Companion.getAuthCacheDir(requireContext()), name);
        imageCapture.takePicture(new ImageCapture.OutputFileOptions.Builder(file).build(),
                ContextCompat.getMainExecutor(requireContext()), new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                        showPhoto(file);
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException exception) {
                        Log.e(TAG, "photo capture failed", exception);
                    }
                });
    }

    private void showPhoto(File file) {
        if (getView() == null) {
            return;
        }
        photoFile = file;
        ((ImageView) getView().findViewById(R.id.realAuth_photoImageView)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        getView().findViewById(R.id.realAuth_reviewView).setVisibility(View.VISIBLE);
    }

    private void retake() {
        if (photoFile != null) {
            photoFile.delete();
            photoFile = null;
        }
        requireView().findViewById(R.id.realAuth_reviewView).setVisibility(View.GONE);
    }

    private void confirm() {
        String tag = requireActivity().getPreferences(Context.MODE_PRIVATE).getString("INPUT_STRING_TAG", null);
        BroadcastSender.sendRealPersonAuthPhotoStart(requireContext(), photoFile, tag);
        BroadcastSender.sendRealPersonAuthEnd(requireContext(), tag);
        requireActivity().finish();
    }

    /**
     * True when the fragment used the Back press itself: on a photo under review, Back retakes.
     */
    public boolean handleBackPressed() {
        if (photoFile == null) {
            return false;
        }
        retake();
        return true;
    }
}
