/*
 * Collects the first page of a user's profile (avatar, sex, city, birthday) and then opens
 * PerfectUserinfoFourActivity. selectPhoto starts the camera (request 99) or the gallery (request
 * 100). onActivityResult compresses and Base64-encodes the picture, and putImage posts it as JSON
 * to Constants.ossServiceUrl(). A successful reply stores its "url" in the static upload_url and
 * shows the picture in the round head view. The city row starts an RspRequestThread with code 48;
 * handler parses the returned list into a MyPalceDialog, and the dialog callbacks fill the text
 * views. The upload_* values are public static fields, so they stay after the next screen opens
 * until onDestroy clears the four upload fields.
 */
package com.vallevan.qiyuan.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.DictionaryVO;
import com.vallevan.qiyuan.entity.ProvenceVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.ImageDeal;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.view.CircularImage;
import com.vallevan.qiyuan.view.MyDialog;
import com.vallevan.qiyuan.view.MyPalceDialog;
import com.vallevan.qiyuan.view.MySimpleDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 完善用户信息1
 * 
 */
public class PerfectUserinfoOneActivity extends BaseFragmentActivity implements View.OnClickListener, MyDialog.DialogClick,MyPalceDialog.OnCitySelectedListener,MySimpleDialog.OnSelectListener {
	private static String LOG_ATG = "PerfectUserinfoOneActivity";
	private TextView mTitle;//标题
	private RadioButton mBack;//返回
	private LinearLayout mLLHeadView;//头像部分
	private CircularImage mHeadView;//头像
	private LinearLayout mLLSex;//性别部分
	private TextView mSex;//性别
	private LinearLayout mLLCity;//所在城市
	private TextView mCity;//所在城市
	private Button mNext;//下一步
	/**
	 * Set only by a reply that parses and carries "url"; checknext treats an empty value as "no
	 * avatar uploaded yet".
	 */
	public static String upload_url = "";//上传图片地址
	public static String upload_sex = "";//上传性别
	public static String upload_city = "";//上传城市
	public static String upload_birthday = "";//上传出生日期
	public static String upload_name = "";//上传姓名
	public static String upload_tel = "";//上传电话号码
	private LinearLayout mLLBirthDay;//生日部分
	private TextView mBirthday;//生日
	/**
	 * Copied from the launching bundle and passed unchanged to the next screen as the "isOut"
	 * extra.
	 */
	public static String isOut = "";//上一页传入的isOut标记
	private String birthday;// 出生日期
	private Uri uri;//图片保存路径
	private Dialog dialog;
	private Map<String, String> map;
	/**
	 * Target file for the camera picture; the compressed bytes are written back over it after the
	 * upload starts.
	 */
	private String path;//拍照图片的保存路径
	private String upload_type;//上传图片类型
	private String img_str;//进行64编码的图片字段
	private String pic_name;// 图片名称,用时间戳表示
	private String pic_size;// 上传的图片大小, 随时取出图片的长度
	private String suffix;//上传图片的后缀
	private List<DictionaryVO> sex = new ArrayList<DictionaryVO>();// 性别数据
	private DictionaryVO dictionary_vo;//字典vo
	private List<ProvenceVO> mList;//城市列表
	private ProvenceVO vo;//城市vo
	/**
	 * handler closes progress dialog 0 only while this is true, so each path that shows the dialog
	 * and expects the handler to close it sets this first.
	 */
	private boolean isDialogShowing = false;
	/**
	 * Chooses the preview source after upload: 0 shows the camera uri, 1 shows picturePath from
	 * the gallery.
	 */
	private int type = 0;//类型 0为相机拍照返回,1为图片选择之后返回
	private String picturePath;//系统图片
	public static String UJ_ID = "";//UJ_ID

