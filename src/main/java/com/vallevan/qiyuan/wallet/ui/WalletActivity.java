/*
 * Shows the wallet balance and the number of bound cards, and routes to the recharge, withdraw,
 * trade record, card and pay-management screens. Without a stored UserAccessMapResult model it
 * hands off to CompleteWalletInformationActivity. Otherwise onCreate fires three RequestThread
 * queries in parallel, and onRestart refreshes two of them. Replies land in handleMessage, which
 * caches the balance, card list and supported-card list in fields and hides the progress dialog
 * once finishThreadCount reaches 3. onClick passes the cached lists to the next screen and blocks
 * card-dependent screens until both lists have loaded.
 */
package com.vallevan.qiyuan.wallet.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.UserAccessMapResult;
import com.vallevan.qiyuan.utils.ProgressDialogUtils;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.wallet.entity.GetAmountResult;
import com.vallevan.qiyuan.wallet.entity.GetBankCardResult;
import com.vallevan.qiyuan.wallet.entity.GetSupportedBankCardResult;
import com.vallevan.qiyuan.wallet.thread.RequestThread;
import com.vallevan.qiyuan.wallet.ui.bankcard.BankCardActivity;
import com.vallevan.qiyuan.wallet.ui.password.PayManageActivity;
import com.vallevan.qiyuan.wallet.ui.recharge.RechargeActivity;
import com.vallevan.qiyuan.wallet.ui.traderecord.TradeRecordActivity;
import com.vallevan.qiyuan.wallet.ui.withdraw.WithdrawActivity;

import java.util.HashMap;
import java.util.Map;

