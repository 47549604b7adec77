/*
 * Renders each ConditionVO as a row whose layout depends on isComplete(). A finished row shows the
 * saved text and the uploaded photo. An unfinished row shows an EditText and a photo-picking area.
 * Typed text goes through Utils.lowerToUpper and is written back into the entity's title_copy, so
 * the list itself holds the entered state between redraws. Upload taps are passed to
 * OnSelectPicListener with the row position. The index field remembers the last touched input so
 * that only that row regains focus when the list rebuilds its rows.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.CheckBigImage;
import com.vallevan.qiyuan.entity.ConditionVO;
import com.vallevan.qiyuan.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class TaskItemDetailAdapter extends BaseAdapter {

	private LayoutInflater mFlater;
	private Context mContext;
	private List<ConditionVO> mList;
	private JSONObject rule = null;
	private String url = "";
	/**
	 * -1 means no input has been touched yet; it is set on ACTION_UP in a row's EditText and read
	 * at the end of getView to decide focus.
	 */
	private int index = -1;//获取点击位置
	/**
	 * Called from the upload area's click with no null check, so the constructor must receive a
	 * non-null listener.
	 */
	OnSelectPicListener onSelectPicListener;
	/**
	 * A single field overwritten on every getView call; the listeners below capture position
	 * rather than reading this field later.
	 */
	private ViewHoder viewHoder;
	
	public TaskItemDetailAdapter(Context context, List<ConditionVO> mList,
			OnSelectPicListener onSelectPicListener) {
		this.mContext = context;
		this.mList = mList;
		this.onSelectPicListener = onSelectPicListener;
		this.mFlater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller must refresh
	 * the view.
	 */
	public void setEntityList(List<ConditionVO> mlist) {
		this.mList = mlist;
	}

	public List<ConditionVO> getEntityList() {
		return mList;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the ConditionVO; entities are reached through
	 * getEntityList().
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call and convertView is ignored, so each TextWatcher
		// and click listener below is attached to a row used only for this position.
		convertView = mFlater.inflate(R.layout.taskitem_confitions, null);
		viewHoder = new ViewHoder();
        
		viewHoder.unComplete=(LinearLayout)convertView.findViewById(R.id.ll_conditions_uncomplete);
		viewHoder.complete=(LinearLayout)convertView.findViewById(R.id.ll_conditions_complete);
	
		viewHoder.input = (EditText) convertView.findViewById(R.id.et_conditions_input);
		viewHoder.upload = (LinearLayout) convertView.findViewById(R.id.ll_conditions_upload);
		viewHoder.title = (TextView) convertView.findViewById(R.id.tv_conditions_title);
		viewHoder.value = (TextView) convertView.findViewById(R.id.tv_conditions_value);

		viewHoder.imagelayout=(LinearLayout) convertView.findViewById(R.id.ll_conditions_imagelayout);
		viewHoder.image=(ImageView)convertView.findViewById(R.id.iv_conditions_image);
		viewHoder.image2=(ImageView)convertView.findViewById(R.id.iv_conditions_image2);
		
		// Returning false lets the EditText still handle the touch itself (focus, cursor), while
		// the position is recorded for the focus step at the end of getView.
		viewHoder.input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                                    
                if (event.getAction() == MotionEvent.ACTION_UP) {
                	index=position;
                }
                return false;
            }
            
        });
		
		//输入内容转为大写后保存
		viewHoder.input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence str, int start, int before, int count) {
				Log.e("LOG_TAG","onTextChanged str:"+str+"  pos:"+position);
			}
			
			@Override
			public void beforeTextChanged(CharSequence str, int start, int count,
					int after) {
				Log.e("LOG_TAG","beforeTextChanged str:"+str+"  pos:"+position);
			}
			
			@Override
			public void afterTextChanged(Editable str) {
				Log.e("LOG_TAG","afterTextChanged str:"+str+"  pos:"+position);
				String text = null;
				if(str!=null){
					text = str.toString();
					Log.e("LOG_TAG","执行了");
				}
				// Empty text is written back too, so clearing the field clears title_copy.
				if(text!=null){
					text = Utils.lowerToUpper(text);
					Log.e("LOG_TAG","afterTextChanged大写 str:"+text+"  pos:"+position);
					mList.get(position).setTitle_copy(text);
				}
				
			}
		});
		
		// Opens the first entry of the image list with type "0"; with a null or empty list the tap
		// does nothing.
		viewHoder.image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mList.get(position).getImagList()!=null&&mList.get(position).getImagList().size()!=0){
					Intent intent = new Intent(mContext,CheckBigImage.class);
					intent.putExtra("uri", mList.get(position).getImagList().get(0));
					intent.putExtra("type", "0");
					mContext.startActivity(intent);
				}
				
			}
		});
		
		viewHoder.image2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,CheckBigImage.class);
				// Also stores the entity's URL in the adapter's url field before passing it as the
				// "uri" extra with type "1".
				String url = TaskItemDetailAdapter.this.url = mList.get(position).getUrl();
				intent.putExtra("uri", url);
				intent.putExtra("type", "1");
				mContext.startActivity(intent);

			}
		});
		Log.e("LOG_TAG", "getview");
		
		//判断任务是否完成
		if(mList.get(position).isComplete()){
			
			viewHoder.complete.setVisibility(View.VISIBLE);
			viewHoder.unComplete.setVisibility(View.GONE);
			// The text flag counts only when getText() is exactly the string "true"; any other
			// value, including null, hides the value view.
			if(!TextUtils.isEmpty(mList.get(position).getText())&&"true".equals(mList.get(position).getText())){
				viewHoder.value.setVisibility(View.VISIBLE);
				viewHoder.value.setText(mList.get(position).getTitle_copy());
			}else {
				viewHoder.value.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(mList.get(position).getPhoto())&&"true".equals(mList.get(position).getPhoto())){
				viewHoder.image2.setVisibility(View.VISIBLE);
			}else {
				viewHoder.image2.setVisibility(View.GONE);
			}
			// This check runs after the photo flag, so an empty URL hides image2 even when
			// getPhoto() is "true".
			if(!TextUtils.isEmpty(mList.get(position).getUrl())){
				ImageLoader.getInstance().displayImage(mList.get(position).getUrl(),
						viewHoder.image2, MainApplication.commonImageOptions);
			}else {
				viewHoder.image2.setVisibility(View.GONE);
			}
		}else {

			viewHoder.complete.setVisibility(View.GONE);
			viewHoder.unComplete.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(mList.get(position).getText())&&"true".equals(mList.get(position).getText())){
				viewHoder.input.setVisibility(View.VISIBLE);
			}else {
				viewHoder.input.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(mList.get(position).getPhoto())&&"true".equals(mList.get(position).getPhoto())){
				viewHoder.imagelayout.setVisibility(View.VISIBLE);
			}else {
				viewHoder.imagelayout.setVisibility(View.GONE);
			}
			//显示输入信息
			if(!TextUtils.isEmpty(mList.get(position).getTitle_copy())){
				viewHoder.input.setText(mList.get(position).getTitle_copy());
			}else {
				viewHoder.input.setText("");
			}
			//按照条件设置不同输入框类型
			if("箱号".equals(mList.get(position).getTitle())){
				viewHoder.input.setHint("请输入4位字母和7位数字");
				viewHoder.input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			}else {
				viewHoder.input.setHint("请输入字母或数字");
				viewHoder.input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			}
			
			//加载图片
			if(mList.get(position).getImagList()!=null&&mList.get(position).getImagList().size()!=0){
				viewHoder.image.setVisibility(View.VISIBLE);
				for(int i = 0;i<mList.get(position).getImagList().size();i++){
					ImageLoader.getInstance().displayImage(mList.get(position).getImagList().get(0),
							viewHoder.image);
				}
				
			}else {
				viewHoder.image.setVisibility(View.GONE);
			}
			
		}
		
		
		
		// Photo selection is left to the host, which receives this row's position.
		viewHoder.upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSelectPicListener.selectPic(position);
			}
		});
		// Shows the condition title with a trailing colon, e.g. "A" becomes "A:".
		viewHoder.title.setText(mList.get(position).getTitle()+":");
		
		// Clearing first and then requesting focus for index alone means, for example, that with
		// index 3 only the row at position 3 ends with a focused input.
		viewHoder.input.clearFocus();
		if (index != -1 && index == position) {
			// 当前行是最后点击的输入框所在行时获取焦点
			viewHoder.input.requestFocus();
		}
		if(rule!=null){
			rule = null;
			
		}
		return convertView;
	}
	 
	/**
	 * Holds the views of one inflated row; a new instance is made per getView call.
	 */
	class ViewHoder {
		private LinearLayout upload,unComplete,complete,imagelayout;
		private EditText input;
		private TextView title,value;
		private ImageView image,image2;
		
	}
	
	
	/**
	 * Implemented by the host to start picking a photo for the given row.
	 */
	public interface OnSelectPicListener {
		public void selectPic(int position);
	}
}
