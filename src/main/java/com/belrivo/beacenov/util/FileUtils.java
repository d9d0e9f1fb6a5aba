package com.belrivo.beacenov.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.belrivo.framework.utils.AppUtils;

import java.io.File;

/**
 * The app's album folder and the files in it.
 */
public class FileUtils {

    private static final String ALBUM_DIR = "Beacenov";

    /**
     * The album folder under the app's external Pictures folder (the FileProvider's "album"
     * path), created when missing.
     */
    public static String getAppAlbumPath() {
        Context context = AppUtils.getAppContext();
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ALBUM_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void saveImageToMedia(File file) {
        scanFile(file.getAbsolutePath(), "image/jpeg");
    }

    public static void saveVideoToMedia(File file) {
        scanFile(file.getAbsolutePath(), "video/mp4");
    }

    /**
     * Deletes the file and lets the media store drop its entry.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        boolean deleted = file.delete();
        if (deleted) {
            scanFile(path, null);
        }
        return deleted;
    }

    /**
     * The file name's extension with its dot, e.g. ".mp4"; "" when the name has none.
     */
    public static String getFileType(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return name.substring(dot);
    }

    private static void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(AppUtils.getAppContext(), new String[]{path},
                mimeType == null ? null : new String[]{mimeType}, null);
    }
}
