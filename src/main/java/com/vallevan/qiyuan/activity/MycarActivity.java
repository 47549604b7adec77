/*
 * Shows the details of the user's vehicle. It fills them first from the car_info JSON passed in
 * the intent, and search() can refresh them through a chain of two requests. Both paths copy
 * fields into the shared map under fixed display keys, and then copy the map into the text views.
 * The JSON layout read depends on the user type: type 1 or driver_type "1" reads attributes
 * directly, while other cases read different keys. Request 57 fetches the user's job list, and its
 * success handler starts request 58 for the first job's attributes. isDialogShowing decides
 * whether dialog 0 is dismissed once a response has been handled.
 */
package com.vallevan.qiyuan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MycarActivity extends BaseFragmentActivity{
	private RadioButton mBack;
	private TextView mCarToCompany;
	private TextView mCarToPlace;
	private TextView mCarNum;
	private TextView mBrand;
	private TextView mLoad;
	private TextView mLenght;
	private TextView mDriveLisence;
	private TextView mDrivingLisence;
	private TextView mTaxiLisence;
	private TextView mCarForm;
	private TextView mDriveLisence2;
	private boolean isDialogShowing = false;
	private View line;
	private View line2;
	private View line3;
	private LinearLayout mLLCarToCompany;
	/**
	 * Display values keyed by names such as car_num or car_city. initEvent and the handler for
	 * code 58 each replace it with a new map before filling it.
	 */
	private Map<String, String> map=null;
	private LinearLayout mLLDriveLisence;
	private LinearLayout mLLisence;
	private String uj_id;
	private String job_code;
	private String car_info="";
	private View mmLLCarToCompany;
	private int user_type;
	/**
	 * The flag handling spans both requests. search() sets the flag true, and a success on 57
	 * clears it, so the dialog stays up while request 58 runs. A failure on 57 leaves it true, so
	 * the dialog closes at once. Either outcome of 58 sets it true again, so the dialog closes at
	 * the end of the chain.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) 
		{
			if (msg.what == 57) 
			{
				switch (msg.arg1) 
				{
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					isDialogShowing = false;
					if (msg.obj != null) 
					{
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "成功");
							try 
							{
								JSONObject object = new JSONObject(ret);
								// getJSONArray throws when job_list is missing, and the catch
								// below only logs the exception.
								JSONArray job_list = object.getJSONArray("job_list");
								if (job_list != null && job_list.length() > 0) 
								{
									// only the first job is used
									int i = 0;
									// This test always passes, because the enclosing check already
									// guarantees at least one element.
									if (i < job_list.length())
									{
										JSONObject job = (JSONObject) job_list
												.get(i);
										uj_id = job.getString("uj_id");
										job_code = job.getString("job_code");
									}
									isDialogShowing = false;
	
									// The second request needs only the device parameters plus the
									// uj_id just read. Its reply comes back to this same handler
									// as code 58.
									Map<String, String> params = MethodUtils
									.getImeiMap(MycarActivity.this);
									params.put("uj_id", uj_id);
									new RspRequestThread(
											58,
											params, handler,
											MycarActivity.this).start();
								}

							} catch (JSONException e)
							{
								e.printStackTrace();
							}

					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					// 处理失败
					if (msg.obj != null) 
					{
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "失败");
					}
					break;
				default:
					break;
				}
				
			}else if(msg.what == 58)
			{
				switch (msg.arg1) 
				{
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) 
					{
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						try 
						{
							JSONObject jsonobject = new JSONObject(ret);
							JSONObject job_attrs = jsonobject.getJSONObject("job_attrs");
							// Each response builds a new map, so keys absent from this response
							// are not carried over from the intent data.
							map = new HashMap<String, String>();
							// For drivers, most values sit in sub-objects whose display text is
							// under txt, and the plate is under cphno. Every field has its own
							// try, so a missing key leaves only that entry out of the map.
							if("1".equals(job_attrs.getString("driver_type")))//职业为司机
							{
								try
								{
									map.put("car_num", job_attrs.getString("cphno"));
								} catch (Exception e) {}
								try
								{
									JSONObject car_city=job_attrs.getJSONObject("car_city");
									// getJSONObject throws on a missing key instead of returning
									// null, so missing sub-objects end up in the empty catch.
									if(car_city!=null)
									{
										map.put("car_city", car_city.getString("txt"));
									}
								} catch (Exception e) {}
								try
								{
									JSONObject car_load=job_attrs.getJSONObject("kyzz");
										if(car_load!=null)
										{
											map.put("car_load", car_load.getString("txt"));
								}
								} catch (Exception e) {}
								JSONObject car_brand=null;
								try
								{
									 car_brand=job_attrs.getJSONObject("brand");
									if(car_brand!=null)
									{
										map.put("car_brand", car_brand.getString("txt"));
									}
								} catch (Exception e) {}
								try
								{
									 JSONObject car_lenght=job_attrs.getJSONObject("kyld");
									if(car_lenght!=null)
									{
										map.put("car_lenght", car_lenght.getString("txt"));
									}
								} catch (Exception e) {}
								try
								{
									
									map.put("car_form",job_attrs.getString("car_form"));
								} catch (Exception e) {}
								try
								{
									map.put("driving_lisence",job_attrs.getString("driving_lisence"));
								} catch (Exception e) {}
								try
								{
									map.put("car_company",job_attrs.getString("car_company"));
								} catch (Exception e) {}
								try
								{
									map.put("drive_lisence", job_attrs.getString("drive_lisence"));
								} catch (Exception e) {}
								try
								{
									map.put("taxing_lisence",job_attrs.getString("taxing_lisence"));
								} catch (Exception e) {}
							}else
							{
								try
								{
									map.put("car_num", job_attrs.getString("car_num"));
								} catch (Exception e) {}
								try
								{
									map.put("car_city",job_attrs.getString("car_city"));
								} catch (Exception e) {}
								try
								{
									map.put("car_load",job_attrs.getString("car_load"));
								} catch (Exception e) {}
								try
								{
									map.put("car_form",job_attrs.getString("car_form"));
								} catch (Exception e) {}
								try
								{
									map.put("driving_lisence",job_attrs.getString("driving_lisence"));
								} catch (Exception e) {}
								try
								{
									 map.put("car_lenght",job_attrs.getString("car_lenght"));
								} catch (Exception e) {}
								try
								{
									map.put("car_brand",job_attrs.getString("car_brand"));
								} catch (Exception e) {}
								try
								{
									map.put("car_company",job_attrs.getString("car_company"));
								} catch (Exception e) {}
								try
								{
								map.put("drive_lisence", job_attrs.getString("drive_lisence"));
								} catch (Exception e) {}
							}
							
							// Keys never put in the map give null here, so those views get no
							// value from this response.
							mCarToCompany.setText(map.get("car_company"));
							mCarToPlace.setText(map.get("car_city"));
							mCarNum.setText(map.get("car_num"));
							mBrand.setText(map.get("car_brand"));
							mLoad.setText(map.get("car_load"));
							mLenght.setText(map.get("car_lenght"));
							mDriveLisence.setText(map.get("drive_lisence"));
							// Both driving-licence views show the same value. initEvent decides
							// which of their rows is visible.
							mDriveLisence2.setText(map.get("drive_lisence"));
							mDrivingLisence.setText(map.get("driving_lisence"));
							mTaxiLisence.setText(map.get("taxing_lisence"));
							mCarForm.setText(map.get("car_form"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("LOG_TAG", "成功");
					}
					isDialogShowing = true;
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					isDialogShowing = true;
					// 处理失败
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "失败");
					}
					break;
				default:
					break;
				}
			}
			// Logs whether dialog 0 is about to be dismissed.
			Log.e("LOG_TAG", isDialogShowing+"");
			if (isDialogShowing)
			{
				try
				{
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycar);
		// getExtras() must be non-null. getInt returns 0 when user_type is absent, which picks the
		// non-driver parse and the user_type 0 layout.
		car_info=getIntent().getExtras().getString("car_info");
		user_type=getIntent().getExtras().getInt("user_type");
		Log.e("LOG_TAG", "this is mycatactivity car_info"+car_info);
		initView();
		initEvent();
		ActivityManager.getInstance().pushActivity(this);
	}
	private void search() {
		Map<String, String> params = MethodUtils.getImeiMap(this);
		// The uid is a two-step lookup. The inner call reads the value stored under
		// preferences_key_userUnicode, with default "". That value is then used as the preference
		// key whose stored string becomes uid.
		params.put("uid", DataHelper.getInstance(this).getString(DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_userUnicode, ""),""));
		showDialog(0);
		// The flag is set before the thread starts, so the handler can see it when the first
		// response arrives.
		isDialogShowing = true;

		new RspRequestThread(57, params, handler,
				this).start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDialogShowing = false;
		ActivityManager.getInstance().popActivity(this);
	}
	private void initEvent() 
	{
		JSONObject mcar_info = null;
		try 
		{
			// Invalid or null car_info leaves mcar_info null. The map then stays empty and every
			// view gets a null value.
			mcar_info=new JSONObject(car_info);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		map=new HashMap<String, String>();
		if(mcar_info!=null)
		{
			// User type 1 uses the same flat attribute layout as the driver branch of the code 58
			// handler, including cphno and the txt sub-objects.
			if(user_type==1)
			{
				try
				{
					map.put("car_num",mcar_info.getString("cphno"));
				} catch (Exception e) {}
				try
				{
					JSONObject car_city=mcar_info.getJSONObject("car_city");
					if(car_city!=null)
					{
						map.put("car_city", car_city.getString("txt"));
					}
				} catch (Exception e) {}
				try
				{
					JSONObject car_load=mcar_info.getJSONObject("kyzz");
					if(car_load!=null)
					{
						map.put("car_load", car_load.getString("txt"));
					}
				} catch (Exception e) {}
				JSONObject car_brand=null;
				try
				{
					 car_brand=mcar_info.getJSONObject("brand");
					if(car_brand!=null)
					{
						map.put("car_brand", car_brand.getString("txt"));
					}
				} catch (Exception e) {}
				try
				{
					 JSONObject car_lenght=mcar_info.getJSONObject("kyld");
					if(car_lenght!=null)
					{
						map.put("car_lenght", car_lenght.getString("txt"));
					}
				} catch (Exception e) {}
				try
				{
					
					map.put("car_form",mcar_info.getString("car_form"));
				} catch (Exception e) {}
				try
				{
					map.put("driving_lisence",mcar_info.getString("driving_lisence"));
				} catch (Exception e) {}
				try
				{
					map.put("car_company",mcar_info.getString("car_company"));
				} catch (Exception e) {}
				try
				{
					map.put("drive_lisence", mcar_info.getString("drive_lisence"));
				} catch (Exception e) {}
				try
				{
					map.put("taxing_lisence",mcar_info.getString("taxing_lisence"));
				} catch (Exception e) {}
				
			}else
			{
				// Other users keep vehicle attributes under car.res_attrs. drive_lisence is still
				// read from the top-level object, not from car.
				JSONObject car=null;
				try
				{
					car = mcar_info.getJSONObject("car");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(car!=null)
				{
					JSONObject res_attrs=null;
					try
					{
						res_attrs=car.getJSONObject("res_attrs");
					} catch (Exception e) {}
					// 行驶鉴证号码
					try
					{
						map.put("drive_lisence", mcar_info.getString("drive_lisence"));
					} catch (Exception e) {}
					if(res_attrs!=null)
					{
						JSONObject car_city=null;
						String num = "";
						// The plate prefix comes from cph.txt. If cph is missing, num stays empty
						// and the plate is cphno alone. For example, prefix "A" and cphno "12345"
						// give "A12345".
						try
						{
							JSONObject cph=res_attrs.getJSONObject("cph");
							num = cph.getString("txt");
						} catch (Exception e) {
						}
						//车牌号
						try
						{
							map.put("car_num", num+res_attrs.getString("cphno"));
						} catch (Exception e) {}
						try
						{
							car_city=res_attrs.getJSONObject("car_city");
							if(car_city!=null)
							{
								map.put("car_city", car_city.getString("txt"));
							}
						} catch (Exception e) {}
						//车长
						try
						{
							// In this layout the length comes from kycd, while the flat layout
							// uses kyld.
							JSONObject kycd=res_attrs.getJSONObject("kycd");
							if(kycd!=null)
							{
								map.put("car_lenght", kycd.getString("txt"));
							}
						} catch (Exception e) {}
						JSONObject car_brand=null;
						try
						{
							 car_brand=res_attrs.getJSONObject("brand");
							if(car_brand!=null)
							{
								map.put("car_brand", car_brand.getString("txt"));
							}
						} catch (Exception e) {}
						//承重
						try
						{
							JSONObject car_load=res_attrs.getJSONObject("kyzz");
							if(car_load!=null)
							{
								map.put("car_load",car_load.getString("txt"));
							}
						} catch (Exception e) {}
						//所属车队
						try
						{		
							map.put("car_company",res_attrs.getString("car_company"));
						} catch (Exception e) {}
					}
				}
			
			}
		}
		// This block runs whether or not the parse succeeded, so views without a value are simply
		// set from null lookups.
		mCarToCompany.setText(map.get("car_company"));
		mCarToPlace.setText(map.get("car_city"));
		mCarNum.setText(map.get("car_num"));
		mBrand.setText(map.get("car_brand"));
		mLoad.setText(map.get("car_load"));
		mLenght.setText(map.get("car_lenght"));
		mDriveLisence.setText(map.get("drive_lisence"));
		mDriveLisence2.setText(map.get("drive_lisence"));
		mDrivingLisence.setText(map.get("driving_lisence"));
		mTaxiLisence.setText(map.get("taxing_lisence"));
		mCarForm.setText(map.get("car_form"));
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Type 0 hides the licence block and the company row and shows the driving-licence row and
		// the first divider. Any other value, including 1, shows the opposite set.
		if(user_type==0)
		{
			mLLisence.setVisibility(View.GONE);
			mLLDriveLisence.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			mLLCarToCompany.setVisibility(View.GONE);
			
		}else
		{
			mLLisence.setVisibility(View.VISIBLE);
			mLLDriveLisence.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			mLLCarToCompany.setVisibility(View.VISIBLE);
		}
	}
	private void initView() {
		mBack=(RadioButton) findViewById(R.id.rb_mycar_back);
		mCarToCompany = (TextView) findViewById(R.id.tv_mycar_cartocompany);
		mCarToPlace=(TextView) findViewById(R.id.tv_mycar_cartoplace);
		mCarNum=(TextView) findViewById(R.id.tv_mycar_carnum);
		mBrand=(TextView) findViewById(R.id.tv_mycar_brand);
		mLoad=(TextView) findViewById(R.id.tv_mycar_load);
		mLenght=(TextView) findViewById(R.id.tv_mycar_length);
		mDriveLisence=(TextView) findViewById(R.id.tv_mycar_drivelisence);
		mDrivingLisence=(TextView) findViewById(R.id.tv_mycar_drivinglisence);
		mTaxiLisence=(TextView) findViewById(R.id.tv_mycar_taxilisence);
		mCarForm=(TextView) findViewById(R.id.tv_mycar_carform);
		mLLDriveLisence=(LinearLayout) findViewById(R.id.ll_mycar_drivelisence);
		mLLisence=(LinearLayout) findViewById(R.id.ll_mycar_lisence);
		mDriveLisence2=(TextView) findViewById(R.id.tv_mycar_drivelisence2);
		mLLCarToCompany=(LinearLayout) findViewById(R.id.ll_mycar_cartocompany);
		line = findViewById(R.id.mycar_line);
		line2 = findViewById(R.id.mycar_line2);
		line3 = findViewById(R.id.mycar_line3);
	}

}
