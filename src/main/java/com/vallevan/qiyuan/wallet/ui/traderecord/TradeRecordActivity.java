/*
 * Shows one page of trade records for the chosen tab: income, withdrawal or recharge. A tab click
 * highlights that tab through lockButton, stores the tab's code in the static PARAMVALUE and sends
 * a history request. The reply comes back through this activity's Handler.Callback and refills the
 * list that the adapter shows. TradeRecordAdapter reads PARAMVALUE while drawing rows to pick the
 * icon, so the code is set before the request is sent. The income tab is loaded on creation.
 */
package com.vallevan.qiyuan.wallet.ui.traderecord;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.UserAccessMapResult;
import com.vallevan.qiyuan.utils.ProgressDialogUtils;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.wallet.entity.GetTradeRecordResult;
import com.vallevan.qiyuan.wallet.thread.RequestThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeRecordActivity extends Activity implements View.OnClickListener, Handler.Callback {

	/**
	 * Static, so it outlives this activity and the adapter can read it without holding a
	 * reference.
	 */
	public static String PARAMVALUE;// 收益03，提现04，充值01

	ListView mRecordListView;

	private Handler mHandler;
	private ProgressDialog mProgressDialog;

	private TradeRecordAdapter mTradeRecordAdapter;
	private List<GetTradeRecordResult.Data> mTradeRecordData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_record);

		mProgressDialog = ProgressDialogUtils.create(this);
		// Built on the UI thread with this activity as the callback, so replies are handled on the
		// UI thread.
		mHandler = new Handler(this);

		initView();

		// Clicking the income tab programmatically selects it and loads its first page.
		onClick(findViewById(R.id.tv_income));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rb_back:
				onBackPressed();
				break;
			case R.id.tv_income:
				lockButton(v);
				PARAMVALUE = "03";
				// Each tab requests page 1 with 8 records; no other page is requested in this
				// class.
				getTradeHistory("8", "1");
				break;
			case R.id.tv_withdraw:
				lockButton(v);
				PARAMVALUE = "04";
				getTradeHistory("8", "1");
				break;
			case R.id.tv_recharge:
				lockButton(v);
				PARAMVALUE = "01";
				getTradeHistory("8", "1");
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		mProgressDialog.dismiss();
		String str = (String) msg.obj;
		Gson gson = new Gson();
		GetTradeRecordResult result = gson.fromJson(str, GetTradeRecordResult.class);
		if ("00".equals(result.getReturncode())) {
			// This is the adapter's own backing list, so it is refilled in place rather than
			// replaced, and the adapter is then notified.
			mTradeRecordData.clear();
			mTradeRecordData.addAll(result.getData());
			mTradeRecordAdapter.notifyDataSetChanged();
		} else {
			mTradeRecordData.clear();// 上一标签的记录不留在本标签下
			mTradeRecordAdapter.notifyDataSetChanged();
			Toast.makeText(this, result.getErrtext(), Toast.LENGTH_SHORT).show();
		}
		// Returning true marks the message as handled.
		return true;
	}

	private void initView() {
		mRecordListView = (ListView) findViewById(R.id.lv_record);
		mTradeRecordData = new ArrayList<GetTradeRecordResult.Data>();
		mTradeRecordAdapter = new TradeRecordAdapter(this, mTradeRecordData);
		mRecordListView.setAdapter(mTradeRecordAdapter);
	}

	/**
	 * Maps each tab to its indicator view. The chosen tab becomes unclickable and selected and
	 * shows its indicator, which stops repeat requests for the open tab. The other tabs are
	 * re-enabled and their indicators set INVISIBLE, which keeps their space.
	 */
	private void lockButton(View v) {
		SparseIntArray buttons = new SparseIntArray();
		buttons.put(R.id.tv_income, R.id.v_income);
		buttons.put(R.id.tv_withdraw, R.id.v_withdraw);
		buttons.put(R.id.tv_recharge, R.id.v_recharge);
		for (int i = 0; i < buttons.size(); i++) {
			View button = findViewById(buttons.keyAt(i));
			if (v.getId() == buttons.keyAt(i)) {
				button.setClickable(false);
				button.setSelected(true);
				findViewById(buttons.valueAt(i)).setVisibility(View.VISIBLE);
			} else {
				button.setClickable(true);
				button.setSelected(false);
				findViewById(buttons.valueAt(i)).setVisibility(View.INVISIBLE);
			}
		}
	}

	private void getTradeHistory(String pagesize, String startpage) {
		Map<String, String> params = new HashMap<String, String>();
		UserAccessMapResult.Model model = MainApplication.getUserAccessMapModel();
		params.put("ordersn", Utils.genKey1());
		params.put("merchno", "MERCHANT_NO_PLACEHOLDER");// 固定值
		params.put("platform", "02");// 固定值
		params.put("userno", model.getAccessUserCode());
		params.put("mediumno", model.getMediumno());
		params.put("pagesize", pagesize);
		params.put("startpage", startpage);
		// The business filter is serialized into the data parameter as a one-element JSON array of
		// this map, for example with paramvalue "04" for withdrawals.
		Map<String, String> param = new HashMap<String, String>();
		param.put("paramname", "BizIdent");// 固定值
		param.put("paramtype", "01");// 固定值
		param.put("paramdatatype", "string");
		param.put("paramvalue", PARAMVALUE);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(param);
		params.put("data", new Gson().toJson(list));
		mProgressDialog.show();
		new RequestThread(RequestThread.get_trade_history, params, mHandler).start();
	}

}
