/*
 * Writes a bitmap as a full-quality JPEG into the shared Pictures collection through MediaStore,
 * and returns a path for it. A MediaStore row is inserted first. FileUtils.getPath then turns its
 * Uri into the path, and the bitmap is compressed into the Uri's output stream.
 */
package com.galrania.wetouch.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;

import lib.image.util.FileUtils;

public abstract class ImageSaver {

    /* 將圖片儲存至相簿，並回傳圖片儲存路徑 */
    public static String saveBitmapToGallery(Context context, Bitmap sourceBitmap, String albumName) {
        // Stays empty when the insert returns null or an IOException is thrown. In that case both
        // the Toast and the return value carry no path.
        String path = "";
        Uri uri = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // albumName is used as the file name; for example, "trip" gives trip.jpg.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, albumName + ".jpg");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // 將圖片儲存在 "儲存空間/Pictures/" 的目錄裡
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // 取得所插入的媒體檔的外部儲存媒體位址
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream outputStream = null;
            // 取得將圖片儲存成檔案的串流
            if (uri != null) {
                path = FileUtils.getPath(context, uri); // 圖片路徑
                outputStream = contentResolver.openOutputStream(uri);
            }
            // 圖片壓縮
            if (outputStream != null) {
                // A quality of 100 is the highest JPEG quality setting.
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            path = "";
            if (uri != null) {
                context.getContentResolver().delete(uri, null, null);
            }
        }
        Toast.makeText(context, path, Toast.LENGTH_SHORT).show();
        return path;
    }

}
