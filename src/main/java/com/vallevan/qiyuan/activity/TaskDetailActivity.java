/*
 * Fills the header from the bundle extra, then on every resume sends request 13 with the task id.
 * The handler fills the detail labels from the response through Gson and rebuilds the step list
 * from its item_list array. Tapping a step opens its detail, passing whether that step and the
 * step before it are done. The back, more and perform buttons finish, open tracking, or open the
 * reimbursement request; the last two pass the task id.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.TaskDetailAdapter;
import com.vallevan.qiyuan.entity.TaskDetailVO;
import com.vallevan.qiyuan.entity.TaskItemVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * 任务详情：任务概况(TaskAdapter 给的 bundle)，从服务器取的任务详情(13 应答的顶层，TaskDetailVO)和步骤(13)；步骤打开 TaskItemDetailActivity，
 * 另可打开报销申请和物流跟踪
 */
public class TaskDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Required: onCreate and every request read it, so the intent must carry a bundle extra with
	 * task_id.
	 */
	private Bundle bundle;
	/**
	 * Shared with the adapter; each response clears it and refills it in place.
	 */
	private ArrayList<TaskItemVO> items = new ArrayList<TaskItemVO>();
	private TaskDetailAdapter adapter;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != 13) {
				return;
			}
			// Failures go to optErrorResult with the raw response object.
			if (msg.arg1 != RspRequestThread.REQUEST_DATA_SUCCESS) {
				RspRequestThread.optErrorResult(TaskDetailActivity.this, msg.obj);
				return;
			}
			try {
				// The response is parsed twice: Gson reads the top-level fields and org.json reads
				// item_list.
				TaskDetailVO detail = new Gson().fromJson(String.valueOf(msg.obj), TaskDetailVO.class);
				show(R.id.tv_taskdetail_ordernum, "订单号：", detail.getOrder_number());
				show(R.id.tv_taskdetail_voyage, "航次：", detail.getVsl());
				show(R.id.tv_taskdetail_shipcompany, "船公司：", detail.getCarrier());
				show(R.id.tv_taskdetail_gettime, "清关时间：", detail.getTask_exec_date());
				show(R.id.tv_taskdetail_getporttime, "预计到港：", detail.getEta());
				show(R.id.tv_taskdetail_completetime, "截关时间：", detail.getClosing_date());
				show(R.id.tv_taskdetail_factoryname, "公司名称：", detail.getCompany_name());
				show(R.id.tv_taskdetail_tel, "联系方式：", detail.getStrip_concant());
				show(R.id.tv_taskdetail_boxtype, "箱型：", detail.getSku_type());
				show(R.id.tv_taskdetail_boxweight, "重量：", detail.getSku_weight());
				show(R.id.tv_taskdetail_payway, "付款方式：", detail.getPay_mode());
				show(R.id.tv_taskdetail_total, "金额：", detail.getAmmount());
				// 特殊要求：只有 "true" 显示
				findViewById(R.id.tv_taskdetail_specialinfo_1).setVisibility("true".equals(detail.getSuspension_cgo()) ? View.VISIBLE : View.GONE);
				findViewById(R.id.tv_taskdetail_specialinfo_2).setVisibility("true".equals(detail.getBonded_cgo()) ? View.VISIBLE : View.GONE);
				findViewById(R.id.tv_taskdetail_specialinfo_3).setVisibility("true".equals(detail.getDg_cgo()) ? View.VISIBLE : View.GONE);
				findViewById(R.id.tv_taskdetail_specialinfo_4).setVisibility("true".equals(detail.getQuarantine_requested()) ? View.VISIBLE : View.GONE);
				// A missing item_list throws after the labels are already set, so the labels stay
				// while the list keeps its old rows.
				JSONArray list = new JSONObject(String.valueOf(msg.obj)).getJSONArray("item_list");
				// Cleared first so that a reload on resume does not duplicate rows.
				items.clear();
				for (int i = 0; i < list.length(); i++) {
					JSONObject o = list.getJSONObject(i);
					TaskItemVO vo = new TaskItemVO();
					// item_id and do_state are required, because getString throws without them;
					// time and cooperation fall back to empty strings.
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

	/** 标签加值，值为空时显示"暂无" */
	private void show(int id, String label, String value) {
		((TextView) findViewById(id)).setText(label + (TextUtils.isEmpty(value) ? "暂无" : value));
	}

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
				// Example: with do_state values 2, 1, 0, position 1 gives isComplete false and
				// lastConplete true, and position 2 gives both false.
				intent.putExtra("isComplete", "2".equals(items.get(position).getDo_state()));
				// Position 0 short-circuits, so items.get(-1) is never reached.
				intent.putExtra("lastConplete", position == 0 || "2".equals(items.get(position - 1).getDo_state()));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// Reloads on each resume, so changes made in a step's detail show when the user returns.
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
