/*
 * Shows one need. It starts from the NeedModel serialized into the intent as "need" and replaces
 * it with full details fetched by request 94 using its need_id. A success parses the reply with
 * Gson, keeps the original need_id and refreshes the text views. A failure shows the server's
 * error text, or a generic message when that text is empty. The right-hand button opens a chat
 * tied to this need.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.NeedModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.Map;

public class NeedInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView nameText;
	private TextView codeText;

	private TextView stateText;
	private TextView amountText;
	private TextView descText;
	private TextView publishtimeText;
	private TextView accepttimeText;
	private NeedModel need;

	private Handler mHandler = new Handler() {
		// This runs on the handler's looper thread, so it can update views directly.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 94:
			    switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String result = String.valueOf(msg.obj);
						// The parsed model replaces the old one, so the id is saved first and put
						// back. The chat button then keeps using the id that was requested.
						String oldId = need.getNeed_id();
						need = getGson().fromJson(result, NeedModel.class);
						need.setNeed_id(oldId);
						initView();
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					// An empty error text falls back to the generic request-failure string.
					String err = RspRequestThread.getErrText(msg.obj);
					if (MethodUtils.isEmpty(err)) {
						MethodUtils.myToast(NeedInfoActivity.this, getString(R.string.msg_request_fail));
					} else {
						MethodUtils.myToast(NeedInfoActivity.this, err);
					}
					break;
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.need_info_layout);
		nameText = (TextView) findViewById(R.id.title);
		codeText = (TextView) findViewById(R.id.tv_need_code);
		publishtimeText = (TextView) findViewById(R.id.tv_publish_time);
		stateText = (TextView) findViewById(R.id.tv_do_state);
		amountText = (TextView) findViewById(R.id.tv_need_amount);
		descText = (TextView) findViewById(R.id.tv_need_desc);

		Map<String, String> params = MethodUtils
				.getImeiMap(this);
		// The "need" extra must be present, because its need_id is the only request parameter.
		need = (NeedModel) getIntent().getSerializableExtra("need");
		params.put("need_id", need.getNeed_id());
		new RspRequestThread(94, params, mHandler, this).start();
	}

	private void initView() {
		nameText.setText(need.getTitle());
		codeText.setText(need.getNeed_code());
		publishtimeText.setText(need.getPublish_time());
		stateText.setText(need.getDo_stateString());
		// The amount is formatted into the word_amount string resource.
		amountText.setText(getString(R.string.word_amount, need.getAmount()));
		// A null detail leaves the description view unchanged.
		if (need.getDetailed() != null) {
			descText.setText(Html.fromHtml(need.getDetailed()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_right:
			Intent intent = new Intent();
			// The chat receives the need id as its source, with SOURCE_TYPE_NEED as the type.
			intent.putExtra("sourceId", need.getNeed_id());
			intent.putExtra("sourceType", Constants.SOURCE_TYPE_NEED);
			MethodUtils.startActivity(this, ChatActivity.class,
					intent);
			break;
		}
	}
}
