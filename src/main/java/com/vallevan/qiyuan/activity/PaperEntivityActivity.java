/*
 * Lets the user enter or edit one expense bill: its category, amount, date, note and a grid of
 * receipt photos taken with the camera or picked from the gallery. Startup asks the server for the
 * category list (request 87), and the handler then sets the screen up in one of two modes. With no
 * "data" extra it is a new entry; otherwise it is an edit filled from the "bundle" extra, whose
 * already submitted picture URLs come first in the grid. Saving uploads each local photo to the
 * image service one by one, collects the returned URLs into a ";"-joined string, and only then
 * sends the bill itself (request 86). Dialog 0 is the busy indicator: upDateImage and InitDate
 * show it, and the handler, the validation and upload failures dismiss it.
 */
package com.vallevan.qiyuan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.PaperDetailVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.FixGridLayout;
import com.vallevan.qiyuan.utils.ImageDeal;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.view.MyDialog;
import com.vallevan.qiyuan.view.MyTypeDialog;
import com.vallevan.qiyuan.view.MyTypeDialog.OnSelectListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入票据信息的界面
 */
@SuppressLint("ShowToast")
public class PaperEntivityActivity extends BaseFragmentActivity implements
		OnClickListener, MyDialog.DialogClick, OnSelectListener {

	private TextView mTv_Paper_type;// 选择报销费用类型
	private TextView mPaper_date;// 选择报销费用时间
	private ImageView mIm_paper_date;// 时间图标
	private EditText mPaper_type;// 报销费用类型
	private EditText mPaper_money;// 报销费用金额
	private EditText mPaper_note;// 备注信息
	private TextView mSave;// 提交支出
	/**
	 * Photo grid; each cell is an inflated item_image view whose ImageView is also held in mArray.
	 */
	private FixGridLayout mLl_takephoto;// 选择拍照的布局
	private RadioButton mBack;// 返回按钮

	/**
	 * Log tag used by the save and upload steps; other steps log under "LOG_TAG".
	 */
	private String TAG = "PaperEntivityActivity";
	private Uri uri;
	/**
	 * Large preview inside the full-screen photo dialog opened from a filled tile.
	 */
	private ImageView imageView;
	private ImageView mPaper_type_pic;// 报销费用类型图片
	private String pic_name;
	private int state;
	private TextView mSave_continue;// 提交数据，继续填写
	private String picturePath;
	private String img_str;
	private Context mContext;
	private MyDialog.DialogClick mDialogClick;
	private String selectedDate;
	private ArrayList<ImageView> mArray;
	private ArrayList<String> mPath;// 照片的路径
	private ArrayList<String> mName;// 照片的名字
	private String mAllPicPath;// 总的图片路径
	private boolean mIsLast;// 是否是最后一张图片
	/**
	 * Tile last clicked; the camera and gallery results are drawn into it and its tag is switched
	 * to 2.
	 */
	private ImageView view;
	/**
	 * Tag of the clicked tile: 1 means an empty add slot that opens the photo source dialog, 2
	 * means a filled tile that opens the preview with delete.
	 */
	private int mTag;// 标签判断点击拍照还是添加图片
	/**
	 * Index of the clicked filled tile in mArray, which is also its index in mPath and mName.
	 */
	private int mIndex;// 记录点击图片的位置
	private AlertDialog dialog;
	/**
	 * URLs already stored on the server in edit mode, null in new-entry mode; they occupy the
	 * first mChangePicPath.length slots of mPath, mName and mArray.
	 */
	private String[] mChangePicPath;// 已经提交的图片路径
	/**
	 * Number of successful uploads in the current save; putImage compares it with the count of new
	 * photos to decide when to send the bill.
	 */
	private int uploadCount;
	private PaperDetailVO mPaperDetail;
	private String mTask_id;
	private String mDate;
	/**
	 * Moment the screen was opened; the date text is derived from it.
	 */
	private Date curDate;
	private boolean mIsChange;// 是否是进行修改操作
	/**
	 * Expense category names from request 87; the category picker opens only once this holds at
	 * least one entry.
	 */
	private ArrayList<String> list;
	/**
	 * Decides what a successful save does next: true finishes the screen, false reopens it empty
	 * for another bill.
	 */
	private boolean mIsSave;// 是否点击的是保存按钮
	private String expense_category;// 费用类型
	/**
	 * Used by onTouchEvent to hide the soft keyboard.
	 */
	private InputMethodManager imm;

	/**
	 * Absolute path of the file the camera writes into; onActivityResult for request 99 reads and
	 * rewrites it.
	 */
	private String path;
	/**
	 * Once true, the handler dismisses dialog 0 at the end of each message it handles; onDestroy
	 * resets it.
	 */
	private boolean isDialogShowing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paperentity);
		// task_id travels with every save request; "data" only signals edit mode here, and the
		// edit values come from the "bundle" extra.
		mTask_id = getIntent().getStringExtra("task_id");
		mDate = getIntent().getStringExtra("data");
		InitView();
		InitEvent();
		InitDate();
		// Registered with the app-wide ActivityManager stack; onDestroy pops it again.
		ActivityManager.getInstance().pushActivity(this);
	}

	// 初始化组件
	private void InitView() {
		mTv_Paper_type = (TextView) findViewById(R.id.tv_paper_type);
		mPaper_date = (TextView) findViewById(R.id.paper_date);
		mPaper_type = (EditText) findViewById(R.id.paper_type);
		mPaper_money = (EditText) findViewById(R.id.paper_money);
		mPaper_note = (EditText) findViewById(R.id.paper_note);
		mSave = (TextView) findViewById(R.id.save);
		mSave_continue = (TextView) findViewById(R.id.save_continue);
		mLl_takephoto = (FixGridLayout) findViewById(R.id.ll_takephoto);
		mBack = (RadioButton) findViewById(R.id.rb_perfect_userinfo3_back);
		mPaper_type_pic = (ImageView) findViewById(R.id.paper_type_pic);
		mIm_paper_date = (ImageView) findViewById(R.id.im_paper_date);
		WindowManager manage = getWindowManager();
		// Each grid cell is square, one 4.3th of the screen width, so four cells fit in a row with
		// some spare room; a 1080 px wide screen gives 251 px cells.
		int width = (int) (manage.getDefaultDisplay().getWidth() / 4.3);
		mLl_takephoto.setmCellHeight(width);
		mLl_takephoto.setmCellWidth(width);
	}

	// 注册监听事件
	private void InitEvent() {
		mSave.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mPaper_date.setOnClickListener(this);
		mPaper_type.setOnClickListener(this);
		mPaper_note.setOnClickListener(this);
		mTv_Paper_type.setOnClickListener(this);
		mSave_continue.setOnClickListener(this);
		mPaper_type_pic.setOnClickListener(this);
		mIm_paper_date.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 数据的初始化
	 */
	private void InitDate() {
		// The busy dialog stays up until the category request answers and the handler dismisses
		// it.
		showDialog(0);
		mContext = this;
		mDialogClick = this;
		// 点击加号时默认点击的事最后一个
		mIsLast = true;
		mArray = new ArrayList<ImageView>();
		mPath = new ArrayList<String>();
		list = new ArrayList<String>();
		mName = new ArrayList<String>();
		// The trailing spaces are part of the pattern, so the initial date text carries them and
		// is sent with them if the user never picks another date.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   ");
		curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		mPaper_date.setText(str);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 软键盘管理类
		Map<String, String> map = MethodUtils.getImeiMap(this);
		map.put("login_token", DataHelper.getInstance(this).getString(Constants.preferences_key_token, ""));
		// Request 87 loads the expense categories; the answer comes back to handler, which builds
		// the rest of the screen.
		new RspRequestThread(87, map, handler, this).start();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only fires for touches that no child view consumed, so a tap on empty space hides the
		// keyboard of the focused field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			//点击空白位置 隐藏软键盘
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 对EditText加上监听
	 */
	private void EditListen(final EditText ed) {
		ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher acts only for the note field; at 48 or more characters it shows a
				// toast but leaves the text as it is.
				if (ed.equals(mPaper_note)) {
					Editable editable = ed.getText();
					int len = editable.length();
					Log.e("LOG_TAG", "EditListen len" + len);
					if (len >= 48) {
						Log.e("LOG_TAG", "EditListen beforeTextChanged");
						Toast.makeText(PaperEntivityActivity.this, "超出字数限制",
								Toast.LENGTH_SHORT).show();
					} 
				}
			}
		});

	}

	/**
	 * 载入已经提交的图片
	 */
	private void ChangePicture() {
		// Runs only in edit mode, after mChangePicPath has been copied into mPath and mName, so
		// tile i in mArray matches mPath.get(i).
		for (int i = 0; i < mChangePicPath.length; i++) {
			final View parent = View.inflate(this, R.layout.item_image, null);
			final ImageView newView = (ImageView) parent
					.findViewById(R.id.iv_image);
			// Placeholder background shown until ImageLoader has fetched the remote picture.
			newView.setBackground(getResources().getDrawable(
					R.drawable.pictures_no));
			ImageLoader.getInstance().displayImage(mChangePicPath[i], newView);
			// Tag 2 marks the tile as holding a picture.
			newView.setTag(2);
			mArray.add(newView);
			mLl_takephoto.addView(parent);
			newView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mTag = (Integer) v.getTag();
					view = (ImageView) v;
					Log.e("LOG_TAG", "mTag:" + mTag);
					final View mView = v;
					// Finds the clicked tile's position by identity in mArray, then opens the
					// full-screen preview for mPath at that position.
					for (int i = 0; i < mArray.size(); i++) {
						if (mView.equals(mArray.get(i))) {
							mIndex = i;
							Log.e("LOG_TAG", "位置:" + i);
							String path = mPath.get(i);
							View imgEntryView = View.inflate(mContext,
									R.layout.dialog_photo_entry, null);
							imageView = (ImageView) imgEntryView
									.findViewById(R.id.large_image);
							ImageView delect = (ImageView) imgEntryView
									.findViewById(R.id.delect_picture);
							ImageLoader.getInstance()
									.displayImage(path, imageView);
							dialog = new AlertDialog.Builder(mContext,
									R.style.Dialog_Fullscreen).create();
							dialog.setView(imgEntryView);
							dialog.show();
							delect.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Deleting drops the same index from mPath, mName and mArray
									// so the three lists stay aligned.
									mView.setTag(1);
									mLl_takephoto.removeView(parent);
									mPath.remove(mIndex);
									mName.remove(mIndex);
									mArray.remove(mIndex);
									// Submitted pictures sit at the front of the lists, so an
									// index below the array length is a server picture; it is also
									// dropped from mChangePicPath so upDateImage leaves it out of
									// bill_pic.
									if (mIndex < mChangePicPath.length) {
										Log.e("LOG_TAG",
												"删除了已经提交："
														+ mChangePicPath[mIndex]
														+ "的数据");
										Log.e("LOG_TAG",
												"删除了已经提交的第："
														+ mView.getTag()
														+ "的数据");
										mChangePicPath = delectParms(
												mChangePicPath, mIndex);
										Log.e("LOG_TAG",
												"删除以后的："
														+ mChangePicPath.length
														+ "的数据");
									}
									dialog.dismiss();
								}
							});
							mIsLast = false;
							Log.e("LOG_TAG",
									"mArray.size()2:" + mArray.size());
							if (i == mArray.size()) {
								mIsLast = true;
							}
							break;
						}
					}
				}
			});
		}
	}

	/**
	 * 数据的添加
	 */
	private void AddPicture(){
		// Adds an empty slot (tag 1) at the end of the grid; each new-entry or edit screen starts
		// with one, and each photo added through a last slot appends another.
		final View parent = View.inflate(this, R.layout.item_image, null);
		final ImageView newView = (ImageView) parent
				.findViewById(R.id.iv_image);
		newView.setTag(1);
		mArray.add(newView);
		mLl_takephoto.addView(parent);
		newView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mTag = (Integer) v.getTag();
				view = (ImageView) v;
				Log.e("LOG_TAG", "mTag:" + mTag);
				final View mView = v;
				// Empty slot: opens MyDialog, whose selectPhoto callback starts the camera or the
				// gallery.
				if (mTag == 1) {
					new MyDialog(mContext, mDialogClick).show();
					Log.e("LOG_TAG", "mArray.size()1:" + mArray.size());
					for (int i = 0; i < mArray.size(); i++) {
						if (mView.equals(mArray.get(i))) {
							// Picking the final slot means the result is appended; mIsLast is only
							// set here, never cleared.
							if (i == mArray.size() - 1) {
								mIsLast = true;
							}
						}
					}
				} else {
					// Filled tile: same preview and delete flow as ChangePicture, but the index is
					// never checked against mChangePicPath.
					for (int i = 0; i < mArray.size(); i++) {
						if (mView.equals(mArray.get(i))) {
							mIndex = i;
							Log.e("LOG_TAG", "位置:" + i);
							String path = mPath.get(i);
							View imgEntryView = View.inflate(mContext,
									R.layout.dialog_photo_entry, null);
							imageView = (ImageView) imgEntryView
									.findViewById(R.id.large_image);
							ImageView delect = (ImageView) imgEntryView
									.findViewById(R.id.delect_picture);
							ImageLoader.getInstance().displayImage(path,
									imageView,
									MainApplication.commonImageOptions);
							dialog = new AlertDialog.Builder(mContext,
									R.style.Dialog_Fullscreen).create();
							dialog.setView(imgEntryView);
							dialog.show();
							delect.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									mView.setTag(1);
									mLl_takephoto.removeView(parent);
									mPath.remove(mIndex);
									mName.remove(mIndex);
									mArray.remove(mIndex);
									Log.e("LOG_TAG",
											"删除了未提交的第：" + mView.getTag()
													+ "的数据");
									dialog.dismiss();
								}
							});
							// Viewing a filled tile clears mIsLast so that the next result
							// replaces mPath at mIndex unless this tile is the last one.
							mIsLast = false;
							Log.e("LOG_TAG", "mArray.size()2:" + mArray.size());
							if (i == mArray.size() - 1) {
								mIsLast = true;
							}
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * 将dip转换为px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	@SuppressWarnings("unused")
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	} 

	// 拍照和相册选择的响应事件
	@Override
	public void selectPhoto(int id) {
		Intent select_intent;
		switch (id) {
		// Camera: each shot gets its own timestamp-named jpg under /sdcard/image, and the camera
		// writes the full picture to that file through EXTRA_OUTPUT.
		case R.id.tv_dialog_tackphoto:
			File filedirs = new File("/sdcard/image");
			if (!filedirs.exists()) {
				filedirs.mkdirs();
			}
			path = "/sdcard/image/" + System.currentTimeMillis() + ".jpg";
			File file = null ;
			try {
				 file = new File(path);
			} catch (Exception e) {

			}
			uri = Uri.fromFile(file);
			Intent tack_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			tack_intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			tack_intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(tack_intent, 99);
			break;

		// Gallery: the picked item's content URI arrives in data and is turned into a file path in
		// onActivityResult.
		case R.id.tv_dialog_selectphoto:
			select_intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(select_intent, 100);
			break;

		default:
			break;
		}
	}

	@SuppressLint("ShowToast")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 拍照返回的数据
		if (requestCode == 99 && resultCode == RESULT_OK) {
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile",
						"SD card is not avaiable/writeable right now.");
				return;
			}
			// The camera path is compressed with the camera flag; a null result posts message 0,
			// which shows the damaged file toast, and nothing is added.
			byte[] bmbyte = ImageDeal.compress(this, path, true);
			if (bmbyte == null) {
				handler.sendEmptyMessage(0);
				return;
			}
			Log.e("LOG_TAG", "拍照path：" + path);
			img_str = new String(Base64.encode(bmbyte, Base64.DEFAULT));
			pic_name = System.currentTimeMillis() + "";
			Log.e("LOG_TAG", "拍照time：" + path);
			// The compressed bytes are written back over the camera's file, so the stored picture
			// is the smaller version.
			FileOutputStream out = null;
			File file = new File(path);
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				out = new FileOutputStream(file);
				out.write(bmbyte);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					view.setDrawingCacheEnabled(true);
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			ImageLoader.getInstance().displayImage("" + uri, view);
			view.setTag(2);
			// Appending also adds a fresh empty slot; otherwise the photo at mIndex is replaced
			// and mName keeps its old entry.
			if (mIsLast) {
				mPath.add("" + uri);
				mName.add(System.currentTimeMillis() + "");
				AddPicture();
			} else {
				mPath.set(mIndex, "" + uri);
			}
			// 相册返回的数据
		} else if (requestCode == 100 && resultCode == RESULT_OK) {
			try {
				// galleryPath can throw a RuntimeException for an unreadable item; that is
				// reported with a toast and nothing is added.
				picturePath = ImageDeal.galleryPath(this, data.getData());
			} catch (RuntimeException e) {
				MethodUtils.myToast(this, "图片读取失败");
				return;
			}
			// The tile and mPath are updated before compressing, so a picture that fails to
			// compress still stays in the grid and the damaged file toast appears.
			ImageLoader.getInstance().displayImage("file://" + picturePath,
					view);
			view.setTag(2);
			if (mIsLast) {
				mPath.add("file://" + picturePath);
				mName.add(System.currentTimeMillis() + "");
				AddPicture();
			} else {
				mPath.set(mIndex, "file://" + picturePath);
			}
			Log.e("LOG_TAG", "相册path:" + picturePath);
			byte[] bmbyte = ImageDeal.compress(this, picturePath, false);
			if(bmbyte == null){
				handler.sendEmptyMessage(0);
			}else{
				img_str = new String(Base64.encode(bmbyte, Base64.DEFAULT));
				pic_name = System.currentTimeMillis() + "";
				Log.e("LOG_TAG", "相册time:" + pic_name);
	
			}
		}
		state++;
	}

	/**
	 * 保存数据
	 */
	private void SaveDate() {
		Log.e(TAG, "allpicturepath:" + mAllPicPath);
		// expense_category must be read before checkComplete, which calls trim() on it.
		expense_category = mPaper_type.getText().toString();
		Log.e(TAG, "expense_category:" + expense_category);
		String amount = mPaper_money.getText().toString();
		String date = mPaper_date.getText().toString();
		Log.e(TAG, "date" + date);
		String remark = mPaper_note.getText().toString();
		if (checkComplete()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("login_token", DataHelper.getInstance(this).getString(Constants.preferences_key_token, ""));
			// A non-null mChangePicPath means edit mode: the existing id is sent so the server
			// edits this bill instead of creating a new one; an empty demand_id creates one.
			if (mChangePicPath == null) {
				map.put("demand_id", "");
			} else {
				//id为空则添加报销单，id有值则为编辑报销单信息
				map.put("demand_id", mPaperDetail.getmPaperId());
			}
			// bill_pic is the ";"-joined URL string built by upDateImage and the putImage
			// callbacks, such as "a;b;c;" with a trailing separator.
			map.put("bill_pic", mAllPicPath);
			map.put("expense_category", expense_category);
			map.put("amount", amount);
			map.put("date", date);
			map.put("remark", remark);
			map.put("task_id", mTask_id);
			// Request 86 saves the bill; the handler decides what happens next from op_ret_code
			// and mIsSave.
			new RspRequestThread(86, map, handler, this).start();
		}
	}

	/**
	 * 判断当前的信息是否填写完成(确保费用金额和费用类型需要填写完整）
	 * 
	 * @return
	 */
	private boolean checkComplete() {
		boolean complete = false;
		// Amount is checked first and then category, and only the first missing value is reported;
		// either failure also closes dialog 0 and resets uploadCount.
		if (TextUtils.isEmpty(mPaper_money.getText())) {
			dismissDialog(0);
			uploadCount = 0;
			MethodUtils.myToast(this, "请输入金额");
		} else if (expense_category.trim().length() == 0) {
			dismissDialog(0);
			uploadCount = 0;
			MethodUtils.myToast(this, "请输入报销费用类型!");
		} else {
			complete = true;
		}
		return complete;
	}


	/**
	 * 对输入的金额的验证
	 */
	private boolean CheckFormat(String money) {
		boolean flag = false;
		// Float.parseFloat throws NumberFormatException for non-numeric text; negative amounts
		// give false with a toast.
		Float spand = Float.parseFloat(money);
		if (spand < 0) {
			Toast.makeText(PaperEntivityActivity.this, "输入的金额不能为负数!",
					Toast.LENGTH_SHORT).show();
		} else {
			if (money.indexOf(0) == 0) {
				Toast.makeText(PaperEntivityActivity.this, "输入的金额的格式不对!",
						Toast.LENGTH_SHORT).show();
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 验证日期，不能大于当前日起
	 * 
	 * @param date
	 * @return
	 */
	private boolean CheckDate(String date) {
		boolean flag = false;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curdate = new Date(System.currentTimeMillis());
		String str = formatter.format(curdate);
		// Plain string comparison works because both sides are zero-padded "yyyy-MM-dd", so text
		// order equals calendar order (month 9 is "09" and sorts before "10"); equal to today is
		// accepted.
		int result = date.compareTo(str);
		if (result <= 0) {
			flag = true;
		} else {
			Toast.makeText(mContext, "输入的时间不能大于当前时间", Toast.LENGTH_SHORT)
					.show();
		}
		return flag;
	}

	/**
	 * Runs on the main thread and receives results from RspRequestThread: 86 for saving, 87 for
	 * the category list, and 0 for a picture that could not be compressed.
	 */
	Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// 保存数据
			if (msg.what == 86) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					String result = String.valueOf(msg.obj);
					Log.e("LOG_TAG", "this is PaperEntivityActivity save:"
							+ result.toString());
					JSONObject json;
					try {
						json = new JSONObject(result);
						String op_ret_code = json.getString("op_ret_code");
						// Only "000" counts as success; any other code shows no toast and leaves
						// the screen as it is.
						if (op_ret_code.equals("000")) {
							MethodUtils.myToast(PaperEntivityActivity.this,
									"数据保存成功!");
							// 根据单击保存按钮或继续按钮做相应的处理
							if (mIsSave) {
								// When editing and the category was changed, the detail screen is
								// opened for the last demand_id in the bundle before this screen
								// finishes.
								if (mIsChange) {
									Bundle bundleDate = getIntent()
											.getBundleExtra("bundle");
									ArrayList<String> demand_id = bundleDate
											.getStringArrayList("demand_id");
									String type = bundleDate.getString("type");
									if (!type.equals(expense_category)) {
										int index = demand_id.size() - 1;
										Intent intent = new Intent(
												PaperEntivityActivity.this,
												ExpenseAccountDetailActivity.class);
										intent.putStringArrayListExtra("demand_id", new ArrayList<String>(
												java.util.Collections.singletonList(demand_id.remove(index))));
										intent.putExtra("task_id", mTask_id);
										PaperEntivityActivity.this
												.startActivity(intent);
									}

								}
								finish();
							} else {
								// Save and continue reopens this screen with only task_id; without
								// the "data" extra the new instance starts in new-entry mode.
								Intent intent = new Intent(
										PaperEntivityActivity.this,
										PaperEntivityActivity.class);
								intent.putExtra("task_id", mTask_id);
								startActivity(intent);
								finish();
							}
						}
						isDialogShowing = true;
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					RspRequestThread.optErrorResult(PaperEntivityActivity.this,
							msg.obj);
					MethodUtils.myToast(PaperEntivityActivity.this, "数据保存失败!");
					isDialogShowing = true;
					break;
				}
			}
			// 费用类型列表
			if (msg.what == 87) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String result = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "this is PaperEntivityActivity commitpicture:"
								+ result.toString());
						JSONObject json = null;
						try {
							json = new JSONObject(result);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							// Each element of expenseCategory_list supplies its "text" as one
							// category name.
							JSONArray arrays = json
									.getJSONArray("expenseCategory_list");
							Log.e(TAG, arrays.length() + "");
							if (arrays != null) {
								for (int i = 0; i < arrays.length(); i++) {
									JSONObject objectText = arrays
											.getJSONObject(i);
									String text = objectText
											.getString("text");
									list.add(text);
								}

								// 没有传递数据时为新增报销录入信息
								if (mDate == null) {
									EditListen(mPaper_note);
									mIsChange = false;
									AddPicture();
									mTv_Paper_type.setText(list.get(0));
								} else {
									// 传递了数据时当前界面用于编辑信息
									Bundle bundleDate = getIntent()
											.getBundleExtra("bundle");
									mIsChange = true;
									String type = bundleDate.getString("type");
									// Edit: the bundle supplies the category text and a
									// PaperDetailVO whose amount, date, note and picture URLs fill
									// the form.
									mPaperDetail = (PaperDetailVO) bundleDate
											.getSerializable("item");
									mPaper_type.setText(type);
									mPaper_money.setText(mPaperDetail.getmSpand());
									mPaper_date.setText(mPaperDetail.getmDate());
									mPaper_note.setText(mPaperDetail.getmNote());
									mChangePicPath = mPaperDetail
											.getmPicturePath();
									// Server URLs are stored in both mPath and mName so that these
									// first entries line up with the tiles ChangePicture creates
									// next.
									for (int i = 0; i < mChangePicPath.length; i++) {
										mPath.add(mChangePicPath[i]);
										mName.add(mChangePicPath[i]);
									}
									ChangePicture();
									EditListen(mPaper_note);
									AddPicture();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						isDialogShowing = true;
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					RspRequestThread.optErrorResult(PaperEntivityActivity.this,
							msg.obj);
					isDialogShowing = true;
					break;
				}
			} else if (msg.what == 0) {
				MethodUtils.myToast(PaperEntivityActivity.this, "该文件已损坏");
			}
			// dismissDialog throws IllegalArgumentException when dialog 0 is not showing, which is
			// caught here.
			if (isDialogShowing) {
				try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * 响应事件
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rb_perfect_userinfo3_back:
			finish();
			break;
		case R.id.paper_type_pic:
			// The category picker opens only after request 87 has filled list; its choice comes
			// back through onselect.
			if (list.size() != 0) {
				new MyTypeDialog(this, list, mPaper_type, "费用项目", this).show();
			} else {
				Log.e(TAG, "数据未加载完成");
			}
			break;

		case R.id.paper_date:
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			new DatePickerDialog(PaperEntivityActivity.this,
					new OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, hence +1, and %02d pads so CheckDate can
							// compare strings; a future date is rejected with a toast and the text
							// stays unchanged.
							selectedDate = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
							if (CheckDate(selectedDate)) {
								mPaper_date.setText(selectedDate);
							}
						}
					}, year, month, day).show();
			break;

		case R.id.im_paper_date:
			Calendar calendar2 = Calendar.getInstance();
			int year2 = calendar2.get(Calendar.YEAR);
			int month2 = calendar2.get(Calendar.MONTH);
			int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
			new DatePickerDialog(PaperEntivityActivity.this,
					new OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							selectedDate = String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
							if (CheckDate(selectedDate)) {
								mPaper_date.setText(selectedDate);
							}
						}
					}, year2, month2, day2).show();
			break;

		case R.id.save_continue:
			// mIsSave is set after upDateImage returns; the save result reaches handler later as a
			// queued main-thread message, so the flag is already in place when it is read.
			upDateImage();
			mIsSave = false;

			break;

		case R.id.save:
			upDateImage();
			mIsSave = true;
			break;

		default:
			break;
		}

	}

	@Override
	public void onselect(String vo, TextView id) {
		// MyTypeDialog callback; the chosen category replaces the text of the category field.
		mPaper_type.setText(vo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("LOG_TAG", "onDestroy");
		isDialogShowing = false;
		ActivityManager.getInstance().popActivity(this);
	}

	public void upDateImage() {
		// The busy dialog stays up through uploads and the save request; validation failures,
		// upload failures and the handler dismiss it.
		showDialog(0);
		mAllPicPath = null;
		uploadCount = 0;
		// With no photos the toast is shown and dialog 0 is closed, but execution continues into
		// the branches below.
		if (mPath.size() == 0) {
			Toast.makeText(mContext, "图片未上传!", Toast.LENGTH_SHORT).show();
			dismissDialog(0);
		}
		if (mChangePicPath != null) {
			Log.e("LOG_TAG", "已提交的长度:" + mChangePicPath.length);
			// Edit mode starts bill_pic with the remaining server URLs, each followed by ";".
			for (int t = 0; t < mChangePicPath.length; t++) {
				if (mAllPicPath == null) {
					mAllPicPath = mChangePicPath[t] + ";";
				} else {
					mAllPicPath = mAllPicPath + mChangePicPath[t] + ";";
				}
			}
			// With no new local photos there is nothing to upload, so the bill is saved at once
			// with only the existing URLs.
			if (mPath.size() == 0 || mPath.size() == mChangePicPath.length) {
				//如果用户删除已传照片而未添加照片则走这里,进行保存
				Log.e("LOG_TAG", "走if了");
				SaveDate();
			}
			Log.e("LOG_TAG", "未提交的长度:" + mPath.size());
			// New local photos follow the server entries in mPath, so uploading starts at
			// mChangePicPath.length.
			for (int i = mChangePicPath.length; i < mPath.size(); i++) {
				Log.e("LOG_TAG", "进行了保存");
				String url = mPath.get(i);
				Log.e(TAG, "upDateImage url:" + url);
				String path = url.substring(7);
				Log.e(TAG, "upDateImage path:" + path);
				byte[] bmbyte = null;
				// The camera flag is passed only when the stored string itself begins with
				// "/sdcard".
				if(url.substring(0, 7).equals("/sdcard")){
					bmbyte = ImageDeal.compress(this, path, true);
					Log.e(TAG, "upDateImage 拍照");
				}else{
					bmbyte = ImageDeal.compress(this, path, false);
					Log.e(TAG, "upDateImage 相册");
				}
				// One picture that cannot be compressed stops the whole save: later photos are
				// skipped and no bill is sent.
				if (bmbyte == null) {
					MethodUtils.myToast(mContext, "该文件已损坏");
					dismissDialog(0);
					return;
				}
				img_str = new String(Base64.encode(bmbyte, Base64.DEFAULT));
				String name = mName.get(i);
				// Each call sends its own asynchronous upload; SaveDate runs from the callback
				// once all have succeeded.
				putImage(name, img_str);
			}
		} else {
			// New-entry mode uploads every photo; with an empty mPath no upload and no save
			// request is sent.
			for(int i = 0; i < mPath.size(); i++){
				String url = mPath.get(i);
				Log.e(TAG, "upDateImage url:" + url);
				String path = url.substring(7);
				Log.e(TAG, "upDateImage path:" + path);
				byte[] bmbyte = null;
				if(url.substring(0, 7).equals("/sdcard")){
					bmbyte = ImageDeal.compress(this, path, true);
					Log.e(TAG, "upDateImage 走 拍照");
				}else{
					bmbyte = ImageDeal.compress(this, path, false);
					Log.e(TAG, "upDateImage 走 相册");
				}
				if (bmbyte == null) {
					MethodUtils.myToast(mContext, "该文件已损坏");
					dismissDialog(0);
					return;
				}
				img_str = new String(Base64.encode(bmbyte, Base64.DEFAULT));
				String name = mName.get(i);
				putImage(name, img_str);
			}
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param filename
	 * @param imgstr
	 */
	public void putImage(String filename, String imgstr) {
		// Each picture goes as a JSON body {"file_name", "img_str"} in a POST to the image service
		// URL from Constants.
		String path = Constants.ossServiceUrl();

		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		params.addHeader("Content-Type", "application/json");

		JSONObject json = new JSONObject();
		try {
			json.put("file_name", filename);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		try {
			json.put("img_str", imgstr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			params.setBodyEntity(new StringEntity(json.toString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String content) {
				if (content != null) {
					String result = String.valueOf(content);
					Log.e("LOG_TAG", "失败");
					Log.e("LOG_TAG", result);
				}
				RspRequestThread.optErrorResult(PaperEntivityActivity.this,
						content);
				dismissDialog(0);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				uploadCount++;
				if (response != null) {
					String result = String.valueOf(response.result);

					JSONObject json;
					try {
						json = new JSONObject(result);
						// URLs are appended in the order responses arrive, which may differ from
						// the order of the photos in the grid.
						String url = json.getString("url");
						if (mAllPicPath == null) {
							mAllPicPath = url + ";";
						} else {
							mAllPicPath = mAllPicPath + url + ";";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.e(TAG, "保存图片：" + result);
					if(mChangePicPath != null){
						// Edit example: 2 server URLs and 3 entries in mPath mean one upload, so
						// the first success (1 == 3 - 2) triggers SaveDate and resets the counter.
						if (uploadCount == mPath.size() - mChangePicPath.length) {
							SaveDate();
							uploadCount = 0;
						}
					}else {
						Log.e(TAG, "mPerform:" + uploadCount+"mPath.size:"+mPath.size());
						// New-entry mode waits until the count of successful uploads equals the
						// number of photos in mPath.
						if (uploadCount == mPath.size()) {
							SaveDate();
							uploadCount = 0;
						}
					}
				}
			}
		});
	}

	/**
	 * 删除已经提交过的数据
	 * 
	 * @param args
	 * @param i
	 * @return
	 */
	public String[] delectParms(String[] args, int i) {
		// Copies into a list to remove index i; an out-of-range index throws
		// IndexOutOfBoundsException from List.remove.
		List<String> list = new ArrayList<String>();
		for (int t = 0; t < args.length; t++) {
			list.add(args[t]);
		}
		list.remove(i);
		if (list.size() == 0) {
			// Deleting the last entry gives a zero-length array, not null, so the screen stays in
			// edit mode and upDateImage saves straight away if no photos were added.
			return new String[list.size()];
		} else {
			return list.toArray(new String[list.size()]);
		}
	}

}
