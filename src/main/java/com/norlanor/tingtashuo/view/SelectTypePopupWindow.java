/*
 * Drop-down popup offering two search types, by person or by work. The row chosen before is shown
 * in white and the other in light gray. A tap dismisses the popup, reports the row index to the
 * hosting context, which must implement SelectedLastPosition, and moves the highlight. The inner
 * adapter reads typeList from the outer instance and keeps the selected index as its only state.
 */
package com.norlanor.tingtashuo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.configs.Configs;

import java.util.ArrayList;
import java.util.List;

public class SelectTypePopupWindow extends PopupWindow {
    private Context context;
    private View view;
    private List<String> typeList = new ArrayList<String>();
    private SelectedLastPosition selectedPosition;

    public SelectTypePopupWindow(Context context, int lastPosition) {
        this.context = context;
        // The constructing context is cast, so it must implement SelectedLastPosition or a
        // ClassCastException ends construction.
        selectedPosition = (SelectedLastPosition) context;
        // typeList is filled before the list gets its adapter, so the first layout already has
        // both rows.
        initList();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.layout_selecttype_popupwindow, null);
        this.setContentView(view);
        int w = this.context.getResources().getDisplayMetrics().widthPixels;
        // Width is one third of the screen, e.g. 1080 px gives 360 px.
        this.setWidth((int) (w * 1.0 / 3));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00);
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.anim_popup_dir);
        initListView(lastPosition);

    }

    private void initListView(int lastPosition) {
        ListView lv = (ListView) view.findViewById(R.id.lv_select_type_popupwindow);
        ListViewAdapter adapter = new ListViewAdapter();
        lv.setAdapter(adapter);
        // lastPosition is the index the host reported last time; -1 or any value outside 0..1
        // leaves no row highlighted.
        adapter.setSelectItem(lastPosition);
        setListenter(lv, adapter);

    }

    private void setListenter(ListView lv, final ListViewAdapter adapter) {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host hears the position before the adapter updates; index 0 is the person
                // search and 1 the work search, in initList order.
                dismiss();
                selectedPosition.setLastPostion(position);
                adapter.setSelectItem(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initList() {
        typeList.add("搜索人");
        typeList.add("搜作品");
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Uses the anchor's layout-params width, not its measured width, so MATCH_PARENT gives
            // an offset of 0 and WRAP_CONTENT gives -1.
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 10);
        } else {
            this.dismiss();
        }
    }

    public class ListViewAdapter extends BaseAdapter {
        /**
         * -1 means no row is highlighted until setSelectItem is called.
         */
        private int selectItem = -1;
        private LayoutInflater inflater = LayoutInflater.from(context);

        class ViewHolder {
            TextView tv;
        }

        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Object getItem(int item) {
            return typeList.get(item);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled with a tag-stored holder, so text and color are set on every call,
            // not only when inflating.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_lv_selecttype_popupwindow, null);
                vh.tv = (TextView) convertView.findViewById(R.id.tv_item_selecttype_pop);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.tv.setText(typeList.get(position));
            if (position == selectItem) {
                vh.tv.setTextColor(Color.WHITE);
            } else {
                vh.tv.setTextColor(Configs.Color.LIGHT_GRAY);
            }

            return convertView;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

    }

}
