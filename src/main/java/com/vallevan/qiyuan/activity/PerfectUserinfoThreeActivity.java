/*
 * Gathers a driver's vehicle details and three document photos, uploads the photos, and submits a
 * job profile that combines them with values that PerfectUserinfoOneActivity and
 * PerfectUserinfoFourActivity keep in static fields. On start it requests a dictionary (request
 * 48) whose reply fills the car type, load and length lists used by the picker dialogs. A photo
 * goes from MyDialog through selectPhoto to the camera or gallery, and then to onActivityResult,
 * which compresses and Base64-encodes it; putImage posts it and stores the returned url in the
 * slot chosen by currentposition. "Complete" validates the form, copies the inputs into static
 * upload_* fields, and starts either the chain 49→51→26 or, when isOut is "isRefuse", the chain
 * 58→62, which can open WaitAuditActivity. The isDialogShowing flag tells each handler whether to
 * close the progress dialog or leave it up for the next request in a chain.
 */
package com.vallevan.qiyuan.activity;

import android.app.Activity;
import android.content.Context;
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
import com.vallevan.qiyuan.entity.GroupDictionaryVO;
import com.vallevan.qiyuan.entity.ProvenceVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.ImageDeal;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.view.MyCarInfoDialog;
import com.vallevan.qiyuan.view.MyDialog;
import com.vallevan.qiyuan.view.MyPalceDialog;
import com.vallevan.qiyuan.view.MySimpleDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the callback target for four dialogs: MyDialog reports a photo source,
 * MySimpleDialog a load choice, MyPalceDialog a city, and MyCarInfoDialog a car type or length;
 * the view id passed in when a dialog is created comes back to tell the pickers apart.
 */
public class PerfectUserinfoThreeActivity extends BaseFragmentActivity implements View.OnClickListener,MySimpleDialog.OnSelectListener,MyDialog.DialogClick,MyPalceDialog.OnCitySelectedListener, MyCarInfoDialog.OnSelectedListener{
	private static String LOG_ATG="PerfectUserinfoThreeActivity";
	private RadioButton mBack;
	private EditText mDrivingLisence,mTaxiLisence,mCarForm,mCarToConpany,mCarNum,mBrand;
	private LinearLayout mLLUploadTwo,mLLUploadThree,mLLUploadFour,mLLCarToCompany,mLLCarToPlace,mLLCarType,mLLAvailableLoad,mLLAvailableLenght,mLLCarNum,mLLBrand;
	private ImageView mDrivingLisenceCon,mTaxiLisenceCon,mCarFormCon;
	private Button mConplete;
	private TextView mCarToplace,mCarType,mWeight,mLenght;
	/**
	 * Per-photo upload values, rebuilt in onActivityResult for each photo; img_str is the Base64
	 * text of the compressed bytes and pic_name is the current time in milliseconds, the two
	 * values putImage sends.
	 */
	private String img_str,pic_name,pic_size,suffix,upload_type;
	/**
	 * Parameter map built for each photo next to the putImage call; it is filled but not passed to
	 * putImage.
	 */
	private Map<String,String> map;
	/**
	 * These are static, so they outlive this activity instance. The *_url fields are set only by a
	 * successful upload reply, and the others are copied from the inputs when "complete" is
	 * tapped. initparams and the request-58 reply read them all, and onDestroy resets them to "".
	 */
	private static String upload_lisence_driving="",upload_lisence_taxi="",upload_lisence_carform="",
	                      upload_lisence_driving_url="",upload_lisence_taxi_url="",upload_lisence_carform_url="",
	                      upload_car_company="",upload_car_num="",upload_car_brand="",upload_car_city="",
	                      upload_car_type="",upload_car_load="",upload_car_lenght="";
	/**
	 * 0 after a camera photo, 1 after a gallery photo; the upload reply uses it to choose between
	 * showing uri and showing picturePath.
	 */
	private int type=0;
	private ProvenceVO pvo;//省市vo
	private List<ProvenceVO> mList;
	/**
	 * file Uri of the camera output file; it is handed to the camera as EXTRA_OUTPUT and later
	 * displayed as its string form.
	 */
	private Uri uri;
	/**
	 * Camera target path, set in selectPhoto; onActivityResult reads it to compress the image and
	 * then overwrites that file with the compressed bytes.
	 */
	private String path;//相机产生图片
	private String picturePath;
	/**
	 * Document slot for the next upload: 2 is the mDrivingLisenceCon slot, 3 is mTaxiLisenceCon,
	 * and any other value, including this start value 1 and the 4 set by onClick, goes to
	 * mCarFormCon.
	 */
	private int currentposition = 1;
	/**
	 * isOut is the "isOut" intent extra and picks the submit chain ("isRefuse") and the screen
	 * that follows a reply. UJ_ID_isRefuse is the job id sent with request 58.
	 */
	private String isOut,UJ_ID_isRefuse;
	private Context context;
	/**
	 * Group lists filled by the request-48 dictionary reply and shown by MyCarInfoDialog. New
	 * groups are appended, and the lists are not cleared before parsing.
	 */
	private List<GroupDictionaryVO> cartype_group_list=new ArrayList<GroupDictionaryVO>();
	private List<GroupDictionaryVO> lenght_group_list=new ArrayList<GroupDictionaryVO>();
	/**
	 * A fresh child list is made for each group during parsing, so each group keeps its own items;
	 * these fields hold the most recent one.
	 */
	private List<DictionaryVO> cartype_item_list;
	private List<DictionaryVO> lenght_item_list;
	
