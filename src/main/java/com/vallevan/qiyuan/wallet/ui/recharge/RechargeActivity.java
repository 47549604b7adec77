/*
 * Collects a recharge amount and a bank card, checks the amount, and then opens the confirmation
 * screen. The card choice arrives as bus events, which fill the two event fields that the
 * next-button handler reads. If confirmed card holder details are present, two requests run one
 * after the other before that screen opens: a card lookup, then a quick-pay verification whose
 * order number and result are passed on. Otherwise the screen opens straight away with only the
 * card and the amount. Bus registration lasts from creation to destruction.
 */
package com.vallevan.qiyuan.wallet.ui.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.UserAccessMapResult;
import com.vallevan.qiyuan.utils.BusUtils;
import com.vallevan.qiyuan.utils.ProgressDialogUtils;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.wallet.entity.GetBankCardInformationResult;
import com.vallevan.qiyuan.wallet.entity.GetBankCardResult;
import com.vallevan.qiyuan.wallet.entity.GetSupportedBankCardResult;
import com.vallevan.qiyuan.wallet.entity.VerifyQuickPayResult;
import com.vallevan.qiyuan.wallet.event.BankCardInformationConfirmedEvent;
import com.vallevan.qiyuan.wallet.event.BankCardSelectedEvent;
import com.vallevan.qiyuan.wallet.thread.RequestThread;
import com.vallevan.qiyuan.wallet.ui.bankcard.BankCardActivity;

