/*
 * Shows a two-choice dialog for taking a photo or picking one from the album, with no title and
 * over a transparent window background. Either choice passes the tapped view's id to the
 * DialogClick callback and closes the dialog. The caller tells the two choices apart by comparing
 * that id with the two TextView ids.
 */
package com.vallevan.qiyuan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vallevan.qiyuan.R;

/** 
 * 拍照和选择图片的dialog
 * */
public class MyDialog extends Dialog implements View.OnClickListener{
   private TextView mTackPhoto;
   private TextView mPicPhoto;
   DialogClick myDialogClieck;
   private int view_id;
   //创建dialog 连同点击接口一起传过来
   public MyDialog(Context context,DialogClick dialogClick) {
	   super(context);
	   this.myDialogClieck = dialogClick;
   }
   //创建dialog 
   public MyDialog(Context context,DialogClick dialogClick,int id) {
	   super(context);
	   this.myDialogClieck = dialogClick;
	   this.view_id = id;
   }
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the window rejects feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏dialog的title
		setContentView(R.layout.dialog);  
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// 绑定控件 
		initView();
		initEvent();
	}

	private void initEvent() {
		// 设置监听事件 
		mTackPhoto.setOnClickListener(this);
		mPicPhoto.setOnClickListener(this);
	}

	private void initView() {
		mTackPhoto = (TextView) findViewById(R.id.tv_dialog_tackphoto);
		mPicPhoto = (TextView)findViewById(R.id.tv_dialog_selectphoto);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_dialog_tackphoto:
			//拍照
			myDialogClieck.selectPhoto(id);
			// Dismisses only after the callback returns, so the callback runs while the dialog is
			// still showing.
			this.dismiss();
			break;
		case R.id.tv_dialog_selectphoto:
			//从相册选取照片
			myDialogClieck.selectPhoto(id);
			this.dismiss();
			break;
		default:
			break;
		}
	}

	// Activity创建一个点击事件的接口 
	public interface DialogClick{
		public void selectPhoto(int id); // 拍照还是从相册选。
	}
}
