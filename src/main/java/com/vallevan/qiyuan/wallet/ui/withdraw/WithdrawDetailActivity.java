/*
 * Shows a finished withdrawal: the bank name, the last four card digits and the amount. onCreate
 * builds a bank-id-to-name map from the supported banks in the intent and reads the selected card
 * event and the amount. initView then fills both text views, and any click goes back.
 */
package com.vallevan.qiyuan.wallet.ui.withdraw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.wallet.entity.GetSupportedBankCardResult;
import com.vallevan.qiyuan.wallet.event.BankCardSelectedEvent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class WithdrawDetailActivity extends Activity implements View.OnClickListener {
	private GetSupportedBankCardResult mSupportedBankCard;
	private BankCardSelectedEvent mBankCardSelectedEvent;
	private Map<String, String> mBankMap;
	private double money;
	TextView mDetailTextView;
	TextView mMoneyTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_detail);
		Bundle bundle = getIntent().getExtras();
		mSupportedBankCard = (GetSupportedBankCardResult) getIntent()
				.getExtras().getSerializable("supportedBankCard");
		mBankCardSelectedEvent = (BankCardSelectedEvent) bundle
				.getSerializable("bankCardSelectedEvent");
		mBankMap = new HashMap<String, String>();
		for (GetSupportedBankCardResult.Data item : mSupportedBankCard
				.getData()) {
			mBankMap.put(item.getBankid(), item.getBankname());
		}
		money = bundle.getDouble("money");
		initView();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	private void initView() {
		mDetailTextView = (TextView) findViewById(R.id.tv_detail);
		String cardNo = mBankCardSelectedEvent.cardNo;
		// The bank name is looked up by the event's ebcBankId. The card number needs at least four
		// characters for the tail substring; for a card ending 5678, the text ends in 5678.
		mDetailTextView.setText(mBankMap
				.get(mBankCardSelectedEvent.ebcBankId)
				+ " 尾号 "
				+ cardNo.substring(cardNo.length() - 4));
		mMoneyTextView = (TextView) findViewById(R.id.tv_money);
		DecimalFormat format = new DecimalFormat("0.00");
		// Rounds to two decimals, e.g. 100.0 becomes ¥100.00.
		mMoneyTextView.setText("¥" + format.format(money));
	}
}
