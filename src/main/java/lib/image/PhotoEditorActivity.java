/*
 * Lets the user crop, rotate and filter the image named by the launching intent's data URI, then
 * saves a fixed-size square crop and returns its URI as the activity result. onCreate finishes
 * early if the write permission is missing, the URI cannot be resolved or decoding fails.
 * Otherwise it inflates the layout and binds the views, which need imageBitmap already decoded,
 * and only then builds the animator set from the two animators that binding created. The crop,
 * rotate and filter buttons switch modes, and isFilterMode decides whether the slide animations
 * run forward or in reverse. Choosing finish shows a blocking progress dialog and saves in the
 * background; onSaveBitmapFinished then closes the screen.
 */
package lib.image;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import lib.image.crop.CropView;
import lib.image.processing.filter.FilterAdapter;
import lib.image.processing.filter.FilterManager;
import lib.image.util.BitmapCache;
import lib.image.util.BitmapUtils;
import lib.image.util.FileUtils;

public class PhotoEditorActivity extends AppCompatActivity implements View.OnClickListener, FilterAdapter.onFilterItemClickListener, BitmapUtils.SaveBitmapTask.SaveBitmapListener {

    /**
     * Upper bound on decode size even when the GPU reports a larger texture limit.
     */
    private static final int SIZE_LIMIT = 960;

    private static final String TAG = PhotoEditorActivity.class.getSimpleName();

    private static final int SIZE_DEFAULT = 960;

    /**
     * Edge length in pixels of the square bitmap produced when the user finishes.
     */
    private final int cropSize = 1024;

    /**
     * Decreases by 90 on each rotate tap and never wraps, so three taps give -270; it is passed to
     * setImageRotate as an absolute angle, not a delta.
     */
    private int currentRotation;

    /**
     * True while the filter strip is slid in; it ensures the animators start only when entering
     * filter mode and reverse only when leaving it.
     */
    private boolean isFilterMode;

    /**
     * True only when the URI resolved to a filesystem path, in which case the EXIF orientation is
     * read from that file.
     */
    private boolean isExifRotationEnable;

    private File sourceFile;

    private Bitmap imageBitmap;

    private CropView cropView;

    private ValueAnimator cropViewAnimator;

    private ValueAnimator filterValueAnimator;

    private ProgressDialog progressDialog;

    private AnimatorSet animatorSet;

    /**
     * Order matters: bindPhotoEditorView and bindFilterRecyclerView create cropViewAnimator and
     * filterValueAnimator, which initAnimatorSet later combines, and both bindings read
     * imageBitmap.
     */
    private void bindContentView() {
        bindStatusBar();
        bindPhotoEditorView();
        bindToolbar();
        bindFilterRecyclerView();
        bindCropImageView();
        bindFilterButton();
        bindRotateButton();
    }

    private void bindCropImageView() {
        View view = findViewById(R.id.activityPhotoEditor_cropImageView);
        view.setOnClickListener(this);
        // Crop is the tool selected when the screen opens.
        view.setSelected(true);
    }

    private void bindFilterButton() {
        View imageView = findViewById(R.id.activityPhotoEditor_filterImageView);
        imageView.setOnClickListener(this);
        imageView.setSelected(false);
    }

