/*
 * Starts the camera or a gallery chooser for a result, then turns the returned Intent into a list
 * of URIs. The camera path records its output URI in a static field. onFileResult falls back to
 * that field when the result carries no data. Opening the gallery clears the field, so an earlier
 * camera URI is not returned for a gallery pick.
 */
package com.brarovik.adsdk.mine.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a photo or picks one for a page's file chooser. The box's pages (compat) hear back under
 * one request code, 35094; others under 35091 (camera) and 35092 (gallery).
 */
public class PhotoUtils {
    private static Uri cameraUri;

    public static void openCameraPhoto(Activity activity, boolean compat) {
        // The photo goes in the external cache when one exists, else in the internal cache. The
        // timestamp in the name keeps each shot in its own file.
        File file = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                "photo_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared as the package name plus .fileprovider,
        // or getUriForFile throws.
        cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, compat ? 35094 : 35091);
    }

    public static void openFilePhoto(Activity activity, boolean compat) {
        cameraUri = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择照片"), compat ? 35094 : 35092);
    }

    /**
     * The photos that came back: the gallery's choice, or the camera's photo; null when nothing
     * came back.
     */
    public static List<Uri> onFileResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A cancelled result or an unknown request code gives null, so every onActivityResult can
        // be passed through here.
        if (resultCode != Activity.RESULT_OK || (requestCode != 35094 && requestCode != 35091 && requestCode != 35092)) {
            return null;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        // Several picks arrive as ClipData and a single pick as getData. When neither is present,
        // the saved camera URI is used.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (cameraUri != null) {
            uris.add(cameraUri);
        }
        // An empty list becomes null, so callers check only for null.
        return uris.isEmpty() ? null : uris;
    }
}
