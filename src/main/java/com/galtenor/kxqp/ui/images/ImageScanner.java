/*
 * Queries the MediaStore image table through a LoaderManager and groups the results by parent
 * directory for an image picker. The constructor starts one of the loaders that onCreateLoader
 * builds. onLoadFinished turns each delivered cursor into ImageFolder entries in the shared
 * folders list and puts a synthetic all-images folder first. It then hands that same list to
 * ImageManager and to the ScanCallback. The list is cleared and rebuilt on each non-null delivery,
 * so anyone holding it sees its contents change.
 */
package com.galtenor.kxqp.ui.images;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.galtenor.kxqp.ui.images.bean.ImageFolder;
import com.galtenor.kxqp.ui.images.bean.ImageInformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageScanner implements LoaderManager.LoaderCallbacks<Cursor> {

    private FragmentActivity activity;

    private ScanCallback callback;

    /**
     * Column order matters because the rest of the class reads columns by index: 0 is the display
     * name, 1 the file path (DATA), 5 the MIME type and 6 DATE_ADDED, which is used for sorting.
     */
    private final String[] PROJECTION = {
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED
    };

    private ArrayList<ImageFolder> folders = new ArrayList<>();

    /**
     * A null path loads every image under loader id 0. Otherwise the path goes into the bundle
     * under "path" for loader id 1, and onCreateLoader reads it back from there. initLoader reuses
     * a loader already registered under the same id for this activity instead of creating a new
     * one.
     */
    public ImageScanner(FragmentActivity activity, String path, ScanCallback callback) {
        this.activity = activity;
        this.callback = callback;
        LoaderManager loaderManager = LoaderManager.getInstance(activity);

        if (path == null) {
            loaderManager.initLoader(0, null, this);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            loaderManager.initLoader(1, bundle, this);
        }
    }

    // 根据id创建查询图片的Loader
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Stays null for any id other than 0, 1 or 2.
        Loader<Cursor> loader = null;

        if (id == 0) {
            loader = new CursorLoader(
                    activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, PROJECTION[6] + " DESC");
        }
        // The path is bound as a selection argument wrapped in % on both sides, so it matches
        // anywhere in the DATA path: "DCIM" matches "/storage/emulated/0/DCIM/Camera/a.jpg". Any %
        // or _ inside the path also acts as a LIKE wildcard.
        if (id == 1) {
            loader = new CursorLoader(
                    activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, PROJECTION[1] + " like ?",
                    new String[]{"%" + args.getString("path") + "%"}, PROJECTION[6] + " DESC");
        }
        // The limit rides on the sort order string, so the provider receives "date_added DESC
        // LIMIT 9" and returns at most the nine newest images.
        if (id == 2) {
            loader = new CursorLoader(
                    activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, PROJECTION[6] + " DESC LIMIT 9");
        }
        return loader;
    }

    // 查询完成，按文件夹整理图片
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            ArrayList<ImageInformation> arrayList = new ArrayList<>();
            folders.clear();
            // Rewinds before reading because a loader can deliver the same cursor again after it
            // has already been walked.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[0]));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                int width = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[3]));
                int height = cursor.getInt(cursor.getColumnIndexOrThrow(PROJECTION[4]));
                String imageType = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[5]));
                long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[6]));

                ImageInformation imageInfo = new ImageInformation();
                imageInfo.name = name;
                imageInfo.path = path;
                imageInfo.size = size;
                imageInfo.width = width;
                imageInfo.height = height;
                imageInfo.mimeType = imageType;
                imageInfo.addTime = addTime;

                Log.d("ImageDataSource", "imageType = " + imageType);
                // Rows with no MIME type, or one ending in "gif" such as "image/gif", are dropped
                // before reaching any list. They are counted by the cursor but appear in no
                // folder.
                if (imageType == null
                        || imageType.endsWith("gif")) {
                    //过滤gif图片及未知类型
                    continue;
                }

                // Added to the all-images list before the parent check, so an image whose path has
                // no parent directory still shows under all images but in no folder.
                arrayList.add(imageInfo);
                //记录文件夹
                File localFile = new File(path);
                File parentFile = localFile.getParentFile();
                if (parentFile == null) {
                    continue;
                }

                // A fresh folder is built for each image. When an equal one, by
                // ImageFolder.equals, already exists, this object only serves as the lookup key.
                ImageFolder imageFolder = new ImageFolder();
                imageFolder.name = parentFile.getName();
                imageFolder.path = parentFile.getAbsolutePath();

                Log.d("ImageDataSource", "imageFolder.name = " + imageFolder.name + " , imageFolder.path = " + imageFolder.path);
                // The first image seen for a folder becomes its cover. Since every query sorts by
                // DATE_ADDED descending, that is the newest kept image in the folder.
                if (!folders.contains(imageFolder)) {//不存在则添加
                    ArrayList<ImageInformation> imagesArray = new ArrayList<>();
                    imagesArray.add(imageInfo);
                    imageFolder.mImageInformation = imageInfo;
                    imageFolder.images = imagesArray;
                    folders.add(imageFolder);
                } else {
                    // 更新
                    ImageFolder ImageFolder = folders.get(folders.indexOf(imageFolder));
                    ImageFolder.images.add(imageInfo);
                }

            }
            // 手机中图片总数
            int count = cursor.getCount();
            if (count > 0 && arrayList.size() > 0) {
                // The synthetic entry shares arrayList as its images, takes the newest kept image
                // as its cover and is inserted at index 0, ahead of the real folders.
                ImageFolder allImageFolder = new ImageFolder();
                allImageFolder.name = "全部图片";
                allImageFolder.path = "/";
                if (arrayList.size() > 0) {
                    allImageFolder.mImageInformation = arrayList.get(0);
                }
                allImageFolder.images = arrayList;
                if (arrayList.size() > 0) {
                    folders.add(0, allImageFolder);
                }
            }
        }

        // Also runs for a null cursor. In that case the folders list is passed on unchanged from
        // the previous load, or empty if no load has filled it.
        ImageManager.getInstance().setFolders(folders);
        callback.onScanned(folders);

    }

    // Loader重置时无需处理
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Receives the same list stored in ImageManager, from onLoadFinished, each time a result is
     * delivered.
     */
    public interface ScanCallback {
        void onScanned(List<ImageFolder> folders);
    }
}