    private void bindFilterRecyclerView() {
        final RecyclerView filterRecyclerView = (RecyclerView) findViewById(R.id.activityPhotoEditor_filterRecyclerView);
        filterRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterRecyclerView.setLayoutManager(mLayoutManager);

        // The first previews use the whole decoded bitmap; onFilterImageViewClick replaces them
        // with previews built from the current crop.
        FilterAdapter adapter = new FilterAdapter(FilterManager.getFilterManager().getBaseFilterDataList(PhotoEditorActivity.this, imageBitmap), PhotoEditorActivity.this);
        filterRecyclerView.setAdapter(adapter);

        // Slides the strip from 228dp below its resting place up to 0; at density 3.0 it starts
        // 684 pixels down. It runs forward on entering filter mode and in reverse on leaving.
        filterValueAnimator = ValueAnimator.ofFloat(228 * getResources().getDisplayMetrics().density, 0);
        filterValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float translationY = (float) valueAnimator.getAnimatedValue();
                filterRecyclerView.setTranslationY(translationY);
            }
        });

        filterValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Becomes visible only on entry; on a reversed run isFilterMode is already false,
                // so visibility is left alone here.
                if (isFilterMode) {
                    findViewById(R.id.activityPhotoEditor_filterRecyclerView).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hidden only when the run ends after leaving filter mode, so an entering run
                // keeps the strip on screen.
                if (!isFilterMode) {
                    findViewById(R.id.activityPhotoEditor_filterRecyclerView).setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void bindPhotoEditorView() {
        cropView = (CropView) findViewById(R.id.activityPhotoEditor_cropView);
        cropView.setImageBitmap(imageBitmap);
        cropView.setGestureEnable(true);

        // Lifts the crop view by 72dp in step with the strip to make room for it.
        cropViewAnimator = ValueAnimator.ofFloat(0, -72 * getResources().getDisplayMetrics().density);
        cropViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float translationY = (float) valueAnimator.getAnimatedValue();
                cropView.setTranslationY(translationY);
            }
        });
    }

    private void bindRotateButton() {
        View view = findViewById(R.id.activityPhotoEditor_rotateImageView);
        view.setOnClickListener(this);
        view.setSelected(false);
    }

    private void bindStatusBar() {
        getWindow().setStatusBarColor(Color.BLACK);
    }

    private void bindToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.activityPhotoEditor_toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.icon_return);
        toolbar.inflateMenu(R.menu.menu_photo_editor);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menuPhotoEditor_actionFinish) {
                    showProgressDialog();
                    // Gives a cropSize by cropSize square; this activity is the save listener, so
                    // completion arrives in onSaveBitmapFinished. The file name comes from the
                    // current time in milliseconds.
                    Bitmap sourceBitmap = cropView.cropFixedSizeSquareImage(cropSize);

                    BitmapUtils.saveBitmapToFilePath(PhotoEditorActivity.this,
                            sourceBitmap,
                            "Pixelnest",
                            System.currentTimeMillis() + ".jpg",
                            PhotoEditorActivity.this,
                            true);
                    return true;
                }
                return false;
            }
        });
    }

    // True when the storage write permission is still missing on devices below API 33
    private boolean checkSelfWriteExternalStoragePermission() {
        return Build.VERSION.SDK_INT < 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    private int getMaxImageSize() {
        int maxTexture = getMaxTextureSize();
        // With a GL limit of 4096 this gives min(4096, 960) = 960; with 512 it gives 512; a result
        // of 0 falls back to SIZE_DEFAULT.
        return maxTexture == 0 ? SIZE_DEFAULT : Math.min(maxTexture, SIZE_LIMIT);
    }

    private int getMaxTextureSize() {
        IntBuffer maxSize = IntBuffer.allocate(1);
        int[] intArray = maxSize.array();
        // The GL call writes into the buffer's backing array at offset 0; the freshly allocated
        // array holds 0 if nothing is written, which getMaxImageSize treats as unknown.
        GLES20.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, intArray, 0);
        return intArray[0];
    }

    private void initAnimatorSet() {
        animatorSet = new AnimatorSet();
        // Entering filter mode plays both slides together with one interpolator, while the crop
        // and rotate handlers reverse each animator on its own.
        animatorSet.playTogether(cropViewAnimator, filterValueAnimator);
        animatorSet.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
    }

    private void onCropImageViewClick() {
        findViewById(R.id.activityPhotoEditor_cropImageView).setSelected(true);
        findViewById(R.id.activityPhotoEditor_filterImageView).setSelected(false);
        // The strip is hidden at once, and the reversal then slides the crop view back down.
        findViewById(R.id.activityPhotoEditor_filterRecyclerView).setVisibility(View.GONE);

        cropView.setLineVisible(true);
        cropView.setDarkFilterEnable(true);
        cropView.setGestureEnable(true);

        if (isFilterMode) {
            cropViewAnimator.reverse();
            filterValueAnimator.reverse();
        }

        isFilterMode = false;
    }

    private void onFilterImageViewClick() {
        // Previews are rebuilt from the bitmap cropOriginalImage(false) returns, so the thumbnails
        // follow the current crop and rotation.
        Bitmap originalImageBitmap = cropView.cropOriginalImage(false);
        RecyclerView mFilterRecyclerView = (RecyclerView) findViewById(R.id.activityPhotoEditor_filterRecyclerView);
        FilterAdapter adapter = (FilterAdapter) mFilterRecyclerView.getAdapter();
        adapter.setFilterDatas(FilterManager.getFilterManager().getBaseFilterDataList(PhotoEditorActivity.this, originalImageBitmap));

        findViewById(R.id.activityPhotoEditor_cropImageView).setSelected(false);
        findViewById(R.id.activityPhotoEditor_filterImageView).setSelected(true);
        findViewById(R.id.activityPhotoEditor_filterRecyclerView).setVisibility(View.VISIBLE);

        cropView.setLineVisible(false);
        cropView.setDarkFilterEnable(false);
        // Gestures are off so the crop region stays fixed while filters are previewed.
        cropView.setGestureEnable(false);

        // The slide-in starts only on the transition into filter mode; a repeat tap only refreshes
        // the previews.
        if (!isFilterMode) {
            animatorSet.start();
        }
        isFilterMode = true;
    }

    private void onRotateImageViewClick() {
        findViewById(R.id.activityPhotoEditor_cropImageView).setSelected(false);
        findViewById(R.id.activityPhotoEditor_filterImageView).setSelected(false);
        findViewById(R.id.activityPhotoEditor_filterRecyclerView).setVisibility(View.GONE);

        cropView.setLineVisible(true);
        cropView.setDarkFilterEnable(false);
        cropView.setGestureEnable(false);

        if (isFilterMode) {
            cropViewAnimator.reverse();
            filterValueAnimator.reverse();
        }


        // The rotate tool also leaves filter mode, reversing the slides when they were in.
        currentRotation -= 90;
        cropView.setImageRotate(currentRotation);

        isFilterMode = false;
    }

    /**
     * Returns true to tell onCreate to abort. Missing data aborts at once; a URI with no
     * resolvable path leaves sourceFile null and EXIF handling off.
     */
    private boolean parseUri() {
        if (getIntent() == null || getIntent().getData() == null) {
            showFormatNotSupportToast();
            return true;
        }

        String path = FileUtils.getPath(this, getIntent().getData());
        if (path == null) {
            isExifRotationEnable = false;
        } else {
            isExifRotationEnable = true;
            sourceFile = new File(path);
        }
        return false;
    }

    /**
     * Returns true to tell onCreate to abort. It decodes within maxSize by maxSize using the
     * fields parseUri set, and shows the toast on every failure path.
     */
    private boolean preparePhotoBitmap() {
        if(isExifRotationEnable && sourceFile == null){
            showFormatNotSupportToast();
            return true;
        }
        int maxSize = getMaxImageSize();
        if (isExifRotationEnable) {
            // Orientation is read from the file before decoding so the decoded bitmap can be
            // turned upright.
            int rotate = BitmapUtils.getExifRotation(sourceFile);
            Bitmap sourceBitmap = BitmapUtils.decodeSampledBitmapFromUri(this, Uri.fromFile(sourceFile), maxSize, maxSize);
            if (sourceBitmap == null) {
                showFormatNotSupportToast();
                return true;
            }
            imageBitmap = BitmapUtils.rotateBitmapForPortrait(sourceBitmap, rotate);
        } else {
            imageBitmap = BitmapUtils.decodeSampledBitmapFromUri(this, getIntent().getData(), maxSize, maxSize);
            if (imageBitmap == null) {
                showFormatNotSupportToast();
                return true;
            }
        }
        return false;
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage(getString(R.string.wetouchV2_string00000141))
                .setTitle(getString(R.string.wetouchV2_string00000129))
                .setPositiveButton(getString(R.string.wetouchV2_string00000129), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setNegativeButton(getString(R.string.wetouchV2_string00000038), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    private void showFormatNotSupportToast() {
        Toast.makeText(this, R.string.photo_editor_format_not_supported, Toast.LENGTH_SHORT).show();
    }

    private void showProgressDialog() {
        // Created lazily once and reused; it cannot be cancelled, so the user cannot back out
        // during a save.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.wetouchV2_string00000119));
            progressDialog.setCancelable(false);
        }
        // Skips showing the dialog once the activity is finishing.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Dismisses only a dialog that exists and is showing, and only while the activity is not
        // finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the toolbar's return icon instead of closing
        // at once.
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.activityPhotoEditor_cropImageView) {
            onCropImageViewClick();
        } else if (i == R.id.activityPhotoEditor_rotateImageView) {
            onRotateImageViewClick();
        } else if (i == R.id.activityPhotoEditor_filterImageView) {
            onFilterImageViewClick();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Short-circuit order matters: the permission check runs first, and parseUri sets
        // sourceFile and isExifRotationEnable before preparePhotoBitmap reads them. Any true
        // result finishes before setContentView, so no views are touched.
        if (checkSelfWriteExternalStoragePermission() || parseUri() || preparePhotoBitmap()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_photo_editor);
        bindContentView();
        initAnimatorSet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared filter data and cached bitmaps held by these singletons when the
        // screen goes away.
        FilterManager.getFilterManager().clear();
        BitmapCache.getBitmapCache().clearCache();
    }

    @Override
    public void onFilterItemClicked(View view, int position) {
        CropView mCropView = (CropView) findViewById(R.id.activityPhotoEditor_cropView);
        // Position 0 restores the unfiltered image; any other position is mapped to a filter type,
        // which is applied to the full imageBitmap rather than to the crop.
        if (position == 0) {
            mCropView.setFilterOriginalImageBitmap();
        } else {
            FilterManager filterManager = FilterManager.getFilterManager();
            Bitmap filteredBitmap = filterManager.createNormalFilteredBitmap(PhotoEditorActivity.this, imageBitmap, filterManager.getFilterType(PhotoEditorActivity.this, position));
            mCropView.setFilterImageBitmap(filteredBitmap);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so a permission revoked while the app was in the background
        // closes the editor.
        if (checkSelfWriteExternalStoragePermission()) {
            finish();
        }
    }

    @Override
    public void onSaveBitmapFinished(final Uri photoUri) {
        // After a fixed 1000 ms delay it dismisses the progress dialog, returns the saved URI with
        // RESULT_OK, and closes the editor.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideProgressDialog();
                setResult(Activity.RESULT_OK,new Intent().setData(photoUri));
                finish();
            }
        }, 1000);
    }
}
