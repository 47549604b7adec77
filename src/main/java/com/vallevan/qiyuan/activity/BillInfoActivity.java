/*
 * Shows one bill. onCreate reads a BillModel from the "bill" extra and sends its order id as
 * request 28 on a RspRequestThread. The handler replaces the model with the parsed reply and fills
 * the text views. A failure shows the server's error text, or a generic message when that text is
 * empty. The trace button opens TraceActivity with the same order id.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.BillModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.Map;

/**
 * 账单详情
 * 
 */
public class BillInfoActivity extends BaseFragmentActivity implements View.OnClickListener{
	private BillModel order;
	private String orderId;
	private TextView nameText;
	private TextView stateText;
	private TextView codeText;
	private TextView amountText;
	private TextView timeText;
	private TextView descText;

	/**
	 * Runs on the main thread and handles only what 28; the arg1 value tells success from failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 28:
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						// The reply replaces the model taken from the intent, so the screen shows
						// the server's fields, parsed with the base class date pattern.
						order = getGson().fromJson(ret, BillModel.class);
						initView();
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					String err = RspRequestThread.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(BillInfoActivity.this,
								getString(R.string.msg_request_fail));
					} else {
						MethodUtils.myToast(BillInfoActivity.this, err);
					}
					break;
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_info_layout);
		// The "bill" extra is required; without it getOrder_id throws a NullPointerException.
		order = (BillModel) getIntent().getSerializableExtra("bill");
		orderId = order.getOrder_id();
		nameText = (TextView)findViewById(R.id.title);
		stateText = (TextView)findViewById(R.id.tv_bill_state);
		codeText = (TextView)findViewById(R.id.tv_bill_code);
		amountText = (TextView)findViewById(R.id.tv_bill_amount);
		timeText = (TextView)findViewById(R.id.tv_creat_time);
		descText = (TextView)findViewById(R.id.tv_bill_desc);
		Button traceButton = (Button)findViewById(R.id.btn_bill_trace);
		traceButton.setOnClickListener(this);
		Map<String, String> map = MethodUtils.getImeiMap(this);
		map.put("order_id", orderId);
		// Views stay empty until the reply arrives, because initView is called only from the
		// handler.
		new RspRequestThread(28, map, mHandler, this)
				.start();
	}
	
	private void initView() {// 初始化界面控件
		nameText.setText(order.getTitle());
		codeText.setText(order.getOrder_code());
		timeText.setText(order.getCreate_time());
		stateText.setText(order.getStateString());
		amountText.setText(getString(R.string.word_amount, order.getAmount()));
		// The detail text is HTML; a null value leaves the description view unchanged.
		if(order.getDetailed() != null){
			descText.setText(Html.fromHtml(order.getDetailed()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.btn_bill_trace:
			// Passes the stored order id, not one taken from the reply.
			MethodUtils.startActivity(this, TraceActivity.class, new Intent().putExtra("order_id", orderId));
			break;
		default:
			break;
		}
	}

}
