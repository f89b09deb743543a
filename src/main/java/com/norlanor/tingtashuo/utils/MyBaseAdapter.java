/*
 * Base list adapter that keeps its rows in its own list and builds each row view through
 * ViewHolder from one layout resource. getView gets a holder for the recycled view, calls the
 * subclass's setData to fill it, and returns the holder's view. Each method that changes the list
 * also notifies the ListView.
 */
package com.norlanor.tingtashuo.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: 每行由ViewHolder按resID布局生成并复用, 子类在setData里填一行
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	private final Context context;
	private final int resID;
	private List<T> list = new ArrayList<T>();

	public MyBaseAdapter(Context context, int resID) {
		this.context = context;
		this.resID = resID;
	}

	public abstract void setData(ViewHolder viewHodler, int position);

	public List<T> getList() {
		// Returns the adapter's own list, so changes made through it are not shown until a
		// notifying method runs.
		return list;
	}

	public void setList(List<T> list) {
		// Copies the caller's list, so the caller's later changes to it don't change the rows.
		this.list = new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	public void addList(List<T> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.getHolder(convertView, context, resID);
		setData(viewHolder, position);
		return viewHolder.getmConverView();
	}
}
