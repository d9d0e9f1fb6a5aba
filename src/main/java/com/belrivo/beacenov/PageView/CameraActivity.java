/*
 * Captures one photo through the system camera app into a file this activity names before
 * launching, then reports that path in the multi-image selector's result extra, so callers handle
 * a camera shot and a gallery pick alike. The path is fixed first and carried across recreation
 * through the saved state. onActivityResult either publishes a written photo to the media store or
 * deletes the unused file and cancels. Either way the activity finishes after the one capture.
 */
package com.belrivo.beacenov.PageView;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.belrivo.beacenov.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Takes one photo with the system camera into the album folder and returns its path the way the
 * picture selector returns its choice; RESULT_CANCELED when no photo was taken.
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_PHOTO_PATH = "photo_path";

    private String mPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the camera was open: its answer still comes to onActivityResult.
            mPhotoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
            return;
        }
        // The millisecond timestamp in the name keeps successive captures from overwriting each
        // other unless two start in the same millisecond.
        File photo = new File(FileUtils.getAppAlbumPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
        mPhotoPath = photo.getAbsolutePath();
        // The camera app writes through this content URI rather than a file path, which is why the
        // write and read grant flags are added below. getUriForFile throws if no provider with
        // this authority covers the album folder.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            // No camera app: nothing can be taken.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHOTO_PATH, mPhotoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File photo = new File(mPhotoPath);
        // RESULT_OK alone is not trusted: a zero length means the camera returned without writing.
        // A file that was never created also reports length 0.
        if (resultCode == RESULT_OK && photo.length() > 0) {
            FileUtils.saveImageToMedia(photo);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(mPhotoPath);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
        } else {
            // The file object was created in onCreate but may be empty or absent here, so the
            // delete covers both a leftover empty file and a missing one.
            FileUtils.deleteFile(mPhotoPath);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
