/*
 * Inflates a grid of face icons into the given panel at construction and reports clicks to a
 * listener that is set later: a face click hands over a span showing that face, and the final cell
 * asks for a deletion.
 */
package com.norlanor.tingtashuo.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.norlanor.tingtashuo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 在给定的面板(ViewGroup)里放一格表情, 最后一格是删除
 */
public class SelectFaceHelper {

	public interface OnFaceOprateListener {
		void onFaceSelected(SpannableString spanEmojiStr);

		void onFaceDeleted();
	}

	private OnFaceOprateListener listener;

	public SelectFaceHelper(final Context context, View toolView) {
		// One cell per EmojiParser.RES entry in order, then the delete icon, so with eight faces
		// the delete cell is position 8.
		List<Map<String, Integer>> cells = new ArrayList<Map<String, Integer>>();
		for (int res : EmojiParser.RES) {
			cells.add(Collections.singletonMap("face", res));
		}
		cells.add(Collections.singletonMap("face", R.drawable.face_delete));
		ViewGroup panel = (ViewGroup) toolView;
		// Inflating with the panel as parent but without attaching gives the grid the panel's
		// layout params; addView below attaches it.
		GridView grid = (GridView) LayoutInflater.from(context).inflate(R.layout.layout_face_panel, panel, false);
		grid.setAdapter(new SimpleAdapter(context, cells, R.layout.item_face_panel, new String[] { "face" },
				new int[] { R.id.iv_item_face_panel }));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks before setFaceOpreateListener is called are dropped.
				if (listener == null) {
					return;
				}
				if (position < EmojiParser.NAMES.length) {
					listener.onFaceSelected(ParseEmojiMsgUtil.getExpressionString(context,
							"[" + EmojiParser.NAMES[position] + "]"));
				} else {
					listener.onFaceDeleted();
				}
			}
		});
		panel.addView(grid);
	}

	public void setFaceOpreateListener(OnFaceOprateListener listener) {
		this.listener = listener;
	}
}
