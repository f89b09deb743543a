/*
 * List adapter that fills each card from a Work_list_list. It sets the avatar from the server
 * image API with a local default, the author, the length through TimeUitls, the like and comment
 * counts, and a URL-decoded title with emoji rendered. Covers go into a nested grid whose height
 * is set from its row count. Tapping a cover opens ShowImgActivity, and tapping the card opens
 * WorkActivity.
 */
package com.norlanor.tingtashuo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.activity.ShowImgActivity;
import com.norlanor.tingtashuo.activity.WorkActivity;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.configs.Urls;
import com.norlanor.tingtashuo.emoji.EmojiParser;
import com.norlanor.tingtashuo.emoji.ParseEmojiMsgUtil;
import com.norlanor.tingtashuo.response.Work_list_list;
import com.norlanor.tingtashuo.utils.MyBaseAdapter;
import com.norlanor.tingtashuo.utils.TimeUitls;
import com.norlanor.tingtashuo.utils.ViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 作品列表: 每行一张卡片, 有作者、标题、封面、时长和点赞评论数; 点卡片进作品页, 点封面看大图
 */
public class UserFragmentListViewAdapter extends MyBaseAdapter<Work_list_list> {
	private Context context;
	private String fragmentName;

	public UserFragmentListViewAdapter(Context context, int resID) {
		super(context, resID);
		this.context = context;
	}

	/** 列表所在页面的名字 */
	public void setFragmentName(String fragmentName) {
		this.fragmentName = fragmentName;
	}

	@Override
	public void setData(final ViewHolder viewHodler, int position) {
		// Declared final so the click listeners below capture this row's item; each rebind
		// installs new listeners with the new item.
		final Work_list_list work = getList().get(position);
		viewHodler.loadImage(R.id.avatar_iv_item_recycleerview_cards, R.drawable.userheadportrait,
				R.drawable.userheadportrait, Urls.SERVER + "/api/image?id=" + work.getAvatar());
		viewHodler.tvSetText(R.id.account_tv_item_recycleerview_cards, work.getAccount());
		viewHodler.tvSetText(R.id.length_tv_item_recycleerview_cards, TimeUitls.milliSecondToMinute(work.getWork_length()));
		viewHodler.tvSetText(R.id.like_tv_item_recycleerview_cards, "点赞 " + work.getLike().getCount());
		viewHodler.tvSetText(R.id.comment_tv_item_recycleerview_cards, "评论 " + work.getComment());
		// 标题是URL编码的, 可能带表情
		String title = "";
		try {
			// If the charset is unsupported, the title stays empty.
			title = URLDecoder.decode(work.getTitle(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TextView tv_title = (TextView) viewHodler.findViewById(R.id.title_tv_item_recycleerview_cards);
		tv_title.setText(ParseEmojiMsgUtil.getExpressionString(context, EmojiParser.getInstance(context).parseEmoji(title)));

		// 封面, 点开看大图: 作品放在Configs.Text.ACCOUNT下, 第几张放在"user_account"下, 同ShowImgActivity所读
		ItemRVCardViewGridViewAdapter coverAdapter = new ItemRVCardViewGridViewAdapter(context, R.layout.item_gv_rv_card);
		coverAdapter.setList(work.getCover());
		GridView gv = (GridView) viewHodler.findViewById(R.id.covers_gv_item_recycleerview_cards);
		gv.setAdapter(coverAdapter);
		// 列表行里的GridView量高不受限时只显示一行: 按行数定高
		int columns = context.getResources().getInteger(R.integer.cover_columns);
		// The row count is the ceiling of covers divided by columns: 5 covers in 3 columns give
		// (5+2)/3 = 2 rows. Each row is one cover height plus one vertical spacing, and zero
		// covers give a height of 0.
		gv.getLayoutParams().height = (coverAdapter.getCount() + columns - 1) / columns
				* (context.getResources().getDimensionPixelSize(R.dimen.cover_height) + gv.getVerticalSpacing());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				Bundle b = new Bundle();
				b.putSerializable(Configs.Text.ACCOUNT, work);
				// The tapped cover's index travels with the work so the viewer can open at that
				// picture.
				b.putInt("user_account", i);
				viewHodler.startActivity(b, ShowImgActivity.class);
			}
		});

		viewHodler.setOnClickListener(R.id.card_item_recycleerview_cards, position, new ViewHolder.onClickCallBack() {
			@Override
			public void setOnClickListener(int position) {
				// The callback uses the captured work rather than the position it receives.
				Bundle b = new Bundle();
				b.putSerializable("workitem", work);
				viewHodler.startActivity(b, WorkActivity.class);
			}
		});
	}
}
