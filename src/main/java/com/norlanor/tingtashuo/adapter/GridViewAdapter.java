/*
 * Shows the images of one directory as a picker grid, where tapping a cell toggles its path in
 * mSelectedImage, up to nine images. Selected cells get a semi-transparent dark filter and a
 * selected corner icon. Because cells are recycled, setData first resets both and then reapplies
 * them from the selection list.
 */
package com.norlanor.tingtashuo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.Toast;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.utils.MyBaseAdapter;
import com.norlanor.tingtashuo.utils.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class GridViewAdapter extends MyBaseAdapter<String> {
    private Context context;

    /**
     * Holds full paths built as dirPath + "/" + file name. It is public so the hosting screen can
     * read the chosen images.
     */
    public List<String> mSelectedImage = new LinkedList<String>();
    private String dirPath;

    public GridViewAdapter(Context context, int resID, String dirPath) {
        super(context, resID);
        this.dirPath = dirPath;
        this.context = context;

    }


    /**
     * Appends to the current selection rather than replacing it. A null list is ignored.
     */
    public void setSelectedImgList(List<String> list) {
        if (list != null) {
            this.mSelectedImage.addAll(list);
            notifyDataSetChanged();
        }
    }


    @Override
    public void setData(ViewHolder viewHodler, int position) {
        // For dirPath "/sdcard/DCIM" and item "a.jpg" the path is "/sdcard/DCIM/a.jpg", and this
        // full path is the key used for selection checks.
        final String path = dirPath + "/" + getList().get(position);

        //直接放置了一张缺省图片
        viewHodler.ivSetRescource(R.id.id_item_image, R.drawable.pictures_no);
        viewHodler.ivSetRescource(R.id.id_item_select, R.drawable.picture_unselected);
        viewHodler.ivSetImageByUrl(R.id.id_item_image, path);

        final ImageView iv = (ImageView) viewHodler.findViewById(R.id.id_item_image);
        //已经选择的图片的角标
        ImageView iv_select = (ImageView) viewHodler.findViewById(R.id.id_item_select);
        //清除暗效果
        iv.setColorFilter(null);

        viewHodler.setOnClickListener(R.id.id_item_image, position, new ViewHolder.onClickCallBack() {
            @Override
            public void setOnClickListener(int position) {

                if (mSelectedImage.contains(path)) {
                    mSelectedImage.remove(path);
                    //去除暗效果
                    iv.setColorFilter(null);
                    //修改小角标的图片
                    iv_select.setImageResource(R.drawable.picture_unselected);
                } else if (mSelectedImage.size() < 9) {
                    mSelectedImage.add(path);
                    iv_select.setImageResource(R.drawable.pictures_selected);
                    // The colour is black with alpha 0x77 (119 of 255), which darkens the picture
                    // without hiding it.
                    iv.setColorFilter(Color.parseColor("#77000000"));

                } else {
                    Toast.makeText(context, "已经选取9张图片", Toast.LENGTH_SHORT).show();
                }

            }
        });

        //因为每次都设置新的数据，所以判断是否要设置选中 的效果
        if (mSelectedImage.contains(path)) {
            iv_select.setImageResource(R.drawable.pictures_selected);
            iv.setColorFilter(Color.parseColor("#77000000"));

        }

    }

}
