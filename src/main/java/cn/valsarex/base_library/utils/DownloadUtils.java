package cn.valsarex.base_library.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads one file into the device's Pictures folder through the system's download manager, which
 * shows its progress as a notification.
 */
public class DownloadUtils {
    public long downloadId;

    public DownloadUtils(Context context, String url) {
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment() == null ? "download" : uri.getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, name);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(request);
    }
}
