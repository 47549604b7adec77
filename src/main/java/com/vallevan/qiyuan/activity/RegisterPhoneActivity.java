/*
 * Runs the first registration step: the user enters a phone number, and an 11-character input is
 * sent as loginName in request 14. The handler treats a failure reply whose ResultCode is "0043"
 * as the signal to open RegisterActivity with that phone, and it toasts any other failure. A
 * RESULT_OK coming back from RegisterActivity closes this screen too.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.thread.LoginRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneActivity extends BaseFragmentActivity
{
    private EditText registerPhone;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_phone_layout);

        initView();
    }

    /**
     * RESULT_CANCELED tells the caller this step was left without finishing.
     */
    @Override
    public void back(View v)
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void backToLogin(View v)
    {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * RegisterActivity is started here with request code 0, and its RESULT_OK (from backToLogin or
     * its own onActivityResult) is passed up and ends this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
        	setResult(RESULT_OK);
            finish();
        }
    }

    private void initView()
    {
        registerPhone = (EditText) findViewById(R.id.et_regist_phone);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The map is built before validation and simply dropped when the input is
                // rejected.
                Map<String, String> param = MethodUtils.getImeiMap(RegisterPhoneActivity.this);
                if (checkInput())
                {
                    String loginName = registerPhone.getText().toString();
                    param.put("loginName", loginName);
                    // The reply goes to the handler's branch for msg.what 14, and dialog 0 is
                    // shown until that reply dismisses it.
                    new LoginRequestThread(14, param, mHandler,
                            RegisterPhoneActivity.this).start();
                    showDialog(0);
                }

            }

            // Only the length is checked, so any 11 characters pass while 10 or 12 characters get
            // the phone-error toast.
            private boolean checkInput()
            {
                boolean isValid = true;
                String number = registerPhone.getText().toString();
                if (number.length() == 11)
                {
                    isValid = true;
                }
                else
                {
                    isValid = false;
                    MethodUtils.myToast(RegisterPhoneActivity.this, getString(R.string.msg_phone_number_error));
                }
                return isValid;
            }
        });
    }

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	// Only REQUEST_DATA_FAIL is acted on. Any other arg1, including success, falls to
        	// default and only dismisses the dialog.
        	if (msg.what == 14)
        	{
                switch (msg.arg1)
                {
                    case LoginRequestThread.REQUEST_DATA_FAIL:
                    	String ret = String.valueOf(msg.obj);
    					try {
    						JSONObject obj = new JSONObject(ret);
    						String resultCode = obj.getString("ResultCode");
    						// This ResultCode is the one failure that moves on to
    						// RegisterActivity, with the typed number passed as the "phone" extra.
    						if (resultCode.equals("0043")) {
                                Intent i = new Intent();
    							i.setClass(RegisterPhoneActivity.this, RegisterActivity.class);
                                i.putExtra("phone", registerPhone.getText().toString());
                                startActivityForResult(i, 0);
    						} else {
                                String err = LoginRequestThread.getErrText(msg.obj);
                                if (MethodUtils.isEmpty(err)) {
                                    MethodUtils.myToast(RegisterPhoneActivity.this, getString(R.string.msg_request_fail));
                                } else {
                                    MethodUtils.myToast(RegisterPhoneActivity.this, err);
                                }
                            }
    					} catch (JSONException e) {
    						// If the reply cannot be parsed, no toast is shown and the flow stops
    						// here.
    						e.printStackTrace();
    					}
                        break;
                    default:
                        break;
                }
                // Runs after every msg.what 14 reply, and the catch covers the case where dialog 0
                // was never shown.
                try {
                    dismissDialog(0);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
        	}
        }
    };

}
