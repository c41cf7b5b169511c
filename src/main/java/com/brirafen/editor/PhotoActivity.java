package com.brirafen.editor;

import android.net.Uri;

/**
 * Keeps the URI and path of the file a camera app writes the photo to.
 */
public class PhotoActivity extends BaseActivity {
    /**
     * Both stay null until set; nothing here keeps them across activity recreation.
     */
    private Uri capturedUri;
    private String photoPath;

    public Uri getCapturedUri() {
        return capturedUri;
    }

    public void setCapturedUri(Uri capturedUri) {
        this.capturedUri = capturedUri;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
