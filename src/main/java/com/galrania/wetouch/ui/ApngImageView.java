/*
 * Plays an animated PNG by decoding every frame once into full-size PNG files under the app's
 * files folder, then showing those files one after another. loadApng is the entry point: it stops
 * current playback, picks a folder named after the image, and either reuses the icon and chunk
 * JSON saved there earlier or stores the new bytes and starts a background decode. The decode task
 * builds each frame on top of the previous result according to its dispose and blend ops, writes
 * it as file "0", "1" and so on, and then starts playback on the main thread. Playback is this
 * view's run method, re-posted after each frame's delay, which loads frame files through Glide;
 * frameDir, pngChunks and frameIndex are shared by loading and playback. The decode task keeps its
 * own parser, folder and chunks, and hands its chunks to the view when it finishes.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.galrania.wetouch.ui.sticker.entity.FctlChunkEntity;
import com.galrania.wetouch.ui.sticker.entity.FrameEntity;
import com.galrania.wetouch.ui.sticker.entity.PngChunksEntity;
import com.galrania.wetouch.util.FileUtils2;
import com.galrania.wetouch.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.sticker.ApngParser;

public class ApngImageView extends AppCompatImageView implements Runnable {
    private final String logTag = ApngImageView.class.getCanonicalName();
    /**
     * Parser for the current image; loadApng replaces it, and the decode task keeps its own copy.
     */
    private ApngParser apng;
    /**
     * Root "apng" folder under the files folder, holding one subfolder per image name.
     */
    private File apngDir;
    /**
     * Folder for the current name: holds the icon, the chunk JSON and the numbered frame files
     * that run loads by index.
     */
    private File frameDir;
    /**
     * Target returned by the latest Glide load; loadApng clears its request so a frame still
     * loading for the old image is not shown after a switch.
     */
    private Target imageTarget;
    private PngChunksEntity pngChunks;
    private AsyncTask decodeTask;
    /**
     * Created once and reused, so every frame load goes into this same view.
     */
    private BitmapImageViewTarget bitmapTarget;

    //播放
    private boolean playing;
    /**
     * Created lazily in startPlayback and bound to the looper of the thread that first calls it.
     */
    private Handler handler;
    /**
     * Index of the next frame file to show; it wraps modulo the frame count.
     */
    private int frameIndex = 0;
    /**
     * Passes left to play; -1 stands for endless, because counting down from -1 moves away from
     * zero.
     */
    private int remainingLoops;

    private final boolean playReverse = false;

    //保存
    private String apngName;
    private final String iconFileName = "icon1";
    private final String pngChunksFileName = "pngChunks";

    public ApngImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
        playing = false;
        // Runs in the constructor so apngDir exists before any loadApng call.
        createApngDir();
    }

    private void createApngDir() {
        File files = getContext().getFilesDir();
        apngDir = new File(files, "apng");
        // mkdir returns false when the folder already exists, which is harmless here.
        apngDir.mkdir();
    }

    private void startDecoding() {
        decodeTask = new AsyncTask<Void, Void, Void>() {
            // This image's parser, folder and chunks, kept by the task: loadApng replaces the
            // view's fields for the next image while a cancelled decode may still be running.
            private final ApngParser apng = ApngImageView.this.apng;
            private final File frameDir = ApngImageView.this.frameDir;
            private PngChunksEntity pngChunks;

            @Override
            protected Void doInBackground(Void... voids) {
                // parseChunks must run before getChunks and assembleFrame, which read its results.
                apng.parseChunks();
                pngChunks = apng.getChunks();
                int index = 0;
                // Holds the previous composite; every new frame is drawn on a bitmap of its size.
                Bitmap defaultBitmap = null;
                FctlChunkEntity lastFctl = null;
                for (FrameEntity frame : pngChunks.getFrames()) {
                    // A cancelled decode stops here, before its next frame.
                    if (isCancelled()) {
                        return null;
                    }
                    FctlChunkEntity fctl = frame.getFctlChunk();
                    Bitmap frameBitmap = apng.assembleFrame(pngChunks, frame);

                    // Filled from the parser only on the first pass; after that it is the last
                    // composite.
                    if (defaultBitmap == null) {
                        defaultBitmap = apng.getBitmap();
                    }
                    // A fresh, fully transparent bitmap for each frame; the current frame's own
                    // dispose op decides what background renderFrame paints on it.
                    Bitmap jointBitmap = Bitmap.createBitmap(defaultBitmap.getWidth(), defaultBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(jointBitmap);
                    // 可能未清屏补画上一帧
                    renderFrame(lastFctl, defaultBitmap, index, fctl, frame, canvas, fctl.getDisposeOp());
                    // 画本帧
                    drawFrame(fctl, frameBitmap, canvas);
                    // Named by frame index, so run can find frame n as file "n".
                    File frameFile = new File(frameDir, String.valueOf(index));
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG keeps the composite lossless; the quality value does not matter for PNG.
                    jointBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    FileUtils2.writeBytes(frameFile, byteArrayOutputStream.toByteArray());
                    // This composite becomes the background for the next frame, used by
                    // drawBackground and as the index-0 bitmap in drawFromFile.
                    defaultBitmap = jointBitmap;
                    index++;
                    lastFctl = fctl;
                }
                // The chunk JSON is written last, once every frame file exists, so a later load
                // of the same name skips parsing only after a whole decode.
                saveChunks(pngChunks, frameDir);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Log.d(logTag, "onPostExecute: ");
                // onPostExecute runs on the main thread after every frame file is written, so run
                // never asks for a frame that does not exist yet. The chunks become the view's for
                // playback.
                ApngImageView.this.pngChunks = pngChunks;
                startPlayback();
            }

            //画本帧
            private void drawFrame(FctlChunkEntity fctl, Bitmap frameBitmap, Canvas canvas) {
                // Clips to the frame's rectangle; for example offset (10,20) with size 30x40 gives
                // the rectangle (10,20)-(40,60).
                canvas.clipRect(fctl.getXOffset(), fctl.getYOffset(), fctl.getXOffset() + fctl.getWidth(), fctl.getYOffset() + fctl.getHeight());//选区
                // Blend op 0 first clears the rectangle so the frame replaces the pixels there;
                // any other value draws the frame over what is already painted.
                if (fctl.getBlendOp() == 0) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }
                canvas.drawBitmap(frameBitmap, fctl.getXOffset(), fctl.getYOffset(), null);//具体位置
            }

            //可能未清屏补画上一帧，初始背景
            private void renderFrame(FctlChunkEntity lastFctl, Bitmap defaultBitmap, int index, FctlChunkEntity fctl, FrameEntity frame, Canvas canvas, int frameDiposeOp) {
                // Case 0 repaints the previous composite, case 1 repaints it with the last frame's
                // rectangle cleared, case 2 rebuilds the background from earlier frames or from
                // the default bitmap; other values leave the canvas transparent.
                switch (frameDiposeOp) {
                    case 0://上一帧不清除
                        //可能需要融合
                        if (fctl.getSequenceNumber() > 0) {
                            // For frame index n this reads file n-1, the composite this same loop
                            // wrote just before.
                            drawFromFile(lastFctl, defaultBitmap, index, canvas);
                        }
                        break;
                    case 1://清除上一帧到透明
                        if (lastFctl != null) {
                            drawBackground(lastFctl, defaultBitmap, canvas);
                        }
                        break;
                    case 2://清除为上一帧
                        //可能需要融合
                        if (lastFctl != null && lastFctl.getSequenceNumber() > 0) {
                            drawPreviousFrames(frame, defaultBitmap, canvas);
                        } else {
                            // Index 0 makes drawFromFile use the passed bitmap instead of reading
                            // a file.
                            drawFromFile(lastFctl, defaultBitmap, 0, canvas);
                        }
                        break;
                }
            }

            //清除上一帧到透明
            private void drawBackground(FctlChunkEntity lastFctl, Bitmap defaultBitmap, Canvas canvas) {
                // Paints the whole previous composite and then clears only the last frame's
                // rectangle; the clip is restored after the clear, so drawFrame clips to its own
                // rectangle alone.
                canvas.drawBitmap(defaultBitmap, 0, 0, null);
                canvas.save();
                canvas.clipRect(lastFctl.getXOffset(), lastFctl.getYOffset(), lastFctl.getXOffset() + lastFctl.getWidth(), lastFctl.getYOffset() + lastFctl.getHeight());
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.restore();
            }

            //可能需要融合
            private void drawFromFile(FctlChunkEntity lastFctl, Bitmap defaultBitmap, int index, Canvas canvas) {
                // Index 0 keeps the passed bitmap; any other index reads the composite saved as
                // file index-1.
                if (index != 0) {
                    File file = new File(frameDir, String.valueOf(index - 1));
                    defaultBitmap = BitmapFactory.decodeFile(file.getPath());
                }
                // When lastFctl is null nothing is drawn, so the canvas stays transparent.
                if (lastFctl != null) {
                    canvas.drawBitmap(defaultBitmap, 0, 0, null);
                }
            }

            //可能需要融合
            private void drawPreviousFrames(FrameEntity frame, Bitmap defaultBitmap, Canvas canvas) {
                List<FrameEntity> frames = pngChunks.getFrames();
                // Frames before this one, walked nearest first after the reverse; a copy, so the
                // shared list keeps its order.
                List<FrameEntity> subFrames = new ArrayList<>(frames.subList(0, frames.indexOf(frame)));
                Collections.reverse(subFrames);
                for (FrameEntity subFrame : subFrames) {
                    FctlChunkEntity subFctl = subFrame.getFctlChunk();
                    // For each earlier frame: op 0 repaints from a file, using that frame's index
                    // in the list, so file index-1 is read; op 1 repaints with its rectangle
                    // cleared; op 2 adds nothing.
                    switch (subFctl.getDisposeOp()) {
                        case 0://上一帧不清除
                            drawFromFile(subFctl, defaultBitmap, frames.indexOf(subFrame), canvas);
                            break;
                        case 2://帧区域顺序清除为上一帧
                            break;
                        case 1://帧区域清除到透明
                            drawBackground(subFctl, defaultBitmap, canvas);
                            break;
                    }
                }
            }
        }.execute();
    }

    private void saveChunks(PngChunksEntity pngChunksEntity, File frameDir) {
        Gson gson = new Gson();
        // Gson turns the whole chunk entity into JSON; loadApng reads it back with the same class.
        String pngChunksJson = gson.toJson(pngChunksEntity);
        File chunksFile = new File(frameDir, pngChunksFileName);
        try {
            FileUtils2.writeBytes(chunksFile, pngChunksJson.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void startPlayback() {
        playing = true;
        if (handler == null) {
            handler = new Handler();
        }
        // A play count of 0 means endless; it becomes -1 so the countdown in run never reaches
        // zero. With a count of 2 playback stops after the second pass.
        int numPlays = pngChunks.getActlChunk().getNumPlays();
        if (numPlays == 0) {
            numPlays = -1;
        }
        remainingLoops = numPlays;
        // Shows the first frame at once; run schedules the frames after it.
        handler.post(this);
    }

    private void stopPlayback() {
        // Clears the flag and removes queued frames, both those posted on this handler and those
        // run queued through View.postDelayed.
        playing = false;
        removeCallbacks(this);
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    public void loadApng(String apngName, final byte[] imageBytes) {
        this.apngName = apngName;
        setImageBitmap(null);
        // Old playback must stop before frameDir and pngChunks change, or run would read the new
        // state with the old frameIndex.
        stopPlayback();
        if (imageTarget != null) {
            imageTarget.getRequest().clear();
        }
        pngChunks = null;
        frameIndex = 0;
        if (decodeTask != null) {
            // A cancelled AsyncTask does not call onPostExecute, so the old decode will not start
            // playback for this new image.
            decodeTask.cancel(true);
        }
        // Folder named after apngName, so loading the same name again finds its cached icon, JSON
        // and frames.
        frameDir = new File(apngDir, this.apngName);
        if (!frameDir.exists()) {
            frameDir.mkdirs();
        }

        File iconFile = new File(frameDir, iconFileName);
        // The icon exists when this name was loaded before: it is shown at once, and the saved
        // JSON is used to restart playback from the frame files on disk.
        if (iconFile.exists()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            Bitmap bmp = BitmapFactory.decodeFile(iconFile.getAbsolutePath(), opt);
            setImageBitmap(bmp);
            File chunksFile = new File(frameDir, pngChunksFileName);
            byte[] pngChunksBytes = FileUtils2.readBytes(chunksFile);
            if (pngChunksBytes != null) {
                try {
                    String pngChunksJson = new String(pngChunksBytes, "UTF-8");
                    if (!StringUtils.isEmpty(pngChunksJson)) {
                        Gson gson = new Gson();
                        pngChunks = gson.fromJson(pngChunksJson, PngChunksEntity.class);
                        // A non-animated image still leaves pngChunks set, so only the icon stays
                        // on screen and nothing is decoded again.
                        if (pngChunks.isApng()) {
                            startPlayback();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The JSON was missing or could not be read: the icon file's bytes, the image as it
            // was first loaded, are parsed as on a first load.
            if (pngChunks == null) {
                byte[] byteArray = FileUtils2.readBytes(iconFile);
                apng = new ApngParser(byteArray);
                if (apng.isApng()) {
                    startDecoding();
                } else {
                    saveChunks(apng.getChunks(), frameDir);
                }
            }
        } else {
            // First load of this name: the raw bytes become the cached icon before parsing.
            FileUtils2.writeBytes(iconFile, imageBytes);
            apng = new ApngParser(imageBytes);
            if (apng.isApng()) {
                startDecoding();
            } else {
                setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
                saveChunks(apng.getChunks(), frameDir);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops queued frames from running once the view has left the window.
        stopPlayback();
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        // Once playing is false, a queued run returns without posting again, which ends the loop.
        if (playing) {
            File frameFile = new File(frameDir, String.valueOf(frameIndex));
            if (bitmapTarget == null) {
                bitmapTarget = new BitmapImageViewTarget(this) {
                };
            }
            try {
                // Loads the saved composite for frameIndex into this view; RESOURCE disk caching
                // keeps the decoded result, and dontAnimate shows each frame without a transition.
                imageTarget = Glide.with(this.getContext())
                        .asBitmap()
                        .load(frameFile)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(bitmapTarget);
            } catch (IllegalArgumentException | IllegalStateException e) {
                // Glide can refuse a load, for example when the host activity is destroyed;
                // returning without a new post ends playback while playing stays true.
                return;
            }
            // 最后一帧时计一次循环
            if (frameIndex >= pngChunks.getFrames().size() - 1) {
                remainingLoops -= 1;
                if (remainingLoops == 0) {
                    playing = false;
                    return;
                }
            }
            FrameEntity frame = pngChunks.getFrames().get(frameIndex);
            int delayNum = frame.getFctlChunk().getDelayNum();//帧延迟（秒）的分子
            int delayDen = frame.getFctlChunk().getDelayDen();
            int delay;
            // A missing numerator or denominator falls back to 10 ms.
            if (delayNum == 0 || delayDen == 0) {
                delay = 10;
            } else {
                // Delay in milliseconds, for example 1/10 s gives 100 ms and 3/100 s gives 30 ms.
                delay = (int) ((1000f * delayNum) / ((float) delayDen)); // milliseconds
            }
            frameIndex = (frameIndex + 1) % pngChunks.getFrames().size();
            // Posted through the view rather than the handler field; stopPlayback removes it from
            // the view.
            postDelayed(this, delay);
        }
    }
}
