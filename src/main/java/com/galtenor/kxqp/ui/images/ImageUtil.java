/*
 * Links the image picker to its caller and collects bitmap helpers. openImagePicker stores a load
 * callback in the shared singleton and starts ImageShowActivity in crop mode. When the picked or
 * cropped image has been stored as the first selected image in ImageManager, decodeFirstImage
 * decodes it at about 400 x 400 and reports the bitmap or a failure text to that callback. The
 * static helpers make circular bitmaps, choose a cache directory, map a file path to a MediaStore
 * Uri and downsample bitmap decodes.
 */
package com.galtenor.kxqp.ui.images;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.ui.images.bean.ImageInformation;
import com.cyreno.rapid.R;

import java.io.File;
import java.util.ArrayList;

public class ImageUtil {

    /**
     * Created lazily by getInstance and kept for the life of the process, so the callback stored
     * in it survives from openImagePicker until decodeFirstImage runs.
     */
    private static ImageUtil instance;
    /**
     * Replaced on each openImagePicker call; decodeFirstImage reports only to the latest one.
     */
    private ImageLoadCallback callback;

    private ImageUtil() {

    }

    /**
     * Checks the instance once without the lock and again inside it, so the lock is taken only
     * while the singleton is still missing.
     */
    public static ImageUtil getInstance() {
        if (instance == null) {
            synchronized (ImageUtil.class) {
                if (instance == null) {
                    instance = new ImageUtil();
                }
            }
        }
        return instance;
    }


