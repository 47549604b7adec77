/*
 * Shows one task item and its completion conditions, and lets the user fill in each condition,
 * attach a photo and submit the item. Data comes from numbered RspRequestThread requests that all
 * reply to one Handler: 11 loads the item, its success starts 18 for the condition list, and the
 * Complete button sends one 93 per condition. When every 93 has succeeded, a location lookup runs,
 * and its result is sent as 65, which then sends 14. Photos come from the camera or the gallery,
 * are Base64-encoded and posted by putImage, whose reply stores the returned url on the condition
 * chosen through selectPic. The static upload_position and the isDialogShowing flag are shared
 * between these callbacks.
 */
package com.vallevan.qiyuan.activity;

import android.annotation.SuppressLint;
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
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.TaskItemDetailAdapter;
import com.vallevan.qiyuan.entity.ConditionVO;
import com.vallevan.qiyuan.entity.TaskItemVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.ImageDeal;
import com.vallevan.qiyuan.utils.LBSMap;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.view.ListViewForScrollView;
import com.vallevan.qiyuan.view.MyDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the MyDialog photo-source callback (selectPhoto) and as the
 * adapter's per-row photo callback (selectPic).
 */
public class TaskItemDetailActivity extends BaseFragmentActivity implements View.OnClickListener,MyDialog.DialogClick,TaskItemDetailAdapter.OnSelectPicListener{
	private TextView mTime, mPlace, mDescription,mNone,mTimeTag,mPlaceTag,mCooperation;
	private ListViewForScrollView mListView;
	private LinearLayout mLLTime, mLLPlace;
	private RadioButton mBack;
	private Button mComplete;
	private TaskItemVO vo;
	/**
	 * img_str, pic_name, pic_size and suffix describe the last encoded photo; path is the camera
	 * output file and picturePath the gallery file, and each is read again when the upload reply
	 * arrives.
	 */
	private String item_id, img_str,upload_type,pic_name,pic_size,suffix,path,picturePath;
	/**
	 * isDialogShowing tells handleMessage whether to dismiss dialog 0 on exit; isComplete and
	 * lastConplete come from the launching Intent; finish holds the result of the last validation
	 * pass.
	 */
	private boolean isDialogShowing = false,isComplete,finish=true,lastConplete;
	/**
	 * count counts successful 93 replies for the current Complete press; type_position records the
	 * last photo source, 0 for the camera and 1 for the gallery, and chooses which image path the
	 * adapter shows.
	 */
	private int count=0,type_position=0;
	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	public static int last_position;
	/**
	 * Static index of the condition row whose photo is being replaced; selectPic sets it, and the
	 * upload reply reads it to find the entity to update.
	 */
	public static int upload_position;	
	private ConditionVO condition_vo;
	private List<ConditionVO> conditionList;
	private TaskItemDetailAdapter mAdapter;
	/**
	 * Formats the completion time written into simple as minutes, with no seconds.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private Uri uri;
	/**
	 * Base request map built in onCreate; the camera branch of onActivityResult clears and refills
	 * it, and the gallery branch replaces it.
	 */
	private Map<String, String> map;
	/**
	 * String form of the last camera Uri; it is added to the row's image list once that photo's
	 * upload succeeds.
	 */
	private JSONObject simple;
	public static String image_uri;
	
