/*
 * Lets a signed-in user change a six-character pay password. A tap on OK checks the three fields,
 * then starts a modify_pay_pwd request on a RequestThread carrying Utils.MD5 digests of the old
 * and new values. The Handler built in onCreate, with this activity as its callback, carries the
 * reply back to handleMessage, which parses it and reports the result. onCreate must therefore run
 * before any click can send a request. The progress dialog shown before the request is dismissed
 * when the reply arrives.
 */
package com.vallevan.qiyuan.wallet.ui.password;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.utils.ProgressDialogUtils;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.wallet.entity.WalletApiResult;
import com.vallevan.qiyuan.wallet.thread.RequestThread;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordActivity extends Activity implements View.OnClickListener, Handler.Callback {

    /**
     * Created in onCreate; shown just before the request starts and dismissed at the top of
     * handleMessage for every message.
     */
    private ProgressDialog mProgressDialog;
    private Handler mHandler;

    EditText mCurrentPasswordEditText;
    EditText mNewPasswordEditText;
    EditText mConfirmPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        mProgressDialog = ProgressDialogUtils.create(this);
        // Handler(Callback) binds to the looper of the thread that creates it, here the main
        // thread, so handleMessage can safely touch views and show toasts.
        mHandler = new Handler(this);

        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_back:
                onBackPressed();
                break;
            case R.id.btn_ok:
                String currentPassword = mCurrentPasswordEditText.getText().toString();
                String newPassword = mNewPasswordEditText.getText().toString();
                String confirmPassword = mConfirmPasswordEditText.getText().toString();
                // Checks run in order and only the first failure is reported. For example, old
                // 12345 with new 654321 fails the length check, while old 123456, new 654321 and
                // confirm 654320 fails the match. The confirm field has no length check of its
                // own, but it must equal the new value, which is already six long.
                if (currentPassword.length() != 6 || newPassword.length() != 6) {
                    Toast.makeText(this, "支付密码必须为6位", Toast.LENGTH_SHORT).show();
                } else if (!newPassword.equals(confirmPassword)) {
                    Toast.makeText(this, "两次输入不一致", Toast.LENGTH_SHORT).show();
                } else if (currentPassword.equals(newPassword)) {
                    Toast.makeText(this, "新旧密码一致", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("ordersn", Utils.genKey1());
                    params.put("merchno", "YOUR_MERCHANT_NO");
                    params.put("platform", "02");
                    params.put("userno", MainApplication.getUserAccessMapModel().getAccessUserCode());
                    // Both passwords leave only as Utils.MD5 digests; userno is read from the
                    // model held by MainApplication.
                    params.put("oldpaypass", Utils.MD5(currentPassword));
                    params.put("newpaypass", Utils.MD5(newPassword));
                    mProgressDialog.show();
                    // 18: update pay password
                    new RequestThread(RequestThread.modify_pay_pwd, params, mHandler).start();
                }
                break;
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        mProgressDialog.dismiss();

        // msg.obj is taken as the raw JSON string. A returncode of "00" counts as success and
        // closes the screen through onBackPressed; any other code shows errtext.
        String response = (String) msg.obj;
        Gson gson = new Gson();
        WalletApiResult result = gson.fromJson(response, WalletApiResult.class);
        if ("00".equals(result.getReturncode())) {
            Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            Toast.makeText(this, result.getErrtext(), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    private void initView() {
        mCurrentPasswordEditText = (EditText) findViewById(R.id.et_current_password);
        mNewPasswordEditText = (EditText) findViewById(R.id.et_new_password);
        mConfirmPasswordEditText = (EditText) findViewById(R.id.et_confirm_password);
    }
}
