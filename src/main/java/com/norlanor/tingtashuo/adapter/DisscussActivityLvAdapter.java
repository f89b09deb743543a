/*
 * Displays a comment thread in two styles: comments by the signed-in account use the "me" layout,
 * and all others use the "other" layout with the commenter's name. Each comment is URL-decoded and
 * turned into emoji spans. Avatars load through Picasso from a locally cached file when one
 * exists, otherwise from the server.
 */
package com.norlanor.tingtashuo.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galtavel.StorageUtils;
import com.squareup.picasso.Picasso;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.emoji.EmojiParser;
import com.norlanor.tingtashuo.emoji.ParseEmojiMsgUtil;
import com.norlanor.tingtashuo.response.Work_Comment_List;
import com.norlanor.tingtashuo.view.CircleBeadImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DisscussActivityLvAdapter extends BaseAdapter {
	private List<Work_Comment_List> data = new ArrayList<Work_Comment_List>();
	private LayoutInflater inflater;
	private Context context;

	public DisscussActivityLvAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the items are copied into the
	 * adapter's own list.
	 */
	public void setData(List<Work_Comment_List> data) {
		if (data != null) {
			this.data.clear();
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {

		return this.data.size();
	}

	@Override
	public Object getItem(int position) {

		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Work_Comment_List wcl = this.data.get(position);
		ViewHolder vh = null;

		// A recycled row is reused only when its holder tag equals this row's account. Own rows
		// carry ACCOUNT as their tag, so they can be reused for other own rows. Other rows carry
		// "other", which matches only an account literally named "other", so those rows are
		// inflated fresh.
		if (convertView == null || !(vh = (ViewHolder) convertView.getTag()).tag.equals(wcl.getAccount())) {
			vh = new ViewHolder();
			// Requires Configs.Text.ACCOUNT to be set, as WelcomeActivity's getUserInfo does
			// before later screens open.
			if (Configs.Text.ACCOUNT.equals(wcl.getAccount())) {
				convertView = inflater
						.inflate(R.layout.item_me_layout_discuss_activity, null);
				vh.cbiv = (CircleBeadImageView) convertView.findViewById(R.id.me_item_iv_me);
				vh.tag = Configs.Text.ACCOUNT;
			} else {
				convertView = inflater
						.inflate(
								R.layout.item_other_layout_discuss_activity,
								null);
				vh.cbiv = (CircleBeadImageView) convertView.findViewById(R.id.to_item_iv_to);
				vh.tv_name = (TextView) convertView.findViewById(R.id.item_others_username_tv_username);
				vh.tag = "other";
			}
			if (vh.tv_name != null) {
				vh.tv_name.setText(wcl.getAccount());
			}

			vh.tv_message = (TextView) convertView.findViewById(R.id.item_tv_content);

			convertView.setTag(vh);

		}

		// Stays empty if the UTF-8 decoding throws, so the row then shows no text.
		String content = "";
		try {
			content = URLDecoder.decode(wcl.getComment(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		SpannableString  spannableString = ParseEmojiMsgUtil.getExpressionString(context,EmojiParser.getInstance(context).parseEmoji(content));
		vh.tv_message.setText(spannableString);

		String url = Urls.SERVER + "/api/image?id=" + wcl.getAvatar();
		String filename = StorageUtils.urlToFilename(url);
		// The file name is derived from the full image URL, so a disk copy is found only if it was
		// saved under that same URL.
		File file = StorageUtils.getFileNotCreate("image", filename);
		if (file != null) {
			Picasso.with(context).load(file)
					.placeholder(R.drawable.userheadportrait)
					.error(R.drawable.userheadportrait).fit().centerCrop()
					.into(vh.cbiv);
		} else {
			Picasso.with(context).load(url)
					.placeholder(R.drawable.userheadportrait)
					.error(R.drawable.userheadportrait).fit().centerCrop()
					.into(vh.cbiv);
		}
		return convertView;
	}

	class ViewHolder {
		CircleBeadImageView cbiv;
		TextView tv_name, tv_message;
		/**
		 * Starts as "other" and is overwritten with the account for own rows. getView compares it
		 * when deciding whether to reuse a row.
		 */
		String tag = "other";

	}

}
