/*
 * Shows a picture, named by the launching intent's data Uri, in a CropView; lets the user rotate
 * it in 90-degree steps and crop it; then saves the result and returns its Uri with RESULT_OK.
 * onCreate resolves the Uri to a file path and then decodes a downsampled, EXIF-corrected bitmap.
 * Either step failing shows a toast and finishes, which onCreate detects through isFinishing
 * before inflating the layout. Toolbar colours and the save folder and file name come from intent
 * extras. Saving runs through BitmapUtils with this activity as listener, and onSaveBitmapFinished
 * closes the progress dialog and finishes with the result.
 */
package lib.image.crop;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;

import lib.image.R;
import lib.image.util.BitmapUtils;
import lib.image.util.FileUtils;

/**
 * 照片裁剪與旋轉
 */
public class CropActivity extends AppCompatActivity implements
        View.OnClickListener, BitmapUtils.SaveBitmapTask.SaveBitmapListener,
        Toolbar.OnMenuItemClickListener {
    private static final String TAG = CropActivity.class.getSimpleName();

    private static final int REQUEST_CODE_PHOTO_PROCESS = 5;

    // 寬度與高度限制在960, 讓寬度與高度一起不得超過 960,
    // 不是獨立寬度或高度.
    private static final int SIZE_DEFAULT = 960;
    private static final int SIZE_LIMIT = 960;
    private CropView cropView;
    private Bitmap imageBitmap;
    private File sourceFile;
    /**
     * Accumulates with each tap (-90, -180, -270, -360, ...), is never wrapped, and is passed to
     * the CropView as an absolute angle.
     */
    private float currentRotation;

    /**
     * 處理中的Dialog
     */
    private ProgressDialog progressDialog;

    /**
     * Static entry point used by the toolbar's navigation listener; it shows the same confirmation
     * dialog as the back key.
     */
    static void requestExit(CropActivity cropActivity) {
        cropActivity.showExitDialog();
    }

    /**
     * 讓寬度與高度一起不得超過
     */
    private int getMaxImageSize() {
        // The bitmap's longer side is bounded by the smaller of the texture limit and 960; for
        // example, 4096 gives 960, 512 gives 512, and a query that leaves 0 falls back to 960.
        int textureLimit = getMaxTextureSize();

        if (textureLimit == 0) {
            return SIZE_DEFAULT;
        } else {
            return Math.min(textureLimit, SIZE_LIMIT);
        }
    }

    /**
     * 取得 openGL 的最大貼圖尺寸
     */
    private int getMaxTextureSize() {
        int[] maxSize = new int[1];
        // The query writes its result into the one-element array; it stays 0 when nothing is
        // written.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    private void layoutContentView() {
        layoutToolbar();
        layoutCropView();
        layoutRotateImageButton();
    }

    private void layoutCropView() {
        this.cropView = findViewById(R.id.crop_cropView);
        this.cropView.setImageBitmap(imageBitmap);
    }

    /**
     * 透過旋轉照片，讓使用者操作裁剪與移動簡單
     */
    private void layoutRotateImageButton() {
        // init ui
        findViewById(R.id.crop_rotateImageButton).setOnClickListener(this);
    }

    private void layoutToolbar() {
        Toolbar toolbar = findViewById(R.id.crop_toolbar);

        toolbar.inflateMenu(R.menu.menu_crop);
        {
            int defaultColor = getResources().getColor(R.color.toolbar_bg_color);
            // The launching intent may override the toolbar background and title colours through
            // integer extras; when an extra is absent, the resource colours are used.
            int bgColor = getIntent().getIntExtra(
                    "toolbarBackgroundColor", defaultColor);
            toolbar.setBackgroundColor(bgColor);
        }

        toolbar.setTitle(getString(R.string.crop_title));

        {
            int defaultColor = getResources().getColor(
                    R.color.primary_text_default_material_light);
            int titleColor = getIntent().getIntExtra(
                    "titleTextColor", defaultColor);
            toolbar.setTitleTextColor(titleColor);
        }

        // 返回按鈕icon
        toolbar.setNavigationIcon(R.drawable.icon_return);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestExit(CropActivity.this);
            }
        });

        toolbar.setOnMenuItemClickListener(this);
    }

    /**
     * 裁剪圖片並儲存到檔案
     */
    private void onCropMenuItemClicked() {

        // Shown before the crop starts; it is dismissed only in onSaveBitmapFinished, including
        // when the save yields no Uri.
        showProgressDialog();

        File saveFile = (File) getIntent().getSerializableExtra(
                "saveFile");

        Bitmap returnBitmap;

        returnBitmap = cropView.cropImage(true);

        if (saveFile == null) {
            saveFile = new File(getCacheDir(), "crop." + Bitmap.CompressFormat.JPEG.name());
        }

        String saveFolderName = getIntent().getStringExtra("saveFolderName");
        String saveFileName = getIntent().getStringExtra("saveFileName");

        // Without extras, the folder falls back to a fixed name and the file name to the current
        // time in milliseconds plus ".jpg". Completion arrives in onSaveBitmapFinished through the
        // listener argument.
        BitmapUtils.saveBitmapToFilePath(this,
                returnBitmap,
                saveFolderName != null ? saveFolderName : "SweetRing",
                saveFileName != null ? saveFileName : System.currentTimeMillis() + ".jpg",
                this,
                false);
    }

    private void onPhotoProcessingActivityResult(final int resultCode, Intent data) {

        // Any other result code leaves the activity open and returns nothing.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void onRotateImageButtonClicked() {
        currentRotation -= 90;
        cropView.setImageRotate(currentRotation);
    }

    private void parseUri() {
        if (getIntent() != null && getIntent().getData() != null) {
            // A Uri that cannot be resolved to a file path ends the activity through the toast
            // helper.
            String realFilePath = FileUtils.getPath(this, getIntent().getData());

            if (realFilePath != null) {
                sourceFile = new File(realFilePath);
            } else {
                showFormatNotSupportToast();
            }

        } else {
            showFormatNotSupportToast();
        }
    }

    private void preparePhotoBitmap() {
        if (sourceFile == null) {
            showFormatNotSupportToast();
            return;
        }

        // The EXIF rotation is read from the original file before decoding and applied to the
        // decoded bitmap afterwards.
        int rotate = BitmapUtils.getExifRotation(sourceFile);

        int maxImageSize = getMaxImageSize();

        // Decoding is bounded to a square of maxImageSize on each side; a null result means the
        // file could not be decoded.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromUri(this,
                Uri.fromFile(sourceFile),
                maxImageSize,
                maxImageSize);

        if (bitmap == null) {
            showFormatNotSupportToast();
        } else {
            imageBitmap = BitmapUtils.rotateBitmapForPortrait(bitmap, rotate);
        }
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage("是否要離開照片編輯頁面?")
                .setTitle("離開")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    private void showFormatNotSupportToast() {
        Toast.makeText(this, "請使用其它照片", Toast.LENGTH_SHORT).show();
        // Finishing here is what the isFinishing checks in onCreate rely on to stop before the
        // layout is set.
        finish();
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("處理中...");
        progressDialog.show();
    }

    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // A read-only mount still counts as readable; only MEDIA_MOUNTED counts as writable below.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PHOTO_PROCESS:
                // Only this request code is handled; other results are ignored.
                onPhotoProcessingActivityResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_rotateImageButton) {
            onRotateImageButtonClicked();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseUri();

        // parseUri may have called finish(); without this check, preparePhotoBitmap would run with
        // no source file.
        if (isFinishing()) {
            return;
        }

        preparePhotoBitmap();
        if (isFinishing()) {
            return;
        }

        // The layout is inflated only after a bitmap exists, because layoutCropView hands
        // imageBitmap to the CropView.
        setContentView(R.layout.activity_crop);

        layoutContentView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The decoded bitmap is owned by this activity, so it is recycled once, guarded against a
        // second recycle or a null from a failed start.
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
        }

        imageBitmap = null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menuCrop_cropFinish) {
            onCropMenuItemClicked();
            return true;
        }
        return false;
    }

    @Override
    public void onSaveBitmapFinished(Uri fileUri) {
        progressDialog.dismiss();

        // A null Uri leaves the user on the crop screen with the dialog already closed.
        if (fileUri == null) {
            return;
        }

        setResult(RESULT_OK, new Intent().setData(fileUri));
        finish();
    }
}
