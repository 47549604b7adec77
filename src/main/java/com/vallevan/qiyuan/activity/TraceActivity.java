/*
 * Sends request 90 once on create with order_id and task_id. On success it converts track_list to
 * TraceModel objects through Gson and hands them to the adapter's addPage. Failed requests go to
 * optErrorResult; parse errors are only logged.
 */
package com.vallevan.qiyuan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.TraceListAdapter;
import com.vallevan.qiyuan.entity.TraceModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 物流跟踪：按 order_id 或 task_id 取跟踪记录(90)
 */
public class TraceActivity extends BaseFragmentActivity {

	private TraceListAdapter adapter;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != 90) {
				return;
			}
			if (msg.arg1 == RspRequestThread.REQUEST_DATA_SUCCESS) {
				try {
					// track_list is serialised back to a string so Gson can read it with a List
					// type token.
					String list = new JSONObject(String.valueOf(msg.obj)).getJSONArray("track_list").toString();
					List<TraceModel> traces = getGson().fromJson(list, new TypeToken<List<TraceModel>>() {}.getType());
					adapter.addPage(traces);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// The list stays unchanged on a parse error.
					Log.e("LOG_TAG", "track_list:" + e);
				}
			} else {
				RspRequestThread.optErrorResult(TraceActivity.this, msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trace_layout);
		adapter = new TraceListAdapter(this);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		Map<String, String> map = MethodUtils.getImeiMap(this);
		String orderId = getIntent().getStringExtra("order_id");
		String taskId = getIntent().getStringExtra("task_id");
		// Missing extras are sent as empty strings, so both keys are always present.
		map.put("order_id", orderId == null ? "" : orderId);
		map.put("task_id", taskId == null ? "" : taskId);
		new RspRequestThread(90, map, mHandler, this).start();
	}
}