	private String pay_pwd_com = "";// 确认支付密码
	private String pay_pwd = "";// 支付密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_userinfo1_layout);
		ActivityManager.getInstance().pushActivity(this);
		// 执行逻辑代码
		dictionary_vo = new DictionaryVO();
		// The sex list always holds two entries, male then female, and MySimpleDialog lists them
		// in that order.
		dictionary_vo.setCategory_name("男");
		sex.add(dictionary_vo);
		dictionary_vo = new DictionaryVO();
		dictionary_vo.setCategory_name("女");
		sex.add(dictionary_vo);
		// The launching Intent must carry a Bundle under the key "bundle"; without it getBundle
		// returns null and the chained getString throws.
		upload_name = this.getIntent().getExtras().getBundle("bundle").getString("real_name");
		upload_tel = this.getIntent().getExtras().getBundle("bundle").getString("tel");
		Log.e("LOG_TAG", "perfectUserinfoOneactivity upload_tel"+upload_tel);
		isOut = this.getIntent().getExtras().getBundle("bundle").getString("isOut");
		UJ_ID = this.getIntent().getExtras().getBundle("bundle").getString("UJ_ID");
		initView();
		initEvent();
	}
	/** 进行事件初始化 */
	private void initEvent() {
		mBack.setOnClickListener(this);
		mLLHeadView.setOnClickListener(this);
		mLLSex.setOnClickListener(this);
		mLLCity.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mLLBirthDay.setOnClickListener(this);
	}
	/** 进行视图初始化 */
	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_perfect_userinfo1_title);
		mBack = (RadioButton) findViewById(R.id.rb_perfect_userinfo1_back);
		mLLHeadView = (LinearLayout) findViewById(R.id.ll_perfect_userinfo1_headcon);
		mLLSex = (LinearLayout) findViewById(R.id.ll_perfect_userinfo1_sex);
		mLLCity = (LinearLayout) findViewById(R.id.ll_perfect_userinfo1_city);
		mNext = (Button) findViewById(R.id.btn_perfect_userinfo1_next);
		mHeadView = (CircularImage) findViewById(R.id.iv_perfect_userinfo1_headview);
		mSex = (TextView) findViewById(R.id.tv_perfect_userinfo1_sex);
		mCity = (TextView) findViewById(R.id.tv_perfect_userinfo1_city);
		mBirthday = (TextView) findViewById(R.id.tv_perfect_userinfo1_birthday);
		mLLBirthDay = (LinearLayout) findViewById(R.id.ll_perfect_userinfo1_birthday);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		/** 必要数据清空 */
		upload_url = "";
		upload_sex = "";
		upload_city = "";
		upload_birthday = "";
		isDialogShowing = false;
		ActivityManager.getInstance().popActivity(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rb_perfect_userinfo1_back:
			finish();
			break;
		case R.id.ll_perfect_userinfo1_headcon:
			new MyDialog(this, this).show();
			break;
		case R.id.ll_perfect_userinfo1_sex:
			MySimpleDialog dialog = new MySimpleDialog(this, sex, id,"性别",this);
			dialog.show();
			break;
		case R.id.ll_perfect_userinfo1_city:
			// A fresh parameter map is built on each click; request code 48 must match the branch
			// in handler that parses the province list.
			map = MethodUtils.getImeiMap(this);
			map.put("source", "origin56@Province");
			map.put("source_id", "origin56@Province");
			showDialog(0);//显示对话框
			// Set so that handler closes the progress dialog whether the request succeeds or
			// fails.
			isDialogShowing = true;// 标记对话框已经显示
			new RspRequestThread(48, map, handler, PerfectUserinfoOneActivity.this).start();
			break;
		case R.id.ll_perfect_userinfo1_birthday:
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);// 获取年份
			int month = calendar.get(Calendar.MONTH);// 获取月份
			int day = calendar.get(Calendar.DATE);// 获取日期

			new DatePickerDialog(PerfectUserinfoOneActivity.this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// monthOfYear is zero-based, hence the +1, and nothing is zero-padded: 5 March
					// 1990 (monthOfYear 2) becomes "1990-3-5".
					birthday = new StringBuilder(String.valueOf(year)).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString();
					mBirthday.setText(birthday);
				}
			}, year, month, day).show();
			break;
		case R.id.btn_perfect_userinfo1_next:
			if(checknext()){
				// Sex and city are not checked by checknext, so these two values may still be
				// empty when the next screen opens.
				upload_sex = (String) mSex.getText();
				upload_city = (String) mCity.getText();
				upload_birthday = (String) mBirthday.getText();
				Intent intent = new Intent(this, PerfectUserinfoFourActivity.class);
				intent.putExtra("isOut", isOut);
				startActivity(intent);
			}
			break;
		}
	}
	
	/** 检查是否可用进行下一步操作 */
	private boolean checknext() {
		boolean flag = false;
		// The checks run in order and only the first failure shows a toast: with no avatar and no
		// birthday, only "upload avatar first" appears.
		if (TextUtils.isEmpty(upload_url)) {//未上传头像
			MethodUtils.myToast(PerfectUserinfoOneActivity.this, "请先上传头像");
		}else if(TextUtils.isEmpty(mBirthday.getText())){//未选择生日
			MethodUtils.myToast(PerfectUserinfoOneActivity.this, "请选择出生日期");
		}else {
			flag = true;
		}
		return flag;
	}
	@Override
	/** 对相机拍照和图片选择返回结果进行处理 */
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera wrote its output to path through EXTRA_OUTPUT, so data is not read here; 99
		// is the request code used in selectPhoto.
		if (requestCode == 99 && resultCode == RESULT_OK) {//相机拍照返回  
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用  
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				return;
			}
			
			byte[] bmbyte = ImageDeal.compress(PerfectUserinfoOneActivity.this, path,true);// 对图片进行质量压缩
			// A null result means the image could not be compressed; message 0 makes handler show
			// the "file is damaged" toast.
			if (bmbyte == null) {
				handler.sendEmptyMessage(0);
				return;
			}
			Log.e("LOG_TAG", String.valueOf(bmbyte.length / 1024));
			upload_type = "01";// 上传图片类型
			// Base64.DEFAULT wraps lines, so the encoded string contains line breaks; pic_name is
			// the current time in milliseconds.
			img_str = new String(Base64.encode(bmbyte, Base64.DEFAULT));
			pic_name = String.valueOf(System.currentTimeMillis());
			pic_size = String.valueOf(bmbyte.length);
			suffix = ".jpg";
			map = MethodUtils.getImeiMap(PerfectUserinfoOneActivity.this);
			map.put("upload_type", upload_type);
			map.put("img_str", img_str);
			map.put("pic_name", pic_name);
			map.put("pic_size", pic_size);
			map.put("suffix", suffix);
			map.put("source", "5");
			map.put("source_id", DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_userUnicode, ""));
			map.put("p", null);
			type = 0;
			// The dialog is shown before putImage so that dismissDialog(0) in its callbacks has a
			// dialog to close.
			showDialog(0);// 显示对话框
			isDialogShowing = true;// 标记对话框已经显示

			// putImage only queues the request, so the file write below runs while the upload is
			// in flight and replaces the camera's file with the compressed bytes.
			putImage(pic_name, img_str);
			//将压缩后的图片写回文件
			File file = new File(path);
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}


			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file);
				fileOutputStream.write(bmbyte);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		} else if (requestCode == 100 && resultCode == RESULT_OK) {//图片选择之后返回 
			try {
				// If the gallery path cannot be resolved, the method toasts and returns before any
				// dialog is shown.
				picturePath = ImageDeal.galleryPath(this, data.getData());
			} catch (RuntimeException e) {
				MethodUtils.myToast(this, "图片读取失败");
				return;
			}
			type = 1;

			showDialog(0);//显示对话框
			// Compression of the gallery picture runs off the main thread; the dialog shown just
			// before is closed by the upload callbacks, or by handler if compression fails.
			new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] bmbyte = ImageDeal.compress(PerfectUserinfoOneActivity.this, picturePath,false);// 对图片进行质量压缩
					if (bmbyte == null) {
						// Set before message 0 so that handler both toasts and closes the dialog
						// shown above.
						isDialogShowing = true;
						handler.sendEmptyMessage(0);
						return;
					}
					upload_type = "01";// 上传图片类型
					img_str = new String(Base64.encode(bmbyte, Base64.DEFAULT));
					pic_name = String.valueOf(System.currentTimeMillis());
					pic_size = String.valueOf(bmbyte.length);
					suffix = ".jpg";
					map = MethodUtils.getImeiMap(PerfectUserinfoOneActivity.this);
					map.put("upload_type", upload_type);
					map.put("img_str", img_str);
					map.put("pic_name", pic_name);
					map.put("pic_size", pic_size);
					map.put("suffix", suffix);
					map.put("source", "5");
					map.put("source_id", DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_userUnicode, ""));
					map.put("p", "");
					putImage(pic_name, img_str);
					Log.e("LOG_TAG", "pic_name:" + pic_name);
					Log.e("LOG_TAG", "picturePath" + picturePath);
					isDialogShowing = true;// 标记对话框已经显示
				}
			}).start();
		}
	}
	/**
	 * Sends {"file_name": filename, "img_str": imgstr} as a JSON POST body; a failure while
	 * building the body is only printed, and the request is still sent.
	 */
	public void putImage(String filename, String imgstr) {
		Log.e("LOG_TAG", "filename:" + filename);
		Log.e("LOG_TAG", "imgstr:" + imgstr);
		HttpUtils http = null;
		HttpRequest.HttpMethod method = null;
		String path = null;
		RequestParams params = null;
		method = HttpRequest.HttpMethod.POST; // 设置请求的方法
		path = Constants.ossServiceUrl();// 设置请求的地址
		http = new HttpUtils(); // 创建 http
		params = new RequestParams(); // 服务器请求对象
		params.addHeader("Content-Type", "application/json"); // 请求的条件
		JSONObject jo = new JSONObject();
		try {
			jo.put("file_name", filename);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jo.put("img_str", imgstr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			params.setBodyEntity(new StringEntity(jo.toString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		http.send(method, path, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				
				// optErrorResult receives the message even when it is null, and the progress
				// dialog is closed on every failure.
				if (message != null) {
					String ret = String.valueOf(message);
					Log.e("LOG_TAG", "失败");
					Log.e("LOG_TAG", ret);
				}
				RspRequestThread.optErrorResult(PerfectUserinfoOneActivity.this, message);
				dismissDialog(0);// 关闭进度条对话框
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// A reply that is not JSON or lacks "url" is reported and leaves the preview
				// unchanged; a null response skips parsing but still shows the preview.
				if (response != null) {
					String ret = String.valueOf(response.result);
					Log.e("LOG_TAG", "成功");
					Log.e("LOG_TAG", ret);
					// 上传成功之后解析返回的图片地址
					try {
						JSONObject jb = new JSONObject(ret);
						upload_url = jb.getString("url");
						Log.e("LOG_TAG", upload_url);
					} catch (JSONException e) {
						e.printStackTrace();
						RspRequestThread.optErrorResult(PerfectUserinfoOneActivity.this, ret);
						dismissDialog(0);
						return;
					}

				}
				if(type == 0){
					ImageLoader.getInstance().displayImage(""+uri, mHeadView);
				}else {
					ImageLoader.getInstance().displayImage("file://"+picturePath, mHeadView);
				}
				dismissDialog(0);// 关闭进度条对话框
			}
		});
	}
	/** 头像拍照或相册选择点击监听 */
	@Override
	public void selectPhoto(int id) {
		switch (id) {
		case R.id.tv_dialog_tackphoto:
			// Camera pictures go under /sdcard/image with a millisecond timestamp as the name;
			// path feeds compression and uri feeds the camera and later the preview.
			File filedirs = new File("/sdcard/image");
			if (!filedirs.exists()) {
				filedirs.mkdirs();
			}
			path = "/sdcard/image/" + System.currentTimeMillis() + ".jpg";
			File file = null;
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
		case R.id.tv_dialog_selectphoto:
			// Opens the picker on external image media; 100 is the request code checked in
			// onActivityResult.
			Intent select_intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(select_intent, 100);
			break;
		}
	}
	/** 对系统配置改变进行监听回调 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/** 重写handle方法 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 48) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String value = String.valueOf(msg.obj);
						try {
							// The list is rebuilt on each reply, and every entry must have all six
							// string keys; one missing key throws and no city dialog appears.
							mList = new ArrayList<ProvenceVO>();
							JSONObject obj = new JSONObject(value);
							JSONArray provinceArray = obj.getJSONArray("category_list");
							for (int i = 0; i < provinceArray.length(); i++) {
								JSONObject provinceObject = (JSONObject) provinceArray.get(i);
								Log.e("LOG_TAG", provinceObject.toString());
								vo = new ProvenceVO();
								vo.setCategory_id(provinceObject.getString("category_id"));
								vo.setCategory_code(provinceObject.getString("category_code"));
								vo.setCategory_value(provinceObject.getString("category_value"));
								vo.setCategory_name(provinceObject.getString("category_name"));
								vo.setIcon(provinceObject.getString("icon"));
								vo.setDis_order(provinceObject.getString("dis_order"));
								mList.add(vo);
							}
							// This activity is passed as the listener, so a pick arrives in
							// onCitySelectedListener.
							MyPalceDialog palce = new MyPalceDialog(PerfectUserinfoOneActivity.this, mList, "所在城市",PerfectUserinfoOneActivity.this);
							palce.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("LOG_TAG", "成功");
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "失败");
						Log.e("LOG_TAG", ret);
					}
					RspRequestThread.optErrorResult(PerfectUserinfoOneActivity.this, msg.obj);
					break;
				default:
					break;
				}
			} else if (msg.what == 16) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "成功");
						Log.e("LOG_TAG", ret);
						// 上传成功之后解析返回的图片地址
						try {
							JSONObject jb = new JSONObject(ret);
							upload_url = jb.getString("url");
							Log.e("LOG_TAG", upload_url);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				if(type == 0){
					ImageLoader.getInstance().displayImage(""+uri, mHeadView);
				}else {
					ImageLoader.getInstance().displayImage("file://"+picturePath, mHeadView);
				}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "失败");
						Log.e("LOG_TAG", ret);
					}
					RspRequestThread.optErrorResult(PerfectUserinfoOneActivity.this, msg.obj);
					break;
				default:
					break;
				}
			} else if (msg.what == 0) {
				MethodUtils.myToast(PerfectUserinfoOneActivity.this, "该文件已损坏");
			}
			if (isDialogShowing) {//关闭进度条对话框
				try {
					// dismissDialog throws IllegalArgumentException when dialog 0 was never shown,
					// so the flag alone is not enough.
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	public void onCitySelectedListener(ProvenceVO vo) {
		// Only the display name is kept; the chosen entry's id and code are not stored, and the
		// text is later copied into upload_city.
		mCity.setText(vo.getCategory_name());
	}
	@Override
	public void onselect(DictionaryVO vo,int id) {
		// id is ignored because the sex dialog is the only MySimpleDialog this screen opens.
		mSex.setText(vo.getCategory_name());
	}
}
