/*
 * Fills a grid of work cover images, loading each one from the server's image endpoint by the
 * cover's image id. The default head portrait drawable shows both while the image loads and if
 * loading fails.
 */
package com.norlanor.tingtashuo.adapter;

import android.content.Context;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.response.Work_list_list_cover;
import com.norlanor.tingtashuo.utils.MyBaseAdapter;
import com.norlanor.tingtashuo.utils.ViewHolder;

public class ItemRVCardViewGridViewAdapter extends MyBaseAdapter<Work_list_list_cover> {
    public ItemRVCardViewGridViewAdapter(Context context, int resID) {
        super(context, resID);

    }

    @Override
    public void setData(ViewHolder viewHodler, int position) {
        Work_list_list_cover wllc = getList().get(position);
        viewHodler.loadImage(R.id.iv_item_gv_rv_card, R.drawable.userheadportrait, R.drawable.userheadportrait, Urls.SERVER + "/api/image?id=" + wllc.getImage());
    }
}
