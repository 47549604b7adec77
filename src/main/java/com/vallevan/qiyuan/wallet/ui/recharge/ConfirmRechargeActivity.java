/*
 * Drives the last step of a bank-card recharge: it shows the amount and card, then pays after an
 * SMS verification. onCreate reads the selected card, amount, mobile and isFirst flag from the
 * intent. initView then fires bank-card and user-info lookups whose replies fill in the card type,
 * mobile and user name. A tap on tv_verification sends verify_quick_pay, and a successful result
 * is kept in mVerifyQuickPayResult. Confirm then sends request 2052 using that result's assetno,
 * token and orderid, and handleMessage dispatches every reply on msg.what.
 */
package com.vallevan.qiyuan.wallet.ui.recharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.UserAccessMapResult;
import com.vallevan.qiyuan.utils.MessageTimeCount;
import com.vallevan.qiyuan.utils.ProgressDialogUtils;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.wallet.entity.GetBankCardInformationResult;
import com.vallevan.qiyuan.wallet.entity.GetUserInfoResult;
import com.vallevan.qiyuan.wallet.entity.QuickPayResult;
import com.vallevan.qiyuan.wallet.entity.VerifyQuickPayResult;
import com.vallevan.qiyuan.wallet.event.BankCardSelectedEvent;
import com.vallevan.qiyuan.wallet.thread.RequestThread;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ConfirmRechargeActivity extends Activity implements View.OnClickListener, Handler.Callback {

    private BankCardSelectedEvent mBankCardSelectedEvent;
    private double mMoney;
    private String mMobile;
    /**
     * Chooses between two request shapes. A first-time card sends DES-encrypted ID, mobile and
     * card number with quickflag 0; a known card sends its assetNo with quickflag 1.
     */
    private boolean isFirst;
    private String mIdCardNo;
    /**
     * Non-null only when passed in on the first-card path or after a "00" verify reply; confirm
     * refuses to pay while it is null.
     */
    private VerifyQuickPayResult mVerifyQuickPayResult;
    private ProgressDialog mProgressDialog;
    private Handler mHandler;
    /**
     * One order number shared by the verify and pay requests, sent as both ordersn and dsorderid.
     * On the first-card path it comes from the intent; otherwise it comes from Utils.genKey1()
     * once per screen.
     */
    private String orderSn;
    /**
     * Filled only by a successful get_user_info reply and null until then, so a verify request
     * sent earlier carries null as username.
     */
    private String mUserName;

    TextView mMoneyTextView;
    TextView mBankCardNumberTextView;
    TextView mBankCardTypeTextView;
    TextView mMobileTextView;
    EditText mCodeEditText;
    TextView mVerificationTextView;
    TextView mVerificationTimerTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_recharge);

        // getExtras() is used directly, so the screen must be started with extras. A missing
        // double or boolean key reads as 0.0 or false.
        Bundle bundle = getIntent().getExtras();
        mBankCardSelectedEvent = (BankCardSelectedEvent) bundle.getSerializable("bankCardSelectedEvent");
        mMoney = bundle.getDouble("money");
        mMobile = bundle.getString("mobile");
        isFirst = bundle.getBoolean("isFirst");
        if (isFirst) {
            mIdCardNo = bundle.getString("idCardNo");
            mVerifyQuickPayResult = (VerifyQuickPayResult) bundle.getSerializable("verifyQuickPayResult");
            orderSn = bundle.getString("orderSn");
        } else {
            orderSn = Utils.genKey1();
        }

        mProgressDialog = ProgressDialogUtils.create(this);
        // Must exist before initView, which starts two requests that post back to it.
        mHandler = new Handler(this);

        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_back:
                onBackPressed();
                break;
            case R.id.tv_verification:
                MessageTimeCount timeCount = new MessageTimeCount(mVerificationTextView, mVerificationTimerTextView, "");
                timeCount.start();

                // Utils.DES can throw, so the whole map build sits inside the try. If it throws,
                // neither the dialog nor the request goes out, though the countdown has already
                // started.
                try {
                    Map<String, String> map = new HashMap<>();
                    UserAccessMapResult.Model model = MainApplication.getUserAccessMapModel();
                    map.put("ordersn", orderSn);
                    map.put("merchno", "YOUR_MERCHANT_NO");
                    map.put("platform", "02");
                    map.put("dsorderid", orderSn);
                    map.put("mediumno", model.getMediumno());
                    map.put("bankid", mBankCardSelectedEvent.ebcBankId);
                    map.put("username", mUserName);
                    if (isFirst) {
                        map.put("idtype", "0");
                        map.put("idcard", Utils.DES(mIdCardNo));
                        map.put("kjmobile", Utils.DES(mMobile));
                        map.put("quickflag", "0");
                        map.put("bankcard", Utils.DES(mBankCardSelectedEvent.cardNo));
                    } else {
                        map.put("quickflag", "1");
                        map.put("assetno", mBankCardSelectedEvent.assetNo);
                    }
                    // Double.toString gives, for example, 100.0 for a recharge of 100 and 0.01 for
                    // one cent.
                    map.put("amount", Double.toString(mMoney));
                    map.put("flag", "0");
                    map.put("currency", "CNY");
                    map.put("transcurrency", "CNY");
                    map.put("cardno", model.getCardno());
                    map.put("usertype", "0");
                    map.put("cardtype", "01");

                    mProgressDialog.show();
                    // 2051: verify quick pay and send the SMS code
                    new RequestThread(RequestThread.verify_quick_pay, map, mHandler).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_confirm:
                String code = mCodeEditText.getText().toString();

                // Checks the code first, then that a verification result exists. For example, a
                // typed code with no successful verify reply still shows the second toast.
                if (code.isEmpty()) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (mVerifyQuickPayResult == null) {
                    Toast.makeText(this, "请获取验证码", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> map = new HashMap<>();
                    UserAccessMapResult.Model model = MainApplication.getUserAccessMapModel();
                    map.put("ordersn", orderSn);
                    map.put("platform", "02");
                    map.put("merchno", "YOUR_MERCHANT_NO");
                    map.put("mediumno", model.getMediumno());
                    map.put("dsorderid", orderSn);
                    // assetno, token and orderid all come from the stored verify result, which
                    // ties the payment to that verification.
                    map.put("assetno", mVerifyQuickPayResult.getAssetno());
                    if (isFirst) {
                        // Unlike the verify step, a DES failure here only drops the fields not yet
                        // put; the payment request is still sent.
                        try {
                            map.put("idtype", "0");
                            map.put("idcard", Utils.DES(mIdCardNo));
                            map.put("kjmobile", Utils.DES(mMobile));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    map.put("kjautomobile", code);
                    map.put("token", mVerifyQuickPayResult.getToken());
                    map.put("orderid", mVerifyQuickPayResult.getOrderid());
                    map.put("currency", "CNY");
                    map.put("transcurrency", "CNY");
                    map.put("cardno", model.getCardno());
                    map.put("amount", Double.toString(mMoney));
                    map.put("usertype", "0");
                    if (isFirst) {
                        map.put("quickflag", "0");
                    } else {
                        map.put("quickflag", "1");
                    }
                    map.put("flag", "0");
                    map.put("cardtype", "01");

                    mProgressDialog.show();
                    // 2052: quick pay
                    new RequestThread(2052, map, mHandler).start();
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Not every case dismisses the dialog: the bank-card reply leaves it open, so the dialog
        // shown in initView closes only with the user-info reply.
        String response = (String) msg.obj;
        Gson gson;
        switch (msg.what) {
            case RequestThread.verify_quick_pay:
                mProgressDialog.dismiss();

                gson = new Gson();
                VerifyQuickPayResult verifyQuickPayResult = gson.fromJson(response, VerifyQuickPayResult.class);
                // A failed verify leaves any earlier mVerifyQuickPayResult in place.
                if ("00".equals(verifyQuickPayResult.getReturncode())) {
                    mVerifyQuickPayResult = verifyQuickPayResult;
                } else {
                    Toast.makeText(this, verifyQuickPayResult.getErrtext(), Toast.LENGTH_SHORT).show();
                }
                break;
            case RequestThread.get_bank_card_information:
                gson = new Gson();
                GetBankCardInformationResult getBankCardInformationResult = gson.fromJson(response, GetBankCardInformationResult.class);
                if ("00".equals(getBankCardInformationResult.getReturncode())) {
                    String cardType = getBankCardInformationResult.getCardtype();
                    // 01 and 02 map to two labels; any other card type leaves the text view as
                    // laid out.
                    if ("01".equals(cardType)) {
                        mBankCardTypeTextView.setText("借记卡");
                    } else if ("02".equals(cardType)) {
                        mBankCardTypeTextView.setText("贷记卡");
                    }
                }
                break;
            case 2052:
                mProgressDialog.dismiss();
                gson = new Gson();
                QuickPayResult quickPayResult = gson.fromJson(response, QuickPayResult.class);
                if ("00".equals(quickPayResult.getReturncode())) {
                    // On success the screen just finishes with no toast; on failure it stays open,
                    // so the user can retry.
                    finish();
                } else {
                    Toast.makeText(this, quickPayResult.getErrtext(), Toast.LENGTH_SHORT).show();
                }
                break;
            case RequestThread.get_user_info:
                mProgressDialog.dismiss();

                gson = new Gson();
                GetUserInfoResult getUserInfoResult = gson.fromJson(response, GetUserInfoResult.class);
                if ("00".equals(getUserInfoResult.getReturncode())) {
                    // Falls back to the mobile from the intent when the server returns an empty or
                    // null mobile.
                    mMobileTextView.setText(TextUtils.isEmpty(getUserInfoResult.getMobile()) ? mMobile : getUserInfoResult.getMobile());
                    mUserName = getUserInfoResult.getUsername();
                } else {
                    Toast.makeText(this, getUserInfoResult.getErrtext(), Toast.LENGTH_SHORT).show();

                }

                break;
        }
        return true;
    }

    private void initView() {
        String cardNo = mBankCardSelectedEvent.cardNo;

        mMoneyTextView = (TextView) findViewById(R.id.tv_money);
        mBankCardNumberTextView = (TextView) findViewById(R.id.tv_bank_card_number);
        mBankCardTypeTextView = (TextView) findViewById(R.id.tv_bank_card_type);
        mMobileTextView = (TextView) findViewById(R.id.tv_mobile);
        mCodeEditText = (EditText) findViewById(R.id.et_code);
        mVerificationTextView = (TextView) findViewById(R.id.tv_verification);
        mVerificationTimerTextView = (TextView) findViewById(R.id.tv_verification_timer);

        // The 0.00 pattern with a literal suffix shows, for example, 100 as 100.00元 and 5.5 as
        // 5.50元.
        mMoneyTextView.setText(new DecimalFormat("0.00元").format(mMoney));
        mBankCardNumberTextView.setText(cardNo);

        Map<String, String> map = new HashMap<>();
        map.put("ordersn", Utils.genKey1());
        map.put("merchno", "YOUR_MERCHANT_NO");
        map.put("platform", "02");
        // The lookup sends the plain card number, unlike the DES-encrypted one in the first-card
        // verify request.
        map.put("bankcard", cardNo);
        // 2049: bank card information
        new RequestThread(RequestThread.get_bank_card_information, map, mHandler).start();

        Map<String, String> params = new HashMap<>();
        UserAccessMapResult.Model model = MainApplication.getUserAccessMapModel();
        params.put("ordersn", Utils.genKey1());
        params.put("merchno", "YOUR_MERCHANT_NO");
        params.put("platform", "02");
        params.put("userno", model.getAccessUserCode());
        params.put("mediumno", model.getMediumno());
        // Shown before the user-info request only; the get_user_info case dismisses it.
        mProgressDialog.show();
        // 215: user info
        new RequestThread(RequestThread.get_user_info, params, mHandler).start();

        // On the first-card path the countdown starts on entry, but this screen sends no SMS
        // request here; for that path the verify result may already have come in through the
        // intent.
        if (isFirst)
            new MessageTimeCount(mVerificationTextView, mVerificationTimerTextView, "").start();
    }
}
