/*
 * Saves a Bitmap as a PNG into the shared Pictures collection. On Android 10 and later it inserts
 * a MediaStore row with a relative path and streams into it. Earlier versions write the file
 * straight into the public Pictures directory and ask the media scanner to index it. Success
 * returns a relative path such as "Pictures/IMG_<millis>.png" on the first route and an absolute
 * path on the second. Any exception is caught and turned into "".
 */
package cn.valsarex.base_library.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileUtilsFU {
    /** Saves the picture as a PNG in the Pictures album; returns where, or "" if it failed. */
    public static String addBitmapToAlbum(Context context, Bitmap bitmap) {
        // The name is made from the current time in milliseconds.
        String name = "IMG_" + System.currentTimeMillis() + ".png";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A null Uri means the insert was refused, so there is nothing to write into.
                if (uri == null) return "";
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    // PNG is lossless, so the quality value 100 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return Environment.DIRECTORY_PICTURES + "/" + name;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The result of mkdirs is not checked. If the directory is still missing,
            // FileOutputStream throws and the catch returns "".
            dir.mkdirs();
            File file = new File(dir, name);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Scanning runs asynchronously with no callback, so the path is returned before the
            // gallery has indexed the file.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
}
