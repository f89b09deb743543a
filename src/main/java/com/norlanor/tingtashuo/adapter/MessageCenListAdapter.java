/*
 * Builds rows for the message center. Each row shows the sender's avatar, name, formatted time and
 * message, plus the avatar, account and title of the work the message refers to. The message and
 * title text pass through setSpannableString, which URL-decodes the text and renders emoji.
 */
package com.norlanor.tingtashuo.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.meldetro.DateUtils;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.emoji.EmojiParser;
import com.norlanor.tingtashuo.emoji.ParseEmojiMsgUtil;
import com.norlanor.tingtashuo.response.Message_Message_List;
import com.norlanor.tingtashuo.response.Work_list_list;
import com.norlanor.tingtashuo.utils.MyBaseAdapter;
import com.norlanor.tingtashuo.utils.ViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MessageCenListAdapter extends MyBaseAdapter<Message_Message_List> {
    private Context context;

    public MessageCenListAdapter(Context context, int resID) {
        super(context, resID);
        this.context = context;
    }

    @Override
    public void setData(ViewHolder viewHodler, int position) {

        Message_Message_List msl = getList().get(position);

        //第一个头像
        viewHodler.loadImage(R.id.avatar1_civ_item_comment_message_activity, R.drawable.userheadportrait, R.drawable.userheadportrait, Urls.SERVER + "/api/image?id=" + msl.getAvatar());

        //第一个用户名称
        viewHodler.tvSetText(R.id.account1_tv_item_comment_message_activity, msl.getAccount());

        //时间
        viewHodler.tvSetText(R.id.time_tv_item_comment_message_activity, DateUtils.getFormatString(msl.getCreate_time()));

        //内容
        TextView tv_message= (TextView) viewHodler.findViewById(R.id.context_tv_item_comment_message_activity);
        setSpannableString(msl.getMessage(),tv_message);

        //第二个用户数据
        Work_list_list wll = msl.getWork();
        viewHodler.loadImage(R.id.avatar2_iv_item_comment_message_activity, R.drawable.userheadportrait, R.drawable.userheadportrait, Urls.SERVER + "/api/image?id=" + wll.getAvatar());
        viewHodler.tvSetText(R.id.account2_tv_comment_message_activity, wll.getAccount());
        TextView tv_title = (TextView) viewHodler.findViewById(R.id.title_tv_comment_message_activity);
        setSpannableString(wll.getTitle(), tv_title);
    }

    /**
     * Decodes the text as UTF-8 URL encoding, so "a%20b" becomes "a b". It then passes the text
     * through EmojiParser and ParseEmojiMsgUtil to build the SpannableString set on the view. If
     * decoding throws, an empty string is shown.
     */
    private void setSpannableString(String string, TextView textview) {
        String content = "";
        try {
            content = URLDecoder.decode(string, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(context, EmojiParser.getInstance(context).parseEmoji(content));
        textview.setText(spannableString);

    }
}
