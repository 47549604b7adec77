/*
 * Shows and edits the signed-in user's account profile: avatar, name, sex, birthday, and links to
 * the phone and password screens. onCreate sends request 25 with the user's uid, and the views are
 * bound only when the shared handler receives that response. Each edit goes to the server as
 * request 26, after first setting currentPosition so that the handler's changeUI knows which field
 * to refresh on success. A new avatar is first POSTed as Base64 to the service at
 * Constants.ossServiceUrl(), and the URL in its reply is then sent as request 26. The
 * isDialogShowing flag decides whether the handler dismisses progress dialog 0 when a reply
 * arrives.
 */
package com.vallevan.qiyuan.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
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
import android.widget.DatePicker;
import android.widget.ImageView;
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
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.DictionaryVO;
import com.vallevan.qiyuan.entity.UserInfoModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.ImageDeal;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.view.MyDialog;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from its own views, photo-source picks from MyDialog, and sex picks from
 * MySimpleDialog, so every callback writes to the same shared fields.
 */
public class MyAccountActivity extends BaseFragmentActivity implements
		View.OnClickListener, MyDialog.DialogClick, MySimpleDialog.OnSelectListener {

	private RadioButton mBack;
	private LinearLayout mLLHeadCon, mLLSex, mLLBirthDay, mLLTel, mLLPwdManage,
			mLLUserName;
	private TextView mUserName, mSex, mBirthDay;
	private ImageView mHeadCon;
	private Map<String, String> map, infomap;
	/**
	 * Holds the choices shown by the sex picker; the two entries are appended each time the
	 * user-info request succeeds.
	 */
	private List<DictionaryVO> sex = new ArrayList<DictionaryVO>();// 引用集合
	private DictionaryVO dictionary_vo;
	private String birthday;
	private UserInfoModel model;
	UserInfoModel userInfoModel;
	private String tel = "";
	/**
	 * Masked form of the mobile number shown in mTel, built in initEvent.
	 */
	private String sub_tel = null;
	private TextView mTel;
	/**
	 * Set while an avatar upload is prepared and then passed to putImage; only pic_name and
	 * img_str reach the server there.
	 */
	private String upload_type, img_str, pic_name, pic_size, suffix;
	/**
	 * Camera output file chosen in selectPhoto; it is read and then overwritten with the
	 * compressed bytes when the camera returns.
	 */
	private String path;
	private String UserName,strsex,strbirthday;
	/**
	 * Uri of the camera output file; changeUI shows it as the new avatar when type is 0.
	 */
	private Uri uri;
	private String picturePath;
	/**
	 * Avatar source read by changeUI: 0 means the camera file at uri, 1 means the gallery image at
	 * picturePath.
	 */
	private int type = 0;
	/**
	 * When true at the end of dispatchMessage, the handler dismisses dialog 0; reply paths set it
	 * to false when a follow-up request should keep the dialog open.
	 */
	private boolean isDialogShowing = false;
	/**
	 * Which field the next request-26 reply refers to: 1 avatar, 3 sex, 4 birthday; changeUI
	 * switches on it.
	 */
	private int currentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		userInfoModel=new UserInfoModel();
		// The views are not bound here; initView and initEvent run only when request 25 succeeds,
		// so the screen's rows ignore clicks until the profile has loaded.
		Map<String, String> map = MethodUtils.getImeiMap(MyAccountActivity.this);
		map.put("uid", DataHelper.getInstance(MyAccountActivity.this).getString(Constants.preferences_key_userUnicode, ""));
		new RspRequestThread(25, map, handler, MyAccountActivity.this).start();
		ActivityManager.getInstance().pushActivity(this);
	}

	/**
	 * 实例化要显示的数据
	 */
	private void setdata() {
		// Copies the birthday text and avatar URL from infomap into the views.
		String birthday = infomap.get("birthday");
		mBirthDay.setText(birthday);
		ImageLoader.getInstance().displayImage(infomap.get("headcon"),
				mHeadCon, MainApplication.headImageOptions);
	}

	/**
	 * 设置点击事件
	 */
	private void initEvent() {
		// If the profile failed to parse, model stays null and only the click listeners are
		// attached.
		if (model != null) {
			ImageLoader.getInstance().displayImage(model.getAvatar(), mHeadCon,
					MainApplication.headImageOptions);
			mUserName.setText(model.getReal_name());
			mSex.setText(model.getSex());
			String birthday = model.getBirthday();
			if(!TextUtils.isEmpty(birthday)){
				// Server birthdays carry a time part after 'T', so "1990-01-02T00:00:00" is shown
				// as "1990-01-02".
				String[] str=birthday.split("T");
				if(str!=null&&str.length>0){
					mBirthDay.setText(str[0]);
				}
			}
			try {
				tel = model.getMobile();
				if (!TextUtils.isEmpty(tel)) {
					// Keeps the first three and last two characters, so "12345678901" becomes
					// "123******01"; a number shorter than three characters makes substring throw
					// and falls into the catch.
					sub_tel = tel.substring(0, 3)
							+ "******"
							+ tel.substring(tel.length() - 2, tel
									.length());
					mTel.setText(sub_tel);
				} else {
					mTel.setText("暂无");
				}
				
			} catch (Exception e) {
				tel = "13800001234";
				sub_tel = tel.substring(0, 3) + "******"
						+ tel.substring(tel.length() - 2, tel.length());
				mTel.setText("暂无" + sub_tel);
			}
		}
		// Listeners are attached only here, after the views have been found by initView.
		mBack.setOnClickListener(this);
		mLLHeadCon.setOnClickListener(this);
		mLLTel.setOnClickListener(this);
		mLLPwdManage.setOnClickListener(this);
		mLLUserName.setOnClickListener(this);
		mLLSex.setOnClickListener(this);
		mLLBirthDay.setOnClickListener(this);
	}

	/**
	 * 初始化控制缓存
	 */
	private void initView() {
		// Called from the handler on the first successful profile load, before initEvent uses
		// these fields.
		mBack = (RadioButton) findViewById(R.id.rb_myaccount_back);
		mLLHeadCon = (LinearLayout) findViewById(R.id.ll_myaccount_headcon);
		mLLSex = (LinearLayout) findViewById(R.id.ll_myaccount_sex);
		mLLBirthDay = (LinearLayout) findViewById(R.id.ll_myaccount_birthday);
		mLLTel = (LinearLayout) findViewById(R.id.ll_myaccount_tel);
		mLLPwdManage = (LinearLayout) findViewById(R.id.ll_myaccount_pwdmanage);
		mUserName = (TextView) findViewById(R.id.tv_myaccount_username);
		mHeadCon = (ImageView) findViewById(R.id.iv_myaccount_headcon);
		mSex = (TextView) findViewById(R.id.tv_myaccount_sex);
		mBirthDay = (TextView) findViewById(R.id.tv_myaccount_birthday);
		mTel = (TextView) findViewById(R.id.tv_myaccount_tel);
		mLLUserName = (LinearLayout) findViewById(R.id.ll_myaccount_username);
	}

	/**
	 * All request threads report back through this one handler; msg.what is the request number and
	 * msg.arg1 tells success from failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Request 25 is the profile load started in onCreate.
			if (msg.what == 25) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS: {
					String ret = String.valueOf(msg.obj);
					Log.e("LOG_TAG", "this is myaccountactivity userinfo:"+ret.toString());
					// Parses the reply JSON into model, which initEvent then reads.
					model = getGson().fromJson(ret, UserInfoModel.class);
					dictionary_vo = new DictionaryVO();
					dictionary_vo.setCategory_name("男");
					sex.add(dictionary_vo);
					dictionary_vo = new DictionaryVO();
					dictionary_vo.setCategory_name("女");
					sex.add(dictionary_vo);
					// Order matters: initView must find the views before initEvent fills them and
					// attaches listeners.
					initView();
					initEvent();
					break;
				}
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "失败");
						Log.e("LOG_TAG", ret);
					}
					RspRequestThread.optErrorResult(MyAccountActivity.this,
							msg.obj);
					break;
				}
			}
			// An upload reply carrying a "url" is turned into request 26 with that URL as
			// "avatar"; if the JSON has no "url", null is sent.
			if (msg.what == 16) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "成功");
						Log.e("LOG_TAG", ret);
						String url = null;
						try {
							url = new JSONObject(ret).getString("url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Marks the coming request-26 reply as an avatar change.
						currentPosition = 1;
						Map<String, String> map = MethodUtils
								.getImeiMap(MyAccountActivity.this);
						map.put("avatar", url);
						// Keeps dialog 0 open while the follow-up request 26 runs.
						isDialogShowing = false;
						new RspRequestThread(26, map,
								handler, MyAccountActivity.this).start();
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "失败");
						Log.e("LOG_TAG", ret);
					}
					RspRequestThread.optErrorResult(MyAccountActivity.this,
							msg.obj);
					break;
				}
			} else if (msg.what == 26) {
				// Request 26 is the profile-field update, sent for the avatar, sex and birthday.
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "修改个人信息成功");
					}
					changeUI();
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "修改个人信息失败");
					}
					break;
				}
				// After any request-26 reply, success or failure, the dialog is closed below.
				isDialogShowing = true;
			}
			// dismissDialog throws IllegalArgumentException when dialog 0 was never shown, so that
			// case is caught and only logged.
			if (isDialogShowing) {
				try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		// Updates the local copy and the view for the field chosen by currentPosition; on an
		// avatar change (case 1) the type flag picks the camera Uri or the gallery file path.
		private void changeUI() {
			switch (currentPosition) {
			case 1:
				MethodUtils.myToast(MyAccountActivity.this, "头像修改成功");
				if (type == 0) {
					userInfoModel.setAvatar(""+String.valueOf(uri));
					ImageLoader.getInstance().displayImage(
							""+String.valueOf(uri), mHeadCon);
				} else {
					userInfoModel.setAvatar("file://"+picturePath);
					ImageLoader.getInstance().displayImage(
							"file://"+picturePath, mHeadCon);
				}
				break;
			case 2:
				userInfoModel.setName(UserName);
				MethodUtils.myToast(MyAccountActivity.this, "姓名修改成功");
				break;
			case 3:
				userInfoModel.setSex(strsex);
				MethodUtils.myToast(MyAccountActivity.this, "性别修改成功");
				mSex.setText(strsex);
				break;
			case 4:
				userInfoModel.setBirthday(strbirthday);
				MethodUtils.myToast(MyAccountActivity.this, "生日修改成功");
				mBirthDay.setText(strbirthday);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so that a late reply does not try to dismiss the dialog.
		isDialogShowing = false;
		ActivityManager.getInstance().popActivity(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rb_myaccount_back:
			finish();
			break;
		case R.id.ll_myaccount_headcon:
			// MyDialog reports the chosen photo source back through selectPhoto.
			new MyDialog(MyAccountActivity.this, MyAccountActivity.this).show();
			break;
		case R.id.ll_myaccount_username:
			Intent name_intent = new Intent(this,
					UpdateUserNameActivity.class);
			// Request code 98 is handled in onActivityResult, which shows the new name taken from
			// the "name" extra.
			startActivityForResult(name_intent, 98);
			break;
		case R.id.ll_myaccount_sex:
			// The chosen entry comes back through onselect.
			new MySimpleDialog(MyAccountActivity.this, sex, id, "性别", this)
					.show();
			break;
		case R.id.ll_myaccount_birthday:
			// The picker opens on today's date.
			Calendar calendar = Calendar.getInstance();
			int y = calendar.get(Calendar.YEAR);
			int m = calendar.get(Calendar.MONTH);
			int d = calendar.get(Calendar.DAY_OF_MONTH);
			// 日期选择
			new DatePickerDialog(MyAccountActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						/**
						 * params：view：该事件关联的组件 params：myyear：当前选择的年
						 * params：monthOfYear:当前选择的月 params：dayOfMonth：当前选择的日
						 */
						@Override
						public void onDateSet(DatePicker view, int myyear,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero-based, hence the +1; picking 5 March 2001
							// gives "2001-3-5", with no zero padding.
							birthday = myyear + "-" + (monthOfYear + 1) + "-"
									+ dayOfMonth;
							Map<String, String> map = MethodUtils
									.getImeiMap(MyAccountActivity.this);
							map.put("birthday", birthday);
							// Shows the progress dialog; the request-26 reply closes it through
							// the handler.
							showDialog(0);
							isDialogShowing = true;
							currentPosition = 4;
							strbirthday=birthday;
							new RspRequestThread(26, map,
									handler, MyAccountActivity.this).start();
						}
					}, y, m, d).show();
			break;
		case R.id.ll_myaccount_tel:
			Intent tel_intent = new Intent(this, ChangeTelActivity.class);
			startActivity(tel_intent);
			break;
		case R.id.ll_myaccount_pwdmanage:
			Intent pwd_intent = new Intent(this, LoginPwdManageActivity.class);
			startActivity(pwd_intent);
			break;
		}
	}

	@Override
	public void onselect(DictionaryVO vo, int id) {
		// Sends the picked label as "sex" and saves it in strsex, which changeUI shows once
		// request 26 succeeds (case 3).
		Map<String, String> map = MethodUtils.getImeiMap(MyAccountActivity.this);
		map.put("sex", vo.getCategory_name());
		showDialog(0);
		isDialogShowing = true;
		currentPosition = 3;
		Log.e("LOG_TAG", "这里是性别修改");
		strsex=vo.getCategory_name();
		new RspRequestThread(26, map, handler,
				MyAccountActivity.this).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 99 is the camera capture started in selectPhoto; the photo is already in the file
		// at path.
		if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
			// 检查Sd卡是否可用
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");

			} else {

				// Compresses the photo at path; bmbyte is used below without a null check.
				byte[] bmbyte = ImageDeal.compress(MyAccountActivity.this,
						path, true);
				Log.e("LOG_TAG", bmbyte.length / 1024 + "");
				upload_type = "01";
				// Base64.DEFAULT inserts line breaks into the encoded text.
				img_str = new String(Base64.encode(bmbyte, Base64.DEFAULT));
				pic_name = System.currentTimeMillis() + "";
				pic_size = bmbyte.length + "";
				suffix = ".jpg";

				map = MethodUtils.getImeiMap(MyAccountActivity.this);
				map.put("upload_type", upload_type);
				map.put("img_str", img_str);
				map.put("pic_name", pic_name);
				map.put("pic_size", pic_size);
				map.put("suffix", suffix);
				map.put("source", "5");
				map.put("source_id", DataHelper.getInstance(
						getApplicationContext()).getString(
						Constants.preferences_key_userUnicode, ""));
				map.put("p", null);
				showDialog(0);
				isDialogShowing = true;
				// The upload runs in the background; after the call returns, the compressed bytes
				// are written over the original capture file.
				putImage(pic_name, img_str);
				FileOutputStream outStream = null;
				File file = new File(path);
				try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();

				}
				// The finally block flushes and closes the stream even if the write fails.
				try {
					outStream = new FileOutputStream(file);
					outStream.write(bmbyte);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (outStream != null) {
						try {
							outStream.flush();
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else if (requestCode == 98 && resultCode == Activity.RESULT_OK) {
			// The name screen returns the new name in the "name" extra; a missing extras Bundle
			// would throw here.
			mUserName.setText(data.getExtras().getString("name"));
		} else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// Code 100 is a gallery pick; type 1 makes changeUI show picturePath as the avatar.
			picturePath = ImageDeal.galleryPath(this, data.getData());
			type = 1;

			showDialog(0);
			// Compresses and encodes the image off the main thread before it is uploaded.
			new Thread(new Runnable() {

				@Override
				public void run() {
					byte[] bmbyte = ImageDeal.compress(MyAccountActivity.this,
							picturePath, false);
					upload_type = "01";
					img_str = new String(Base64.encode(bmbyte, Base64.DEFAULT));
					pic_name = System.currentTimeMillis() + "";
					pic_size = bmbyte.length + "";
					suffix = ".jpg";

					map = MethodUtils.getImeiMap(MyAccountActivity.this);
					map.put("upload_type", upload_type);
					map.put("img_str", img_str);
					map.put("pic_name", pic_name);
					map.put("pic_size", pic_size);
					map.put("suffix", suffix);
					map.put("source", "5");
					map.put("source_id", DataHelper.getInstance(
							getApplicationContext()).getString(
							Constants.preferences_key_userUnicode, ""));
					map.put("p", "");
					putImage(pic_name, img_str);
					isDialogShowing = true;
				}

			}).start();
		}
	}

	@Override
	public void selectPhoto(int id) {
		switch (id) {
		case R.id.tv_dialog_tackphoto:
			// The folder is created so that the camera app can write into it.
			File filedirs = new File("/sdcard/image");
			if (!filedirs.exists()) {
				filedirs.mkdirs();
			}
			// A millisecond timestamp keeps each capture's file name distinct.
			path = "/sdcard/image/" + System.currentTimeMillis() + ".jpg";
			File file = null;
			try {
				file = new File(path);
			} catch (Exception e) {

			}
			uri = Uri.fromFile(file);

			Intent tack_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			tack_intent.putExtra("android.intent.extra.screenOrientation", 1);
			// EXTRA_OUTPUT makes the camera write the full image to this file, so no bitmap is
			// read from the result Intent.
			tack_intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(tack_intent, 99);
			break;
		case R.id.tv_dialog_selectphoto:
			Intent select_intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(select_intent, 100);
			break;
		}
	}

	/**
	 * POSTs {file_name, img_str} as JSON to the upload service; a success reply leads to request
	 * 26 with the returned URL.
	 */
	public void putImage(String filename, String imgstr) {
		String path = Constants.ossServiceUrl();
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// The JSON body is wrapped in a StringEntity below, and this header marks it as JSON.
		params.addHeader("Content-Type", "application/json");
		JSONObject json = new JSONObject();
		try {
			json.put("file_name", filename);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("img_str", imgstr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			params.setBodyEntity(new StringEntity(json.toString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The result comes back through the callback, not the handler, so it closes dialog 0
		// itself.
		http.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// 处理失败结果
						if (msg != null) {

							String ret = String.valueOf(msg);
							Log.e("LOG_TAG", "失败");
							Log.e("LOG_TAG", ret);
						}
						RspRequestThread.optErrorResult(MyAccountActivity.this,
								msg);
						dismissDialog(0);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Same steps as the handler's request-16 branch: read "url", mark an
						// avatar change and send request 26.
						if (responseInfo != null) {
							String ret = String.valueOf(responseInfo.result);
							Log.e("LOG_TAG", "成功");
							Log.e("LOG_TAG", "头像：" + ret.toString());
							String url = null;
							try {
								url = new JSONObject(ret).getString("url");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							currentPosition = 1;
							Map<String, String> map = MethodUtils
									.getImeiMap(MyAccountActivity.this);
							map.put("avatar", url);
							isDialogShowing = false;
							new RspRequestThread(26, map,
									handler, MyAccountActivity.this).start();
						}
						// Closes the upload dialog; the request-26 reply then reaches the handler,
						// which sets isDialogShowing and calls dismissDialog(0) again.
						dismissDialog(0);
					}
				});
	}
}
