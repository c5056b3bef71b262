package com.android.feedback.impl.images;

import java.io.Serializable;

/** A picked image: its file and, when known, the name to keep it under. */
public class ImageItem implements Serializable {
    public String fileName;
    public String filePath;

    public ImageItem(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }
}
