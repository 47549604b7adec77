package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.TaskDetailAdapter;
import com.vallevan.qiyuan.entity.TaskItemVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * 任务详情：任务概况(TaskAdapter 给的 bundle)和从服务器取的步骤(13)；步骤打开 TaskItemDetailActivity，
 * 另可打开报销申请和物流跟踪
 */
public class TaskDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Bundle bundle;
	private ArrayList<TaskItemVO> items = new ArrayList<TaskItemVO>();
	private TaskDetailAdapter adapter;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != 13) {
				return;
			}
			if (msg.arg1 != 0) {
				RspRequestThread.optErrorResult(TaskDetailActivity.this, msg.obj);
				return;
			}
			try {
				JSONArray list = new JSONObject(String.valueOf(msg.obj)).getJSONArray("item_list");
				items.clear();
				for (int i = 0; i < list.length(); i++) {
					JSONObject o = list.getJSONObject(i);
					TaskItemVO vo = new TaskItemVO();
					vo.setItem_id(o.getString("item_id"));
					vo.setDo_state(o.getString("do_state"));
					vo.setTime(o.optString("time"));
					vo.setCooperation(o.optString("cooperation"));
					items.add(vo);
				}
				adapter.setListEntity(items);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				RspRequestThread.optErrorResult(TaskDetailActivity.this, msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_details);
		bundle = getIntent().getBundleExtra("bundle");
		((TextView) findViewById(R.id.tv_taskdetail_companyname)).setText(bundle.getString("conpanyname"));
		((TextView) findViewById(R.id.tv_taskdetail_type)).setText(bundle.getString("tasktype"));
		((TextView) findViewById(R.id.tv_taskdetail_placeone)).setText(bundle.getString("placeone"));
		((TextView) findViewById(R.id.tv_taskdetail_placetwo)).setText(bundle.getString("placetwo"));
		((TextView) findViewById(R.id.tv_taskdetail_placethree)).setText(bundle.getString("placethree"));
		findViewById(R.id.rb_taskdetails_back).setOnClickListener(this);
		findViewById(R.id.rb_taskdetails_more).setOnClickListener(this);
		findViewById(R.id.tv_perform).setOnClickListener(this);
		ListView list = (ListView) findViewById(R.id.lv_taskdetail);
		adapter = new TaskDetailAdapter(this, items);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TaskDetailActivity.this, TaskItemDetailActivity.class);
				intent.putExtra("item_id", items.get(position).getItem_id());
				intent.putExtra("isComplete", "2".equals(items.get(position).getDo_state()));
				intent.putExtra("lastConplete", position == 0 || "2".equals(items.get(position - 1).getDo_state()));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Map<String, String> map = MethodUtils.getImeiMap(this);
		map.put("tid", bundle.getString("task_id"));
		new RspRequestThread(13, map, mHandler, this).start();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rb_taskdetails_back:
			finish();
			break;
		case R.id.rb_taskdetails_more:
			intent = new Intent(this, TraceActivity.class);
			intent.putExtra("task_id", bundle.getString("task_id"));
			startActivity(intent);
			break;
		case R.id.tv_perform:
			intent = new Intent(this, ReimbursApplyActivity.class);
			intent.putExtra("task_id", bundle.getString("task_id"));
			startActivity(intent);
			break;
		}
	}
}