	/**
	 * The Intent must carry extras, or getExtras() returns null and the reads below throw before
	 * any view is set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taskitemdetail_layout);
		
		// item_id keys every request this screen sends; isComplete hides the Complete button and
		// is copied into each ConditionVO; lastConplete decides whether Complete may proceed.
		item_id = getIntent().getExtras().getString("item_id");
		isComplete = getIntent().getExtras().getBoolean("isComplete");
		lastConplete=getIntent().getExtras().getBoolean("lastConplete");
		map=MethodUtils.getImeiMap(this);
		
		// Views must be bound first, because initEvent wires listeners and immediately starts the
		// load through search().
		initView();
		initEvent();
		ActivityManager.getInstance().pushActivity(this);
	}

	/**
	 * Clearing the flag and popping from ActivityManager undo the push made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDialogShowing = false;
		ActivityManager.getInstance().popActivity(this);
	}


	/**
	 * Dispatches on msg.what, the request number given to RspRequestThread (1 is the location
	 * result), and on msg.arg1 for success or failure; at the end, dialog 0 is dismissed whenever
	 * isDialogShowing is true, so each branch sets the flag false to keep the dialog up for a
	 * follow-up request.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if (msg.what == 11) {
				switch (msg.arg1) {
				// 服务返回成功
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					// Item details: the reply's string fields go into vo, and its nested simple
					// JSON is parsed a second time into the simple field, which setdata and the
					// location branch both use.
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "任务项信息");
						Log.e("LOG_TAG", ret + "===========");
						try {
							JSONObject object = new JSONObject(ret);
							vo = new TaskItemVO();
							vo.setSimple(object.getString("simple"));
							// The inner try leaves simple null if the nested text is not valid
							// JSON; setdata then leaves the header fields unchanged.
							if(object!=null){
								try {
									simple=new JSONObject(object.getString("simple"));
								} catch (Exception e) {
								}
							}
							vo.setCdt_list(object.getString("cdt_list"));
							vo.setPerformer_name(object.getString("performer_name"));
							vo.setDo_state(object.getString("do_state"));
							vo.setDis_order(object.getString("dis_order"));
							vo.setPerformer_icon(object
									.getString("performer_icon"));
							vo.setAddress(object.getString("address"));
							vo.setItem_id(object.getString("item_id"));
							vo.setPerformer(object.getString("performer"));
							vo.setLines(object.getString("lines"));
							vo.setTid(object.getString("tid"));
							vo.setRes_list(object.getString("res_list"));
							setdata();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Keeps the dialog open while the condition list (request 18) is loaded
						// with the same item_id.
						isDialogShowing = false;
						Map<String, String> map = MethodUtils
								.getImeiMap(TaskItemDetailActivity.this);
						map.put("item_id", item_id);
						new RspRequestThread(
								18,
								map, handler, TaskItemDetailActivity.this)
								.start();
					}
					break;
				// 服务返回失败
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						Log.e("LOG_TAG", "失败哦");
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
					}
					RspRequestThread.optErrorResult(
							TaskItemDetailActivity.this, msg.obj);
					break;
				}
			} else if (msg.what == 18) {
				// Condition list: each element of cdt_list becomes a ConditionVO carrying an empty
				// JSONObject and JSONArray, which are filled later by the text input and the photo
				// upload.
				switch (msg.arg1) {
				// 服务返回成功
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "完成条件");
						Log.e("LOG_TAG", ret);
						try {
							JSONObject object = new JSONObject(ret);
							JSONArray array = object.getJSONArray("cdt_list");
							if (array != null && array.length() != 0) {
								// A new list is built for every reply, but the adapter is created
								// only on the first one and keeps the list it was given then.
								conditionList = new ArrayList<ConditionVO>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject condition_json = (JSONObject) array
											.get(i);
									condition_vo = new ConditionVO();
									condition_vo.setTitle(condition_json
											.getString("title"));
									condition_vo.setItem_id(condition_json
											.getString("item_id"));
									condition_vo.setMandatory(condition_json
											.getString("mandatory"));
									condition_vo.setValue(condition_json
											.getString("value"));
									condition_vo.setCno(condition_json
											.getString("cno"));
									condition_vo.setDis_order(condition_json
											.getString("dis_order"));
									condition_vo.setType(condition_json
											.getString("type"));
									condition_vo.setCid(condition_json
											.getString("cid"));
									// Marks every row with the screen's isComplete flag from the
									// Intent.
									condition_vo.setComplete(isComplete);
									condition_vo.setObject(new JSONObject());
									condition_vo.setJsonArray(new JSONArray());
									
									String str_rule = condition_json
											.getString("rule");
									condition_vo.setRule(str_rule);
									/*
									 * 截取rule数据
									 */
									String sub_rule="";
									// Keeps only the text from the first { to the last }
									// inclusive, e.g. rule ab{"text":"true"}c gives
									// {"text":"true"}; a rule of two characters or fewer, or one
									// without a matching pair, leaves sub_rule empty.
									if (!TextUtils.isEmpty(str_rule)) {
										int lenght=str_rule.length();
										if(lenght>2){
											if(lenght==2){
												sub_rule="";
											}else if(lenght>2){
												int indexOfLeft = str_rule.indexOf("{");
												int indexOfRight = str_rule.lastIndexOf("}");
												if(indexOfLeft>=0&&indexOfRight>=0&&indexOfLeft<lenght&&indexOfRight<lenght&&indexOfLeft<indexOfRight){
													sub_rule = str_rule.substring(indexOfLeft, indexOfRight + 1);
												}
											}
										}
										Log.e("LOG_TAG", sub_rule);
									}
									// An empty or malformed sub_rule makes the JSONObject
									// constructor throw, rule stays null and text and photo stay
									// unset, so validation skips those checks for that row.
									JSONObject rule = null;
									try {
										rule = new JSONObject(sub_rule);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (rule != null) {
										try {
											condition_vo.setText(rule
													.getString("text"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											condition_vo.setPhoto(rule
													.getString("photo"));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									// value
									JSONObject value;
									// Prefills values already saved on the server: value.title
									// becomes the editable title_copy and the first entry of
									// value.photo becomes url; a missing key or non-JSON value is
									// ignored.
									try {
										value = new JSONObject(condition_json.getString("value"));
										if(value!=null){
											try {
												condition_vo.setTitle_copy(value.getString("title"));
											} catch (Exception e) {
											}
											try {
												String url = (String) value.getJSONArray("photo").get(0);
												condition_vo.setUrl(url);
											} catch (Exception e) {
											}
										}
									} catch (Exception e1) {
									}

									
									conditionList.add(condition_vo);
								}
								if (mAdapter == null) {
									
									mAdapter = new TaskItemDetailAdapter(
											TaskItemDetailActivity.this,
											conditionList, TaskItemDetailActivity.this);
									mListView.setAdapter(mAdapter);
								}
							} else {
								// An empty cdt_list leaves conditionList and mAdapter unset and
								// shows the "none" view instead.
								mNone.setVisibility(View.VISIBLE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				// 服务返回失败
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						Log.e("LOG_TAG", "失败哦");
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
					}
					RspRequestThread.optErrorResult(
							TaskItemDetailActivity.this, msg.obj);
					break;
				}
				// Set after both outcomes, so the load dialog opened in search() closes once the
				// condition list has been answered.
				isDialogShowing = true;
			} else if (msg.what == 14) {
				// Final item submit (request 14): success closes the dialog, hides Complete and
				// finishes the activity; failure reports the error.
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						// The trailing check will call dismissDialog(0) again, and the
						// IllegalArgumentException catch absorbs that second call.
						if (isDialogShowing) {
							try {
								dismissDialog(0);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}
						}
						Log.e("LOG_TAG", "完成任务项");
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						MethodUtils.myToast(TaskItemDetailActivity.this,
								"上传成功");
						mComplete.setVisibility(View.GONE);
						finish();
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						Log.e("LOG_TAG", "失败哦");
						String ret = String.valueOf(msg.obj);
					}
					isDialogShowing = true;
					RspRequestThread.optErrorResult(
							TaskItemDetailActivity.this, msg.obj);
					break;
				}
				isDialogShowing = true;
			} else if (msg.what == 93) {
				// One reply per condition sent from onClick; count rises only on success, so a
				// single failed condition stops the location step for this press.
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					count++;
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						MethodUtils.myToast(TaskItemDetailActivity.this,
								"修改成功");
					}
					Log.e("LOG_TAG", "修改完成条件成功");
					isDialogShowing = false;
					Log.e("LOG_TAG", mAdapter.getEntityList().size()+"");
					// With 3 conditions, the third successful reply makes count equal 3 and starts
					// the location lookup; the map built here is never sent.
					if(count==mAdapter.getEntityList().size()){
						Map<String, String> map = MethodUtils
								.getImeiMap(TaskItemDetailActivity.this);
						map.put("item_id", item_id);
						// The lookup gets this handler, and the what == 1 branch is the one that
						// reads a location map.
						new LBSMap(TaskItemDetailActivity.this, handler);
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
					}
					Log.e("LOG_TAG", "修改完成条件失败");
					RspRequestThread.optErrorResult(
							TaskItemDetailActivity.this, msg.obj);
					break;
				}
			
			} else if (msg.what == 65) {
				// Item update (request 65): success keeps the dialog up and sends request 14 to
				// submit the item; failure sets the flag so the dialog closes.
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "修改任务箱成功");
						isDialogShowing = false;
						Map<String, String> map = MethodUtils
								.getImeiMap(TaskItemDetailActivity.this);
						map.put("item_id", item_id);
						new RspRequestThread(
								14, map,
								handler, TaskItemDetailActivity.this).start();
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "修改任务箱失败");
					}
					isDialogShowing = true;
					RspRequestThread.optErrorResult(
							TaskItemDetailActivity.this, msg.obj);
					break;
				}
			} else if (msg.what == 16) {
				// Reads the url from the reply and updates the current row the same way putImage's
				// success callback does.
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						String addr=null;
						try {
							JSONObject addr_json = new JSONObject(ret);
							addr = addr_json.getString("url");
							Log.e("LOG_TAG", addr);
						} catch (Exception e) {
						}
						Log.e("LOG_TAG", ret);
						if(!TextUtils.isEmpty(addr)){
							try {
								JSONArray array=mAdapter.getEntityList().get(upload_position).getJsonArray();
								// Keeps at most one url: a non-empty array loses its first entry
								// before the new one is added, so ["a"] becomes ["b"].
								if(array!=null&&array.length()>0){
									mAdapter.getEntityList().get(upload_position).getJsonArray().remove(0);
									mAdapter.getEntityList().get(upload_position).getJsonArray().put(addr);
								}else if(array!=null&&array.length()==0){
									mAdapter.getEntityList().get(upload_position).getJsonArray().put(addr);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						MethodUtils
								.myToast(TaskItemDetailActivity.this, "上传成功");
						Log.e("LOG_TAG","位置"+ upload_position);
						
						
						Log.e("LOG_TAG",mAdapter.getEntityList().get(upload_position).getTitle_copy()+"输入的值");
						if(type_position==0){//拍照
							image_uri=""+String.valueOf(uri);
							mAdapter.getEntityList().get(upload_position).getImagList().clear();
							mAdapter.getEntityList().get(upload_position).getImagList().add(image_uri);
							mAdapter.getEntityList().get(upload_position).setHasUploadImage(true);
							mAdapter.setEntityList(mAdapter.getEntityList());
							mAdapter.notifyDataSetChanged();
						}else{//从相册选择
							mAdapter.getEntityList().get(upload_position).getImagList().clear();
							mAdapter.getEntityList().get(upload_position).getImagList().add("file://"+picturePath);
							mAdapter.getEntityList().get(upload_position).setHasUploadImage(true);
							mAdapter.setEntityList(mAdapter.getEntityList());
							mAdapter.notifyDataSetChanged();
						}
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
					}
					RspRequestThread.optErrorResult(
							TaskItemDetailActivity.this, msg.obj);
					break;
				}
			}  else if (msg.what == 1) {
				// msg.obj is a map of location values; its la and lo entries are logged and the
				// whole map is stored as simple.address.
				Map<String, String> map = (Map<String, String>) msg.obj;
				Log.e("LOG_TAG", "taskitemdetailactivity定位成功");
				Log.e("LOG_TAG", map.get("la") + "经度"
						+ map.get("lo") + "纬度");
				Map<String, String> lbs_map = MethodUtils
						.getImeiMap(TaskItemDetailActivity.this);
				lbs_map.put("item_id", vo.getItem_id());
				lbs_map.put("performer", vo.getPerformer());
				lbs_map.put("performer_name", vo.getPerformer_name());
				lbs_map.put("performer_icon", vo.getPerformer_icon());
				lbs_map.put("icon", "");
				
				// If the detail reply had no parsable simple, a fresh object is used, so only time
				// and address are sent.
				if(simple==null){
					simple=new JSONObject();
				}
				// The completion time is the device's current time in yyyy-MM-dd HH:mm form.
				String time = sdf.format(System.currentTimeMillis());
				try {
					simple.put("time", time);
					simple.put("address", MethodUtils.map2json(map));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The other item fields are echoed from vo unchanged, while the planned start,
				// planned finish and icon are sent empty.
				lbs_map.put("simple",simple.toString());
				lbs_map.put("address", vo.getAddress());
				lbs_map.put("planned_start_time", "");
				lbs_map.put("planned_finish_time", "");
				lbs_map.put("dis_order", vo.getDis_order());
				lbs_map.put("do_state", vo.getDo_state());
				Log.e("LOG_TAG", "taskitemdetailactivity lbs_map"
						+ lbs_map.toString());
				// The dialog stays open while request 65 runs.
				isDialogShowing = false;
				new RspRequestThread(65,
						lbs_map, handler, TaskItemDetailActivity.this).start();
			}
			// Shared exit step: any branch that leaves isDialogShowing true closes dialog 0 here,
			// and the catch covers a dialog that is not showing.
			if (isDialogShowing) {
				try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} 
			}
		}

		// Fills the header from simple: remark, time, itemType.category_name and
		// address.address_name, each read on its own so one missing key does not block the others.
		private void setdata() {
			if (simple != null) {
				String des = null;
				String time = null;
				String address_name="";
				try {
					des = simple.getString("remark");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				try {
					time = simple.getString("time");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				try {
					JSONObject type=new JSONObject(simple.getString("itemType"));
					if (type != null) {
						mCooperation.setText(type.getString("category_name"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				try {
					// If address is missing or not JSON, the place row is hidden; if it parses but
					// has no address_name, the place shows 暂无.
					JSONObject address = new JSONObject(simple.getString("address"));
					if (address != null) {
						try{
							address_name= address.getString("address_name");
						}catch(Exception e){
						}
						
						if(address!=null){
							if (TextUtils.isEmpty(address_name)) {
								mPlace.setText("暂无");
							} else {
								mPlace.setText(address_name);
							}
						}
					}
				} catch (JSONException e) {
					mLLPlace.setVisibility(View.GONE);
					e.printStackTrace();
				}
				mDescription.setText(des);
				// An empty or missing time hides the whole time row.
				if (TextUtils.isEmpty(time)) {
					mLLTime.setVisibility(View.GONE);
				} else {
					mTime.setText(time);
				}
			}
		}
	};

	/**
	 * Completed items never show the Complete button; the listener is still attached.
	 */
	private void initEvent() {
		mBack.setOnClickListener(this);
		if(isComplete){
			mComplete.setVisibility(View.GONE);
		}
		mComplete.setOnClickListener(this);
		search();
	}

	/**
	 * Opens dialog 0 and sets the flag before request 11, so the handler's exit check can close it
	 * after the condition list arrives.
	 */
	private void search() {
		Map<String, String> map = MethodUtils
				.getImeiMap(TaskItemDetailActivity.this);
		map.put("item_id", item_id);
		showDialog(0);
		isDialogShowing = true;
		new RspRequestThread(11, map,
				handler, TaskItemDetailActivity.this).start();
	}

	private void initView() {
		mTime = (TextView) findViewById(R.id.tv_taskitemdetail_time);
		mPlace = (TextView) findViewById(R.id.tv_taskitemdetail_place);
		mDescription = (TextView) findViewById(R.id.tv_taskitemdetail_desription);
		mBack = (RadioButton) findViewById(R.id.rb_taskitemdetail_back);
		mComplete = (Button) findViewById(R.id.btn_taskitemdetail_complete);
		mListView = (ListViewForScrollView) findViewById(R.id.lv_taskitemdetail_conditions);
		mNone = (TextView) findViewById(R.id.tv_taskitemdetail_none);
		mTimeTag=(TextView) findViewById(R.id.tv_taskitemdetail_time_tag);
		mPlaceTag=(TextView) findViewById(R.id.tv_taskitemdetail_place_tag);
		mCooperation = (TextView) findViewById(R.id.tv_taskitemdetail_cooperation);
		mLLTime = (LinearLayout) findViewById(R.id.ll_taskitemdetail_time);
		mLLPlace = (LinearLayout) findViewById(R.id.ll_taskitemdetail_place);
	
	}

	/**
	 * Back finishes the activity; Complete validates the conditions and, if they pass, starts the
	 * 93 → location → 65 → 14 chain.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_taskitemdetail_back:
			finish();
			break;
		case R.id.btn_taskitemdetail_complete:
			// count is reset so the 93 replies of this press are matched against the list size
			// from zero.
			count=0;//修改完成条件计数
			/*
			 * 点击完成先判断结单是否完成
			 */
			if(lastConplete){
				// A null conditionList skips validation and the 93 updates and goes straight to
				// the location step.
				if (conditionList != null) {
					// Rows are checked in order and the loop stops at the first failure: a
					// required text left empty, a 箱号 entry that MethodUtils.isConditionType
					// rejects, or a required photo not yet uploaded; text and photo count as
					// required only when the rule value is exactly "true".
					for (int i = 0; i < conditionList.size(); i++) {
						/*
						 * 是否需要填写回单
						 */
						if (!TextUtils.isEmpty(conditionList.get(i).getText())&&"true".equals(conditionList.get(i).getText())&&TextUtils.isEmpty(mAdapter.getEntityList().get(i).getTitle_copy())) {
							MethodUtils.myToast(TaskItemDetailActivity.this, "请填写回单");
							finish = false;
							break;
						} else if (!TextUtils.isEmpty(conditionList.get(i).getText())
								&& "true".equals(conditionList.get(i).getText())
								&& !TextUtils.isEmpty(mAdapter.getEntityList().get(i).getTitle_copy())
								&& !TextUtils.isEmpty(mAdapter.getEntityList().get(i).getTitle())
								&& "箱号".equals(mAdapter.getEntityList().get(i).getTitle())
								&& !MethodUtils.isConditionType(mAdapter.getEntityList().get(i).getTitle_copy().trim())) {
							/*
							 * 输入是否为箱号规定的格式
							 */
							Log.e("LOG_TAG", mAdapter.getEntityList().get(i).getTitle_copy()+"箱号呢绒");
							MethodUtils.myToast(TaskItemDetailActivity.this,
									"箱号格式输入错误");
							finish = false;
							break;
						} else if (!TextUtils.isEmpty(conditionList.get(i).getPhoto())&&"true".equals(conditionList.get(i).getPhoto())&&!conditionList.get(i).isHasUploadImage()) {
							/*
							 * 是否上传照片
							 */
							MethodUtils.myToast(TaskItemDetailActivity.this,
									"请上传图片");
							finish = false;
							break;
						}
						
						Log.e("LOG_TAG", mAdapter.getEntityList().get(i).getTitle_copy()+"输入值");
						
						// finish becomes true only when the last row passes; every failing branch
						// breaks first with finish false.
						if (i + 1 == conditionList.size()) {
							finish = true;
						}
					}
					// Sends one request 93 per adapter row, copying the row's fields and a value
					// JSON built from its inputs.
					if (finish) {
						showDialog(0);
						isDialogShowing=true;
						for (int i = 0; i < mAdapter.getEntityList().size(); i++) {
							// cid title cno rule value mandatory type dis_order
							Map<String, String> map = MethodUtils.getImeiMap(TaskItemDetailActivity.this);
							map.put("cid", mAdapter.getEntityList().get(i).getCid());
							map.put("title", mAdapter.getEntityList().get(i).getTitle());
							map.put("cno", mAdapter.getEntityList().get(i).getCno());
							map.put("rule", mAdapter.getEntityList().get(i).getRule());
							map.put("mandatory", mAdapter.getEntityList().get(i).getMandatory());
							map.put("type", mAdapter.getEntityList().get(i).getType());
							map.put("dis_order", mAdapter.getEntityList().get(i).getDis_order());
							//value
							try {
								// Any non-empty text rule, including "false", copies the typed
								// title_copy into value.title.
								if(!TextUtils.isEmpty(mAdapter.getEntityList().get(i).getText())){
									mAdapter.getEntityList().get(i).getObject().put("title", mAdapter.getEntityList().get(i).getTitle_copy());
								}
							} catch (Exception e) {
							}
							
							// Any non-empty photo rule adds the row's uploaded-url array as
							// value.photo.
							if (!TextUtils.isEmpty(mAdapter.getEntityList().get(i).getPhoto())) {
								try {
									mAdapter.getEntityList().get(i).getObject().put("photo", mAdapter.getEntityList().get(i).getJsonArray());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							map.put("value", mAdapter.getEntityList().get(i).getObject().toString());
							Log.e("LOG_TAG", map.toString()+"最终map");
							new RspRequestThread(93, map, handler,this).start();
						}
					}
					break;
				}
				/**
				 * 定位服务
				 */
				showDialog(0);
				// The location result returns on the handler, which keeps the dialog open for
				// request 65.
				isDialogShowing = true;
				new LBSMap(TaskItemDetailActivity.this, handler);
			}else{
				// Completion is refused until the previous step is done, as signalled by
				// lastConplete in the Intent.
				MethodUtils.myToast(TaskItemDetailActivity.this, "请先完成上一步骤");
				break;
			}
			break;
		}
	}
	
	/**
	 * Called from MyDialog with the id of the chosen option: camera (request 99) or gallery
	 * (request 100).
	 */
	@Override
	public void selectPhoto(int id) {
		int size=conditionList.get(upload_position).getImagList().size();
		switch (id) {
		case R.id.tv_dialog_tackphoto:
			// Camera photos go to /sdcard/image/ under a millisecond-timestamp name, and the
			// directory is created on first use.
			File filedirs = new File("/sdcard/image");
			if (!filedirs.exists()) {
				filedirs.mkdirs();
			}
			path = "/sdcard/image/" + System.currentTimeMillis() + ".jpg";
			File file=null;
			try {
				file = new File(path);
			} catch (Exception e) {
			}
			// The same Uri is passed as EXTRA_OUTPUT and kept in uri, so the result and upload
			// code can find the file again.
			uri = Uri.fromFile(file);
			Intent tack_intent = new Intent("android.media.action.IMAGE_CAPTURE");
			tack_intent.putExtra("android.intent.extra.screenOrientation",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			tack_intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(tack_intent, 99);
			break;

		case R.id.tv_dialog_selectphoto:
			Intent select_intent = new Intent("android.intent.action.PICK",
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(select_intent, 100);
			break;

		default:
			break;
		}
	}

	/**
	 * Both results compress the image, Base64-encode it and call putImage; the gallery path runs
	 * on a worker thread, while the camera path runs on the UI thread and then writes the
	 * compressed bytes back over the captured file.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("LOG_TAG", "requestCode:"+requestCode+"resultCode:"+resultCode);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			picturePath = ImageDeal.galleryPath(this, data.getData());
			type_position=1;
			
			showDialog(0);
			// Compression and encoding are kept off the UI thread for gallery images; only the
			// file name and encoded string reach putImage.
			new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] bmbyte = ImageDeal.compress(TaskItemDetailActivity.this,picturePath, false);
					upload_type="01";
					img_str=new String(Base64.encode(bmbyte, Base64.DEFAULT));
					pic_name=System.currentTimeMillis()+"";
					pic_size=bmbyte.length+"";
					suffix=".jpg";
					map=MethodUtils.getImeiMap(TaskItemDetailActivity.this);
					map.put("upload_type", upload_type);
					map.put("img_str", img_str);
					map.put("pic_name", pic_name);
					map.put("pic_size",pic_size);
					map.put("suffix", suffix);
					map.put("source", "5");
					map.put("source_id", DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_userUnicode, ""));
					map.put("p", null);
					putImage(pic_name,img_str);
					isDialogShowing = true;
				}
			}).start();
			
			
			
		} else if (requestCode == 99 && resultCode == RESULT_OK) {
			String sdStatus = Environment.getExternalStorageState();
			// Without mounted external storage the captured file cannot be read, so the result is
			// dropped and no dialog is opened.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { 
				  Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				  return;
			}else{
				type_position=0;
	
				// Logs the compressed size in KB; for example 153600 bytes logs 150.
				byte[] bmbyte = ImageDeal.compress(this, path, true);
				Log.e("LOG_TAG", bmbyte.length/1024+"");
				upload_type="01";
				img_str=new String(Base64.encode(bmbyte, Base64.DEFAULT));
				pic_name=System.currentTimeMillis()+"";
				pic_size=bmbyte.length+"";
				suffix=".jpg";
				
				// Reuses the map from onCreate, clearing it first so no keys from earlier requests
				// remain.
				map.clear();
				map.put("upload_type", upload_type);
				map.put("img_str", img_str);
				map.put("pic_name", pic_name);
				map.put("pic_size",pic_size);
				map.put("suffix", suffix);
				map.put("source", "5");
				map.put("source_id", DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_userUnicode, ""));
				map.put("p", null);
				showDialog(0);
				isDialogShowing = true;
				
				putImage(pic_name,img_str);
				//用一个文件输出流写出去
				FileOutputStream out = null;
				// Overwrites the captured photo with the compressed bytes; createNewFile simply
				// returns false when the file already exists.
				File myCaptureFile=new File(path);
				try {
					myCaptureFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					out = new FileOutputStream(myCaptureFile);
					out.write(bmbyte);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					if (out != null) {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		
		}
	}

	/**
	 * Records which row asked for a photo before opening the source dialog, because upload replies
	 * find their row through upload_position.
	 */
	@Override
	public void selectPic(int position) {
		upload_position=position;
		new MyDialog(this,this).show();
	}
	
	/**
	 * Posts {"file_name", "img_str"} as a JSON body to Constants.ossServiceUrl() through xUtils
	 * HttpUtils; the callback stores the returned url on the row at upload_position and closes
	 * dialog 0.
	 */
	public void putImage(String filename,String imgstr) {
		final String path = Constants.ossServiceUrl();
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// The header marks the body as JSON; the StringEntity itself is built from the JSONObject
		// text.
		params.addHeader("Content-Type","application/json");
		JSONObject json=new JSONObject();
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
		http.send(HttpRequest.HttpMethod.POST, path, params,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("LOG_TAG", "图片上传成功!"+responseInfo.result);
				Toast.makeText(TaskItemDetailActivity.this, "图片上传成功!", Toast.LENGTH_SHORT).show();
				/*
				将返回地址加入数组
				 */
				
				String addr=null;
				if(responseInfo.result!=null){
					String ret = String.valueOf(responseInfo.result);
				
					try {
						JSONObject addr_json = new JSONObject(ret);
						addr = addr_json.getString("url");
						Log.e("LOG_TAG", addr);
					} catch (Exception e) {
					}
					Log.e("LOG_TAG", ret);
					if(!TextUtils.isEmpty(addr)){
						try {
							JSONArray array=mAdapter.getEntityList().get(upload_position).getJsonArray();
							if(array!=null&&array.length()>0){
								mAdapter.getEntityList().get(upload_position).getJsonArray().remove(0);
								mAdapter.getEntityList().get(upload_position).getJsonArray().put(addr);
							}else if(array!=null&&array.length()==0){
								mAdapter.getEntityList().get(upload_position).getJsonArray().put(addr);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					MethodUtils
							.myToast(TaskItemDetailActivity.this, "上传成功");
					Log.e("LOG_TAG","位置"+ upload_position);
					
					
					Log.e("LOG_TAG",mAdapter.getEntityList().get(upload_position).getTitle_copy()+"输入的值");
					if(type_position==0){//拍照
						image_uri=""+String.valueOf(uri);
						mAdapter.getEntityList().get(upload_position).getImagList().clear();
						mAdapter.getEntityList().get(upload_position).getImagList().add(image_uri);
						mAdapter.getEntityList().get(upload_position).setHasUploadImage(true);
						mAdapter.setEntityList(mAdapter.getEntityList());
						mAdapter.notifyDataSetChanged();
					}else{//从相册选择
						mAdapter.getEntityList().get(upload_position).getImagList().clear();
						mAdapter.getEntityList().get(upload_position).getImagList().add("file://"+picturePath);
						mAdapter.getEntityList().get(upload_position).setHasUploadImage(true);
						mAdapter.setEntityList(mAdapter.getEntityList());
						mAdapter.notifyDataSetChanged();
					}
					
				}
				
				dismissDialog(0);
			}
			
			// On failure the row is not marked as uploaded, so validation still asks for a photo;
			// the dialog closes and the error goes to RspRequestThread.optErrorResult.
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(TaskItemDetailActivity.this, "图片上传失败!", Toast.LENGTH_SHORT).show();
				Log.e("LOG_TAG", "图片上传失败失败!"+"HttpException"+error+"---String--"+msg);
				if(msg!=null){
					String ret = String.valueOf(msg);
					Log.e("LOG_TAG", ret);
				}
				dismissDialog(0);
				RspRequestThread.optErrorResult(TaskItemDetailActivity.this, msg);
			}
		});
	}
}
