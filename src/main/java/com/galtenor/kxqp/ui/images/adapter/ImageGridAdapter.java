/*
 * Feeds an image grid in which position 0 is a camera tile and every later position shows
 * images[position - 1], so counts and indexes are shifted by one throughout. When camera
 * permission is granted, the camera tile starts a capture through ImageManager; otherwise it calls
 * the permission callback. Image tiles load their file with Glide and forward taps to the item
 * click listener. Every tile gets the same height, computed once in the constructor from the
 * screen width.
 */
package com.galtenor.kxqp.ui.images.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galtenor.kxqp.gs.util.permission.PermissionUtil2;
import com.galtenor.kxqp.ui.images.ImageManager;
import com.galtenor.kxqp.ui.images.ImageShowActivity;
import com.galtenor.kxqp.ui.images.bean.ImageInformation;
import com.cyreno.rapid.R;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * Never null, because the constructor and setImages both swap a null or empty list for a new
     * empty one.
     */
    private ArrayList<ImageInformation> images;
    private Activity activity;
    private OnItemClickListener itemClickListener;
    private int itemHeight = 0;
    private ImageManager cameraSelector;
    /**
     * Must be set before the camera tile is tapped without camera permission, since it is invoked
     * without a null check.
     */
    private PermissionUtil2.OnFinishListener permissionCallback;

    public void setPermissionCallback(PermissionUtil2.OnFinishListener permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public ImageGridAdapter(Activity activity, ArrayList<ImageInformation> images) {
        this.activity = activity;
        if (images == null || images.size() == 0) {
            this.images = new ArrayList<>();
        } else {
            this.images = images;
        }

        itemHeight = getColumnWidth(this.activity);
        cameraSelector = ImageManager.getInstance();
    }

    /**
     * Splits the screen width into three columns after removing three gaps of 2 dp each. At 1080
     * px wide and density 3.0, spacing is 6 and the result is (1080 - 18) / 3 = 354 px.
     */
    public static int getColumnWidth(Context context) {
        int screenWidthPixel = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeightPixel = context.getResources().getDisplayMetrics().densityDpi;

        int spacing = (int) (2 * context.getResources().getDisplayMetrics().density);
        int columnWidth = (screenWidthPixel - spacing * 3) / 3;
        return columnWidth;
    }

    /**
     * Ten images give eleven positions.
     */
    @Override
    public int getCount() {
        // 多加一个拍照按钮
        return images.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return getImage(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 uses type 0, the camera tile. getViewTypeCount returning 2 lets the list
        // recycle the two kinds separately.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Position 1 maps to images[0]; position 0 has no image and returns null.
     */
    public ImageInformation getImage(int index) {
        // 多加一个拍照按钮
        if (index == 0) {
            return null;
        }
        return images.get(index - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View itemView;
        // 创建ViewHolder存放View
        //convertView为空时创建convertView，否则使用convertView
        // 加载多媒体列表
        if (getItemViewType(position) == 0) {
            int id = activity.getResources().getIdentifier("item_camera_ly", "layout", activity.getPackageName());
            itemView = LayoutInflater.from(activity).inflate(id, viewGroup, false);
            itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            itemView.setTag(null);

            // 拍照
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PermissionUtil2.hasCameraPermission(activity)) {
                        // The capture result comes back to the activity with request code FLAG_TAKE_PHOTO.
                        cameraSelector.takePhoto(activity, ImageShowActivity.FLAG_TAKE_PHOTO);
                    } else {
                        permissionCallback.onFinish();
                    }
                }
            });

        } else {
            final ImageViewHolder holder;
            // A recycled view here is always an image tile carrying an ImageViewHolder, because
            // the framework only passes a convertView of the same view type.
            if (convertView == null) {
                int id = activity.getResources().getIdentifier("item_image_self_ly", "layout", activity.getPackageName());
                itemView = LayoutInflater.from(activity).inflate(id, viewGroup, false);
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                holder = new ImageViewHolder();
                holder.imageView = (ImageView) itemView.findViewById(R.id.iv_icon);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ImageViewHolder) itemView.getTag();
            }

            final ImageInformation image = getImage(position);
            // The listener is replaced on every bind, so a recycled tile reports its current image
            // and position rather than the ones it was first built for.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // index is the adapter position, one more than the image's index in the
                        // list.
                        itemClickListener.onImageClick(holder.imageView, image, position);
                    }
                }
            });

            // 显示
            Log.d("AlbumAdapter", "path = " + image.path);
            // The same drawable serves as the placeholder while loading and as the error image if
            // the file cannot be loaded.
            RequestBuilder requestBuilder = Glide.with(holder.imageView.getContext())
                    .load(new File(image.path))
                    .placeholder(R.drawable.ic_dele);
            ((RequestBuilder) requestBuilder.error(R.drawable.ic_dele))
                    .into(holder.imageView);
        }
        return itemView;
    }

    /**
     * 暴露接口
     */
    public interface OnItemClickListener {

        public void onImageClick(View view, ImageInformation image, int index);
    }

    /**
     * 监听回调
     */
    public void setItemClickListener(OnItemClickListener listener) {
        // May be null, in which case image taps are ignored.
        this.itemClickListener = listener;
    }

    /**
     * Replaces the list by reference and redraws; the camera tile stays at position 0 even with no
     * images.
     */
    public void setImages(ArrayList<ImageInformation> images) {
        if (images == null || images.size() == 0) {
            this.images = new ArrayList<>();
        } else {
            this.images = images;
        }
        notifyDataSetChanged();
    }

    /**
     * Stored in the tag of each image tile.
     */
    class ImageViewHolder {

        ImageView imageView;

    }
}
