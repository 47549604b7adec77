/*
 * Lists expense receipts from PaperDetailVO entries, showing the date, the amount with a yuan
 * sign, the receipt number and a thumbnail from the first picture path. Each getView looks up the
 * child views again and loads the image through Universal Image Loader. getString cuts "null" out
 * of a path before it is loaded.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.PaperDetailVO;

import java.util.ArrayList;

public class ExpenseAccountDetailAdapter extends BaseAdapter {


	private ArrayList<PaperDetailVO> mData;
	private ArrayList<String> mPath;
    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
	private Context mContext;
	 public ExpenseAccountDetailAdapter(Context context,ArrayList<PaperDetailVO> Data){
		 this.mData = Data;
		 this.mContext = context;
		 mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }


	 public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.paper_list_item, null);

			}
			 // A new holder is filled on every call and never stored in the tag, so child views
			 // are looked up on every bind, recycled rows included.
			 ViewHold holder = new ViewHold();
			 holder.paper_date = (TextView) convertView.findViewById(R.id.paper_time);
			 holder.paper_spend = (TextView) convertView.findViewById(R.id.paper_money);
			 holder.paper_id = (TextView) convertView.findViewById(R.id.paper_code);
			 holder.paper_picture = (ImageView) convertView.findViewById(R.id.picture);
			 holder.paper_date.setText(mData.get(position).getmDate());
			 holder.paper_spend.setText("￥"+mData.get(position).getmSpand());
			 holder.paper_id.setText("票据号:"+mData.get(position).getmPaperId());
			 // Only the first entry of the picture path array is shown, so the array needs at
			 // least one element.
			 String path = mData.get(position).getmPicturePath()[0];
			 // The contains check guarantees that getString finds its target.
			 if (path.contains("null")){
				 path = getString(path, "null");
			 }
			 ImageLoader.getInstance().displayImage(path, holder.paper_picture);
			 holder.paper_picture.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}
		private  class ViewHold{
			 TextView paper_date;
			 TextView paper_spend;
			 TextView paper_id;
			 ImageView paper_picture;
		}
		/**
		 * Removes the first match of target. Example: source "abcnulldef" with target "null" gives
		 * index 3 and length 4, so the result is "abc" + "def" = "abcdef". If target is absent,
		 * indexOf returns -1 and substring throws.
		 */
		public String getString(String source,String target){
	    	int postion = source.indexOf(target);
	    	int length = target.length();
	    	int sourceLength = source.length();
	    	return source.substring(0,postion)+source.substring(postion+length,sourceLength);
	    }
}