public class WalletActivity extends Activity 
implements View.OnClickListener, Handler.Callback {
	/**
	 * 根据这个值完成多个线程的结束后操作
	 */
	private int finishThreadCount = 0;
	private Handler mHandler;

	TextView mBalanceTextView;// 账户余额
	TextView mBankCardCountTextView;// 银行卡数量

	/**
	 * Kept only from successful replies; onClick treats null as still loading.
	 */
	private GetBankCardResult mBankCard;// 用户的银行卡
	private GetSupportedBankCardResult mSupportedBankCard;// 支持银行卡列表
	/**
	 * Balance as returned, kept as text; the withdraw branch parses it with Double.parseDouble.
	 */
	private String mMoney;// 账户余额

	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		mHandler = new Handler(this);
		loading = ProgressDialogUtils.create(this);
		initView();

		// 查询账号余额,银行卡等相关信息
		UserAccessMapResult.Model model = MainApplication.getUserAccessMapModel();
		if (model == null) {// 未开通钱包：先完善钱包信息
			// finish() plus return skips the queries, which all need the model's user code and
			// medium number.
			startActivity(new Intent(this, CompleteWalletInformationActivity.class));
			finish();
			return;
		}
		loading.show();
		// The three requests run concurrently and may answer in any order; each one gets its own
		// order number from Utils.genKey1.
		Map<String, String> amountMap = new HashMap<String, String>();
		amountMap.put("ordersn", Utils.genKey1());
		amountMap.put("merchno", "YOUR_MERCHANT_NO");
		amountMap.put("platform", "02");
		amountMap.put("userno", model.getAccessUserCode());
		amountMap.put("mediumno", model.getMediumno());
		RequestThread requestThread = new RequestThread(RequestThread.get_amount,amountMap, mHandler);
		requestThread.start();
		Map<String, String> bankCardMap = new HashMap<String, String>();
		bankCardMap.put("ordersn", Utils.genKey1());
		bankCardMap.put("merchno", "YOUR_MERCHANT_NO");
		bankCardMap.put("platform", "02");
		bankCardMap.put("userno", model.getAccessUserCode());
		bankCardMap.put("mediumno", model.getMediumno());
		// Of the three requests, only the card list request carries abtno.
		bankCardMap.put("abtno", "000002");
		new RequestThread(RequestThread.get_bank_card_list, bankCardMap, mHandler).start();
		Map<String, String> supportedBankCardMap = new HashMap<String, String>();
		supportedBankCardMap.put("ordersn", Utils.genKey1());
		supportedBankCardMap.put("merchno", "YOUR_MERCHANT_NO");
		supportedBankCardMap.put("platform", "02");
		supportedBankCardMap.put("usertype", "0");
		// The supported-card query needs no user fields, only usertype.
		new RequestThread(RequestThread.get_supported_bank_card, supportedBankCardMap, mHandler).start();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Set to 1 because only two requests follow, so 1 plus 2 replies reaches the 3 that hides
		// the dialog; the supported-card list from onCreate is reused.
		finishThreadCount = 1;
		loading.show();
		UserAccessMapResult.Model model = MainApplication.getUserAccessMapModel();
		HashMap<String, String> bankCardMap = new HashMap<String, String>();
		bankCardMap.put("ordersn", Utils.genKey1());
		bankCardMap.put("merchno", "YOUR_MERCHANT_NO");
		bankCardMap.put("platform", "02");
		bankCardMap.put("userno", model.getAccessUserCode());
		bankCardMap.put("mediumno", model.getMediumno());
		// Copied before abtno is added, so the balance request has the same user fields but no
		// abtno.
		HashMap<String, String> amountMap = new HashMap<String, String>(bankCardMap);// 余额也重新查询
		bankCardMap.put("abtno", "000002");
		new RequestThread(RequestThread.get_bank_card_list, bankCardMap, mHandler)
				.start();
		new RequestThread(RequestThread.get_amount, amountMap, mHandler).start();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rb_back:
			onBackPressed();
			break;

		case R.id.btn_mywallet_recharge:// 充值
				intent = new Intent(this, RechargeActivity.class);
				// Extras are attached only when both lists have loaded; otherwise the intent stays
				// without extras and the check below turns the tap into a toast.
				if (mBankCard != null && mSupportedBankCard != null) {
					intent.putExtra("bankCard", mBankCard);
					intent.putExtra("supportedBankCard", mSupportedBankCard);
				}
			break;

		case R.id.btn_mywallet_getcash:// 提现
				intent = new Intent(this, WithdrawActivity.class);
				if (mBankCard != null && mSupportedBankCard != null) {
					intent.putExtra("bankCard", mBankCard);
					intent.putExtra("supportedBankCard", mSupportedBankCard);
					if (mMoney != null) {
						// Added only when a balance reply has succeeded, and passed as a double.
						intent.putExtra("money", Double.parseDouble(mMoney));
					}
				}

			break;

		case R.id.ll_mywallet_tradrecord:// 交易记录
				intent = new Intent(this, TradeRecordActivity.class);
			break;

		case R.id.ll_mywallet_bankcard:// 银行卡
				intent = new Intent(this, BankCardActivity.class);
				if (mBankCard != null && mSupportedBankCard != null) {
					intent.putExtra("bankCard", mBankCard);
					intent.putExtra("supportedBankCard", mSupportedBankCard);
				}
			break;

		case R.id.ll_mywallet_paymanage:// 支付管理
				intent = new Intent(this, PayManageActivity.class);
			break;
		}
		// getExtras() is null when nothing was put, which marks the recharge, withdraw and card
		// screens as not ready; trade record and pay management need no extras and always open.
		if (intent != null && intent.getExtras() == null && v.getId() != R.id.ll_mywallet_tradrecord
				&& v.getId() != R.id.ll_mywallet_paymanage) {
			com.vallevan.qiyuan.wallet.MethodUtils.myToast(this, "银行卡信息加载中，请稍候");
		} else if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Counts every reply, successful or not, since RequestThread sends one message per request
		// even on network failure.
		finishThreadCount++;
		String result = (String) msg.obj;
		Gson gson = new Gson();
		GetAmountResult getAmountResult;
		switch (msg.what) {
		case RequestThread.get_amount:
			getAmountResult = gson.fromJson(result, GetAmountResult.class);
			// A reply other than "00" leaves the previous balance both on screen and in mMoney.
			if ("00".equals(getAmountResult.getReturncode())) {
				mMoney = getAmountResult.getBalance();
				mBalanceTextView.setText(mMoney);
			}
			break;

		case RequestThread.get_bank_card_list:
			GetBankCardResult bankCard = gson.fromJson(result, GetBankCardResult.class);
			if (bankCard.getData() != null) {// 失败的应答没有 data
				mBankCard = bankCard;
				// E.g. a data list holding 2 cards shows "2张".
				mBankCardCountTextView.setText(mBankCard.getData().size() + "张");
			}
			break;

		case RequestThread.get_supported_bank_card:
			GetSupportedBankCardResult supported = gson.fromJson(result,
					GetSupportedBankCardResult.class);
			// Unlike the card list, a failed reply here clears any earlier list, which blocks the
			// card-dependent screens again.
			mSupportedBankCard = supported.getData() != null ? supported : null;
			break;

		}
		if (finishThreadCount == 3) {
			loading.dismiss();
		}
		return true;
	}

	/**
	 * Must run before any reply arrives, since handleMessage writes to these views.
	 */
	private void initView() {
		mBalanceTextView = (TextView) findViewById(R.id.tv_balance);
		mBankCardCountTextView = (TextView) findViewById(R.id.tv_bank_card_count);
	}
}
