/*
 * Bitmap helpers of the photo editor: decoding a Uri or a resource, sampled down to about a
 * requested size or at full size, reading the EXIF orientation of a file and turning a bitmap
 * upright by it, and saving a bitmap as a JPEG in the background. The save goes to a folder of
 * the shared Pictures directory when public storage is asked for and can be written to (below
 * Android 10), otherwise to a folder of the app's own Pictures directory; the listener then gets
 * the file's Uri, or null when writing failed.
 */
package lib.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {

    private static final int JPEG_QUALITY = 90;

    /**
     * The largest power of two that keeps both sides at least the requested size; 4000x3000 asked
     * for 960x960 gives 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeUri(context, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return decodeUri(context, uri, options);
    }

    public static Bitmap decodeNoSampledBitmapFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        return decodeUri(context, uri, new BitmapFactory.Options());
    }

    public static Bitmap decodeSampledBitmapFromResourceId(Context context, int resourceId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resourceId, options);
    }

    /**
     * Degrees to turn the image clockwise to show it upright: 0, 90, 180 or 270.
     */
    public static int getExifRotation(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            return exif.getRotationDegrees();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap rotateBitmapForPortrait(Bitmap bitmap, int rotation) {
        if (bitmap == null || rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static void saveBitmapToFilePath(Context context, Bitmap bitmap, String folderName, String fileName,
                                            SaveBitmapTask.SaveBitmapListener listener, boolean isPublic) {
        File parent;
        if (isPublic && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            parent = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            parent = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (parent == null) {
                parent = context.getFilesDir();
            }
        }
        new SaveBitmapTask(bitmap, new File(new File(parent, folderName), fileName), listener).execute();
    }

    /**
     * Writes the bitmap as a JPEG off the main thread and reports the file's Uri on it.
     */
    public static class SaveBitmapTask extends AsyncTask<Void, Void, Uri> {
        private final Bitmap bitmap;
        private final File file;
        private final SaveBitmapListener listener;

        SaveBitmapTask(Bitmap bitmap, File file, SaveBitmapListener listener) {
            this.bitmap = bitmap;
            this.file = file;
            this.listener = listener;
        }

        @Override
        protected Uri doInBackground(Void... voids) {
            File folder = file.getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            try (OutputStream outputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
                return Uri.fromFile(file);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Uri uri) {
            if (listener != null) {
                listener.onSaveBitmapFinished(uri);
            }
        }

        public interface SaveBitmapListener {
            void onSaveBitmapFinished(Uri uri);
        }
    }
}
