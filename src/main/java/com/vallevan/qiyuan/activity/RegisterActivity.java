/*
 * Drives the second registration step: it collects the phone, SMS code and password, then chains
 * up to three background requests whose replies all come back to mHandler, told apart by msg.what.
 * Tapping the get-code link starts the countdown and sends an SMS-code request (15). Tapping
 * register sends the registration (13). A parsable registration reply triggers a login (12), whose
 * success stores the user's fields through DataHelper and opens PerfectWalletActivity. The
 * isShowingDialog flag is shared by these steps and decides whether progress dialog 0 is dismissed
 * after each reply, so the dialog stays up from registration through the follow-up login.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.UserLoginModel;
import com.vallevan.qiyuan.thread.LoginRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MessageTimeCount;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener
{

    private EditText mTel, mCode, mPassWord;
    private TextView mGetCode, mProtocol, mTime;
    private Button mRegiste, mBack;
    /**
     * Set true when registration shows dialog 0, cleared once registration succeeds, and set true
     * again after the login reply, so the handler's final dismissal runs only at those points.
     */
    private boolean isShowingDialog = false;
    /**
     * Replaced with a new countdown on every get-code tap.
     */
    private MessageTimeCount timeCount;

    /**
     * RESULT_CANCELED makes RegisterPhoneActivity's onActivityResult keep that screen open, so the
     * user lands back on the phone step.
     */
    @Override
    public void back(View v)
    {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * RESULT_OK makes RegisterPhoneActivity finish as well, so both registration screens close
     * together.
     */
    public void backToLogin(View v)
    {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        // Paired with popActivity in onDestroy; initView must run before initEvent because
        // initEvent uses the views it looks up.
        ActivityManager.getInstance().pushActivity(this);
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        isShowingDialog = false;
        ActivityManager.getInstance().popActivity(this);
    }

    private void initEvent()
    {
        mGetCode.setOnClickListener(this);
        mProtocol.setOnClickListener(this);
        mRegiste.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // LEFT_TIME is static, so a countdown started by an earlier instance is still running; the
        // new views are handed to it and the get-code link stays hidden until the remaining time
        // drops to 1 or less.
        if (MessageTimeCount.LEFT_TIME > 1L)
        {
            MessageTimeCount.setView(mGetCode, mTime);
            mGetCode.setVisibility(View.GONE);
            mTime.setVisibility(View.VISIBLE);
        }
        else
        {
            mGetCode.setVisibility(View.VISIBLE);
            mTime.setVisibility(View.GONE);
        }

    }

    private void initView()
    {
        mTel = (EditText) findViewById(R.id.et_registe_tel);
        // Prefilled from the "phone" extra that RegisterPhoneActivity puts on its intent.
        mTel.setText(getIntent().getStringExtra("phone"));
        mCode = (EditText) findViewById(R.id.et_registe_code);
        mGetCode = (TextView) findViewById(R.id.tv_registe_getcode);
        mPassWord = (EditText) findViewById(R.id.et_registe_pwd);
        mProtocol = (TextView) findViewById(R.id.tv_registe_protocol);
        mRegiste = (Button) findViewById(R.id.btn_regist);
        mBack = (Button) findViewById(R.id.btn_registe_back);
        mTime = (TextView) findViewById(R.id.tv_registe_time);
    }

    @Override
    public void onClick(View v)
    {
        // 无论如何都调用的先有手机号,手机号优先级最高
        switch (v.getId())
        {
        case R.id.btn_registe_back:
            finish();
            break;
        // Empty input gets a prompt, a bad format gets an error toast, and only a valid number
        // starts the countdown and then the SMS request.
        case R.id.tv_registe_getcode:
            if (TextUtils.isEmpty(mTel.getText()))
            {
                MethodUtils.myToast(this, getString(R.string.msg_please_input, getString(R.string.word_phone)));
            }
            else if (MethodUtils.isMobileNO(mTel.getText().toString()))
            {
                timeCount = new MessageTimeCount(mGetCode, mTime, mTel.getText().toString());
                timeCount.start();
                sendMessage();
            }
            else
            {
                MethodUtils.myToast(this, "手机号格式错误");
            }
            break;
        case R.id.tv_registe_protocol:
            Intent i = new Intent(RegisterActivity.this, ProtocolActivity.class);
            startActivity(i);
            break;
        // The format check runs before checkData, and the request is sent only when both pass.
        case R.id.btn_regist:
            if (MethodUtils.isMobileNO(mTel.getText().toString()))
            {

                if (checkData())
                {
                    // The base map comes from getImeiMap, and the registration fields are added
                    // under capitalised keys, unlike the lowercase keys used for login.
                    Map<String, String> param = MethodUtils.getImeiMap(RegisterActivity.this);
                    param.put("LoginName", mTel.getText().toString());
                    param.put("LoginPassword", mPassWord.getText().toString());
                    param.put("MobileValidCode", mCode.getText().toString());
                    param.put("IsMobleValidCode", "1");
                    // The flag is set so that a failed registration reply dismisses dialog 0.
                    showDialog(0);
                    isShowingDialog = true;
                    // The reply is handled by the handler's branch for msg.what 13.
                    new LoginRequestThread(13, param, mHandler, RegisterActivity.this).start();
                }
            }
            else
            {
                MethodUtils.myToast(this, "手机号格式错误");
            }

            break;
        default:
            break;

        }
    }

    /**
     * A RESULT_OK from any child is passed up, closing this screen with RESULT_OK.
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

    /**
     * Shows a toast and returns false at the first failed check. The password must be 6 to 12
     * characters inclusive: 5 characters is rejected, while 6 and 12 are accepted.
     */
    private boolean checkData()
    {
        if (TextUtils.isEmpty(mTel.getText()))
        {
            MethodUtils.myToast(this, getString(R.string.msg_please_input, getString(R.string.word_phone)));
            return false;
        }

        if (TextUtils.isEmpty(mCode.getText()))
        {
            MethodUtils.myToast(this, getString(R.string.msg_please_input, getString(R.string.word_message)));
            return false;
        }
        // 验证密码长度
        if (mPassWord.getText().toString().length() < 6 || mPassWord.getText().toString().length() > 12)
        {
            MethodUtils.myToast(this, getString(R.string.msg_please_input, getString(R.string.word_password_format)));
            return false;
        }
        return true;
    }

    /**
     * Created with the no-argument Handler constructor during field initialisation on the UI
     * thread, so all reply handling and view updates run there. msg.arg1 tells success from
     * failure within each what branch.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            if (msg.what == 13)
            {
                switch (msg.arg1)
                {
                case LoginRequestThread.REQUEST_DATA_SUCCESS:
                    if (msg.obj != null)
                    {
                        String ret = String.valueOf(msg.obj);
                        // 注册成功后登录获取个人信息
                        try
                        {
                            // The object is built only to confirm that the reply parses as JSON.
                            // If it does not, the exception is printed and no login follows.
                            new JSONObject(ret);
                            Map<String,String> param = MethodUtils.getImeiMap(RegisterActivity.this);
                            param.put("loginName", mTel.getText().toString());
                            param.put("loginPassword", mPassWord.getText().toString());
                            // Cleared so the dismissal at the end of handleMessage is skipped and
                            // the dialog stays up while the login request runs.
                            isShowingDialog = false;
                            new LoginRequestThread(12, param, mHandler, RegisterActivity.this).start();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    break;
                case LoginRequestThread.REQUEST_DATA_FAIL:
                    // Falls back to the generic failure string when getErrText gives empty text.
                    String err = LoginRequestThread.getErrText(msg.obj);
                    if (MethodUtils.isEmpty(err))
                    {
                        MethodUtils.myToast(RegisterActivity.this, getString(R.string.msg_request_fail));
                    }
                    else
                    {
                        MethodUtils.myToast(RegisterActivity.this, err);
                    }
                    break;
                default:
                    break;
                }
            }
            else if (msg.what == 15)
            {
                switch (msg.arg1)
                {
                case LoginRequestThread.REQUEST_DATA_SUCCESS:
                    if (msg.obj != null)
                    {
                        String ret = String.valueOf(msg.obj);
                        // A successful SMS request is only logged, and the countdown already
                        // started keeps running.
                        Log.e("LOG_TAG", ret);
                    }

                    break;
                case LoginRequestThread.REQUEST_DATA_FAIL:
                    String err = LoginRequestThread.getErrText(msg.obj);
                    // Re-enables the link that sendMessage disabled, so the user can ask for a
                    // code again.
                    mGetCode.setClickable(true);
                    if (MethodUtils.isEmpty(err))
                    {
                        MethodUtils.myToast(RegisterActivity.this, getString(R.string.msg_request_fail));
                    }
                    else
                    {
                        MethodUtils.myToast(RegisterActivity.this, err);
                    }

                    break;
                default:
                    break;
                }
            }
            else if (msg.what == 12)
            {
                switch (msg.arg1)
                {
                case LoginRequestThread.REQUEST_DATA_SUCCESS:
                    if (msg.obj != null)
                    {
                        String ret = String.valueOf(msg.obj);
                        // 登录获取个人信息并保存
                        try
                        {
                            JSONObject obj = new JSONObject(ret);
                            // The model is read with Gson from the string in the "UserLoginModel"
                            // field. Its token, unique code, login name and avatar, plus the typed
                            // password, are stored under Constants keys.
                            UserLoginModel loginModel = getGson().fromJson(obj.getString("UserLoginModel"),
                                    UserLoginModel.class);
                            String token = loginModel.getUserToken();
                            String userUnicode = loginModel.getUserUniqueCode();
                            String loginName = loginModel.getLoginName();
                            DataHelper.getInstance(getApplicationContext()).putString(Constants.preferences_key_token,
                                    token);
                            DataHelper.getInstance(getApplicationContext()).putString(
                                    Constants.preferences_key_userUnicode, userUnicode);
                            DataHelper.getInstance(getApplicationContext()).putString(
                                    Constants.preferences_key_loginname, loginName);
                            DataHelper.getInstance(getApplicationContext()).putString(
                                    Constants.preferences_key_password, mPassWord.getText().toString());

                            DataHelper.getInstance(getApplicationContext()).putString(
                                    Constants.preferences_key_avatar, loginModel.getHeadUrl());
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }

                    // 跳转到PerfectWalletActivity界面
                    Intent i = new Intent(RegisterActivity.this, PerfectWalletActivity.class);
                    // This branch is reached on any success reply, including when obj is null or
                    // parsing failed. The next screen gets tel and password inside a Bundle stored
                    // under "bundle".
                    Bundle bundle = new Bundle();
                    bundle.putString("tel", mTel.getText().toString());
                    bundle.putString("password", mPassWord.getText().toString());
                    i.putExtra("bundle", bundle);
                    startActivity(i);
                    finish();
                    finish();

                    break;
                case LoginRequestThread.REQUEST_DATA_FAIL:
                    String err = LoginRequestThread.getErrText(msg.obj);
                    if (MethodUtils.isEmpty(err))
                    {
                        MethodUtils.myToast(RegisterActivity.this, getString(R.string.msg_login_fail));
                    }
                    else
                    {
                        MethodUtils.myToast(RegisterActivity.this, err);
                    }

                    break;
                default:
                    break;
                }
                // Set whatever the login outcome, so the dialog shown at registration is dismissed
                // below.
                isShowingDialog = true;
            }

            // dismissDialog throws IllegalArgumentException when dialog 0 was never shown through
            // showDialog; the catch keeps that from ending the handler.
            if (isShowingDialog)
            {
                try
                {
                    dismissDialog(0);
                }
                catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Sends request 15 with the phone and an SmsModelType of "Register". The link stays
     * unclickable until a failure reply re-enables it.
     */
    private void sendMessage()
    {
        Map<String, String> param = MethodUtils.getImeiMap(RegisterActivity.this);
        param.put("MobilePhone", mTel.getText().toString());
        param.put("SmsModelType", "Register");
        new LoginRequestThread(15, param, mHandler, RegisterActivity.this).start();
        mGetCode.setClickable(false);
    }
}
