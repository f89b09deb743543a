/*
 * Lists image folders for a popup, showing each folder's name, its first image as a thumbnail and
 * its image count followed by "张", so a count of 12 shows "12张".
 */
package com.norlanor.tingtashuo.adapter;

import android.content.Context;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.request.FolderBean;
import com.norlanor.tingtashuo.utils.MyBaseAdapter;
import com.norlanor.tingtashuo.utils.ViewHolder;

public class PopWindowListViewAdapter extends MyBaseAdapter<FolderBean> {

    public PopWindowListViewAdapter(Context context, int resID) {
        super(context, resID);
    }

    @Override
    public void setData(ViewHolder viewHodler, int position) {
        FolderBean folderBean = getList().get(position);

        viewHodler.tvSetText(R.id.id_dir_item_name, folderBean.getName());
        viewHodler.ivSetImageByUrl(R.id.id_dir_item_image, folderBean.getFirstImgPath());
        viewHodler.tvSetText(R.id.id_dir_item_count, folderBean.getCount() + "张");

    }


}