	/**
	 * Flat list of load options for MySimpleDialog, appended to by parseDictionaryList.
	 */
	private List<DictionaryVO> load_item_list=new ArrayList<DictionaryVO>();
	/**
	 * Scratch objects reused by the parsing loops; each entry creates a new instance, so the
	 * values already added to lists stay separate.
	 */
	private GroupDictionaryVO group_vo;
	private DictionaryVO dictionary_vo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_userinfo3_layout);
		// Registered with ActivityManager here and popped in onDestroy.
		ActivityManager.getInstance().pushActivity(this);
		isOut=getIntent().getStringExtra("isOut");
		// The job id comes from PerfectUserinfoOneActivity first. Only an empty string falls back
		// to the intent's "uj_id" extra; a null value stays null until onClick tries the extra
		// again.
		UJ_ID_isRefuse=PerfectUserinfoOneActivity.UJ_ID;
		if(UJ_ID_isRefuse!=null&&UJ_ID_isRefuse.length()==0){
			UJ_ID_isRefuse=getIntent().getStringExtra("uj_id");
		}
		
		
		Log.e("LOG_TAG", "perfectuserinfo isout:"+isOut+"---UJ_ID_isRefuse:"+UJ_ID_isRefuse);
		context=this;
		// initView must run before initEvent, because initEvent attaches listeners to the views
		// that initView looks up.
		initView();
		initEvent();
	}
	
	/**
	 * 添加事件
	 */
	private void initEvent() {
		mBack.setOnClickListener(this);
		mLLUploadTwo.setOnClickListener(this);
		mLLUploadThree.setOnClickListener(this);
		mLLUploadFour.setOnClickListener(this);
		mConplete.setOnClickListener(this);
		mLLCarType.setOnClickListener(this);
		mLLCarToPlace.setOnClickListener(this);
		mLLAvailableLoad.setOnClickListener(this);
		mLLAvailableLenght.setOnClickListener(this);
		
		//获取 车辆类型和可用载重的 接口
		Map<String,String> map=MethodUtils.getImeiMap(this);
		map.put("source", "www.origin56.com");//来源
		map.put("source_id", "dict@resource");//存放数据代号
		// The progress dialog opens before the request, and the flag is set so that the handler
		// closes it after the reply.
		showDialog(0);
		isDialogShowing=true;
		RspRequestThread rspt_cartype=new RspRequestThread(48, map, handler, this);
		rspt_cartype.start();
	}
	/**
	 * 获取控件
	 */
	private void initView() {
		mBack=(RadioButton) findViewById(R.id.rb_perfect_userinfo3_back);
		mDrivingLisence=(EditText) findViewById(R.id.et_perfect_userinfo3_drivinglisence);
		mTaxiLisence=(EditText) findViewById(R.id.et_perfect_userinfo3_taxilisence);
		mCarForm=(EditText) findViewById(R.id.et_perfect_userinfo3_carwarranty);
		mLLUploadTwo=(LinearLayout) findViewById(R.id.ll_perfect_userinfo3_uploadtwo);
		mLLUploadThree=(LinearLayout) findViewById(R.id.ll_perfect_userinfo3_uploadthree);
		mLLUploadFour=(LinearLayout) findViewById(R.id.ll_perfect_userinfo3_uploadfour);
		mDrivingLisenceCon=(ImageView) findViewById(R.id.iv_perfect_userinfo3_uploadtwo);
		mTaxiLisenceCon=(ImageView) findViewById(R.id.iv_perfect_userinfo3_uploadthree);
		mCarFormCon=(ImageView) findViewById(R.id.iv_perfect_userinfo3_uploadfour);
		mConplete=(Button) findViewById(R.id.btn_perfect_userinfo3_complete);
		mLLCarToPlace=(LinearLayout) findViewById(R.id.ll_perfect_userinfo3_cartoplace);
		mLLCarType=(LinearLayout) findViewById(R.id.ll_perfect_userinfo3_cartype);
		mLLAvailableLoad=(LinearLayout) findViewById(R.id.ll_perfect_userinfo3_availableload);
		mLLAvailableLenght=(LinearLayout) findViewById(R.id.ll_perfect_userinfo3_availablelenght);
		
		mCarToConpany=(EditText) findViewById(R.id.et_perfect_userinfo3_cartocompany);
		mCarNum=(EditText) findViewById(R.id.et_perfect_userinfo3_carnum);
		mBrand=(EditText) findViewById(R.id.et_perfect_userinfo3_brand);
		
		mCarToplace=(TextView) findViewById(R.id.tv_perfect_userinfo3_cartoplace);
		mCarType=(TextView) findViewById(R.id.tv_perfect_userinfo3_cartype);
		mWeight=(TextView) findViewById(R.id.tv_perfect_userinfo3_availableload);
		mLenght=(TextView) findViewById(R.id.tv_perfect_userinfo3_availablelenght);
		
	}

	/**
	 * Receives the city-list reply and the "file damaged" signal (what 0), which onActivityResult
	 * sends when ImageDeal.compress returns null.
	 */
	private Handler  mHandler=new Handler(){
		public void dispatchMessage(Message msg) {
			// There is no case for what 0 in the switch below, so after the toast control reaches
			// the dialog dismissal at the end.
			if(msg.what==0){
				MethodUtils.myToast(PerfectUserinfoThreeActivity.this, "该文件已损坏");
			}
			switch (msg.what) {
			// Parses category_list into ProvenceVO entries and opens the city picker. A
			// JSONException on any entry skips the dialog altogether, because show() is the last
			// step inside the try.
			case 48:
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					//所在城市列表
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						try {
							mList=new ArrayList<ProvenceVO>();
							JSONObject jo=new JSONObject(ret);
							JSONArray dictionary=jo.getJSONArray("category_list");
							for (int i = 0; i < dictionary.length(); i++) {
								JSONObject dictionary_obejct=(JSONObject) dictionary.get(i);
								Log.e("LOG_TAG", dictionary_obejct.toString());
								pvo=new ProvenceVO();
								pvo.setCategory_id(dictionary_obejct.getString("category_id"));
								pvo.setCategory_code(dictionary_obejct.getString("category_code"));
								pvo.setCategory_value(dictionary_obejct.getString("category_value"));
								pvo.setCategory_name(dictionary_obejct.getString("category_name"));
								pvo.setIcon(dictionary_obejct.getString("icon"));
								pvo.setDis_order(dictionary_obejct.getString("dis_order"));
								mList.add(pvo);
							}
							new MyPalceDialog(PerfectUserinfoThreeActivity.this, mList, "所在城市", PerfectUserinfoThreeActivity.this).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("LOG_TAG", "成功");
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", "失败");
						Log.e("LOG_TAG", ret);
					}
					RspRequestThread.optErrorResult(PerfectUserinfoThreeActivity.this, msg.obj);
					break;
				default:
					break;
				}
				break;
			}
			// Closes the progress dialog if the flag says so; any exception, for example when the
			// dialog is not showing, is swallowed.
			if(isDialogShowing){
				try{
					dismissDialog(0);
				}catch (Exception e) {
				}
			}
		};
	};
	/**
	 * When true, the handlers close the progress dialog after a reply. A branch that chains
	 * another request sets it to false so the dialog stays up until the chain ends.
	 */
	private boolean isDialogShowing=false;
	// 处理各接口请求结果
	private Handler handler=new Handler(){
		public void dispatchMessage(Message msg) {
			// Stores the returned url in the slot chosen by currentposition and redisplays the
			// picture, in the same way as putImage's onSuccess.
			if(msg.what==16){
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							String url = object.getString("url");
							Log.e("LOG_TAG", url);
							if(currentposition == 2){
								//行驶证
								upload_lisence_driving_url = url;
							}else if (currentposition == 3){
								//营运证
								upload_lisence_taxi_url = url;
							}else{
								//车辆保险单
								upload_lisence_carform_url = url;
							}
							// A camera photo is shown from uri's string form, and a gallery photo
							// from picturePath through showAlbumImage.
							if(type==0){
								showCameraImage(""+uri);
							}else{
								showAlbumImage(picturePath);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("LOG_TAG", "成功");
						Log.e("LOG_TAG", ret);
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", "失败");
						Log.e("LOG_TAG", ret);
					}
					RspRequestThread.optErrorResult(PerfectUserinfoThreeActivity.this, msg.obj);
					break;
				default:
					break;
				}
			}else if (msg.what==26) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "修改个人信息成功");
						Intent intent_wait_audit = new Intent(PerfectUserinfoThreeActivity.this, WaitAuditActivity.class);
						intent_wait_audit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent_wait_audit);
					}
					break;
					
				case RspRequestThread.REQUEST_DATA_FAIL:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "修改个人信息失败");
					}
					break;

				default:
					break;
				}
				isDialogShowing=true;
			}else if (msg.what==67) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "删除我的资源成功");
						isDialogShowing=true;
						if("true".equals(isOut)){
							isDialogShowing=true;
							Intent intent_wait_audit = new Intent(PerfectUserinfoThreeActivity.this, WaitAuditActivity.class);
							intent_wait_audit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent_wait_audit);
							
						}
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "删除我的资源失败");
					}
					isDialogShowing=true;
					RspRequestThread.optErrorResult(PerfectUserinfoThreeActivity.this, msg.obj);
					break;
				default:
					break;
				}
			}else if (msg.what==53) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG","我的车队资源"+ret);
						Log.e("LOG_TAG", "成功");
						String ru_id="";
						try {
							JSONObject jo=new JSONObject(ret);
							JSONArray ja=jo.getJSONArray("resource_list");
							if (ja!=null&&ja.length()>0) {
								JSONObject job=(JSONObject) ja.get(0);
								ru_id=job.getString("object");
								isDialogShowing=false;
								Map<String, String> map=MethodUtils.getImeiMap(PerfectUserinfoThreeActivity.this);
								map.put(ru_id, ru_id);
								RspRequestThread rspt=new RspRequestThread(67, map, handler, PerfectUserinfoThreeActivity.this);
								rspt.start();
							}else{
								isDialogShowing=true;
							}
						} catch (JSONException e) {
							isDialogShowing=true;
							e.printStackTrace();
						}
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", "失败");
					}
					isDialogShowing=true;
					RspRequestThread.optErrorResult(PerfectUserinfoThreeActivity.this, msg.obj);
					break;
				default:
					break;
				}
			}else if (msg.what==62) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "修改我的职业数据");
						isDialogShowing=true;
						if("true".equals(isOut)||"isRefuse".equals(isOut)){
							isDialogShowing=true;
							Intent intent_wait_audit = new Intent(PerfectUserinfoThreeActivity.this, WaitAuditActivity.class);
							intent_wait_audit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent_wait_audit);
							
						}
					}
					break;
					
				case RspRequestThread.REQUEST_DATA_FAIL:
					isDialogShowing=true;
					RspRequestThread.optErrorResult(PerfectUserinfoThreeActivity.this, msg.obj);
					break;

				default:
					break;
				}
			}else if (msg.what==58) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "我的职业数据");
						JSONObject my_job_info = null;
						String uj_id = "";
						try {
							JSONObject object = new JSONObject(ret);
							uj_id = object.getString("uj_id");
							my_job_info = object.getJSONObject("job_attrs");
							Log.e("LOG_TAG", "perfectUserinfothreeactivity job_attrs:"+my_job_info.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						// If the reply has no job_attrs object, my_job_info stays null, and the
						// error path runs with the raw reply.
						if (my_job_info!=null) {
							try {
								String tel = DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_loginname, "");
								JSONObject object = new JSONObject();
								object.put("headcon", PerfectUserinfoOneActivity.upload_url);//头像
								object.put("name", PerfectUserinfoOneActivity.upload_name);//姓名
								object.put("sex", PerfectUserinfoOneActivity.upload_sex);//性别
								object.put("city", PerfectUserinfoOneActivity.upload_city);//所在地区
								object.put("birthday", PerfectUserinfoOneActivity.upload_birthday);//生日
								object.put("drive_lisence", PerfectUserinfoFourActivity.upload_lisence_drive);//驾驶证号
								object.put("drivelisence_con", PerfectUserinfoFourActivity.upload_lisence_drive_url);//驾驶证照
								object.put("qd", PerfectUserinfoFourActivity.upload_qd);
								object.put("first_date", PerfectUserinfoFourActivity.upload_firstdate);
								object.put("annual_date", PerfectUserinfoFourActivity.upload_anuualdate);
								object.put("uid", DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_userUnicode, ""));
								object.put("tel", tel); 
								// Here driver_type is fixed at 1, while initparams takes it from
								// PositionChoiceActivity.driver_type.
								object.put("driver_type",1);
								
								
								object.put("car_company", upload_car_company);
								object.put("cphno", upload_car_num);
								// brand, cllx, car_city, kyzz and kyld are each wrapped as {"txt":
								// value}, the same shape initparams uses.
								object.put("brand", new JSONObject().put("txt", upload_car_brand));
								object.put("driving_lisence", upload_lisence_driving);
								object.put("taxing_lisence", upload_lisence_taxi);
								object.put("car_form", upload_lisence_carform);
								object.put("cllx", new JSONObject().put("txt", upload_car_type));
								object.put("car_city", new JSONObject().put("txt", upload_car_city));
								object.put("kyzz", new JSONObject().put("txt", upload_car_load));
								object.put("kyld", new JSONObject().put("txt", upload_car_lenght));
								object.put("drivinglisence_con", upload_lisence_driving_url);//行驶证照
								object.put("taxinglisence_con", upload_lisence_taxi_url);//营运证照
								object.put("carform_con", upload_lisence_carform_url);//车辆保险单照
								
								// Keeps the dialog open while request 62 runs; its reply sets the
								// flag back to true.
								isDialogShowing=false;
								Map<String,String> map=MethodUtils.getImeiMap(PerfectUserinfoThreeActivity.this);
								map.put("uj_id", uj_id);
								map.put("job_attrs", object.toString());
								Log.e("LOG_TAG", "perfectUserinfothreeactivity 个人司机 job_attr:"+object.toString());
								RspRequestThread rspr_save_personal_center = new RspRequestThread(62, map, handler, PerfectUserinfoThreeActivity.this);
								rspr_save_personal_center.start();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
							
						}else{
							isDialogShowing=true;
							RspRequestThread.optErrorResult(PerfectUserinfoThreeActivity.this, msg.obj);
						}
						
					}
					break;
					
				case RspRequestThread.REQUEST_DATA_FAIL:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
					}
					isDialogShowing=true;
					RspRequestThread.optErrorResult(PerfectUserinfoThreeActivity.this, msg.obj);
					break;

				default:
					break;
				}
				
			}
			
			else if (msg.what==57) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "我的有效职业列表");
						String uj_id = "";
						try {
							JSONObject object = new JSONObject(ret);
							JSONArray job_list = object.getJSONArray("job_list");
							if (job_list!=null&&job_list.length()>0) {
								JSONObject job = (JSONObject) job_list.get(0);
								uj_id = job.getString("uj_id");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if (!TextUtils.isEmpty(uj_id)) {
							isDialogShowing=false;
							Map<String,String> map = MethodUtils.getImeiMap(PerfectUserinfoThreeActivity.this);
							isDialogShowing=false;
							map.put("uj_id", uj_id);
							RspRequestThread rspr_my_job_info = new RspRequestThread(58, map, handler, PerfectUserinfoThreeActivity.this);
							rspr_my_job_info.start();
						}else{
							isDialogShowing=true;
							MethodUtils.myToast(PerfectUserinfoThreeActivity.this, "获取职业列表失败");
						}
					}
					break;
					
				case RspRequestThread.REQUEST_DATA_FAIL:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
					}
					RspRequestThread.optErrorResult(PerfectUserinfoThreeActivity.this, msg.obj);
					break;

				default:
					break;
				}
			}else if (msg.what==64) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", "同步成功");
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", "同步失败");
					}
					isDialogShowing=true;
					RspRequestThread.optErrorResult(PerfectUserinfoThreeActivity.this, msg.obj);
					break;
				default:
					break;
				}
			}else if (msg.what==49) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "成功");
						Map<String, String> map=MethodUtils.getImeiMap(PerfectUserinfoThreeActivity.this);
						map.put("category_id", "category@res@origin56.logistics");
						map.put("category_code", "logistics@cy@res");
						map.put("category_name", "车队");
						map.put("category_icon", "");
						isDialogShowing=false;
						RspRequestThread rspt=new RspRequestThread(51, map, handler, PerfectUserinfoThreeActivity.this);
						rspt.start();
					}
					break;
					
				case RspRequestThread.REQUEST_DATA_FAIL:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
					}
					isDialogShowing=true;
					RspRequestThread.optErrorResult(PerfectUserinfoThreeActivity.this, msg.obj);
					break;

				default:
					break;
				}
			}
			else if (msg.what==51) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "成功");
					}
					isDialogShowing=false;
					Map<String, String> c_map=MethodUtils.getImeiMap(PerfectUserinfoThreeActivity.this);
					//完善个人信息
					c_map.put("avatar", PerfectUserinfoOneActivity.upload_url);//头像
					c_map.put("real_name",PerfectUserinfoOneActivity.upload_name);//姓名
					c_map.put("sex", PerfectUserinfoOneActivity.upload_sex);//性别
					c_map.put("birthday", PerfectUserinfoOneActivity.upload_birthday);//生日
					RspRequestThread rspt_wan=new RspRequestThread(26, c_map, handler, PerfectUserinfoThreeActivity.this);
					rspt_wan.start();
					break;
					
				case RspRequestThread.REQUEST_DATA_FAIL:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
					}
					isDialogShowing=true;
					RspRequestThread.optErrorResult(PerfectUserinfoThreeActivity.this, msg.obj);
					break;

				default:
					break;
				}
			} else if (msg.what==48) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", "成功");
						try {
							mList=new ArrayList<ProvenceVO>();
							JSONObject jo=new JSONObject(ret);
							JSONArray dictionary=jo.getJSONArray("category_list");
							for (int i = 0; i < dictionary.length(); i++) {
								JSONObject dictionary_obejct=(JSONObject) dictionary.get(i);
								//全部车辆类型
								if(dictionary_obejct.getString("category_id").equals("dict@res@origin56.car_type")){
									JSONArray item_array=dictionary_obejct.getJSONArray("category_list");
									//分组展示车辆类型
									for (int j = 0; j < item_array.length(); j++) {
										JSONObject item_obejct=(JSONObject) item_array.get(j);
										group_vo=new GroupDictionaryVO();
										
										group_vo.setCategory_id(item_obejct.getString("category_id"));
										group_vo.setPc_id(item_obejct.getString("pc_id"));
										group_vo.setCategory_code(item_obejct.getString("category_code"));
										group_vo.setCategory_value(item_obejct.getString("category_value"));
										group_vo.setCategory_name(item_obejct.getString("category_name"));
										group_vo.setAlias(item_obejct.getString("alias"));
										group_vo.setIcon(item_obejct.getString("icon"));
										group_vo.setDis_order(item_obejct.getString("dis_order"));
										
										//车辆类型子项
										JSONArray son_array=item_obejct.getJSONArray("category_list");
										
										
										Log.e("LOG_TAG", son_array.length()+"dah==============");
										
										// A fresh child list is made for each group, so groups do
										// not share items.
										cartype_item_list=new ArrayList<DictionaryVO>();
										for (int m = 0; m < son_array.length(); m++) {
											JSONObject son_obejct=(JSONObject) son_array.get(m);
											dictionary_vo=new DictionaryVO();
											
											dictionary_vo.setCategory_id(son_obejct.getString("category_id"));
											dictionary_vo.setPc_id(son_obejct.getString("pc_id"));
											dictionary_vo.setCategory_code(son_obejct.getString("category_code"));
											dictionary_vo.setCategory_value(son_obejct.getString("category_value"));
											dictionary_vo.setCategory_name(son_obejct.getString("category_name"));
											dictionary_vo.setAlias(son_obejct.getString("alias"));
											dictionary_vo.setIcon(son_obejct.getString("icon"));
											dictionary_vo.setDis_order(son_obejct.getString("dis_order"));
											cartype_item_list.add(dictionary_vo);
										}
										group_vo.setList(cartype_item_list);
										cartype_group_list.add(group_vo);
									}
									
								}else if(dictionary_obejct.getString("category_id").equals("dict@res@origin56.car_load")){
									
									//可用载重
									JSONArray item_array=dictionary_obejct.getJSONArray("category_list");
									// The helper swallows its own errors, so a malformed load
									// entry stops the load list without ending the outer loop.
									parseDictionaryList(item_array,load_item_list);
									Log.e("LOG_TAG", load_item_list+"可用载重");
									
									
								} else if(dictionary_obejct.getString("category_id").equals("dict@res@origin56.car_length")){
									//可用长度
									JSONArray item_array=dictionary_obejct.getJSONArray("category_list");
									//可用长度分组
									for (int j = 0; j < item_array.length(); j++) {
										JSONObject item_obejct=(JSONObject) item_array.get(j);
										group_vo=new GroupDictionaryVO();
										
										group_vo.setCategory_id(item_obejct.getString("category_id"));
										group_vo.setPc_id(item_obejct.getString("pc_id"));
										group_vo.setCategory_code(item_obejct.getString("category_code"));
										group_vo.setCategory_value(item_obejct.getString("category_value"));
										group_vo.setCategory_name(item_obejct.getString("category_name"));
										group_vo.setAlias(item_obejct.getString("alias"));
										group_vo.setIcon(item_obejct.getString("icon"));
										group_vo.setDis_order(item_obejct.getString("dis_order"));
										
										//可用长度子项
										JSONArray item_array_lenght=item_obejct.getJSONArray("category_list");
										Log.e("LOG_TAG", item_array_lenght.length()+"dah==============");
										
										lenght_item_list=new ArrayList<DictionaryVO>();
										for (int m = 0; m < item_array_lenght.length(); m++) {
											JSONObject objec=(JSONObject) item_array_lenght.get(m);
											dictionary_vo=new DictionaryVO();
											
											dictionary_vo.setCategory_id(objec.getString("category_id"));
											dictionary_vo.setPc_id(objec.getString("pc_id"));
											dictionary_vo.setCategory_code(objec.getString("category_code"));
											dictionary_vo.setCategory_value(objec.getString("category_value"));
											dictionary_vo.setCategory_name(objec.getString("category_name"));
											dictionary_vo.setAlias(objec.getString("alias"));
											dictionary_vo.setIcon(objec.getString("icon"));
											dictionary_vo.setDis_order(objec.getString("dis_order"));
											
											lenght_item_list.add(dictionary_vo);
										}
										group_vo.setList(lenght_item_list);
										lenght_group_list.add(group_vo);
									}
									
								}
								
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
					
				case RspRequestThread.REQUEST_DATA_FAIL:
					if(msg.obj!=null){
						String ret=String.valueOf(msg.obj);
						Log.e("LOG_TAG", "失败");
						Log.e("LOG_TAG", ret);
					}
					RspRequestThread.optErrorResult(PerfectUserinfoThreeActivity.this, msg.obj);
					break;

				default:
					break;
				}
			}
			
			// Only IllegalArgumentException is caught here, the exception dismissDialog raises
			// when dialog 0 was never shown.
			if(isDialogShowing){
				
				try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		};
	};
	/**
	 * Clears the static form state so that the next instance starts empty. checkComplete depends
	 * on this, since each *_url must be empty until an upload succeeds.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		upload_lisence_driving="";
		upload_lisence_taxi="";
		upload_lisence_carform="";
		upload_lisence_driving_url="";
		upload_lisence_taxi_url="";
		upload_lisence_carform_url="";
		
		upload_car_company="";
		upload_car_num="";
		upload_car_brand="";
		
		upload_car_city="";
		upload_car_type="";
		upload_car_load="";
		upload_car_lenght="";
		
		isDialogShowing=false;
		ActivityManager.getInstance().popActivity(this);
	}
	
	/**
	 * Picker clicks open dialogs built from lists filled earlier, upload clicks set the slot and
	 * then ask for a photo source, and "complete" validates and submits.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rb_perfect_userinfo3_back:
			finish();
			break;
			
		case R.id.ll_perfect_userinfo3_cartype://车辆类型
			// Shows whatever cartype_group_list holds at that moment; before the dictionary reply
			// arrives, the list is empty.
			new MyCarInfoDialog(this, cartype_group_list, id, "车辆类型",this).show();//总的车辆类型
			break;
		// The city list is fetched again on each tap; mHandler opens the picker when the reply
		// arrives.
		case R.id.ll_perfect_userinfo3_cartoplace://所在城市
			//获取省市列表
			Map<String,String> map=MethodUtils.getImeiMap(this);
			map.put("source", "origin56@Province");
			map.put("source_id", "origin56@Province");
			showDialog(0);
			isDialogShowing=true;
			RspRequestThread rsp=new RspRequestThread(48, map, mHandler, this);
			rsp.start();
			break;
			
		case R.id.ll_perfect_userinfo3_availableload://可用载重
			new MySimpleDialog(this, load_item_list, id, "可用载重",this).show();
			break;
		case R.id.ll_perfect_userinfo3_availablelenght://可用长度
			new MyCarInfoDialog(this, lenght_group_list, id, "可用长度",this).show();
			break;
		// currentposition is read again when the upload reply arrives. Tapping a different slot
		// before that reply changes which slot receives the url.
		case R.id.ll_perfect_userinfo3_uploadtwo://行驶证正反面
			currentposition = 2;
			new MyDialog(this, this).show();
			break;
		case R.id.ll_perfect_userinfo3_uploadthree://营运证正反面
			currentposition = 3;
			new MyDialog(this, this).show();
			break;
		case R.id.ll_perfect_userinfo3_uploadfour://车辆保单正反面
			currentposition = 4;
			new MyDialog(this, this).show();
			break;
		
		// The plate format is checked before checkComplete, so a malformed plate only gives the
		// format toast, even when other fields are empty.
		case R.id.btn_perfect_userinfo3_complete://完成
			boolean bool = MethodUtils.isCarNum(mCarNum.getText().toString());
			if(bool){
				// Inputs are copied into the static fields before either branch, because
				// initparams and the request-58 reply both read those fields.
				if (checkComplete()) {
					upload_car_company = mCarToConpany.getText().toString();
					upload_car_num = mCarNum.getText().toString();
					upload_car_brand = mBrand.getText().toString();
					upload_lisence_driving = mDrivingLisence.getText().toString();
					upload_lisence_taxi = mTaxiLisence.getText().toString();
					upload_lisence_carform = mCarForm.getText().toString();
					upload_car_type = mCarType.getText().toString();
					upload_car_city = mCarToplace.getText().toString();
					upload_car_load = mWeight.getText().toString();
					upload_car_lenght = mLenght.getText().toString();
					// The "isRefuse" path updates an existing job: request 58, then request 62.
					// Any other isOut value creates the job through requests 49, 51 and 26.
					if("isRefuse".equals(isOut)){
						showDialog(0);
						isDialogShowing=true;
						Map<String,String> job_map = MethodUtils.getImeiMap(this);
						// Last chance to get the job id from the intent if it was still null.
						if(UJ_ID_isRefuse ==null){UJ_ID_isRefuse=getIntent().getStringExtra("uj_id");}
						job_map.put("uj_id", UJ_ID_isRefuse);
						Log.e("LOG_TAG", "被车队剔除或者个人中心成为个体司机UJ_ID_isRefuse："+UJ_ID_isRefuse);
						RspRequestThread rspt_job = new RspRequestThread(58, job_map, handler, PerfectUserinfoThreeActivity.this);
						rspt_job.start();
					}else{
						//完善信息
						Log.e("LOG_TAG", "新注册用户");
						String json = initparams();
						Map<String,String> job_map = MethodUtils.getImeiMap(this);
						job_map.put("job_code", "driver@job");
						job_map.put("job_attrs", json);
						Log.e("LOG_TAG", json);
						showDialog(0);
						isDialogShowing=true;
						RspRequestThread rspt_wan = new RspRequestThread(49, job_map, handler, PerfectUserinfoThreeActivity.this);
						rspt_wan.start();
					}
				}
			}else{
				MethodUtils.myToast(this, "车牌号格式错误");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 组装参数
	 * @return
	 */
	private String initparams(){
		JSONObject object=new JSONObject();
		try {
			object.put("name",PerfectUserinfoOneActivity.upload_name);//姓名
			object.put("headcon", PerfectUserinfoOneActivity.upload_url);//头像
			object.put("sex", PerfectUserinfoOneActivity.upload_sex);//性别
			object.put("city", PerfectUserinfoOneActivity.upload_city);//所在地区
			object.put("birthday", PerfectUserinfoOneActivity.upload_birthday);//生日
			object.put("drive_lisence", PerfectUserinfoFourActivity.upload_lisence_drive);//驾驶证号
			object.put("drivelisence_con", PerfectUserinfoFourActivity.upload_lisence_drive_url);//驾驶证照
			object.put("qd", PerfectUserinfoFourActivity.upload_qd);
			object.put("first_date", PerfectUserinfoFourActivity.upload_firstdate);
			object.put("annual_date", PerfectUserinfoFourActivity.upload_anuualdate);
			object.put("driver_type", PositionChoiceActivity.driver_type);
			
			
			object.put("car_company", upload_car_company);
			object.put("cphno", upload_car_num);
			// Picker and brand values are wrapped as {"txt": value}, while the licence numbers and
			// photo urls are plain strings.
			object.put("brand", new JSONObject().put("txt", upload_car_brand));
			object.put("driving_lisence", upload_lisence_driving);
			object.put("taxing_lisence", upload_lisence_taxi);
			object.put("car_form", upload_lisence_carform);
			object.put("cllx", new JSONObject().put("txt", upload_car_type));
			object.put("car_city", new JSONObject().put("txt", upload_car_city));
			object.put("kyzz", new JSONObject().put("txt", upload_car_load));
			object.put("kyld", new JSONObject().put("txt", upload_car_lenght));
			object.put("drivinglisence_con", upload_lisence_driving_url);
			object.put("taxinglisence_con", upload_lisence_taxi_url);
			object.put("carform_con", upload_lisence_carform_url);
			String tel = DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_loginname, "");
			object.put("tel", tel); 
			object.put("uid", DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_userUnicode, ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put throws, the fields added so far are still returned.
		return object.toString();
	}

	/**
	 * 检测信息
	 * @return
	 */
	private boolean checkComplete() {
		boolean complete = false;
		
		if(TextUtils.isEmpty(mCarToConpany.getText())){
			MethodUtils.myToast(this,"请输入车辆所属公司");
		}else if(TextUtils.isEmpty(mCarNum.getText())){
			MethodUtils.myToast(this,"请输入车牌号");
		}else if(TextUtils.isEmpty(mBrand.getText())){
			MethodUtils.myToast(this,"请输入车辆品牌");
		}else if(TextUtils.isEmpty(mDrivingLisence.getText())){
			MethodUtils.myToast(this,"请输入行驶证证件号");
		}else if(TextUtils.isEmpty(mTaxiLisence.getText())){
			MethodUtils.myToast(this,"请输入营运证证件号");
		}else if(TextUtils.isEmpty(mCarForm.getText())){
			MethodUtils.myToast(this,"请输入车辆保险单号");
		}else if(TextUtils.isEmpty(upload_lisence_driving_url)){
			MethodUtils.myToast(this,"请上传行驶证");
		}else if(TextUtils.isEmpty(upload_lisence_taxi_url)){
			MethodUtils.myToast(this,"请上传营运证");
		}else if(TextUtils.isEmpty(upload_lisence_carform_url)){
			MethodUtils.myToast(this,"请上传车保单");
		}else{
			complete=true;
		}
		return complete;
	}

	/**
	 * Request 99 is the camera capture started in selectPhoto, and 100 is the gallery pick. Any
	 * other code or a cancelled result does nothing beyond the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//照相的图片保存
		if (requestCode==99 && resultCode==Activity.RESULT_OK) {
			
			//有SD卡可用
			String sdStatus=Environment.getExternalStorageState();
			// The camera photo is read from external storage, so the upload is abandoned if it is
			// not mounted.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile","SD card is not avaiable/writeable right now.");
				return;
			}else{
				// The camera path is compressed on the UI thread with the flag true. A null result
				// makes mHandler show the damaged-file toast.
				byte[] bmbyte = ImageDeal.compress(this, path,true);
				if(bmbyte==null){
					mHandler.sendEmptyMessage(0);
					return;
				}
				Log.e("LOG_TAG", bmbyte.length/1024+"");
				upload_type = "01";
				// Base64.DEFAULT inserts line breaks every 76 characters, and that text is what
				// putImage sends as img_str.
				img_str = new String(Base64.encode(bmbyte, Base64.DEFAULT));
				pic_name = System.currentTimeMillis() + "";
				pic_size = bmbyte.length+"";
				suffix = ".jpg";
				map=MethodUtils.getImeiMap(this);
				map.put("upload_type", upload_type);//上传方式
				map.put("img_str", img_str);//数据流
				map.put("pic_name", pic_name);//文件名称
				map.put("pic_size", pic_size);//文件大小
				map.put("suffix", suffix);//文件后缀
				map.put("source", "5");
				map.put("source_id", DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_userUnicode, ""));
				map.put("p",null);
				showDialog(0);
				type=0;
				isDialogShowing=true;
				// putImage runs asynchronously. The file writes below complete before its reply is
				// handled, so by the time the callback redisplays uri the file already holds the
				// compressed bytes.
				putImage(pic_name, img_str);
				
				
				// The file at path is replaced with the compressed image.
				File file = new File(path);
	            try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
	            FileOutputStream fos = null;
	            try {
					fos = new FileOutputStream(file);
					fos.write(bmbyte);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
							} catch (IOException e) {
							e.printStackTrace();
							}
						}
				}
			}
		//相册照片
		}else if (requestCode == 100 && resultCode == Activity.RESULT_OK){
			// galleryPath resolves the picked content Uri to a file path; a RuntimeException
			// aborts with a read-failure toast.
			try {
				picturePath = ImageDeal.galleryPath(this, data.getData());
			} catch (RuntimeException e) {
				MethodUtils.myToast(this, "图片读取失败");
				return;
			}
			type=1;
			showDialog(0);
			// Gallery images are compressed on a worker thread with the flag false, and the
			// resulting bytes are passed to putImage.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					byte[] bmbyte = ImageDeal.compress(PerfectUserinfoThreeActivity.this, picturePath,false);
					if(bmbyte==null){
						mHandler.sendEmptyMessage(0);
					}else{
						upload_type = "01";
						img_str = new String(Base64.encode(bmbyte, Base64.DEFAULT));
						pic_name = System.currentTimeMillis() + "";
						pic_size = bmbyte.length+"";
						suffix = ".jpg";
						map=MethodUtils.getImeiMap(PerfectUserinfoThreeActivity.this);
						map.put("upload_type", upload_type);//上传方式
						map.put("img_str", img_str);//数据流
						map.put("pic_name", pic_name);//文件名称
						map.put("pic_size", pic_size);//文件大小
						map.put("suffix", suffix);//文件后缀
						map.put("source", "5");
						map.put("source_id", DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_userUnicode, ""));
						map.put("p","");
						putImage(pic_name, img_str);
						isDialogShowing=true;
					}
				}
			}).start();
		}
	
	}
	
	
	
	// 显示拍照图片
	private void showCameraImage(String imageUrl) {
		if (currentposition == 2) {
			ImageLoader.getInstance().displayImage(imageUrl, mDrivingLisenceCon);// 行驶证
		} else if (currentposition == 3){
			ImageLoader.getInstance().displayImage(imageUrl, mTaxiLisenceCon);// 营运证
		}else{
			ImageLoader.getInstance().displayImage(imageUrl, mCarFormCon);// 保单
		}
		
	}
	// 显示相册图片
	private void showAlbumImage(String picturePath) {
		if (currentposition == 2) {
			ImageLoader.getInstance().displayImage("file://"+picturePath, mDrivingLisenceCon);// 行驶证
		} else if (currentposition == 3){
			ImageLoader.getInstance().displayImage("file://"+picturePath, mTaxiLisenceCon);// 营运证
		}else{
			ImageLoader.getInstance().displayImage("file://"+picturePath, mCarFormCon);// 保单
		}
		
	}
	
	
	
	/**
	 * MyDialog reports which option was tapped. The camera option writes to a new timestamped file
	 * under /sdcard/image through EXTRA_OUTPUT, so onActivityResult reads that file from path
	 * rather than from the returned intent.
	 */
	@Override
	public void selectPhoto(int id) {//上传照片
		switch (id) {
		case R.id.tv_dialog_tackphoto://拍照
			File filedirs = new File("/sdcard/image");
			if (!filedirs.exists()) {
				filedirs.mkdirs();
			}
			path="/sdcard/image/" + System.currentTimeMillis() + ".jpg";
			File file=null;
			try {
				file = new File(path);
			} catch (Exception e) {}
			uri=Uri.fromFile(file);
			
			Intent tack_intent = new Intent("android.media.action.IMAGE_CAPTURE");
		    tack_intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    //指定被保存图片的uri
		    tack_intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(tack_intent, 99);
			break;
		// Gallery pick; the chosen content Uri comes back in onActivityResult as data.getData().
		case R.id.tv_dialog_selectphoto://相册
			Intent select_intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(select_intent, 100);
			break;
		default:
			break;
		}

	}

	/**
	 * Called by MySimpleDialog; only the load picker uses it, so id is not checked.
	 */
	@Override
	public void onselect(DictionaryVO vo,int id) {//可用载重
		mWeight.setText(vo.getCategory_name());
	}

	@Override
	public void onCitySelectedListener(ProvenceVO vo) {//所在城市
		mCarToplace.setText(vo.getCategory_name());
	}

	/**
	 * Called by MyCarInfoDialog with the view id given when it was opened, which routes the choice
	 * to the car type or length field.
	 */
	@Override
	public void onselected(DictionaryVO vo, int id) {
		
		switch (id) {
		case R.id.ll_perfect_userinfo3_cartype:
			mCarType.setText(vo.getCategory_name());
			break;

		case R.id.ll_perfect_userinfo3_availablelenght:
			mLenght.setText(vo.getCategory_name());
			break;
		default:
			break;
		}
	}
	//文件上传（照片）
	public void putImage(String filename,String imgstr){
		showDialog(0);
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
		http.send(HttpRequest.HttpMethod.POST,   
		        path,   
		        params,  
		        new RequestCallBack<String>(){  
		                    @Override  
		                    public void onFailure(HttpException error, String content) {
								if(content!=null){
									String ret = String.valueOf(content);
									Log.e("LOG_TAG", "失败");
									Log.e("LOG_TAG", ret);
								}
								RspRequestThread.optErrorResult(PerfectUserinfoThreeActivity.this, content);
								dismissDialog(0);
		                    }  
		  
		                    @Override  
		                    public void onSuccess(ResponseInfo<String> response) {  
		                       
		                    	if(response!=null){
									String ret=String.valueOf(response.result);
									try {
										JSONObject jsonobject = new JSONObject(ret);
										String url = jsonobject.getString("url");
										Log.e("LOG_TAG", url);
										// currentposition and type are read when the reply
										// arrives, not when the request was sent.
										if(currentposition == 2){
											//行驶证
											upload_lisence_driving_url = url;
										}else if (currentposition == 3){
											//营运证
											upload_lisence_taxi_url = url;
										}else{
											//车辆保险单
											upload_lisence_carform_url = url;
										}
										if(type==0){
											showCameraImage(""+uri);
										}else{
											showAlbumImage(picturePath);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Log.e("LOG_TAG", "成功");
									Log.e("LOG_TAG", ret);
								}
		                    	dismissDialog(0);
		                    }  
						}); 
	}
	/**
	 * Appends one DictionaryVO for each array entry to the given list. Any exception stops the
	 * loop silently and keeps what was added; for example, with three entries where the second
	 * lacks "alias", only the first is added.
	 */
	private void parseDictionaryList(JSONArray arr,List<DictionaryVO> list){

		try{
			for (int i = 0; i < arr.length(); i++) {
				JSONObject item = (JSONObject)arr.get(i);
				dictionary_vo=new DictionaryVO();
				dictionary_vo.setCategory_id(item.getString("category_id"));
				dictionary_vo.setPc_id(item.getString("pc_id"));
				dictionary_vo.setCategory_code(item.getString("category_code"));
				dictionary_vo.setCategory_value(item.getString("category_value"));
				dictionary_vo.setCategory_name(item.getString("category_name"));
				dictionary_vo.setAlias(item.getString("alias"));
				dictionary_vo.setIcon(item.getString("icon"));
				dictionary_vo.setDis_order(item.getString("dis_order"));
				list.add(dictionary_vo);
			}
		}catch(Exception e){
		}
	}
}
