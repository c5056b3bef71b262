package com.galtenor.kxqp.ui.images;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.galtenor.kxqp.ui.images.bean.ImageFolder;
import com.galtenor.kxqp.ui.images.bean.ImageInformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the picture picker's state: the scanned folders, the images chosen, and the file that the
 * camera writes a new photo to.
 */
public class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();

    private List<ImageFolder> folders = new ArrayList<>();
    private final ArrayList<ImageInformation> selectedImages = new ArrayList<>();
    private File photoFile;

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        folders = new ArrayList<>();
        selectedImages.clear();
        photoFile = null;
    }

    public List<ImageFolder> getFolders() {
        return folders;
    }

    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders;
    }

    public ArrayList<ImageInformation> getSelectedImages() {
        return selectedImages;
    }

    /** Puts the image at index among the chosen ones when selected, else takes it out. */
    public void addSelectedImage(int index, ImageInformation image, boolean selected) {
        selectedImages.remove(image);
        if (selected) selectedImages.add(Math.min(index, selectedImages.size()), image);
    }

    public File getPhotoFile() {
        return photoFile;
    }

    /** Opens the camera to write a new photo into the cache root; the result comes back with requestCode. */
    public void takePhoto(Activity activity, int requestCode) {
        photoFile = new File(ImageUtil.getCacheRoot(activity), "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Lets the media store know of a new picture file, so that it is found in the gallery. */
    public static void notifyGallery(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
