/*
 * Holds the three pieces of the profile photo's edit in plain fields and copies them to and from a
 * Bundle under fixed keys. The screen calls saveState when its state is saved and restoreState
 * when it is recreated. The getters and setters only read and replace the fields.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * What the profile photo's edit has so far: the camera's capture, the photo picked instead, and
 * the crop's result file. Kept in the saved state, so that a recreated screen goes on with them.
 */
public final class PhotoStore {

    public CaptureOutput capture;
    public MediaRequest photoData;
    public CaptureOutput cropSource;

    public CaptureOutput getCaptureOutput() {
        return capture;
    }

    public void setCapture(CaptureOutput capture) {
        this.capture = capture;
    }

    public MediaRequest getPhotoData() {
        return photoData;
    }

    public void setPhotoData(MediaRequest photoData) {
        this.photoData = photoData;
    }

    public CaptureOutput getPhotoResult() {
        return cropSource;
    }

    public void setCropSource(CaptureOutput cropSource) {
        this.cropSource = cropSource;
    }

    /**
     * A null field writes no keys, so restoreState reads it back as null.
     */
    public void saveState(Bundle outState) {
        putOutput(outState, "avatar_capture", capture);
        putOutput(outState, "avatar_crop", cropSource);
        // Only the file id and path of the picked photo are saved, and restoreState builds a new
        // MediaRequest from them.
        if (photoData != null) {
            outState.putLong("avatar_photo_file_id", photoData.getFileId());
            outState.putString("avatar_photo_path", photoData.getPath());
        }
    }

    /**
     * A null state leaves what is stored.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Every field is replaced here, so a bundle without a field's keys clears that field.
        capture = getOutput(savedInstanceState, "avatar_capture");
        cropSource = getOutput(savedInstanceState, "avatar_crop");
        // The file id's key alone decides whether a picked photo is restored; a missing path comes
        // back as null inside it.
        photoData = savedInstanceState.containsKey("avatar_photo_file_id")
                ? new MediaRequest(savedInstanceState.getLong("avatar_photo_file_id"),
                        savedInstanceState.getString("avatar_photo_path"))
                : null;
    }

    public static void putOutput(Bundle outState, String key, CaptureOutput output) {
        if (output != null) {
            // For the key "avatar_capture", this writes "avatar_capture_file" and
            // "avatar_capture_uri".
            outState.putString(key + "_file", output.getFile().getPath());
            outState.putParcelable(key + "_uri", output.getUri());
        }
    }

    public static CaptureOutput getOutput(Bundle state, String key) {
        String path = state.getString(key + "_file");
        Uri uri = state.getParcelable(key + "_uri");
        // The path decides whether an output exists; a missing uri still gives an output, created
        // with a null uri.
        return path != null ? CaptureOutput.create(new File(path), uri) : null;
    }
}
