/*
 * Shows four message entries (comments, @me, likes, private letters) with count badges, opening
 * the matching message list and clearing its count when tapped. The fragment registers itself with
 * PushUtils when its view is built, and each push sets the badge of the matching kind to the count
 * carried by the enum constant. onCreateView injects the views first because initView and
 * registListener use them.
 */
package com.norlanor.tingtashuo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseFragment;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.activity.CommentMessageActivity;
import com.norlanor.tingtashuo.push.PushInterface;
import com.norlanor.tingtashuo.push.PushTypeEnum;
import com.norlanor.tingtashuo.push.PushUtils;
import com.view.PointView;
import com.view.ViewInject;
import com.view.ViewUtils;

public class WorkFragment extends BaseFragment implements PushInterface,
		View.OnClickListener {
	/**
	 * Unread-count badges, one per kind; only push writes them.
	 */
	@ViewInject(R.id.comment_pv_fragment_work)
	private PointView pointComment;
	@ViewInject(R.id.like_pv_fragment_work)
	private PointView pointLike;
	@ViewInject(R.id.at_me_pv_fragment_work)
	private PointView pointAtme;
	@ViewInject(R.id.private_letter_pv_fragment_work)
	private PointView pointPrivateLetter;

	/**
	 * Tappable rows; this fragment is their shared click listener and tells them apart by view id.
	 */
	@ViewInject(R.id.comment_ll_fragment_work)
	private LinearLayout comment;
	@ViewInject(R.id.like_ll_fragment_work)
	private LinearLayout like;
	@ViewInject(R.id.at_me_fragment_work)
	private LinearLayout at_me;
	@ViewInject(R.id.private_letter_ll_fragment_work)
	private LinearLayout privateLetter;
	@ViewInject(R.id.at_tv_fragment_work)
	private TextView at;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_work, container, false);
		ViewUtils.inject(this, view);
		initView();
		registListener();
		return view;
	}

	private void initView() {
		at.setText("@我的");
		// Registered after injection, so the badge fields are set before PushUtils can call push;
		// this repeats each time the view is created.
		PushUtils.regist(this);
	}

	@Override
	public void registListener() {
		comment.setOnClickListener(this);
		at_me.setOnClickListener(this);
		like.setOnClickListener(this);
		privateLetter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh bundle per click carries the list type and title to CommentMessageActivity.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.comment_ll_fragment_work:
			// Type codes sent: 1 comments, 0 @me, 2 likes.
			bundle.putInt("type", 1);
			bundle.putString("username", "评论");
			startActivity(CommentMessageActivity.class, bundle);
			// The count for this kind is cleared right after its list is opened.
			PushUtils.clear(PushTypeEnum.NOTIFY_COMMENTS);
			break;
		case R.id.at_me_fragment_work:
			bundle.putInt("type", 0);
			bundle.putString("username", "@我的");
			startActivity(CommentMessageActivity.class, bundle);
			PushUtils.clear(PushTypeEnum.NOTIFY_AT_ME);
			break;
		case R.id.like_ll_fragment_work:
			bundle.putInt("type", 2); // 2 赞
			bundle.putString("username", "赞");
			startActivity(CommentMessageActivity.class, bundle);
			PushUtils.clear(PushTypeEnum.NOTIFY_LIKE);
			break;
		case R.id.private_letter_ll_fragment_work:
			// Private letters open no screen; only a toast is shown.
			toast("正在开发");
			break;
		default:
			break;
		}
	}

	@Override
	public void push(PushTypeEnum type) {
		// The number comes from the enum constant itself, so the badge shows whatever count was
		// last stored on it.
		switch (type) {
		case NOTIFY_LIKE:
			pointLike.setNumber(type.getNum());
			break;
		case NOTIFY_COMMENTS:
			pointComment.setNumber(type.getNum());
			break;
		case NOTIFY_AT_ME:
			pointAtme.setNumber(type.getNum());
			break;
		case NOTIFY_MESSAGE:
			pointPrivateLetter.setNumber(type.getNum());
			break;
		default:
			break;
		}
	}
}
