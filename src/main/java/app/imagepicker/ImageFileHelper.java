/*
 * Writes bitmaps to files in the app's cache directory and starts screens with such a file. The
 * profile screens read the file from the intent extra INTENT_TRANSITION_IMAGE_FILE and show it at
 * once while the full pictures load: with(context).file(file).intent(intent).start() puts the file
 * (when there is one) into that extra and starts the intent.
 */
package app.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class ImageFileHelper {

    /**
     * Saves the bitmap as a PNG under a fresh temp name in the cache directory; null on failure.
     */
    public static File saveTempBitmap(Context context, Bitmap bitmap) {
        return saveBitmapToFile(context, bitmap, "temp_" + System.currentTimeMillis(), Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Saves the bitmap in the given format and quality as name (an existing file of that name is
     * replaced) in the cache directory; null on failure.
     */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, String name, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Launcher with(Context context) {
        return new Launcher(context);
    }

    public static class Launcher {
        private final Context context;
        private File file;
        private Intent intent;

        Launcher(Context context) {
            this.context = context;
        }

        public Launcher file(File file) {
            this.file = file;
            return this;
        }

        public Launcher intent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public void start() {
            if (intent == null) {
                return;
            }
            if (file != null) {
                intent.putExtra("INTENT_TRANSITION_IMAGE_FILE", file);
            }
            context.startActivity(intent);
        }
    }
}