    /**
     * Receives the result of decodeFirstImage: the decoded bitmap, or a short text saying why
     * decoding failed.
     */
    public interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed(String errorContent);
    }

    /**
     * Scales the source to the given width, cuts a centered square from it and masks that square
     * to a circle, with an optional border ring. A null or recycled source gives null. Example:
     * 800 x 600 with width and height 200 scales to 200 x 150, so min is 150 and the source rect
     * is (25, 0, 175, 150).
     */
    public static Bitmap createRoundedBitmap(Bitmap source, int width, int height,
                                             int borderSize, int colorBorder) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        source = scaleBitmap(source, width);
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // A width or height of 0 or less means the scaled bitmap's own size is used.
        width =  width <= 0 ? sourceWidth : width;
        height = height <= 0 ? sourceHeight : height;

        int cropBmpWidth = width > sourceWidth ? sourceWidth : width;
        int cropBmpHeight = height > sourceHeight ? sourceHeight : height;
        int min = cropBmpWidth > cropBmpHeight ? cropBmpHeight : cropBmpWidth;

        // A corner radius of half the side turns the rounded rect into a full circle.
        float circleCenterPoint = (min / 2);

        // The crop square is centered; the subtractions and halvings are integer math before the
        // float conversion.
        float left = (sourceWidth - min) / 2;
        float top = (sourceHeight - min) / 2;
        float right = (sourceWidth + min) / 2;
        float bottom = (sourceHeight + min) / 2;
        Bitmap output = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) 0, (int) 0, (int) min, (int) min);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears the output to fully transparent, so everything outside the circle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, circleCenterPoint, circleCenterPoint, paint);
        // SRC_IN keeps the bitmap pixels only where the circle was drawn, which does the masking.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, src, dst, paint);
        if (borderSize > 0) {
            Paint roundPaint = new Paint();
            roundPaint.setStyle(Paint.Style.STROKE);
            roundPaint.setAntiAlias(true);
            roundPaint.setColor(colorBorder);
            roundPaint.setStrokeWidth(borderSize);
            // The radius is (min - borderSize) / 2, so the stroke, centered on that radius, stays
            // inside the bitmap edge.
            canvas.drawCircle(min / 2f, min / 2f, (min - borderSize) / 2f, roundPaint);
        }
        return output;
    }

    /**
     * Scales both axes by maxWidth / width, which keeps the aspect ratio: 800 x 600 with maxWidth
     * 200 gives scale 0.25 and 200 x 150. A maxWidth of 0 or less returns the source unchanged.
     */
    private static Bitmap scaleBitmap(Bitmap source, int maxWidth) {
        if (maxWidth <= 0) {
            return source;
        }

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        float scale = maxWidth / (float) sourceWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);
    }

    /**
     * 获取缓存路径 , 优先以外置存储作为缓存目录
     */
    public static String getCacheRoot(Context activity) {
        // Stays empty when both the external and the internal cache directory are null.
        String rootPath = "";
        // The external cache is used only while external storage is mounted and
        // getExternalCacheDir returns a directory; otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //外部存储
            File file = activity.getExternalCacheDir();
            if (file != null) {
                rootPath = file.getPath();
            } else {
                //内部存储
                file = activity.getCacheDir();
                if (file != null) {
                    rootPath = file.getPath();
                }
            }
        } else {
            //内部存储
            File file = activity.getCacheDir();
            if (file != null) {
                rootPath = file.getPath();
            }
        }
        Log.d("CustomImageUtil", "rootPath = " + rootPath);
        return rootPath;
    }

    /**
     * 通过图片的物理路径得到相应的Uri
     *
     * @param imageFile 图片的在真实的物理路径
     * @param context   上下文
     * @return 图片的uri
     */
    public static Uri getImageContentUri(File imageFile, Context context) {
        // Looks the file's path up in the DATA column of MediaStore images. A match returns a
        // content Uri built from the row's _ID; with no match, an existing file is inserted as a
        // new row and the insert's Uri is returned. A missing file gives null. The cursor is
        // closed on both branches.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }


    /**
     * Decodes twice: first only the bounds, to pick a power-of-two sample size, then the real
     * bitmap at that reduced size. An empty path returns null.
     */
    public static Bitmap decodeSampledBitmap(String imagePath, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inSampleSize = inSampleSize;
        Log.d("CustomImageUtil", "inSampleSize = " + inSampleSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Doubles the sample size while half the image, divided by the current size, still reaches
     * both requested sides. Example: 4000 x 3000 with 400 x 400 gives halves 2000 x 1500. Sizes 1
     * and 2 pass, but at 4 the height check 375 < 400 fails, so 4 is returned and the bitmap
     * decodes at 1000 x 750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        // An image that already fits both requested sides keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize >= reqHeight) && (halfWidth / inSampleSize >= reqWidth)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The callback is stored before the context check, so it is replaced even when nothing is
     * launched. Only an Activity context starts the picker, because the slide transition needs
     * overridePendingTransition on an Activity.
     */
    public void openImagePicker(Context context, ImageLoadCallback loadCallback) {
        this.callback = loadCallback;
        if (context == null || !(context instanceof Activity)) {
            Log.d("CustomImageUtil", "context is null or context is not a activity");
            return;
        }

        Intent intent = new Intent(context, ImageShowActivity.class);
        // Crop mode makes ImageShowActivity send the picked image through the crop flow and into
        // ImageManager, where decodeFirstImage later finds it.
        intent.putExtra("needCrop", true);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.feedback_slide_left_in, R.anim.feedback_slide_left_out);

    }

    /**
     * Reads only the first selected image from ImageManager and decodes it at about 400 x 400. It
     * reports the bitmap or a failure text to the stored callback. An empty or null selection
     * reports nothing at all.
     */
    public void decodeFirstImage() {
        ArrayList<ImageInformation> infos = ImageManager.getInstance().getSelectedImages();
        Bitmap bitmap;
        if (infos != null && infos.size() > 0) {

            Log.d("CustomImageUtil", "image info :  name = " + infos.get(0).name + " path = " + infos.get(0).path);
            String imagePath = infos.get(0).path;
            if (imagePath != null) {
                try {
                    bitmap = decodeSampledBitmap(imagePath, 400, 400);
                    if (bitmap != null) {
                        if (callback != null) {
                            callback.onLoaded(bitmap);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed("bitmap is null");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("CustomImageUtil", "exception = " + e.getMessage());
                    if (callback != null) {
                        callback.onFailed("has exception");
                    }
                }

            } else {
                if (callback != null) {
                    callback.onFailed("imagePath is null");
                }
            }

        }
    }
}
