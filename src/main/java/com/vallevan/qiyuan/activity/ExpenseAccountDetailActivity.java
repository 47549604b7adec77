/*
 * Shows the expense entries behind one or more demand ids. On each resume, InitDate joins the
 * demand_id intent extras into one parameter and, when there is one, sends request 89 on an
 * RspRequestThread. handler parses the reply's "demand" array into PaperDetailVO items in
 * arrayList and fills the count, category and total from its "all" object; bindAdapte then lists
 * the items. Tapping an item opens PaperEntivityActivity with that item, the category, the demand
 * ids and the task id, and closes this screen.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.ExpenseAccountDetailAdapter;
import com.vallevan.qiyuan.entity.PaperDetailVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseAccountDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	private String TAG = "ExpenseAccountDetailActivity";
	private RadioButton mBack;

	private TextView mTv_item;
	private TextView mTv_money;
	private TextView mTv_number;
	private ListView mList_view;

	private ArrayList<PaperDetailVO> arrayList;
	/**
	 * Read once from the launching intent and only passed on to the next screen when an item is
	 * clicked.
	 */
	private String mTask_id;
	private ArrayList<String> mDemand_id;
	/*
	 * 消费费用类型
	 */
	private String type ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expanseaccountdetail);
		mTask_id = this.getIntent().getStringExtra("task_id");
		InitView();
		InitEvent();
		ActivityManager.getInstance().pushActivity(this);
	}

	private void InitView() {
		mTv_item = (TextView) findViewById(R.id.expanseaccount_item);
		mTv_money = (TextView) findViewById(R.id.money);
		mTv_number = (TextView) findViewById(R.id.Paper_list_number);
		mList_view = (ListView) findViewById(R.id.list_view);
		mBack = (RadioButton)findViewById(R.id.rb_taskdetails_back);

	}

	private void InitEvent() {
		mBack.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen sends the request again and starts a
		// fresh arrayList.
		InitDate();

	}

	/**
	 * A missing or empty demand_id extra clears the summary fields and sends no request.
	 */
	private void InitDate() {
		mDemand_id = this.getIntent().getStringArrayListExtra("demand_id");
		// A new list each time, so items from an earlier reply are not kept.
		arrayList = new ArrayList<PaperDetailVO>();
		Log.e(TAG, "mDemand_id:" + mDemand_id);
		Map<String, String> params = MethodUtils
				.getImeiMap(this);

		String demand_id =  null;
		 
		 if (mDemand_id!=null && !mDemand_id.isEmpty()) {
			 // Ids are appended with no separator: ["12","34"] gives "1234", and a single id is
			 // sent as is.
			 for (int i = 0; i < mDemand_id.size(); i++) {
				if (demand_id==null) {
					 demand_id = mDemand_id.get(i) ;
				}else {
					 demand_id = demand_id + mDemand_id.get(i) ;
				}
				 
			}
			 params.put("demand_id", demand_id);
				
				Log.e(TAG, "demand_id:" + demand_id);
				
				// Shown only when a request will follow; handler dismisses it.
				showDialog(0);
		}
		 
		 // demand_id stays null only when the extra is null or empty, and in that case the three
		 // summary fields are cleared.
		 if (demand_id==null) {
			 mTv_item.setText("");
				mTv_money.setText("");
				mTv_number.setText("");
		}else {
			
			new RspRequestThread(89, params, handler,
					this).start();
		}
		 
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 89) { // 付例费用接口
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS: { // 访问成功
					String restext = String.valueOf(msg.obj);
					Log.e(TAG, TAG + ":" + restext);
					JSONObject json;
					try {
						json = new JSONObject(restext);
						// A missing key stops the rest of the parse and reports the failure.
						// Entries added before it stay in arrayList.
						try {
							JSONArray jsonArray = json.getJSONArray("demand");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								PaperDetailVO item = new PaperDetailVO();
								item.setmDate(jsonObject.getString("date"));
								item.setmNote(jsonObject.getString("remark"));
								item.setmSpand(jsonObject.getString("amount"));
								item.setmPaperId(jsonObject
										.getString("demand_id"));
								String[] mpicturePath = jsonObject
										.getString("bill_pic").split(";");
								item.setmPicturePath(mpicturePath);
								arrayList.add(item);
							}
							JSONObject job = json.getJSONObject("all");
							// Kept in a field because the item click passes it on as "type".
							type = job.getString("expense_category");
							// 条数
							mTv_number.setText(jsonArray.length() + "");
							// 类型
							mTv_item.setText(type);
							// 总的花费
							mTv_money.setText("￥" + job.getString("amounts"));
							dismissDialog(0);
						} catch (Exception e) {
							e.printStackTrace();
							dismissDialog(0);
							Toast.makeText(ExpenseAccountDetailActivity.this, "信息获取失败!", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Runs after a parse failure too, so the list shows whatever items were added
					// before the error.
					bindAdapte();
					break;
				}
				case RspRequestThread.REQUEST_DATA_FAIL: { // 访问失败
					dismissDialog(0);
					Toast.makeText(ExpenseAccountDetailActivity.this, "信息获取失败!", Toast.LENGTH_SHORT)
							.show();
				}
				}
			}
		}
	};

	private void bindAdapte() {
		ExpenseAccountDetailAdapter adapter = new ExpenseAccountDetailAdapter(
				this, arrayList);
		mList_view.setAdapter(adapter);
		mList_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ExpenseAccountDetailActivity.this,
						PaperEntivityActivity.class);
				Bundle bundle = new Bundle();

				// arrayList and position match because the adapter in bindAdapte is built on this
				// same list.
				bundle.putSerializable("item", arrayList.get(position));
				bundle.putString("type", type);
				bundle.putStringArrayList("demand_id", mDemand_id);
				intent.putExtra("bundle", bundle);
				intent.putExtra("data", arrayList.get(position).mDate);
				intent.putExtra("task_id", mTask_id);
				startActivity(intent);
				// This screen closes right after starting the detail screen, so back does not
				// return to it.
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("LOG_TAG", "onDestroy");
		ActivityManager.getInstance().popActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_taskdetails_back:
			finish();
			default:
				break;
		}
	}
	
}
