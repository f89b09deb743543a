/*
 * Shows user search results with avatar, account, signature and fan count, and opens UserActivity
 * for the tapped user. Each avatar is fetched from the server's image endpoint by avatar id, with
 * the default head portrait as both placeholder and error image.
 */
package com.norlanor.tingtashuo.adapter;

import android.content.Context;
import android.os.Bundle;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.activity.UserActivity;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.response.User_info_Res;
import com.norlanor.tingtashuo.utils.MyBaseAdapter;
import com.norlanor.tingtashuo.utils.ViewHolder;

public class SearchActivityUserLvAdapter extends MyBaseAdapter<User_info_Res>{
    public SearchActivityUserLvAdapter(Context context, int resID) {
        super(context, resID);
    }

    @Override
    public void setData(ViewHolder viewHodler, int position) {
    	
        final User_info_Res user_info_res = getList().get(position);
        //头像
        viewHodler.loadImage(R.id.circleImageView_head_search_user_activity, R.drawable.userheadportrait, R.drawable.userheadportrait, Urls.SERVER + "/api/image?id="+user_info_res.getAvatar());
        //用户名称
        viewHodler.tvSetText(R.id.username_search_user_activity, user_info_res.getAccount());
        //用户签名
        viewHodler.tvSetText(R.id.userautograph_search_user_activity, user_info_res.getSignature());
        //用户粉丝数量
        viewHodler.tvSetText(R.id.user_fans_search_user_activity, "粉丝数:"+user_info_res.getFans());
        //监听
        setLsitener(viewHodler,position,user_info_res);

    }

    private void setLsitener(final ViewHolder viewHodler, int position, final User_info_Res user_info_res) {
        viewHodler.setOnClickListener(R.id.item_cardview_lv_search_user, position, new ViewHolder.onClickCallBack() {

            @Override
            public void setOnClickListener(int position) {
                Bundle b = new Bundle();
                // UserActivity receives the account under the key "user_account". user_info_res is
                // final, so the click callback captures the user of its own row.
                b.putString("user_account",user_info_res.getAccount());
                viewHodler.startActivity(b,UserActivity.class);
            }
        });
    }
}