import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends Activity implements View.OnClickListener {

	TextView mBankCardTextView;
	EditText mRechargeEditText;

	private GetBankCardResult mBankCard;
	private GetSupportedBankCardResult mSupportedBankCard;
	private ProgressDialog mProgressDialog;
	/**
	 * Latest selected card. It stays null until a bus event arrives, and while it is null the next
	 * button only shows a toast.
	 */
	private BankCardSelectedEvent mBankCardSelectedEvent;
	/**
	 * Set only by the confirmation event and cleared by a plain selection, so whether it is
	 * present decides between the two-request path and the direct path.
	 */
	private BankCardInformationConfirmedEvent mBankCardInformationConfirmedEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);

		// Both extras are required, since getExtras() is dereferenced directly. The two values are
		// only passed on to the card screen.
		mBankCard = (GetBankCardResult) getIntent().getExtras().getSerializable("bankCard");
		mSupportedBankCard = (GetSupportedBankCardResult) getIntent().getExtras()
		        .getSerializable("supportedBankCard");

		mProgressDialog = ProgressDialogUtils.create(this);

		initView();
		// Registration comes after initView because both subscriber methods write to
		// mBankCardTextView.
		BusUtils.register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the bus from delivering card events to a destroyed activity.
		BusUtils.unregister(this);
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rb_back:
				onBackPressed();
				break;
			case R.id.tv_bank_card: {
				Intent intent = new Intent();
				intent.setClass(this, BankCardActivity.class);
				intent.putExtra("bankCard", mBankCard);
				intent.putExtra("supportedBankCard", mSupportedBankCard);
				// No result is requested here, so this screen learns about the choice only through
				// the subscriber methods below.
				intent.putExtra("isChoose", true);
				intent.putExtra("isRecharge", true);
				startActivity(intent);
				break;
			}
			case R.id.btn_next:
				final String money = mRechargeEditText.getText().toString();
				// Splits on a literal dot to count decimals: "12.345" gives ["12","345"], and a
				// fraction longer than two digits is rejected below.
				String[] moneyParts = money.split("\\.");
				if (mBankCardSelectedEvent == null) {
					Toast.makeText(RechargeActivity.this, "请选择银行卡", Toast.LENGTH_SHORT)
					        .show();
				} else if (money.isEmpty()) {
					Toast.makeText(RechargeActivity.this, "请输入充值金额", Toast.LENGTH_SHORT)
					        .show();
				} else if (".".equals(money) || Double.parseDouble(money) < 0.01
				        || (moneyParts.length > 1 && moneyParts[1].length() > 2)) {
					// The checks run in order. A lone "." is caught before parseDouble, which
					// would throw on it. Then values below 0.01, such as "0.005", and more than
					// two decimals are refused.
					Toast.makeText(RechargeActivity.this, "充值金额不合法", Toast.LENGTH_SHORT)
					        .show();
				} else if (mBankCardInformationConfirmedEvent != null) {
					// Confirmed holder details exist, so the card is looked up first, then quick
					// pay is verified, and only then is the confirmation screen opened.
					final String name = mBankCardInformationConfirmedEvent.name;
					final String cardNo = mBankCardSelectedEvent.cardNo;
					final String idCardNo = mBankCardInformationConfirmedEvent.idCardNo;
					final String mobile = mBankCardInformationConfirmedEvent.mobile;
					Map<String, String> params = new HashMap<String, String>();
					// This order number is used only for the card lookup; the verify request
					// generates its own.
					String ordersn = Utils.genKey1();
					params.put("ordersn", ordersn);
					params.put("merchno", "MERCHANT_NO_PLACEHOLDER");// 固定值
					params.put("platform", "02");// 固定值
					params.put("bankcard", cardNo);
					// The dialog stays up across both requests and is dismissed at each way out: a
					// lookup failure, an exception, or the verify reply.
					mProgressDialog.show();
					new RequestThread(RequestThread.get_bank_card_information, params,
					        new Handler() {
							@Override
							public void handleMessage(Message msg) {
								String response = (String) msg.obj;
								Gson gson = new Gson();
								GetBankCardInformationResult result = gson.fromJson(response,
								        GetBankCardInformationResult.class);
								// Only returncode "00" continues; any other code shows the
								// server's errtext.
								if ("00".equals(result.getReturncode())) {
									try {
										Map<String, String> params = new HashMap<String, String>();
										UserAccessMapResult.Model model = MainApplication
										        .getUserAccessMapModel();
										String orderSn = Utils.genKey1();
										params.put("ordersn", orderSn);
										params.put("merchno", "MERCHANT_NO_PLACEHOLDER");// 固定值
										params.put("platform", "02");// 固定值
										// The same order number fills both ordersn and dsorderid,
										// and it is forwarded to the confirmation screen as
										// orderSn.
										params.put("dsorderid", orderSn);
										params.put("mediumno", model.getMediumno());
										params.put("bankid", mBankCardSelectedEvent.ebcBankId);
										// Card number, ID number and mobile go through Utils.DES
										// here, whereas the lookup request above sent the card
										// number as entered.
										params.put("bankcard", Utils.DES(cardNo));
										params.put("username", name);
										params.put("idtype", "0");// 证件类型,固定值
										params.put("idcard", Utils.DES(idCardNo));
										params.put("kjmobile", Utils.DES(mobile));
										params.put("quickflag", "0");// 交易标识,固定值
										// The amount is sent exactly as typed, for example "12.5",
										// with no reformatting.
										params.put("amount", money);
										params.put("flag", "0");// 固定值
										params.put("currency", "CNY");// 固定值
										params.put("transcurrency", "CNY");// 固定值
										params.put("cardno", model.getCardno());
										params.put("usertype", "0");// 固定值
										params.put("cardtype", "01");// 固定值
										new RequestThread(
												RequestThread.verify_quick_pay,
										        params, new Handler() {
											@Override
											public void handleMessage(Message msg) {
												// Dismissed first because this reply ends the chain
												// whatever its return code.
												mProgressDialog.dismiss();
												String result = (String) msg.obj;
												Gson gson = new Gson();
												VerifyQuickPayResult verifyResult = gson
												        .fromJson(result,
												                VerifyQuickPayResult.class);
												if ("00".equals(verifyResult
												        .getReturncode())) {
													Intent intent = new Intent();
													intent.setClass(
															RechargeActivity.this,
															ConfirmRechargeActivity.class);
													intent.putExtra(
													        "bankCardSelectedEvent",
													        mBankCardSelectedEvent);
													// The amount is passed on as a double here but was
													// sent as the entered string in the request.
													intent.putExtra("money",
													        Double.parseDouble(money));
													intent.putExtra("mobile",
													        mobile);
													intent.putExtra("isFirst",
													        true);
													intent.putExtra("idCardNo",
													        idCardNo);
													intent.putExtra(
													        "verifyQuickPayResult",
													        verifyResult);
													intent.putExtra("orderSn",
													        orderSn);
													startActivity(intent);
													// finish() removes this screen, so going back from
													// the confirmation screen skips it.
													finish();
												} else {
													Toast.makeText(
													        RechargeActivity.this,
													        verifyResult
													                .getErrtext(),
													        Toast.LENGTH_SHORT)
													        .show();
												}
											}
										}).start();
									} catch (Exception e) {
										// Without this dismiss, any exception while building or
										// starting the verify request would leave the dialog
										// showing.
										mProgressDialog.dismiss();
										e.printStackTrace();
									}
								} else {
									mProgressDialog.dismiss();
									Toast.makeText(RechargeActivity.this,
									        result.getErrtext(), Toast.LENGTH_SHORT)
									        .show();
								}
							}
						}).start();
				} else {
					// Without confirmed details, only the card event and the amount are passed on.
					// No request is made, and the isFirst, mobile, idCardNo and order extras are
					// not set.
					Intent intent = new Intent();
					intent.setClass(this, ConfirmRechargeActivity.class);
					intent.putExtra("bankCardSelectedEvent", mBankCardSelectedEvent);
					intent.putExtra("money", Double.parseDouble(money));
					startActivity(intent);
					finish();
				}
				break;
		}
	}

	@Subscribe
	public void onBankCardSelected(BankCardSelectedEvent bankCardSelectedEvent) {
		mBankCardSelectedEvent = bankCardSelectedEvent;
		// A fresh selection discards earlier confirmed details, so the next button takes the
		// direct path until a confirmation event arrives again.
		mBankCardInformationConfirmedEvent = null;
		// Show the card number with its middle groups masked
		String cardNo = bankCardSelectedEvent.cardNo;
		// With 16 digits, (16-1)/4 = 3: the first 4 digits, two " ****" groups, then
		// substring(12), giving "1234 **** **** 5678\t\t". With 19 digits there are three groups
		// and the last 3 digits. With 4 or fewer digits the prefix is skipped and the whole number
		// follows a space.
		int length = cardNo.length();
		String maskedCardNo = "";
		if (length > 4) {
			maskedCardNo = cardNo.substring(0, 4);
		}
		for (int i = 0; i < (length - 1) / 4 - 1; i++) {
			maskedCardNo += " ****";
		}
		maskedCardNo += " " + cardNo.substring((length - 1) / 4 * 4) + "\t\t";
		mBankCardTextView.setText(maskedCardNo);
	}

	@Subscribe
	public void onBankCardInformationConfirmed(
			BankCardInformationConfirmedEvent bankCardInformationConfirmedEvent) {
		mBankCardInformationConfirmedEvent = bankCardInformationConfirmedEvent;
		// The confirmation carries its own selection event, which replaces the current one; the
		// masking below matches onBankCardSelected.
		mBankCardSelectedEvent = mBankCardInformationConfirmedEvent.bankCardSelectedEvent;
		String cardNo = mBankCardSelectedEvent.cardNo;
		int length = cardNo.length();
		String maskedCardNo = "";
		if (length > 4) {
			maskedCardNo = cardNo.substring(0, 4);
		}
		for (int i = 0; i < (length - 1) / 4 - 1; i++) {
			maskedCardNo += " ****";
		}
		maskedCardNo += " " + cardNo.substring((length - 1) / 4 * 4) + "\t\t";
		mBankCardTextView.setText(maskedCardNo);
	}

	private void initView() {
		mRechargeEditText = (EditText) findViewById(R.id.et_recharge);
		mBankCardTextView = (TextView) findViewById(R.id.tv_bank_card);
	}
}
