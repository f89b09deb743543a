/*
 * Wraps one inflated list-item layout so adapters can reuse it. getHolder either inflates a new
 * holder or takes the one stored in a recycled view's tag. The chained setters look up child views
 * by id through a per-holder cache, then set text, images or click handlers. It also loads images
 * from a local cache file or a URL and starts activities with the stored context.
 */
package com.norlanor.tingtashuo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavel.StorageUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 优化viewlist使用的类
 *
 */
public class ViewHolder{
	/**
	 * Maps view ids to child views found before, so repeated lookups of an id skip the view-tree
	 * search.
	 */
	private SparseArray<View> mSparseArray;
	private View mConverView;
	private Context mContext;
	public ViewHolder(Context context,int resID) {
		mSparseArray=new SparseArray<View>();
		mConverView=LayoutInflater.from(context).inflate(resID, null);
		// Storing the holder as the root's tag is what lets getHolder recover it when the list
		// hands this view back for reuse.
		mConverView.setTag(this);
		mContext=context;


	}

	public View getmConverView() {
		return mConverView;
	}


	public Context getMyContext(){
		return mContext;
	}

	//使用此方法避免使用mConverView.getTag()因为有些类型需要强转麻烦
	public static ViewHolder getHolder(View convertView,Context context,int resID){
		
		ViewHolder viewHolder;
		// A recycled view must have been built by this class, since its tag is cast straight to
		// ViewHolder; the resID passed then is not checked against it.
		if (convertView==null) {
			
			 viewHolder=new ViewHolder(context,resID);
		}else{
		 
			viewHolder=(ViewHolder) convertView.getTag();
			
		}
		 return viewHolder;
	}
	
	
	@Deprecated
	public View findViewById(int id) {
		View view = mSparseArray.get(id);
		if (view == null) {
			view = mConverView.findViewById(id);
			mSparseArray.append(id, view);
		}
		return view;

	}
	
	
	public ViewHolder tvSetText(int id,String text){
		TextView tView=(TextView) findViewById(id);
		tView.setText(text);
		return this;
	}
	
	public ViewHolder ivSetBitmap(int id,Bitmap bm){
		ImageView iv=(ImageView) findViewById(id);
		iv.setImageBitmap(bm);
		return this;
	}
	
	public ViewHolder ivSetRescource(int id,int rId){
		ImageView iv=(ImageView) findViewById(id);
		iv.setImageResource(rId);
		return this;
	}

    /**
     * 为视图加点击事件之类的时，可以使用ViewHolder 的setOnClickListener()方法，假设你想跳转到另一个activity
     * 那么使用startActivity(Activity)方法在后面参数传递一个要跳转的那个类的字节码如下
     * holder.startActivity(TestActivity.class)
     * @param id 视图id
     * @param position 点击时回传的位置
     * @param occ 点击回调
     */
    public void setOnClickListener(int id,final int position, final onClickCallBack  occ){
        // Each call replaces any earlier listener, and the position is captured at this call, so a
        // recycled row must call this again when rebound.
        View view=findViewById(id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                occ.setOnClickListener(position);
            }
        });

    }
	
	public interface onClickCallBack{
		void setOnClickListener(int position);
	}

    /**
     * 通过url加载图片
     * @param viewId 图片视图id
     * @param url 图片地址
     * @return 当前ViewHolder
     */
    public ViewHolder ivSetImageByUrl(int viewId,String url) {
        ImageView iv = (ImageView) findViewById(viewId);
        // Passes 3 and LIFO to ImageLoader.getInstance and leaves loading into the view to it.
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, iv);
        return this;

    }

    public ViewHolder loadImage(int id,int defResource,int errResource ,String url) {
        ImageView iv = (ImageView) findViewById(id);
        // The file name derived from the URL is used to look for an image already stored under the
        // image directory.
        final String name= StorageUtils.urlToFilename(url);

        File file = StorageUtils.getFileNotCreate("image", name);
        // A null result means no local copy, so the URL is fetched; both branches decode as
        // RGB_565 and tag requests with the context so they can be paused or cancelled as a group.
        if (file!=null){
           //存在
            // 本地缓存存在时直接加载文件
            Picasso.with(mContext).load(file)
                    .placeholder(defResource)
                    .error(errResource)
                    .config(Bitmap.Config.RGB_565)
                    .tag(mContext)
                    .into(iv);
        }else{

            Picasso.with(mContext).load(url)
                    .placeholder(defResource)
                    .error(errResource)
                    .config(Bitmap.Config.RGB_565)
                    .tag(mContext)
                    .into(iv);

        }

        return this;
    }

    /**
     *  因为跳转比较常用
     */
    public void startActivity(Class<? extends Activity> activity){
        Intent intent = new Intent(mContext, activity);
        mContext.startActivity(intent);
    }
    /**
     *  传递数据的时候也可以使用
     */
    public void startActivity( Bundle bundle, Class<? extends Activity> activity){
        Intent intent = new Intent(mContext, activity);
        // The bundle's entries become the new activity's intent extras.
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

}
