/*
 * Collects a driver's licence details on one profile step: the licence number, licence class,
 * first-issue date, annual inspection date and a licence photo. initEvent shows progress dialog 0
 * and sends request 48; the handler turns its reply into the licence-class list that
 * MySimpleDialog shows. A picked photo is compressed, Base64-encoded and POSTed by putImage, and
 * the returned URL is kept in a static field. The complete button checks the inputs, copies them
 * into the public static upload_* fields and opens PositionChoiceActivity; onDestroy clears those
 * fields. The handler also handles replies 16, 49, 51, 64 and 0, where 49 or 64 leads to request
 * 51 and a successful 51 opens LoginActivity.
 */
package com.vallevan.qiyuan.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.EditText;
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
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.DictionaryVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.ImageDeal;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.utils.Utils;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：完善司机信息第四步<驾驶证>
 */
public class PerfectUserinfoFourActivity extends BaseFragmentActivity implements
		View.OnClickListener, MyDialog.DialogClick, MySimpleDialog.OnSelectListener{

	private static String LOG_ATG = "PerfectUserinfoFourActivity";

	/**
	 * These public static values outlive any one instance and are shared by any code that reads
	 * them. The complete button writes them just before starting PositionChoiceActivity, and
	 * onDestroy resets them to empty strings.
	 */
	public static String upload_lisence_drive = "";
	/**
	 * Holds the "url" field from a successful upload reply, from putImage or message 16;
	 * checkComplete refuses to continue while it is empty.
	 */
	public static String upload_lisence_drive_url = "";
	public static String upload_qd = "";
	public static String upload_firstdate = "";
	public static String upload_anuualdate = "";

	/**
	 * Comes from the "isOut" intent extra. Null makes the next screen get "false" and "isRefuse"
	 * is passed on as is; any other value passes no extra.
	 */
	public String isOut;

	// 标题栏返回按钮
	private RadioButton mBack;
	// 驾驶证
	private EditText mDriveLisence;
	// 驾驶证上传区域
	private LinearLayout mLLUploadOne;
	// 驾驶证显示图片
	private ImageView mDriveLisenceCon;
	// 认证申请按钮
	private Button mConplete;
	// 驾照车型
	private LinearLayout mLLDrivingType;
	// 初领日期
	private LinearLayout mLLFirstAudit;
	// 年审日期
	private LinearLayout mLLAnnualAudit;
	// 驾照车型
	private TextView mDrivingType;
	// 初领日期
	private TextView mFirstAudit;
	// 年审日期
	private TextView mAnnualAudit;

	/**
	 * The values from here to suffix are refilled for each picked image just before it is
	 * uploaded.
	 */
	private String pic_size; // 文件大小
	private String upload_type; // 文件类型
	private String img_str; // 图片信息的base字符串
	private String suffix; // 文件后缀
	private String pic_name; // 文件名字
	/**
	 * File path of the camera output; the compressed bytes are also written back to it after the
	 * upload starts.
	 */
	private String path;
	/**
	 * File URI of path; it is the camera's EXTRA_OUTPUT and the preview source when type is 0.
	 */
	private Uri uri;
	/**
	 * 0 after a camera shot, 1 after a gallery pick; the upload callbacks use it to choose between
	 * uri and picturePath for the preview.
	 */
	private int type = 0; // 拍照or相册选择

	private String picturePath;// 从相册选取信息

	/**
	 * Rebuilt from MethodUtils.getImeiMap for each picked image.
	 */
	private Map<String, String> map;

	// 日期变量区域
	private int year;
	/**
	 * With year and day, holds the date read in initEvent, which is the starting selection of both
	 * date pickers; month is zero-based as Calendar gives it, so the third month is 2.
	 */
	private int month;
	private int day;

	private int currentposition = 0;

	/**
	 * Starts empty and is filled by the reply to request 48, so opening the class picker before
	 * that reply arrives shows an empty list.
	 */
	private List<DictionaryVO> drivingtype_item_list = new ArrayList<DictionaryVO>();

	/**
	 * Replaced for each parsed item; it holds the last item added.
	 */
	private DictionaryVO dictionary_vo;

	/**
	 * When this is true at the end of dispatchMessage, dialog 0 is dismissed; false leaves the
	 * progress dialog up while a chained request runs.
	 */
	private boolean isDialogShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_userinfo4_layout);
		// Registers the screen with ActivityManager; onDestroy pops it again.
		ActivityManager.getInstance().pushActivity(this);
		isOut=getIntent().getStringExtra("isOut");
		// initView must run first, because initEvent attaches listeners to the views it looks up.
		initView();
		initEvent();
	}

	/**
	 * 初始化数据
	 */
	private void initEvent() {

		// 日期初始化
		final Calendar calendar = Calendar.getInstance();
		// The date is read once, and the picker listeners never update these fields, so every date
		// dialog opens at this date.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		mBack.setOnClickListener(this);

		mLLUploadOne.setOnClickListener(this);

		mConplete.setOnClickListener(this);

		mLLDrivingType.setOnClickListener(this);
		mLLFirstAudit.setOnClickListener(this);
		mLLAnnualAudit.setOnClickListener(this);
		// This local map hides the field of the same name and is used only for the dictionary
		// request.
		Map<String, String> map = MethodUtils.getImeiMap(this);
		map.put("source", "www.origin56.com");
		map.put("source_id", "dict@resource");
		// The flag is set so the handler dismisses this dialog once request 48 answers, whether it
		// succeeds or fails.
		showDialog(0);
		isDialogShowing = true;
		new RspRequestThread(48, map,
				handler, this).start();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 标题栏返回按钮
		mBack = (RadioButton) findViewById(R.id.rb_perfect_userinfo4_back);
		// 驾驶证
		mDriveLisence = (EditText) findViewById(R.id.et_perfect_userinfo4_drivelisence);
		// 驾驶证上传区域
		mLLUploadOne = (LinearLayout) findViewById(R.id.ll_perfect_userinfo4_uploadone);
		// 驾驶证显示图片
		mDriveLisenceCon = (ImageView) findViewById(R.id.iv_perfect_userinfo4_uploadone);
		// 认证申请按钮
		mConplete = (Button) findViewById(R.id.btn_perfect_userinfo4_complete);
		// 驾照车型
		mLLDrivingType = (LinearLayout) findViewById(R.id.ll_perfect_userinfo4_drivingtype);
		// 初领日期
		mLLFirstAudit = (LinearLayout) findViewById(R.id.ll_perfect_userinfo4_firstaudit);
		// 年审日期
		mLLAnnualAudit = (LinearLayout) findViewById(R.id.ll_perfect_userinfo4_annualaudit);
		// 驾照车型
		mDrivingType = (TextView) findViewById(R.id.tv_perfect_userinfo4_drivingtype);
		// 初领日期
		mFirstAudit = (TextView) findViewById(R.id.tv_perfect_userinfo4_firstaudit);
		// 年审日期
		mAnnualAudit = (TextView) findViewById(R.id.tv_perfect_userinfo4_annualaudit);
	}

	/**
	 * dispatchMessage is overridden, so messages go straight here. what is the request code, arg1
	 * is the success or failure code from RspRequestThread and obj is the reply text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 48) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					// 成功
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						try {
							// Expects a top-level "category_list" array. Only the entry whose
							// "category_id" matches the licence-class id is read, and that entry's
							// nested "category_list" gives the items.
							JSONArray array = new JSONObject(ret)
									.getJSONArray("category_list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = (JSONObject) array.get(i);
								boolean isVehicleModel = object
										.getString("category_id")
										.equals("dict@res@origin56.qd_type");
								// An item with a missing field throws here and ends that inner
								// loop; items already added stay in the list, and the outer loop
								// goes on with the next category.
								try {
									if (isVehicleModel) {
										JSONArray item_array = object
												.getJSONArray("category_list");
										for (int m = 0; m < item_array.length(); m++) {
											JSONObject item_obejct = (JSONObject) item_array
													.get(m);
											dictionary_vo = new DictionaryVO();
											dictionary_vo
													.setCategory_id(item_obejct
															.getString("category_id"));
											dictionary_vo
													.setPc_id(item_obejct
															.getString("pc_id"));
											dictionary_vo
													.setCategory_code(item_obejct
															.getString("category_code"));
											dictionary_vo
													.setCategory_value(item_obejct
															.getString("category_value"));
											dictionary_vo
													.setCategory_name(item_obejct
															.getString("category_name"));
											dictionary_vo
													.setAlias(item_obejct
															.getString("alias"));
											dictionary_vo.setIcon(item_obejct
													.getString("icon"));
											dictionary_vo
													.setDis_order(item_obejct
															.getString("dis_order"));
											drivingtype_item_list
													.add(dictionary_vo);
										}
									}
								} catch (Exception e) {

								}

							}

						} catch (JSONException e) {
							// A malformed top level or a missing "category_id" stops parsing,
							// leaving whatever was added so far.
							e.printStackTrace();

						}

					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					// 失败
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);

						Log.e("LOG_TAG", ret);

						Log.e("LOG_TAG", "失败");
					}
					RspRequestThread.optErrorResult(PerfectUserinfoFourActivity.this, msg.obj);
					break;
				}
			} else if (msg.what == 16) {
				// Reply 16 is handled the same way as putImage's onSuccess: it stores the URL and
				// shows the preview.
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					// 成功
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);

						try {
							upload_lisence_drive_url = new JSONObject(ret)
									.getString("url");

							if (type == 0) {
								ImageLoader.getInstance().displayImage(
										"" + uri, mDriveLisenceCon);
							} else {
								ImageLoader.getInstance().displayImage(
										"file://" + picturePath,
										mDriveLisenceCon);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "成功");

					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					// 失败
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);

						Log.e("LOG_TAG", ret);

						Log.e("LOG_TAG", "失败");
					}
					RspRequestThread.optErrorResult(PerfectUserinfoFourActivity.this, msg.obj);
					break;
				}
			} else if (msg.what == 49) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					// 成功
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);

						Log.e("LOG_TAG", ret);

						Log.e("LOG_TAG", "成功");
						Map<String, String> map = MethodUtils
								.getImeiMap(PerfectUserinfoFourActivity.this);

						// Sends request 51 with a fixed category set. The flag is cleared so the
						// progress dialog stays up until reply 51 arrives.
						map.put("category_id",
								"category@res@origin56.logistics");
						map.put("category_code",
								"logistics@cy@res");
						map.put("category_name",
								"车队");
						map.put("category_icon", "");
						isDialogShowing = false;
						new RspRequestThread(
								51, map,
								handler, PerfectUserinfoFourActivity.this)
								.start();
					}
					// On success this keeps the dialog up even when obj is null and no request 51
					// was sent.
					isDialogShowing = false;
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					// 失败
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);

						Log.e("LOG_TAG", ret);

						Log.e("LOG_TAG", "失败");
					}
					RspRequestThread.optErrorResult(PerfectUserinfoFourActivity.this, msg.obj);
					// On failure the flag is set so the code after the switch dismisses the
					// dialog.
					isDialogShowing = true;
					break;

				}
			} else if (msg.what == 51) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					// 成功
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);

						Log.e("LOG_TAG", ret);

						Log.e("LOG_TAG", "成功");
					}
					// On success, FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities above
					// an existing LoginActivity in the task and bring that LoginActivity to the
					// front.
					isDialogShowing = true;
					Intent intent = new Intent(
							PerfectUserinfoFourActivity.this,LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					// 失败
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);

						Log.e("LOG_TAG", ret);
					}
					isDialogShowing = true;
					RspRequestThread.optErrorResult(PerfectUserinfoFourActivity.this, msg.obj);
					break;
				}
			}else if(msg.what==64){
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					// 成功
					if (msg.obj != null) {
						Log.e("LOG_TAG", "同步成功");
					}
					// Reply 64 starts the same request 51 as reply 49, but here it does so even
					// when obj is null.
					Map<String, String> map = MethodUtils.getImeiMap(PerfectUserinfoFourActivity.this);

					map.put("category_id","category@res@origin56.logistics");
					map.put("category_code","logistics@cy@res");
					map.put("category_name","车队");
					map.put("category_icon","");
					isDialogShowing = false;
					new RspRequestThread(51, map,
							handler, PerfectUserinfoFourActivity.this)
							.start();
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					// 失败
					if (msg.obj != null) {
						Log.e("LOG_TAG", "同步失败");
					}
					isDialogShowing = true;
					RspRequestThread.optErrorResult(PerfectUserinfoFourActivity.this, msg.obj);
					break;
				}
			} else if (msg.what == 0) {
				// Message 0 is sent when ImageDeal.compress returns null for the picked file.
				MethodUtils.myToast(PerfectUserinfoFourActivity.this, "该文件已损坏");
			}
			if (isDialogShowing) {
				try {
					// Android throws IllegalArgumentException when dialog 0 was never shown
					// through showDialog, for example after a camera compression failure that
					// returns before showDialog.
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting the statics stops a later instance from seeing an old licence number or upload
		// URL.
		upload_lisence_drive = "";
		upload_lisence_drive_url = "";
		upload_qd = "";
		upload_firstdate = "";
		upload_anuualdate = "";
		isDialogShowing = false;
		ActivityManager.getInstance().popActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标题栏返回按钮
		case R.id.rb_perfect_userinfo4_back:
			finish();
			break;
		// 准驾车型
		case R.id.ll_perfect_userinfo4_drivingtype:
			// The dialog reports the chosen item back through onselect, along with the id of the
			// clicked view.
			new MySimpleDialog(PerfectUserinfoFourActivity.this,
					drivingtype_item_list, v.getId(), "准驾车型", this).show();
			break;
		// 初领日期
		case R.id.ll_perfect_userinfo4_firstaudit:
			new DatePickerDialog(PerfectUserinfoFourActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Numbers are joined without zero padding, so monthOfYear 2 and
							// dayOfMonth 5 give "...-3-5".
							String date = new StringBuilder()
									.append(year)
									.append("-")
									.append((monthOfYear + 1))
									.append("-")
									.append(dayOfMonth).toString();
							// 月份是从0开始的
							mFirstAudit.setText(date);
						}
					}, year, month, day).show();

			break;
		// 年审日期
		case R.id.ll_perfect_userinfo4_annualaudit:
			new DatePickerDialog(PerfectUserinfoFourActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							String date = new StringBuilder()
									.append(year)
									.append("-")
									.append((monthOfYear + 1))
									.append("-")
									.append(dayOfMonth).toString();
							// 月份是从0开始的
							mAnnualAudit.setText(date);
						}
					}, year, month, day).show();
			break;
		// 驾驶证上传区域
		case R.id.ll_perfect_userinfo4_uploadone:

			// MyDialog reports the chosen option back through selectPhoto.
			new MyDialog(PerfectUserinfoFourActivity.this, this).show();
			break;
		// 认证申请
		case R.id.btn_perfect_userinfo4_complete:
			// The number's format is checked first; only a valid number goes on to checkComplete's
			// per-field checks.
			if(MethodUtils.isCDCard(mDriveLisence.getText().toString())){
				if (checkComplete()) {
					upload_lisence_drive = mDriveLisence.getText().toString();
					upload_lisence_drive = Utils.lowerToUpper(upload_lisence_drive);
					// Whatever the class label shows is stored here; checkComplete does not
					// require a class to be chosen.
					upload_qd = (String) mDrivingType.getText();
					upload_firstdate = (String) mFirstAudit.getText();
					upload_anuualdate = (String) mAnnualAudit.getText();
					Intent intent = new Intent(this, PositionChoiceActivity.class);
					if(isOut!=null){
						if(isOut.equals("isRefuse")){
							intent.putExtra("isOut", "isRefuse");
						}
					}else{
						intent.putExtra("isOut", "false");
					}
					startActivity(intent);
				}
			} else {
				MethodUtils.myToast(PerfectUserinfoFourActivity.this, "驾驶证格式错误");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 完成按钮验证
	 * 
	 * @return
	 */
	private boolean checkComplete() {
		// Checks run in order, and the first empty field shows its toast and returns false, so
		// only one message appears per press.
		if (TextUtils.isEmpty(mDriveLisence.getText())) {
			MethodUtils.myToast(PerfectUserinfoFourActivity.this, "请输入驾驶证证件号");
			return false;
		}
		if (TextUtils.isEmpty(mFirstAudit.getText())) {
			MethodUtils.myToast(PerfectUserinfoFourActivity.this, "请选择初领日期");
			return false;
		}
		if (TextUtils.isEmpty(mAnnualAudit.getText())) {
			MethodUtils.myToast(PerfectUserinfoFourActivity.this, "请选择年审日期");
			return false;
		}
		// This passes only after a successful upload reply has set the URL.
		if (TextUtils.isEmpty(upload_lisence_drive_url)) {
			MethodUtils.myToast(PerfectUserinfoFourActivity.this, "请上传驾驶证");
			return false;
		}
		return true;
	}

	/**
	 * 弹出框点击事件
	 * 
	 * @param id
	 */
	@Override
	public void selectPhoto(int id) {
		switch (id) {
		case R.id.tv_dialog_tackphoto:
			File filedirs = new File("/sdcard/image");
			if (!filedirs.exists()) {
				filedirs.mkdirs();
			}
			// The file is named by the current millisecond time, so each shot gets a new name.
			path = "/sdcard/image/" + System.currentTimeMillis() + ".jpg";
			File file = null;
			try {
				file = new File(path);
			} catch (Exception e) {
			}
			uri = Uri.fromFile(file);

			Intent tack_intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			tack_intent.putExtra(
					"android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			tack_intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 99 marks a camera result and 100 a gallery result in onActivityResult.
			startActivityForResult(tack_intent, 99);
			break;
		case R.id.tv_dialog_selectphoto:
			Intent select_intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(select_intent, 100);

			break;

		default:
			break;
		}

	}

	/**
	 * 拍照或从相册选取图片返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// The camera result is compressed on the main thread, while the gallery branch below does
		// its compression on a new thread.
		if (requestCode == 99 && resultCode == RESULT_OK) {

			String sdStatus = Environment.getExternalStorageState();

			// When external storage is not mounted, nothing is uploaded and no dialog is shown; it
			// only logs.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile",
						"SD card is not avaiable/writeable right now.");
			} else {
				// The returned null check comes before showDialog, so message 0 here shows the
				// toast without any progress dialog.
				byte[] bmbyte = ImageDeal.compress(this, path, true);
				if (bmbyte == null) {
					handler.sendEmptyMessage(0);
					return;
				}
				// Logs the size in KB with integer division, so 153600 bytes logs 150.
				Log.e("LOG_TAG", bmbyte.length / 1024 + "");
				upload_type = "01";
				img_str = new String(Base64.encode(bmbyte,
						Base64.DEFAULT));
				pic_name = System.currentTimeMillis() + "";
				pic_size = bmbyte.length + "";
				suffix = ".jpg";
				map = MethodUtils
						.getImeiMap(PerfectUserinfoFourActivity.this);
				map.put("upload_type", upload_type);
				map.put("img_str", img_str);
				map.put("pic_name", pic_name);
				map.put("pic_size", pic_size);
				map.put("suffix", suffix);
				map.put("source", "5");
				map.put("source_id", DataHelper.getInstance(getApplicationContext())
						.getString(Constants.preferences_key_userUnicode, ""));
				map.put("p", null);
				type = 0;
				showDialog(0);
				isDialogShowing = true;
				// putImage only starts the asynchronous POST, so the file write below runs while
				// the upload is in progress.
				putImage(pic_name, img_str);
				// 将压缩后的图片写回拍照文件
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
						if (out != null) {
							out.flush();
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} else if (requestCode == 100 && resultCode == RESULT_OK) {

			try {
				// A RuntimeException while resolving the path shows a toast and returns before any
				// dialog is shown.
				picturePath = ImageDeal.galleryPath(this, data.getData());
			} catch (RuntimeException e) {
				MethodUtils.myToast(this, "图片读取失败");
				return;
			}
			type = 1;
			// The dialog is shown before the worker starts; putImage's callbacks or message 0
			// dismiss it.
			showDialog(0);
			new Thread(new Runnable() {

				@Override
				public void run() {
					byte[] bmbyte = ImageDeal.compress(
							PerfectUserinfoFourActivity.this, picturePath, false);
					if (bmbyte == null) {
						// The flag is set before message 0 is sent so the handler also dismisses
						// the progress dialog shown above.
						isDialogShowing = true;
						handler.sendEmptyMessage(0);
						return;
					}
					upload_type = "01";
					img_str = new String(Base64.encode(bmbyte,
							Base64.DEFAULT));
					pic_name = System.currentTimeMillis() + "";
					pic_size = bmbyte.length + "";
					suffix = ".jpg";
					map = MethodUtils
							.getImeiMap(PerfectUserinfoFourActivity.this);
					map.put("upload_type", upload_type);
					map.put("img_str", img_str);
					map.put("pic_name", pic_name);
					map.put("pic_size", pic_size);
					map.put("suffix", suffix);
					map.put("source", "5");
					map.put("source_id", DataHelper.getInstance(getApplicationContext())
							.getString(Constants.preferences_key_userUnicode, ""));
					map.put("p", null);
					// putImage is called from this worker thread; its reply callbacks update the
					// preview and dismiss the dialog.
					putImage(pic_name, img_str);
					isDialogShowing = true;
				}
			}).start();
		}
	}

	public void putImage(String filename, String imgstr) {
		// Sends a JSON body {"file_name", "img_str"} by POST to Constants.ossServiceUrl(). A JSON
		// put or encoding failure is only printed, and the request is still sent.
		String path = Constants.ossServiceUrl();
		RequestParams params = new RequestParams();// 创建请求实体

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

		http.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String content) {
						if (content != null) {
							String ret = String.valueOf(content);
							Log.e("LOG_TAG", "失败");
							Log.e("LOG_TAG", ret);
						}
						// On failure the error text goes to optErrorResult and the progress dialog
						// is closed, leaving the stored URL unchanged.
						RspRequestThread.optErrorResult(PerfectUserinfoFourActivity.this, content);
						dismissDialog(0);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (response != null) {
							String ret = String.valueOf(response.result);

							try {
								// The stored URL changes only when the reply parses and has "url";
								// a parse failure skips the preview too.
								upload_lisence_drive_url = new JSONObject(ret)
										.getString("url");

								if (type == 0) {
									ImageLoader.getInstance().displayImage(
											"" + uri, mDriveLisenceCon);
								} else {
									ImageLoader.getInstance().displayImage(
											"file://" + picturePath,
											mDriveLisenceCon);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							Log.e("LOG_TAG", ret);
							Log.e("LOG_TAG", "成功");

						}
						// The dialog is dismissed on every success callback, even when response is
						// null or parsing failed.
						dismissDialog(0);
					}
				});
	}

	@Override
	public void onselect(DictionaryVO vo, int id) {
		// Only the chosen item's name is shown, and that text is what the complete button stores
		// in upload_qd.
		mDrivingType.setText(vo.getCategory_name());
	}
}
