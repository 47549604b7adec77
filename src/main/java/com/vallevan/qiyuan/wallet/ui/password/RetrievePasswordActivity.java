/*
 * Resets the pay password with an SMS code instead of the old password. A tap on tv_verification
 * starts a MessageTimeCount on the two verification views and sends a send_sms_code request. A tap
 * on OK sends a modify_pay_pwd request carrying the MD5 of the new six-character password together
 * with the typed code. Both requests post back to the one Handler created in onCreate, and
 * handleMessage tells them apart by msg.what.
 */
package com.vallevan.qiyuan.wallet.ui.password;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.utils.MessageTimeCount;
import com.vallevan.qiyuan.utils.ProgressDialogUtils;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.wallet.entity.WalletApiResult;
import com.vallevan.qiyuan.wallet.thread.RequestThread;

import java.util.HashMap;
import java.util.Map;

public class RetrievePasswordActivity extends Activity implements View.OnClickListener, Handler.Callback {

    /**
     * Only the OK path shows this dialog, but handleMessage dismisses it for either reply,
     * including the SMS one.
     */
    private ProgressDialog mProgressDialog;
    private Handler mHandler;

    EditText mCodeEditText;
    TextView mVerificationTextView;
    TextView mVerificationTimerTextView;
    EditText mPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);

        mProgressDialog = ProgressDialogUtils.create(this);
        mHandler = new Handler(this);

        initView();
    }

    private void initView() {
        mCodeEditText = (EditText) findViewById(R.id.et_code);
        mVerificationTextView = (TextView) findViewById(R.id.tv_verification);
        mVerificationTimerTextView = (TextView) findViewById(R.id.tv_verification_timer);
        mPasswordEditText = (EditText) findViewById(R.id.et_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_back:
                onBackPressed();
                break;
            case R.id.btn_ok:
                String password = mPasswordEditText.getText().toString();
                // Only the password length is checked here; the code field is sent as typed, even
                // when empty.
                if (password.length() != 6) {
                    Toast.makeText(this, "支付密码必须为6位", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("ordersn", Utils.genKey1());
                    map.put("merchno", "YOUR_MERCHANT_NO");
                    map.put("platform", "02");
                    map.put("userno", MainApplication.getUserAccessMapModel().getAccessUserCode());
                    // The code typed into mCodeEditText goes under the key automobile, next to the
                    // MD5 digest of the new password.
                    map.put("newpaypass", Utils.MD5(mPasswordEditText.getText().toString()));
                    map.put("automobile", mCodeEditText.getText().toString());
                    mProgressDialog.show();
                    // 18: update pay password
                    new RequestThread(RequestThread.modify_pay_pwd, map, mHandler).start();
                }
                break;
            case R.id.tv_verification:
                // The countdown starts before the request is sent, and handleMessage never touches
                // it, so it keeps running even after a failed reply.
                MessageTimeCount timeCount = new MessageTimeCount(mVerificationTextView, mVerificationTimerTextView, "");
                timeCount.start();

                Map<String, String> map = new HashMap<>();
                map.put("ordersn", Utils.genKey1());
                map.put("merchno", "YOUR_MERCHANT_NO");
                map.put("platform", "02");
                map.put("userno", MainApplication.getUserAccessMapModel().getAccessUserCode());
                // issend and smsmodel are fixed values for this request. The code itself is never
                // stored here; it is read from mCodeEditText only when OK is tapped.
                map.put("issend", "1");
                map.put("smsmodel", "m");

                // 23: send the SMS code for the pay password change
                new RequestThread(RequestThread.send_sms_code, map, mHandler).start();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        mProgressDialog.dismiss();

        String response = (String) msg.obj;
        Gson gson = new Gson();
        // Both replies are parsed as WalletApiResult before the switch, so the two request types
        // share one result shape.
        WalletApiResult result = gson.fromJson(response, WalletApiResult.class);
        switch (msg.what) {
            case RequestThread.modify_pay_pwd:
                // As on the change screen, "00" shows a success toast and leaves; any other code
                // shows errtext.
                if ("00".equals(result.getReturncode())) {
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    Toast.makeText(this, result.getErrtext(), Toast.LENGTH_SHORT).show();
                }
                break;
            case RequestThread.send_sms_code:
                // A successful SMS send is silent; only a non-"00" code produces a toast.
                if (!"00".equals(result.getReturncode())) {
                    Toast.makeText(this, result.getErrtext(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Returning true marks every message as handled, including any what value not listed in
        // the switch.
        return true;
    }
}
