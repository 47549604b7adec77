/*
 * Shows the logged-in driver's profile page and sends its taps on to other activities. The page
 * shows the name, avatar, driver type, car plate, fleet name and wallet balance. setValue must run
 * before onActivityCreated, which binds the views, wires clicks for the chosen mode and prepares
 * the wallet query map. onResume sends the balance request and, when the page is visible, request
 * 25 for user info. Every reply arrives on mHandler, which chains further requests: 25 leads to 53
 * for the driver resource, which may lead to 53 again for the fleet. Request 80 leads to a dialog,
 * then to 84. isDialogShowing, checked after each reply, decides whether progress dialog 0 on the
 * activity is dismissed.
 */
package com.vallevan.qiyuan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.JoinFleetActivity;
import com.vallevan.qiyuan.activity.LoginActivity;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.activity.MyAccountActivity;
import com.vallevan.qiyuan.activity.MyFleetActivity;
import com.vallevan.qiyuan.activity.MycarActivity;
import com.vallevan.qiyuan.activity.PerfectUserinfoThreeActivity;
import com.vallevan.qiyuan.activity.SettingActivity;
import com.vallevan.qiyuan.activity.SourceCenterActivity;
import com.vallevan.qiyuan.activity.SourceNewActivity;
import com.vallevan.qiyuan.activity.UserInfoActivity;
import com.vallevan.qiyuan.entity.UserAccessMapResult;
import com.vallevan.qiyuan.entity.UserInfoModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.utils.NetWorkHelper;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.view.CircularImage;
import com.vallevan.qiyuan.wallet.entity.GetAmountResult;
import com.vallevan.qiyuan.wallet.thread.RequestThread;
import com.vallevan.qiyuan.wallet.ui.WalletActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every wired row, and onClick picks a branch by view id.
 */
public class UserInfoFragment extends BaseFragment implements OnClickListener {
	private TextView mName;
	private LinearLayout mLLIdentification;
	private TextView mIdentification;
	private LinearLayout mLLCar;
	private TextView mCar;
	private LinearLayout mLLFleet;
	private TextView mFleet;
	private LinearLayout mLLWollet;
	private TextView mWollet;
	private LinearLayout mLLSet;
    /**
     * Bound to the same view id as mFleet, so both fields refer to one TextView.
     */
    private TextView mJionFleet;
    private CircularImage mHeadView;
    private RatingBar mRatingBar;
    /**
     * Label of the fleet row; the driver resource reply sets it to "我的车队", "成为车队司机" or "找车队"
     * depending on the driver's state.
     */
    private TextView mJoinFleet;
    private LinearLayout mSourceCenter;
    private LinearLayout mLLindividual;
    private TextView mDriverType;
    private TextView  tv_sourcecenter_text;
    /**
     * Set true in onResume after dialog 0 is shown; at the end of each reply, true means the
     * dialog is dismissed, while false keeps it open for a chained request.
     */
    private boolean isDialogShowing = false;
    /**
     * Kept from onAttach so the handler can dismiss dialog 0 through the activity.
     */
    public Activity mActivity;
    /**
     * Becomes true only for a fleet-type driver whose join_flag is "0"; it makes the fleet row
     * open JoinFleetActivity directly instead of first checking tasks with request 80.
     */
    private boolean mIsJoinFleet;
    /** 头像图片 */
    public Bitmap headviewbitmap;
   
    //判断登录的是主界面还是个人中心界面isMain.equals("ok") 主界面
    private String isMain;
    /** 钱包余额查询（41）的参数，onActivityCreated 中备好 */
    private Map<String, String> balanceMap;
    /**
     * Both resource queries reply with what 53, so this records which one is pending: 0 for the
     * driver resource, 1 for the fleet resource.
     */
    private int type=0;
    /**
     * JSON text of the last fleet resource in reply 53, passed to MyFleetActivity.
     */
    private String resource="";
    /**
     * Fleet name from the fleet resource's res_attrs; shown cut to its first 6 characters.
     */
    private String company_name="";
    private String fleet_type="";
           
    /**
     * Text of the driver resource's res_attrs, passed to MycarActivity; empty until that reply
     * arrives.
     */
    private String car_info = "";
  

    
    /**
     * Parsed from reply 25; it is null until then, so initView and the username click depend on
     * that reply.
     */
    protected UserInfoModel userInfoModel;
   
