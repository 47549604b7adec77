/*
 * Loads a task's reimbursement items that have not yet been published, groups them by date and
 * then by category, shows them in an expandable list, and can submit every loaded item in one
 * request. onResume calls InitDate, which resets the collections and starts request 85. The
 * handler parses the reply into groupList and childList for the adapter, and into maps keyed by
 * date and category name that the child-click listener reads. Tapping the commit image sends
 * request 88 with the ids gathered during the last load, and a successful reply triggers a fresh
 * load through InitDate.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.common.message.Log;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.ExpandableListViewaAdapter;
import com.vallevan.qiyuan.entity.PaperDetailVO;
import com.vallevan.qiyuan.entity.ReimbursApplyChilditem;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:报销申请页面
 */
public class ReimbursApplyActivity extends BaseFragmentActivity implements
		OnClickListener {
	/**
	 * 单据录入
	 */
	private TextView mPaper_entry;
	private RadioButton mBack;
	/**
	 * 未提交费用
	 */
	private TextView unCommitCost;
	private TextView mMoney;
	private ImageView mAll_commit;
	private ExpandableListView mExpand_view;
	/**
	 * One entry per date group, in reply order; index i here matches key i+"" in mItemNumber and
	 * mItemAmount and row i of childList.
	 */
	private ArrayList<String>  groupList;
	private ArrayList<ArrayList<ReimbursApplyChilditem>> childList;
	private ArrayList<ReimbursApplyChilditem> childListItem;
	/**
	 * 二维表参数1：str_demand_id
	 */
	private HashMap<String, ArrayList<String>>childDemandMap;
	private ArrayList<PaperDetailVO> childListDetail;
	/**
	 * 二维表参数1：str_number
	 */
    private HashMap<String, ArrayList<String>> mItemNumber;
    /**
     * 二维表参数：str_amount
     */
    private HashMap<String, ArrayList<String>>mItemAmount;
	private ExpandableListViewaAdapter mAdapter;
	/**
	 * 单据详情
	 */
	private HashMap<String, ArrayList<PaperDetailVO>>childMap;
	/**
	 * 二维表
	 */
	private HashMap<String,HashMap<String, ArrayList<PaperDetailVO>>>groupMap;
	/**
	 * 二维表
	 */
	private HashMap<String,HashMap<String, ArrayList<String>>>groupDemandMap;
	/**
	 * 图片
	 */
	private String[] picPath;
	private String date;
	private String mAmount;
	/**
	 * 单据id，以;分开
	 */
    private ArrayList<String> demand;
    /**
     * Rebuilt for each date group and stored under that group's index in mItemAmount, so the
     * adapter rows and the click handler read the same list.
     */
    private ArrayList<String> mChildIteAmount; 
    private ArrayList<String> mChildItemNumber; 
    private RelativeLayout mRl_combined;
    /**将二级中的id添加到此处然后一次性提交，以;分开*/
    private String mDemand_id;
    private RelativeLayout mRl_Date;
    private TextView mGrey;
    /**
     * Task id taken from the launching intent; sent with the load request and forwarded to the
     * detail and entry screens.
     */
    private String mTask_id;
    /** loading对话框是否在显示 */
	private boolean isDialogShowing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reimbursement_apply);
		mTask_id = getIntent().getStringExtra("task_id");
		initView();
		initEvent();
		// Registers this screen with the shared ActivityManager; onDestroy pops it again.
		ActivityManager.getInstance().pushActivity(this);
	}

	private void initEvent() {
		mPaper_entry.setOnClickListener(this);
		mAll_commit.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}
	/**
	 * Discards every previous grouping and resets mDemand_id to null, so a later commit only sends
	 * ids from this load. Then it shows dialog 0 and starts request 85, whose reply is parsed in
	 * handler.
	 */
	private void InitDate() {
		groupList = new ArrayList<String>();
		mItemNumber = new HashMap<String, ArrayList<String>>();
		mItemAmount = new HashMap<String, ArrayList<String>>();
		groupDemandMap = new HashMap<String, HashMap<String, ArrayList<String>>>();
		childList = new ArrayList<ArrayList<ReimbursApplyChilditem>>();
		groupMap = new HashMap<String, HashMap<String, ArrayList<PaperDetailVO>>>();
		mDemand_id = null;
		Map<String, String> map = MethodUtils.getImeiMap(ReimbursApplyActivity.this);
		//状态（已提交是未发布的，未提交是已发布的）
		map.put("publish_state", Constants.REIMBURS_Not_RELEASE);
		map.put("login_token", DataHelper.getInstance(ReimbursApplyActivity.this).getString(
				Constants.preferences_key_token, ""));
		map.put("task_id", mTask_id);
		showDialog(0);
		isDialogShowing = true;
		// Code 85 is how handleMessage tells this load reply apart from the commit reply, code 88.
		new RspRequestThread(85, map,
				handler, this).start();
	}
	/**
	 * Handles replies from RspRequestThread on the UI thread, chosen by msg.what, with the success
	 * or failure flag in msg.arg1 and the payload or error in msg.obj.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 85) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					String ret = String.valueOf(msg.obj);
					try {
						JSONObject jsonObject = new JSONObject(ret);
						JSONObject json = jsonObject.getJSONObject("demand");
						mAmount = json.getString("allAmount");
						mMoney.setText("￥"+mAmount);
						JSONArray jsonArray = json.getJSONArray("allCategory");
						// Each element of allCategory becomes one group headed by its date, and
						// each element of its category array becomes one child row.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json_item = (JSONObject) jsonArray.get(i);
							date = json_item.getString("date");
							groupList.add(date);
							// A failure while parsing one group's categories is swallowed, so that
							// group still gets its header and whatever rows were parsed before the
							// failure.
							try {
								JSONArray array = json_item.getJSONArray("category"); 
								childListItem = new ArrayList<ReimbursApplyChilditem>();
								childMap = new HashMap<String, ArrayList<PaperDetailVO>>();
								childDemandMap = new HashMap<String,ArrayList<String>>();
								mChildItemNumber = new ArrayList<String>();
								mChildIteAmount = new ArrayList<String>();
								for (int j = 0; j < array.length(); j++) {
									JSONObject mJson = array.getJSONObject(j);
									String itemAmount = mJson
											.getString("amounts"); 
									mChildIteAmount.add(itemAmount);
									// The same list object is put under key i+"" on every pass, so
									// the lookup below reads the value just added; for the second
									// category of the first date that is key "0", index 1.
									mItemAmount.put(i+"", mChildIteAmount);
									/**工作餐 */
									String mItemType = mJson
											.getString("category_name");
									/**2张票据  */
									String itemNumber = mJson.getString("category_num"); 
									mChildItemNumber.add(itemNumber);
									mItemNumber.put(i+"", mChildItemNumber);
									ReimbursApplyChilditem childitem = new ReimbursApplyChilditem(
											mItemType,
											mItemNumber.get(i+"").get(j) + "张票据",
											"￥" + mItemAmount.get(i+"").get(j));
									childListItem.add(childitem);
									/**以上是二级标题*/
									JSONArray DetailArray = mJson
											.getJSONArray("category_list");
									childListDetail = new ArrayList<PaperDetailVO>();
									// Holds a single string for this category; the click handler
									// passes this list on as the demand_id extra.
									demand = new ArrayList<String>();
									String demand_id = null;
									for (int t = 0; t < DetailArray.length(); t++) {
										JSONObject DetailObject = DetailArray
												.getJSONObject(t);
										PaperDetailVO paperdetail = new PaperDetailVO();
										paperdetail.mDate = DetailObject
												.getString("modified_time");
										paperdetail.mNote = DetailObject
												.getString("remark");
										paperdetail.mPaperId = DetailObject.getString("demand_id");
										
										String pic_path = DetailObject.getString("bill_pic");
										// bill_pic holds several picture paths joined by ';',
										// split here into an array.
										paperdetail.mPicturePath = pic_path.split(";");
										paperdetail.mSpand = DetailObject
												.getString("amount");
										childListDetail.add(paperdetail);
										// Builds this category's ids as "id1;id2;", each id
										// followed by a semicolon.
										if(demand_id == null){
											demand_id = paperdetail.mPaperId + ";";
										}else{
											demand_id = demand_id + paperdetail.mPaperId + ";";
										}
										// Gathers ids across all dates and categories in the same
										// "id;" form; commit sends this string, which stays null
										// if no detail row was loaded.
										if(mDemand_id == null){
											mDemand_id  =paperdetail.mPaperId;
											mDemand_id = mDemand_id +";";
										}else{
											mDemand_id = mDemand_id+paperdetail.mPaperId;
											mDemand_id = mDemand_id+";";
										}
									}
									demand.add(demand_id);
									
									childDemandMap.put(mJson.getString("category_name"),demand);
									groupDemandMap.put(date, childDemandMap);
									childMap.put(mJson
											.getString("category_name"),
											childListDetail);
								}
							} catch (Exception e) {
							}
							childList.add(childListItem);
							groupMap.put(date, childMap);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// With no groups, the list and the total bar are hidden and the placeholder
					// area and gray view are each set to half the screen height, for example 960
					// on a 1920-pixel screen.
					if(groupList.size() == 0){
						mExpand_view.setVisibility(View.GONE);
						mRl_combined.setVisibility(View.GONE);
						mRl_Date.setVisibility(View.VISIBLE);
						int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
						LayoutParams data = mRl_Date.getLayoutParams();
						LayoutParams layout = mGrey.getLayoutParams();
						data.height = screenHeight/2;
						layout.height = screenHeight/2;
						mRl_Date.setLayoutParams(data);
						mGrey.setLayoutParams(layout);
					}else{
						mExpand_view.setVisibility(View.VISIBLE);
						mRl_combined.setVisibility(View.VISIBLE);
						mRl_Date.setVisibility(View.GONE);
						// The adapter is rebuilt after every load because InitDate replaced the
						// lists the old adapter held.
						bindAdapter();
						// Every group starts expanded.
						for (int i = 0; i < mAdapter.getGroupCount(); i++) {
							mExpand_view.expandGroup(i);
						}						
					}

					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					RspRequestThread.optErrorResult(ReimbursApplyActivity.this,
							msg.obj);
					break;
				}
			}
			if (msg.what == 88) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					String ret = String.valueOf(msg.obj);
					Log.e("LOG_TAG", "this is ReimbursApplyActivity commit:"+ret.toString());
					Toast.makeText(ReimbursApplyActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
					// Reloads after a successful commit so the submitted items drop out of the
					// list.
					InitDate();

					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					RspRequestThread.optErrorResult(ReimbursApplyActivity.this, msg.obj);
					Toast.makeText(ReimbursApplyActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// dismissDialog throws IllegalArgumentException when dialog 0 was never shown, hence
			// the catch.
			if (isDialogShowing) {
				Log.e("LOG_TAG","隐藏对话框");
				try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
		Log.e("LOG_TAG", "onResume");
		// Reloads each time the screen comes back to the front, for example after returning from
		// paper entry, so new entries appear.
		InitDate();
	}
	/**
	 * 描述:绑定适配器
	 */
	private void bindAdapter() {
		mAdapter = new ExpandableListViewaAdapter(this, groupList, childList);
		mExpand_view.setAdapter(mAdapter);
		mExpand_view.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Runs before the list toggles the group; returning false lets the default expand
				// or collapse go ahead.
				setListViewHeightBasedOnChildren(mExpand_view,groupPosition,mRl_Date,mGrey,unCommitCost,mPaper_entry);
				return false;
			}
		});
		mExpand_view.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(ReimbursApplyActivity.this,
						ExpenseAccountDetailActivity.class);
				// Finds the detail rows by the group's date and then by the row's getmCost()
				// value. It then passes them on, along with the count and amount strings for the
				// same group index and row and the list holding that category's ids.
				ArrayList<PaperDetailVO> detail = new ArrayList<PaperDetailVO>();
				String groupStation = groupList.get(groupPosition);
				String chilStation = childList.get(groupPosition).get(childPosition).getmCost();
				detail = groupMap.get(groupStation).get(chilStation);
				ArrayList<String> demand_id_item =groupDemandMap.get(groupStation).get(chilStation);
				Log.e("LOG_TAG", "demand_id_item:"+demand_id_item);
				Bundle bundle = new Bundle();
				bundle.putSerializable("AllItem", detail);
				bundle.putString("Number", mItemNumber.get(groupPosition+"").get(childPosition));
				bundle.putString("Type", childList.get(groupPosition).get(childPosition).getmCost());
				bundle.putString("Money", mItemAmount.get(groupPosition+"").get(childPosition));
				intent.putExtra("task_id", mTask_id);
				intent.putExtra("demand_id", demand_id_item);
				intent.putExtra("Bundle", bundle);
				startActivity(intent);
				return false;
			}
		});
	}
	private void initView() {
		mPaper_entry = (TextView) findViewById(R.id.paper_entry);
		unCommitCost = (TextView) findViewById(R.id.uncommit_cost);
		mMoney = (TextView) findViewById(R.id.money);
		mAll_commit = (ImageView) findViewById(R.id.all_commit);
		mBack = (RadioButton) findViewById(R.id.rb_taskdetails_back);
		mExpand_view = (ExpandableListView) findViewById(R.id.expand_view);
		mRl_combined = (RelativeLayout)findViewById(R.id.rl_combined);
		mRl_Date = (RelativeLayout)findViewById(R.id.rl_data);
		mGrey = (TextView) findViewById(R.id.gray);
	}
    /**
     * 动态获取exlist的高度 rel_data是带入的布局
     * 
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ExpandableListView listView,int group,RelativeLayout rel_data,TextView textView,TextView uncommit,TextView paper) {
    	// Sets the list to the height it will have once the clicked group has toggled, and gives
    	// the gray filler view whatever screen height is left below it.
    	int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // 获取ListView对应的Adapter
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        if (listAdapter != null) {
            int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(),
                    MeasureSpec.EXACTLY);
            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                View groupItem = listAdapter.getGroupView(i, true, null, listView);
                groupItem.measure(desiredWidth, 0);
                totalHeight += groupItem.getMeasuredHeight();
	                // Counts the children this group will show after the toggle: groups that stay
	                // open (expanded, not clicked) and the clicked group if it is about to open
	                // (collapsed, clicked). Clicking an open group 1 therefore leaves its children
	                // out.
	                if (listView.isGroupExpanded(i)&&i !=group ||!listView.isGroupExpanded(i)&&i==group) {
	                    for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
	                        View listItem = listAdapter.getChildView(i,j, false, null, listView);
	                        listItem.measure(desiredWidth, 0);
	                        totalHeight += listItem.getMeasuredHeight();
	                    }
	                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider per gap between groups: with 3 groups, 2 dividers.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        ViewGroup.LayoutParams layout = textView.getLayoutParams();
        // For example, on a 1920-pixel screen with a 1200-pixel list, the gray view gets 720.
        layout.height = screenHeight - params.height;
        ViewGroup.LayoutParams data = rel_data.getLayoutParams();
        // A zero height means nothing was measured, so the half-screen placeholder sizing is used
        // again instead of resizing the list.
        if(params.height<=0){
        	data.height = screenHeight/2;
        	layout.height = screenHeight/2;
        	rel_data.setLayoutParams(data);
        	textView.setLayoutParams(layout);
        }else{
            listView.setLayoutParams(params);
            textView.setLayoutParams(layout);
            listView.requestLayout();
        }
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("LOG_TAG", "onDestroy");
		// Cleared so that no reply handled later tries to dismiss the dialog.
		isDialogShowing = false;
		ActivityManager.getInstance().popActivity(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_taskdetails_back:
			finish();
			break;
		case R.id.paper_entry:
			Intent paper_intent = new Intent(ReimbursApplyActivity.this,PaperEntivityActivity.class);
			paper_intent.putExtra("task_id", mTask_id);
			startActivity(paper_intent);
			break;
		case R.id.all_commit:
			Map<String, String> map = MethodUtils.getImeiMap(ReimbursApplyActivity.this);
			Log.e("LOG_TAG", "mDemand_id:"+mDemand_id);
			// Sends every id from the last load in one "id1;id2;" string; a successful reply
			// reloads the list in handler.
			map.put("demand_id", mDemand_id);
			map.put("login_token", DataHelper.getInstance(ReimbursApplyActivity.this).getString(
					Constants.preferences_key_token, ""));
			showDialog(0);
			isDialogShowing = true;
			new RspRequestThread(88, map,
					handler, this).start();
			break;
		}
	}
}
