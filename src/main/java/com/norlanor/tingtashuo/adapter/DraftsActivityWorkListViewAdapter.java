/*
 * Lists locally saved drafts, each showing the name before its extension, the formatted creation
 * time and the recorded duration. Tapping release packs the draft's path, length, id and
 * description into a Bundle, opens ReleaseWorkActivity and finishes the current screen. A long
 * press asks for confirmation, then deletes both the file under Configs.Text.DRAFTSPATH and the
 * database record. After a successful delete, the hosting context is told through
 * DelectDraftsSuccessCallBack to refresh.
 */
package com.norlanor.tingtashuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Toast;

import com.meldetro.DateUtils;
import com.sql.DataBaseBean;
import com.sql.DataBaseCallback;
import com.norlanor.tingtashuo.R;
import com.norlanor.tingtashuo.activity.ReleaseWorkActivity;
import com.norlanor.tingtashuo.configs.Configs;
import com.norlanor.tingtashuo.popdialog.AlertView;
import com.norlanor.tingtashuo.popdialog.OnItemClickListener;
import com.norlanor.tingtashuo.request.DraftsWorkBean;
import com.norlanor.tingtashuo.utils.DelectDraftsSuccessCallBack;
import com.norlanor.tingtashuo.utils.MyBaseAdapter;
import com.norlanor.tingtashuo.utils.ViewHolder;

import java.io.File;

public class DraftsActivityWorkListViewAdapter extends MyBaseAdapter<DataBaseBean> {

    private Context context;
    private DelectDraftsSuccessCallBack delectDraftsSuccessCallBack;

    public DraftsActivityWorkListViewAdapter(Context context, int resID) {
        super(context, resID);
        this.context = context;
        // The context passed in must implement DelectDraftsSuccessCallBack, or this cast throws a
        // ClassCastException.
        this.delectDraftsSuccessCallBack = (DelectDraftsSuccessCallBack) context;
    }

    @Override
    public void setData(ViewHolder viewHodler, int position) {

        // Items are held as DataBaseBean but must be DraftsWorkBean instances for this cast to
        // succeed.
        final DraftsWorkBean draftsWorkBean = (DraftsWorkBean) getList().get(position);
        int indext = draftsWorkBean.getWorkName().indexOf(".");

        // The work name must contain a dot, and only the part before the first dot is shown, so
        // "song.mp3" shows "song".
        String name = draftsWorkBean.getWorkName().substring(0, indext);
        viewHodler.tvSetText(R.id.drafts_item_tv_workname, name);
        viewHodler.tvSetText(R.id.drafts_item_tv_create_time, DateUtils.getFormatString(draftsWorkBean.getCreateTime()));
        viewHodler.tvSetText(R.id.drafts_item_tv_work_time, draftsWorkBean.getWorkTime());
        viewHodler.setOnClickListener(R.id.drafts_item_tv_release, position, new ViewHolder.onClickCallBack() {

            @Override
            public void setOnClickListener(int position) {
            	
                Bundle bundle = new Bundle();
                String filepath = Configs.Text.DRAFTSPATH + draftsWorkBean.getWorkName();
                bundle.putString("filepath", filepath);
                // 草稿存的时长是"分:秒", 发布页按毫秒读int
                String[] time = (draftsWorkBean.getWorkTime() == null ? "00:00" : draftsWorkBean.getWorkTime()).split(":");
                // A duration of "02:30" gives (2 * 60 + 30) * 1000 = 150000. A null duration
                // becomes "00:00", which gives 0.
                bundle.putInt("length", (Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1])) * 1000);
                bundle.putInt("drafts_id",draftsWorkBean.getId());
                bundle.putString("description",draftsWorkBean.getWorkDescription());
                viewHodler.startActivity(bundle, ReleaseWorkActivity.class);
                // The draft list closes once the release screen has been started.
                Activity activity = (Activity) viewHodler.getMyContext();
                activity.finish();

            }
        });

        CardView cardView = (CardView) viewHodler.findViewById(R.id.card_item_drafts_listview);
        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                showDialog(draftsWorkBean);
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
    }


    protected void showDialog(final DraftsWorkBean draftsWorkBean) {
        new AlertView("删除草稿?", null, "取消", null, new String[]{"确定"}, context, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only position 0 leads to deletion; any other position does nothing here.
                if (position == 0) {

                    delectData(draftsWorkBean);
                }
            }
        }).show();
    }

    protected void delectData(final DraftsWorkBean draftsWorkBean) {
        String filepath = Configs.Text.DRAFTSPATH + draftsWorkBean.getWorkName();
        File file = new File(filepath);
        if(file.exists()){
            // The file is removed before the database call, so it is gone even if the record
            // delete later reports an error.
            file.delete();
        }
        DraftsWorkBean draftsBean = new DraftsWorkBean();
        draftsBean.setId(draftsWorkBean.getId());
        draftsBean.delete(new DataBaseCallback() {
            @Override
            public void success(int affred, String id) {
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                // The list is asked to refresh only after the database reports success; the error
                // path shows a toast alone.
                delectDraftsSuccessCallBack.notifyDataSetChangedCallBack();
            }

            @Override
            public void error(String errorString) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
