package com.galtenor.kxqp.ui.images.bean;

import java.io.Serializable;

/**
 * An image of the gallery: its file, type, size in bytes, pixel size and the time it was added.
 */
public class ImageInformation implements Serializable {
    public String name;
    public String path;
    public String mimeType;
    public long size;
    public int width;
    public int height;
    public long addTime;
}