    private String job_code="";
    private String uj_id="";
    /**
     * 0 for a fleet driver whose join is confirmed, 1 for an individual driver or an unconfirmed
     * fleet driver; onClick uses it to choose the fleet row's target.
     */
    private int user_type;
   
    public String Uid="";
    /**
     * "0" once the driver resource list is non-empty, "1" when it is empty; the individual-driver
     * row and reply 57 act only on "0".
     */
    public String isNext="";
    
    private String user_info="";
        private String ebc_mobile="";
    /**
     * 如果该用户已加入某个车队，为1表示同意加入，即认证通过；
     * 0表示没审核通过
     * */
    protected String added_to_fleet = "0";
    
    

	/**
	 * Stores the activity before any view or request exists, so the reference is set before the
	 * first reply can arrive.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("LOG_TAG", "uerinfoFragment+resume");
		// A copy is sent so that the next resume's new ordersn never changes a map an earlier
		// request still holds; balanceMap stays null without network or access codes, and then no
		// balance is queried.
		if (balanceMap != null) {// 每次回到本页都重新查询钱包余额
			balanceMap.put("ordersn", Utils.genKey1());
			new RequestThread(RequestThread.get_amount, new HashMap<String, String>(balanceMap), mHandler).start();
		}
		// Only a visible page shows the progress dialog and asks for user info (request 25), whose
		// reply drives the rest of the chain.
		if(getUserVisibleHint()){
			Log.e("LOG_TAG", "uerinfoFragment+setUserVisibleHint");
			getActivity().showDialog(0);
			isDialogShowing = true;
			Map<String,String> map=MethodUtils.getImeiMap(getActivity());
			map.put("uid", DataHelper.getInstance(getActivity()).getString(Constants.preferences_key_userUnicode, ""));
			new RspRequestThread(25, map,mHandler,getActivity()).start();
		}
		
    }
	
	/**
	 * Only delegates; a visibility change alone sends nothing, because the check happens in
	 * onResume.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Needs userInfoModel to be non-null, so it is called only after reply 25 has been parsed; the
	 * avatar URL is loaded through the shared ImageLoader with the app's head-image options.
	 */
	private void initView() {
		mName.setText(userInfoModel.getReal_name());
		ImageLoader imageLoader=ImageLoader.getInstance();
		Log.e("LOG_TAG", "userinfo headimage:"+userInfoModel.getAvatar());
		imageLoader.displayImage(userInfoModel.getAvatar(), mHeadView, MainApplication.headImageOptions);
	}
	
	
	/**
	 * isMain must already be set through setValue, since a null value would throw at the first
	 * equals.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		 mName       = (TextView) view.findViewById(R.id.tv_userinfo_username);
		 mLLIdentification = (LinearLayout) view.findViewById(R.id.ll_userinfo_identification);
		 mIdentification   = (TextView) view.findViewById(R.id.tv_userinfo_identification);
		 // The identification row is hidden here and never shown again by this class.
		 mLLIdentification.setVisibility(View.GONE);
		 mLLCar            = (LinearLayout) view.findViewById(R.id.ll_userinfo_mycar);
		 mCar              = (TextView) view.findViewById(R.id.tv_userinfo_mycar);
		 mLLFleet          = (LinearLayout) view.findViewById(R.id.ll_userinfo_myfleet);
		 mFleet            = (TextView) view.findViewById(R.id.tv_userinfo_myfleet);
		 mLLWollet         = (LinearLayout) view.findViewById(R.id.ll_userinfo_wollet);
		 mWollet           = (TextView) view.findViewById(R.id.tv_userinfo_wollet);
		 mLLSet            = (LinearLayout) view.findViewById(R.id.ll_userinfo_set);
		 mJionFleet        = (TextView) view.findViewById(R.id.tv_userinfo_myfleet);
		 mHeadView         = (CircularImage) view.findViewById(R.id.iv_userinfo_headcon);
		 mRatingBar        = (RatingBar) view.findViewById(R.id.rb_userinfo);
		 mJoinFleet        = (TextView) view.findViewById(R.id.tv_userinfo_joinfleet);
		 mSourceCenter     = (LinearLayout) view.findViewById(R.id.ll_userinfo_sourcecenter);
		 mLLindividual	   = (LinearLayout) view.findViewById(R.id.ll_userinfo_individual_driver);
		 tv_sourcecenter_text	=(TextView)view.findViewById(R.id.tv_sourcecenter_text);
		 mDriverType			=(TextView)view.findViewById(R.id.tv_userinfo_drivertype);
		 // Fixed rating progress; nothing in this class changes it later.
		 mRatingBar.setProgress(7);
	        // "ok" mode wires only the settings row but still prepares the balance query.
	        if(isMain.equals("ok")){
				mLLSet.setOnClickListener(this);
				Log.e("LOG_TAG", "这里只有设置可以点击");
		    if (NetWorkHelper.isNetworkConnected(getActivity())) {
		    	UserAccessMapResult.Model model = MainApplication.getUserAccessMapModel();
		    	if (model != null) {
		    		String userNo = model.getAccessUserCode();
		    		String mediumNo = model.getMediumno();
		    		// Without both access codes the wallet query is not prepared, and the balance
		    		// text keeps its layout value.
		    		if (userNo != null && mediumNo != null) {
		    			Map<String, String> map = new HashMap<String, String>();
		    			// This ordersn is replaced on every resume before sending.
		    			map.put("ordersn", Utils.genKey1()); 
		    			map.put("merchno", "YOUR_MERCHANT_NO"); 
		    			map.put("platform", "02");
		    			map.put("userno", userNo);
		    			map.put("mediumno", mediumNo);
		    			balanceMap = map;// 在 onResume 中查询
		    			 
		    		}
		    	}
		    
			} else {
				Toast.makeText(getActivity(), "网络连接失败！", Toast.LENGTH_SHORT).show();
			}
		}
	       // "no" mode wires every row, then prepares the same balance query as the "ok" branch.
	       if(isMain.equals("no")){
	    	   mHeadView.setOnClickListener(this);		
	    	   mName.setOnClickListener(this);
				mLLCar.setOnClickListener(this);
				mLLFleet.setOnClickListener(this);
				mLLWollet.setOnClickListener(this);
				mLLIdentification.setOnClickListener(this);
				mLLSet.setOnClickListener(this);
				mSourceCenter.setOnClickListener(this);
				mLLindividual.setOnClickListener(this);
				if (NetWorkHelper.isNetworkConnected(getActivity())) {
					UserAccessMapResult.Model model = MainApplication.getUserAccessMapModel();
					if (model != null) {
					String userNo = model.getAccessUserCode();
					String mediumNo = model.getMediumno();
					if (userNo != null && mediumNo != null) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("ordersn", Utils.genKey1()); 
						map.put("merchno", "YOUR_MERCHANT_NO"); 
						map.put("platform", "02");
						map.put("userno", userNo);
						map.put("mediumno", mediumNo);
						balanceMap = map;// 在 onResume 中查询
					}
						 }
       }  else {
			Toast.makeText(getActivity(), "网络连接失败！", Toast.LENGTH_SHORT).show();
	    	  }
	       }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent; onActivityCreated later finds the child views
		// through getView().
		return inflater.inflate(R.layout.fragment_userinfo_layout, null);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_userinfo_headcon:
			Intent intent = new Intent(getActivity(), MyAccountActivity.class);
			startActivity(intent);
			// The back stack is popped right after the account activity is started.
			getFragmentManager().popBackStackImmediate();
			
			Log.e("LOG_TAG", "--------------");
			break;
		case R.id.tv_userinfo_username:
			// 编辑个人资料（25 应答的用户信息）；在那里退出登录时回到登录页
			Intent userInfoIntent = new Intent(getActivity(), UserInfoActivity.class);
			// userInfoModel is still null if reply 25 has not arrived.
			userInfoIntent.putExtra("userInfo", userInfoModel);
			// Request code 0; onActivityResult reacts only to result code 1001.
			startActivityForResult(userInfoIntent, 0);
			break;
		case R.id.ll_userinfo_wollet:
			// 连接到钱包页面
			Intent walletIntent = new Intent();
			walletIntent.setClass(getActivity(), WalletActivity.class);
			startActivity(walletIntent);
			break;

		case R.id.ll_userinfo_mycar:
			// 连接我的车辆页面 - 类型不同显示不同内容
			Intent carIntent = new Intent(getActivity(), MycarActivity.class);
			carIntent.putExtra("car_info", car_info);
			carIntent.putExtra("user_type", user_type);
			
			startActivity(carIntent);
			
			break;
			
		case R.id.ll_userinfo_sourcecenter:
			//个人司机和车队司机进入资源中心的页面是不同的
			if(mDriverType.getText().toString().equals("车队司机") ){
				Intent sourceNewIntent = new Intent(getActivity(), SourceNewActivity.class);
				sourceNewIntent.putExtra("isTeamDriver", true);
				startActivity(sourceNewIntent);
			}else{
				Intent sourceCenterIntent = new Intent(getActivity(), SourceCenterActivity.class);
				startActivity(sourceCenterIntent);
			}
			
		    break;
		    
		case R.id.ll_userinfo_individual_driver:
			Log.e("LOG_TAG", "为加入车队的成为个体司机点击事件");
			// Acts only when reply 53 found a driver resource; the uj_id comes from MainActivity's
			// static field, not from uj_id here. Any other isNext value makes the tap do nothing.
			if(isNext.equals("0")) {
				Intent PerfectUserinfoThreeIntent = new Intent( getActivity(), PerfectUserinfoThreeActivity.class);
				PerfectUserinfoThreeIntent.putExtra("isOut", "isRefuse");
				PerfectUserinfoThreeIntent.putExtra("uj_id", MainActivity.UJ_ID);
				Log.e("LOG_TAG", "UserInfoFragment uj_id:"+MainActivity.UJ_ID);
				startActivity(PerfectUserinfoThreeIntent);
			} 
		
			
			break;
			
		case R.id.ll_userinfo_myfleet:
			// user_type 1 covers individual and unconfirmed fleet drivers; an unconfirmed driver
			// goes straight to JoinFleetActivity, while others first send request 80 to check for
			// unfinished tasks.
			if (user_type==1) {
				
			
			if (mIsJoinFleet) {
				
				Intent intentJoin = new Intent(getActivity(), JoinFleetActivity.class);
				startActivity(intentJoin);
			}else {
				// 先校验是否还有未完成的任务
				String Uid = DataHelper.getInstance(getContext()).getString("userUnicode",
						null);
				Map<String,String> map=MethodUtils.getImeiMap(getContext());
				map.put("uid", Uid);
				new RspRequestThread(80, map,mHandler,getActivity()).start();
			}
			}else{
				// Confirmed fleet drivers get the fleet resource JSON and name collected from the
				// second reply 53.
				Intent fleetIntent = new Intent(getActivity(), MyFleetActivity.class); // 我的车队
				fleetIntent.putExtra("resource", resource);
				fleetIntent.putExtra("company_name", company_name);
				startActivity(fleetIntent);
			}
			break;
			
		case R.id.ll_userinfo_set:
			// 连接设置页面
			Intent set=new Intent(getActivity(), SettingActivity.class);
			startActivity(set);
			break;
		default:
			break;
		}
	}
	/**
	 * Kept as a field so the reply to request 84 and the cancel button can dismiss the dialog
	 * built in reply 80.
	 */
	private AlertDialog  alertDialog;
	/**
	 * msg.what is the request code, arg1 tells success from failure, and obj carries the reply
	 * text.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) 
		{
			// A reply that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			if (msg.what==80) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(null != msg.obj){
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "this is userinfofragment check the task:"+ret.toString());
						try {
							JSONObject json=new JSONObject(ret);
							// For example, exce_count 2 only shows the toast; exce_count 0 opens
							// the confirmation dialog.
							if (json.getInt("exce_count")>0) {
								Toast.makeText(getContext(), "您还有未完成的任务，请将任务全部完成后再加入车队", Toast.LENGTH_SHORT).show();
							}else {
								alertDialog= new AlertDialog.Builder(getActivity()).create();
								alertDialog.show();	
								Window window=alertDialog.getWindow();
								window.setContentView(R.layout.dialog_individual_driver);
								Button btn_left=(Button) window.findViewById(R.id.btn_left);
								Button btn_right=(Button) window.findViewById(R.id.btn_right);
								btn_left.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// The left button sends request 84 with uid, token and
										// appcode; the dialog stays open until that reply.
										Map<String,String> map=MethodUtils.getImeiMap(getActivity());
										String uid=DataHelper.getInstance(getActivity()).getString(Constants.preferences_key_userUnicode, "");
										String token=DataHelper.getInstance(getActivity()).getString(Constants.preferences_key_token, "");
										String appcode=Constants.APPCODE;
										map.put("uid", uid);  
										map.put("token", token);
										map.put("appcode", appcode);
										new RspRequestThread(84, map, mHandler, getActivity()).start();
									}
								});
								btn_right.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					Log.e("LOG_TAG", "校验任务是否全部完成失败");
					break;
				}
			}
			
			else if (msg.what==84) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(null != msg.obj){
						alertDialog.dismiss();
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "this is userInfomedel::::"+ret.toString());
						Intent intent=new Intent(getActivity(), MainActivity.class);
						startActivity(intent);
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					alertDialog.dismiss();	
					RspRequestThread.optErrorResult(getActivity(), msg.obj);
					isDialogShowing = true;
					break;
				}
			}
			
			else if(msg.what == 25){
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(null != msg.obj){
						String ret = String.valueOf(msg.obj);
					Log.e("LOG_TAG", "this is userInfomedel::::"+ret.toString());
						userInfoModel = getGson().fromJson(ret,UserInfoModel.class);
						ebc_mobile =userInfoModel.getMobile();
						isDialogShowing = false;
						Uid = userInfoModel.getUid();
					Log.e("LOG_TAG", "UserInfoFragment uid"+Uid);
					
					Map<String,String> res_map=new HashMap<>();
					res_map.put("category_code", "driver@cy@res");
					res_map.put("state", "2");
					// type must be set before the request starts, because the reply branch reads
					// it.
					type=0;
					new RspRequestThread(53, res_map,mHandler,getActivity()).start();
					initView();
			
					
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					RspRequestThread.optErrorResult(getActivity(), msg.obj);
					isDialogShowing = true;
					break;
				}
			}else if(msg.what==53){
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (null != msg.obj) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "成功");
						JSONObject object;
							try {
								object = new JSONObject(ret);
								JSONArray array=object.getJSONArray("resource_list");
								JSONObject res_object;
								//车队返回的信息
								if(type!=0){
									Log.e("LOG_TAG", "车队资源" + ret);
									if(null != array && array.length() > 0){
										for(int i=0; i<array.length(); i++){
											JSONObject object1 = (JSONObject) array.get(i);
								            resource=object1.toString();
								            fleet_type=object1.getString("type");
								            res_object=object1.getJSONObject("res_attrs");
								            if(null!=res_object){
								            	try{
								                company_name=res_object.getString("company_name");
								                
								                		}catch(Exception e){
								            	}
								            	
								            }
										}
									}
								
								// The name is shown only for exactly one resource of type "0" with
								// a non-empty name; for example, an 8-character name shows its
								// first 6 characters.
								if (array.length()==1 &&"0".equals(fleet_type)&&!TextUtils.isEmpty(company_name)) {
									if (company_name.length()<6) {
										mFleet.setText(company_name);
									}else {
										String sub_name=company_name.substring(0, 6);
										mFleet.setText(sub_name);
									}
								}
								isDialogShowing = true;
								}else{
									if(null!=array&&array.length()>0){
										isNext="0";
										// 只处理第一条个人资源
											Log.e("LOG_TAG", "个人资源" + ret);
											JSONObject object1 = (JSONObject) array.get(0);
											  res_object=object1.getJSONObject("res_attrs");
											  try {
												// A missing join_flag keeps the previous
												// added_to_fleet value, which starts as "0".
												added_to_fleet = res_object.getString("join_flag");
											   } catch (Exception e) {
													e.printStackTrace();
											    }
												try{
													 // A missing driver_type throws into the empty catch
													 // below, so none of the branches after it run.
													 String driver_type=res_object.getString("driver_type");
													 car_info=res_object.toString();
													 
													 // driver_type "0" marks a fleet driver, and every
													 // other value marks an individual driver, both in
													 // MainApplication.userType and in the shown text.
													 if("0".equals(driver_type)){
														 MainApplication.userType = 0 ;
														 mDriverType.setText("车队司机");
													 }else{
												         MainApplication.userType = 1; 
												         mDriverType.setText("个体司机");
												}
													 
											    // Three cases follow: driver_type "0" with join_flag
											    // "1" is a confirmed fleet driver; "1" is an
											    // individual driver; "0" with "0" is an unconfirmed
											    // fleet driver. Any other join_flag with type "0"
											    // changes nothing further.
											    if("0".equals(driver_type)&&"1".equals(added_to_fleet)){
											    	Log.e("LOG_TAG", "真正的车队司机");
											    	user_type=0;
                                                    mLLindividual.setVisibility(View.GONE);
										    	    mLLFleet.setVisibility(View.VISIBLE);
										    	    mSourceCenter.setVisibility(View.GONE);
										    	   mJoinFleet.setText("我的车队");
										    	   mJoinFleet.setTextColor(getActivity().getResources().getColor(R.color.text_black));
										    	   mFleet.setVisibility(View.VISIBLE);
										    	   try{
										    		   //车队司机的车辆信息
										    		   JSONObject car_object=res_object.getJSONObject("car");
										    		   JSONObject car_res = null;
										    		   try{
										    			   car_res=car_object.getJSONObject("res_attrs");
										    		   }catch(Exception e){
										    			   
										    		   }
										    		   if(null!=car_res){
										    		   String car_num=car_res.getString("cphno");
										    		   String num="";
										    		   try{
										    		   JSONObject num_object=car_res.getJSONObject("cph");
										    		   num=num_object.getString("txt");
										    		   }catch(Exception e){
										    			   
										    		   }
										    		   // The plate is the cph.txt prefix, or an empty
										    		   // string if absent, followed by cphno, both taken
										    		   // from the nested car's res_attrs.
										    		   mCar.setText(num+car_num);
										    		   }
										    	   }catch(Exception e){
										    		   
										    	   }
										    	   // Keeps dialog 0 open, because the fleet resource
										    	   // query still has to reply.
										    	   isDialogShowing=false;
										    	   //再查询车队资源
										    	   Map<String,String> res_map= MethodUtils.getImeiMap(getActivity());
													res_map.put("category_code", "logistics@cy@res");
													res_map.put("state", "2");
													// type 1 tells the next reply 53 that it carries
													// fleet resources.
													type=1;
													new RspRequestThread(53, res_map,mHandler,getActivity()).start();
                                                 //个人司机
											    }else if("1".equals(driver_type)){
											    	Log.e("LOG_TAG", "个体司机");
											    	isDialogShowing=true;
											    	user_type=1;
											    	//个体司机的显示 
											    	mLLFleet.setVisibility(View.VISIBLE);
											    	mLLindividual.setVisibility(View.GONE);
											    	mJoinFleet.setText("成为车队司机");
											    	mFleet.setVisibility(View.INVISIBLE);
											    	tv_sourcecenter_text.setText(R.string.userinfo_jioncarteam);
											    	mSourceCenter.setVisibility(View.VISIBLE);
											    	String car_num=res_object.getString("cphno");
									    		   mCar.setText(car_num);
											    }else if ("0".equals(driver_type)&&"0".equals(added_to_fleet)) {
											    	Log.e("LOG_TAG", "假的的车队司机");
											    	isDialogShowing=true;
											    	user_type=1;
											    	//个体司机的显示
											    	mIsJoinFleet=true;
											    	mLLFleet.setVisibility(View.VISIBLE);
											    	mLLCar.setVisibility(View.GONE);
											    	mJoinFleet.setText("找车队");
											    	mFleet.setVisibility(View.INVISIBLE);
											    	tv_sourcecenter_text.setText(R.string.userinfo_Resources_processed);
											    	mSourceCenter.setVisibility(View.VISIBLE);
											    	mLLindividual.setVisibility(View.VISIBLE);
											    	String car_num=res_object.getString("cphno");
									    		   mCar.setText(car_num);
											    }
												}catch(Exception  e){
													
												}
									}else{
									// No driver resource: the individual-driver row and reply 57
									// do nothing, and the type text is set only in "ok" mode.
									isNext="1";
									if (isMain.equals("ok")) {
										
									
									mDriverType.setText("个体司机");
									}
						    	isDialogShowing=true;			
						    		}
								}
								} catch (JSONException e) {
								e.printStackTrace();
							}
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (null != msg.obj) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG","我的车队资源" + ret);
						Log.e("LOG_TAG", "失败");
						isDialogShowing = true;
					}
					break;
				}	
			}else if(msg.what==57){
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					isDialogShowing = false;
					if(null != msg.obj){
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "joblist成功" + ret);
						Log.e("LOG_TAG", "joblist成功");
						 JSONObject object;
						  try {
							   object = new JSONObject(ret);
							   JSONArray array=object.getJSONArray("job_list");
							   if(null != array && array.length() > 0){
									    JSONObject object1 = (JSONObject) array.get(0);
									    uj_id = object1.getString("uj_id");
									    job_code = object1.getString("job_code");
								    if(isNext.equals("0")){
								    	Intent newintent = new Intent( getActivity(), PerfectUserinfoThreeActivity.class);
							    		 newintent.putExtra("isOut", "isRefuse");
							    		newintent.putExtra("uj_id", uj_id);
											Log.e("LOG_TAG", "UserInfoFragment uj_id:"+uj_id);
							    		 startActivity(newintent);
										 
								    }else{
								    	isDialogShowing = false;
								    	Map<String,String> map = MethodUtils.getImeiMap(getActivity());
										map.put("uj_id", uj_id);
										new RspRequestThread(58, map,mHandler,getActivity()).start();
								    }
								   
							   }else{
								     isDialogShowing = true;
							   }
						  
							} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					isDialogShowing = true;
					if(null != msg.obj){
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "失败");
					}
					isDialogShowing = true;
					break;
				}
			}else if(msg.what == 58){
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(null != msg.obj){
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						isDialogShowing = false;
						Map<String,String> res_map=MethodUtils.getImeiMap(getActivity());
						res_map.put("category_code", "driver@cy@res");
						res_map.put("state", "2");
						type=0;
						new RspRequestThread(53, res_map,mHandler,getActivity()).start();
						
						
						Log.e("LOG_TAG", "成功");
					}
					isDialogShowing = false;
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					isDialogShowing = true;
					if(null != msg.obj){
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "失败");
					}
					isDialogShowing = true;
					break;
				}
			
			
			}else if(msg.what == 52){

				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if(null != msg.obj){
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "资源分类列表" + ret);
						Log.e("LOG_TAG", "成功");
						if (MainApplication.userType == 1) {
							mJoinFleet.setText("成为车队司机");
							mJoinFleet.setTextColor(getActivity().getResources().getColor(R.color.text_color_red));
							mFleet.setVisibility(View.INVISIBLE);
							mSourceCenter.setVisibility(View.VISIBLE);
						}
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if(null != msg.obj){
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "资源分类列表" + ret);
						Log.e("LOG_TAG", "失败");
					}
					break;
				}
				isDialogShowing = true;
			
			}else {
			// Only request 41 (the wallet balance) lands here; a failed one carries no balance.
			String response = (String) msg.obj;
			Gson gson = new Gson(); 
			// Reset to false, so a balance reply never dismisses dialog 0 itself.
			isDialogShowing = false;
			switch (msg.what) {
			case RequestThread.get_amount: //查询钱包总金额
				GetAmountResult result = gson.fromJson(response, GetAmountResult.class);
				// Only return code "00" updates the balance text; any other code, or an unparsed
				// result, leaves the old text.
				if(result != null && "00".equals(result.getReturncode())){
					mWollet.setText(result.getBalance());
				}
				break;
			}
	
			
			}
			
			// Runs after every reply; Activity.dismissDialog throws IllegalArgumentException when
			// dialog 0 was never shown, for example when onResume ran while the page was not
			// visible.
			if(isDialogShowing)
			{
				Log.e("LOG_TAG", "隐藏对话框");
				try {// 捕获并不再抛出
					mActivity.dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		
		};
	};
	/**
	 * A public no-argument constructor lets the framework re-create the fragment.
	 */
	public UserInfoFragment() {
	}	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1001) {// 个人资料页已退出登录
			// Any other result code, including a cancel, leaves the page as it is.
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * isMain.equals("ok") 只有一个设置的状态，其他的无状态
	 * isMain.equals("no")" 对所有的功能都开放
	 * @param str
	 */
	public void setValue(String str){
		// Must be called before onActivityCreated; a value other than "ok" or "no" wires no clicks
		// and prepares no balance query.
		isMain = str;
	}

	@Override
	public void restoredFragmentState(Bundle savedInstanceState) {
		
	}
	
		
		
}
