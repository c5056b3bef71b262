/*
 * Backs a list of image folders with one row per ImageFolder, each showing the folder name with
 * its image count and a cover picture loaded by Glide. Rows are recycled through a holder kept in
 * the view tag.
 */
package com.galtenor.kxqp.ui.images.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galtenor.kxqp.ui.images.bean.ImageFolder;
import com.cyreno.rapid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private Activity activity;
    private List<ImageFolder> folders;

    /**
     * Shared holder that is reassigned on every getView call, so it only points at the row
     * currently being bound.
     */
    private FolderViewHolder viewHolder;

    public FolderAdapter(Activity activity, List<ImageFolder> folders) {
        this.activity = activity;
        if (folders == null || folders.size() <= 0) {
            this.folders = new ArrayList<>();
            this.folders = folders;
            return;
        }

        // The caller's list is kept by reference, so changes to it show after
        // notifyDataSetChanged. A null list is tolerated by getCount and getFolder.
        this.folders = folders;
    }

    @Override
    public int getCount() {
        // With a null or empty list the count is 0, so the list asks getView for no rows.
        return folders != null ? folders.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getFolder(i);
    }

    /**
     * Returns null for a null or empty list; otherwise an index outside the list throws from
     * List.get.
     */
    public ImageFolder getFolder(int i) {
        if (folders == null || folders.size() <= 0) {
            return null;
        }

        return folders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // 创建ViewHolder存放View
        //convertView为空时创建convertView，否则使用convertView
        if(convertView == null) {
            // The row layout is looked up by name at runtime rather than through R.layout.
            int id = activity.getResources().getIdentifier("item_image_folder","layout",activity.getPackageName());
            convertView = LayoutInflater.from(activity).inflate(id, viewGroup, false);
            viewHolder = new FolderViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (FolderViewHolder) convertView.getTag();
        }

        final ImageFolder folder = folders.get(position);
        // The label reads like "Camera (12)". The cover comes from folder.mImageInformation, which
        // must be non-null, as it is for every folder ImageScanner builds.
        viewHolder.nameView.setText(folder.name + " (" + folder.images.size() + ")");

        // 显示
        RequestBuilder requestBuilder = Glide.with(viewHolder.imageView.getContext())
                .load(new File(folder.mImageInformation.path))
                .placeholder(R.drawable.ic_dele);
        ((RequestBuilder) requestBuilder.error(R.drawable.ic_dele))
                .into(viewHolder.imageView);
        return convertView;
    }

    /**
     * Holds the row's views so recycled rows skip findViewById.
     */
    class FolderViewHolder{

        ImageView imageView;
        TextView nameView;

    }
}
