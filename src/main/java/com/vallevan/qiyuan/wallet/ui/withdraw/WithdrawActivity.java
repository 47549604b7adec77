/*
 * Lets the user withdraw wallet change to a chosen bank card. onCreate reads the card list, the
 * supported banks and the balance from the intent extras, then registers with the Otto bus.
 * Tapping the card row opens BankCardActivity in choose mode, and the chosen card arrives as a
 * BankCardSelectedEvent. Confirming checks the amount, opens a password dialog and starts a fee
 * query at the same time. Entering the password runs a user-info request and then the withdrawal
 * request; on success the app hands over to WithdrawDetailActivity and this screen finishes.
 */
package com.vallevan.qiyuan.wallet.ui.withdraw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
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
import com.vallevan.qiyuan.view.PasswordView;
import com.vallevan.qiyuan.wallet.entity.GetAmountLimitResult;
import com.vallevan.qiyuan.wallet.entity.GetBankCardResult;
import com.vallevan.qiyuan.wallet.entity.GetMoneyResult;
import com.vallevan.qiyuan.wallet.entity.GetSupportedBankCardResult;
import com.vallevan.qiyuan.wallet.entity.GetUserInfoResult;
import com.vallevan.qiyuan.wallet.event.BankCardSelectedEvent;
import com.vallevan.qiyuan.wallet.thread.RequestThread;
import com.vallevan.qiyuan.wallet.ui.bankcard.BankCardActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class WithdrawActivity extends Activity implements View.OnClickListener {
	TextView mBankCardTextView;
	EditText mWithdrawEditText;
	private GetBankCardResult mBankCard;
	private GetSupportedBankCardResult mSupportedBankCard;
	private Map<String, String> mBankMap;
	/**
	 * Balance taken from the intent; it is used only for the amount hint.
	 */
	private Double mMoney;
	/**
	 * Stays null until onBankCardSelected runs, and confirmation is blocked while it is null. Once
	 * set, it supplies incardno and is passed on to the detail screen.
	 */
	private BankCardSelectedEvent mBankCardSelectedEvent;
	private ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		// getExtras() must be non-null and both serializable extras must be present, since the
		// loop below dereferences mSupportedBankCard directly.
		mBankCard = (GetBankCardResult) getIntent().getExtras().getSerializable("bankCard");
		mSupportedBankCard = (GetSupportedBankCardResult) getIntent().getExtras().getSerializable("supportedBankCard");
		mBankMap = new HashMap<String, String>();
		for(GetSupportedBankCardResult.Data item: mSupportedBankCard.getData()) {
			mBankMap.put(item.getBankid(), item.getBankname());
		}
		mMoney = getIntent().getExtras().getDouble("money");
		mProgressDialog = ProgressDialogUtils.create(this);
		initView();
		// Registration lasts until onDestroy, so a card event posted while this activity is in the
		// back stack can still reach it.
		BusUtils.register(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusUtils.unregister(this);
	}
	
	/**
	 * The anonymous Handlers below capture this activity and its dialog; the annotation silences
	 * the lint warning about that.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_back:
			onBackPressed();
			break;
		case R.id.btn_ok:
			AlertDialog.Builder builder;
			final String money = mWithdrawEditText.getText().toString();
			// Splitting on the escaped dot separates whole and fractional digits for the
			// two-decimal check, e.g. "12.345" gives ["12","345"].
			String[] moneyParts = money.split("\\.");
			if(mBankCardSelectedEvent == null) {
				Toast.makeText(this, "请选择银行卡", Toast.LENGTH_SHORT).show();
				return;
			}
			if(money.isEmpty()) {
				Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// A lone "." is rejected before parseDouble, which would throw NumberFormatException
			// on it. Amounts below 0.01 and amounts with more than two fraction digits are also
			// refused, e.g. "0.005" and "12.345".
			if(".".equals(money) || Double.parseDouble(money) < 0.01 || (moneyParts.length > 1 && moneyParts[1].length() > 2)) {
				Toast.makeText(this, "提现金额不合法", Toast.LENGTH_SHORT).show();				
				return;
			}
			
			final DecimalFormat format = new DecimalFormat("0.00");
			builder = new AlertDialog.Builder(this);
			View dialogContent = View.inflate(this, R.layout.dialog_password, null);
			TextView withdrawTextView = (TextView) dialogContent.findViewById(R.id.tv_withdraw);
			withdrawTextView.setText("¥" + format.format(Double.parseDouble(money)));
			final TextView moneyTextView = (TextView) dialogContent.findViewById(R.id.tv_money);
			// Shows the bare amount while the fee query below is pending; that query's handler
			// overwrites this text.
			moneyTextView.setText("¥" + format.format(Double.parseDouble(money)) + "(手续费正在查询中)");
			builder.setView(dialogContent);
			final AlertDialog dialog;
			dialog = builder.create();
			// The keyboard is forced open when the dialog gains focus, so the password can be
			// typed straight away.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			dialog.show();
			
			PasswordView passwordView = (PasswordView) dialogContent.findViewById(R.id.pv_password);
			// Shared session model: every request below takes userno and mediumno from it, and the
			// fee and withdrawal requests also take cardno.
			final UserAccessMapResult.Model model = MainApplication.getUserAccessMapModel();
			passwordView.setOnPasswordChangedListener(new PasswordView.OnPasswordChangedListener() {
				
				@Override
				public void onTextChanged(String psw) {
				}
				
				@Override
				public void onInputFinish(final String psw) {
					// The dialog closes as soon as input finishes; psw is captured for the later
					// withdrawal request.
					dialog.dismiss();
					Map<String, String> map = new HashMap<String, String>();
					
					// Each request gets a fresh key from Utils.genKey1 as its order number.
					String ordersn = Utils.genKey1();
					map.put("ordersn", ordersn);
					map.put("merchno", "MERCHANT_NO_PLACEHOLDER"); //平台商编号
					map.put("platform", "02"); //平台编号
					map.put("userno", model.getAccessUserCode());
					map.put("mediumno", model.getMediumno());
					
					// This Handler is created on the main thread inside onClick, so handleMessage
					// runs there and may touch views; msg.obj carries the raw JSON response.
					RequestThread requestThread = new RequestThread(RequestThread.get_user_info, map, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							String result = (String) msg.obj;
							Gson gson = new Gson();
							GetUserInfoResult getUserInfoResult = gson.fromJson(result, GetUserInfoResult.class);
							// Only a "00" return code continues; any other code toasts errtext. A
							// null username ends the flow silently, with no toast.
							if("00".equals(getUserInfoResult.getReturncode())) {
								String username = getUserInfoResult.getUsername();
								if(username == null) {
									return;
								}

						        Map<String, String> map = new HashMap<String, String>();
								// The same generated key is sent as both ordersn and dsorderid.
								String dsorderid = Utils.genKey1();
								map.put("ordersn", dsorderid);
								map.put("merchno", "MERCHANT_NO_PLACEHOLDER"); //平台商编号
								map.put("platform", "02"); //平台编号
								map.put("dsorderid", dsorderid);
								map.put("mediumno", model.getMediumno());
								map.put("userno", model.getAccessUserCode());
								map.put("cardno", model.getCardno());

								//汇入银行卡编号
								map.put("incardno", mBankCardSelectedEvent.cardNo);
								map.put("username", username);
								//证件校验标识
								map.put("checktype", "0");
								//支付密码 32位
								map.put("paypass", Utils.MD5(psw));
								//交易币种
								map.put("currency", "CNY");
								// The amount is sent exactly as typed, so "5" and "5.00" go out
								// unchanged.
								map.put("amount", money);
								map.put("accounttype", "02");
								// The progress dialog covers only the withdrawal request and is
								// dismissed first in its handler, on success or failure.
								mProgressDialog.show();
								new RequestThread(33, map, new Handler() {
									@Override
									public void handleMessage(Message msg) {
										mProgressDialog.dismiss();
										String result = (String) msg.obj;
										Gson gson = new Gson();
										GetMoneyResult getMoneyResult = gson.fromJson(result, GetMoneyResult.class);
										if("00".equals(getMoneyResult.getReturncode())) {
											Intent intent = new Intent();
											intent.setClass(WithdrawActivity.this,
													WithdrawDetailActivity.class);
											intent.putExtra("supportedBankCard", mSupportedBankCard);
											intent.putExtra("bankCardSelectedEvent", mBankCardSelectedEvent);
											// Passed as a double, which the detail screen formats
											// to two decimals.
											intent.putExtra("money", Double.parseDouble(money));
											startActivity(intent);
											finish();
										} else {
											Toast.makeText(WithdrawActivity.this, getMoneyResult.getErrtext(), Toast.LENGTH_SHORT).show();
										}
									}
									
								}).start();
							} else {
								Toast.makeText(WithdrawActivity.this, getUserInfoResult.getErrtext(), Toast.LENGTH_SHORT).show();
							}
						}
					});
					
					requestThread.start();
				}
			});

			passwordView.setOnBackPressedListener(new PasswordView.OnBackPressedListener() {

				@Override
				public void onBackPressed() {
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							dialog.dismiss();
						}
					}, 375);
				}
			});
			Map<String, String> map = new HashMap<String, String>();
			String ordersn = Utils.genKey1();
			map.put("ordersn", ordersn);
			map.put("merchno", "MERCHANT_NO_PLACEHOLDER"); //平台商编号
			map.put("platform", "02"); //平台编号
			map.put("userno", model.getAccessUserCode());
			map.put("mediumno", model.getMediumno());
			map.put("transtype", "03"); //交易类型
			map.put("cardno", model.getCardno());
			// The fee lookup runs while the password is being entered and uses the same amount
			// string; it is independent of the withdrawal request.
			map.put("amount", money); //单位元
			RequestThread feeThread = new RequestThread(RequestThread.get_amount_limit, map, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String result = (String) msg.obj;
					Gson gson = new Gson();
					GetAmountLimitResult getAmountLimitResult = gson.fromJson(result, GetAmountLimitResult.class);
					if("00".equals(getAmountLimitResult.getReturncode())) {
						String fee = getAmountLimitResult.getFee();
						// A missing fee leaves the pending text unchanged. With amount "100" and
						// fee "2", the line shows ¥102.00 followed by ¥2.00 as the fee in
						// parentheses.
						if(fee != null) {
							double total = Double.parseDouble(money) + Double.parseDouble(getAmountLimitResult.getFee());
							moneyTextView.setText("¥" + format.format(total) + "(手续费¥" + 
									format.format(Double.parseDouble(fee)) + ")");
						}
					} else {
						// On failure the error text takes the fee's place in the parentheses, and
						// the total stays the bare amount.
						moneyTextView.setText("¥" + format.format(Double.parseDouble(money)) + "(手续费"+
								getAmountLimitResult.getErrtext() + ")");
					}
				}
			});
			feeThread.start();
			
			break;
		case R.id.tv_bank_card:
				Intent intent = new Intent();
				intent.setClass(this, BankCardActivity.class);
				intent.putExtra("bankCard", mBankCard);
				intent.putExtra("supportedBankCard", mSupportedBankCard);
				// The list is started with startActivity, not for a result, so the choice comes
				// back only through the bus.
				intent.putExtra("isChoose", true);
				startActivity(intent);
			break;
			
		default:
			break;
		}
	}
	
	@Subscribe
	public void onBankCardSelected(BankCardSelectedEvent event) {
		mBankCardSelectedEvent = event;
		String cardNo = event.cardNo;
		int length = cardNo.length();
		// Masked card number: first 4 digits, "****" groups, then the remaining digits
		String maskedCardNo = "";
		if(length > 4) {
			maskedCardNo = cardNo.substring(0, 4);
		}
		// The loop adds (length - 1) / 4 - 1 masked groups, and the tail starts at (length - 1) /
		// 4 * 4. For 16 digits that gives 2 groups and a tail from index 12: "1234 **** ****
		// 5678". For 19 digits it gives 3 groups and a 3-digit tail. A number of 4 or fewer digits
		// gets no prefix and no groups, so the whole number shows after a space.
		for (int i = 0; i < (length - 1) / 4 - 1; i++) {
			maskedCardNo += " ****";
		}
		maskedCardNo += " " + cardNo.substring((length - 1) / 4 * 4) + "\t\t";
		mBankCardTextView.setText(maskedCardNo);
	}

	private void initView() {
		mBankCardTextView = (TextView) findViewById(R.id.tv_bank_card);
		mWithdrawEditText = (EditText) findViewById(R.id.et_withdraw);
		// Characters outside the pattern symbols are printed literally around 0.00, so a balance
		// of 12.5 appears as 12.50 inside that text.
		DecimalFormat format = new DecimalFormat("当前零钱余额 0.00 元");
		mWithdrawEditText.setHint(format.format(mMoney));
	}
}
