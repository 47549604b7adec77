/*
 * Collects a new bank card's details and submits them to the server. The bank, area and branch are
 * each picked on a separate chooser screen and come back as bus events to the Otto subscribers
 * here. Name and card number are typed in. On submit the fields are validated in order, then sent
 * on a RequestThread whose reply is handled on the main thread in handleMessage. The branch
 * depends on both bank and area, so picking either of those again clears the branch. A successful
 * add posts BankCardAddedEvent so the card list screen can reload.
 */
package com.vallevan.qiyuan.wallet.ui.bankcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.vallevan.qiyuan.wallet.entity.WalletApiResult;
import com.vallevan.qiyuan.wallet.event.AreaSelectedEvent;
import com.vallevan.qiyuan.wallet.event.BankCardAddedEvent;
import com.vallevan.qiyuan.wallet.event.BankSelectedEvent;
import com.vallevan.qiyuan.wallet.event.SubbranchSelectedEvent;
import com.vallevan.qiyuan.wallet.thread.RequestThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加银行卡页面。
 *
 */
public class AddBankCardActivity extends Activity implements View.OnClickListener, Handler.Callback
{
    /**
     * 开户行。
     */
    TextView mBankTextView;
    
    /**
     * 开户地区。
     */
    TextView mAreaTextView;
    
    /**
     * 开户支行。
     */
    TextView mSubbranchTextView;
    
    /**
     * 开户姓名。
     */
    EditText mNameEditText;
    
    /**
     * 银行卡号。
     */
    EditText mBankCardEditText;
    
    /**
     * 开户行事件实体类。
     */
    private BankSelectedEvent mBankSelectedEvent;
    
    /**
     * 开户地区事件实体类。
     */
    private AreaSelectedEvent mAreaSelectedEvent;
    
    /**
     * 开户支行事件实体类。
     */
    private SubbranchSelectedEvent mSubbranchSelectedEvent;
    
    /**
     * 进度等待框。
     */
    private ProgressDialog mProgressDialog;
    
    /**
     * 消息处理器。
     */
    private Handler mHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        // One dialog per screen: it is shown just before the request starts and dismissed first
        // thing in handleMessage, so every reply outcome clears it.
        mProgressDialog = ProgressDialogUtils.create(this);
        // Created on the main thread with this activity as callback, so the RequestThread's reply
        // message runs handleMessage on the UI thread, where touching views and showing toasts is
        // allowed.
        mHandler = new Handler(this);
        initView();
        // The subscribers write into the views looked up in initView, so registering has to come
        // after it.
        BusUtils.register(this);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Without unregistering, selection events posted after this screen closes would still
        // reach this instance and its views.
        BusUtils.unregister(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rb_back:
                onBackPressed();
                break;
            case R.id.tv_bank:
            {
                // Started without asking for a result; the chosen bank arrives through
                // onBankSelected instead.
                Intent intent = new Intent();
                intent.setClass(this, ChooseBankActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_area:
            {
                Intent intent = new Intent();
                intent.setClass(this, ChooseAreaActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.tv_subbranch:
            {
                // The branch chooser needs payeebankid from the bank and citycode from the area,
                // so both must be picked first; otherwise a toast is shown and nothing is started.
                if (mBankSelectedEvent == null)
                {
                    Toast.makeText(this, "请先选择开户行", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (mAreaSelectedEvent == null)
                {
                    Toast.makeText(this, "请先选择开户地区", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(this, ChooseSubbranchActivity.class);
                intent.putExtra("payeebankid", mBankSelectedEvent.payeebankId);
                intent.putExtra("citycode", mAreaSelectedEvent.cityCode);
                startActivity(intent);
                break;
            }
            case R.id.btn_ok:
            {
                // Checks run bank, area, branch, name, card number, and the first one that fails
                // shows its toast and stops the submit. Only emptiness is tested, so a name of
                // spaces or a card number of any length passes.
                String name = mNameEditText.getText().toString();
                String cardNo = mBankCardEditText.getText().toString();
                if (mBankSelectedEvent == null)
                {
                    Toast.makeText(this, "请选择开户行", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (mAreaSelectedEvent == null)
                {
                    Toast.makeText(this, "请选择开户地区", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (mSubbranchSelectedEvent == null)
                {
                    Toast.makeText(this, "请选择开户支行", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(name))
                {
                    Toast.makeText(this, "请输入开户姓名", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(cardNo))
                {
                    Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The request mixes the logged-in user's codes from MainApplication, the typed
                // name and number, and codes carried by the three selection events.
                Map<String, String> map = new HashMap<String, String>();
                UserAccessMapResult.Model model = MainApplication.getUserAccessMapModel();
                // ordersn is taken from Utils.genKey1 on each submit.
                map.put("ordersn", Utils.genKey1());
                map.put("merchno", "YOUR_MERCHANT_NO");
                map.put("platform", "02");
                map.put("userno", model.getAccessUserCode());
                map.put("mediumno", model.getMediumno());
                map.put("username", name);
                map.put("cardno", cardNo);
                map.put("currency", "CNY");
                map.put("usertype", "0");
                map.put("bankid", mBankSelectedEvent.bankId);
                // bankcode comes from the chosen branch, while bankname and both bank ids come
                // from the chosen bank.
                map.put("bankcode", mSubbranchSelectedEvent.bankCode);
                map.put("bankname", mBankSelectedEvent.payeebankName);
                map.put("payeebankid", mBankSelectedEvent.payeebankId);
                map.put("provincecode", mAreaSelectedEvent.provinceCode);
                map.put("citycode", mAreaSelectedEvent.cityCode);
                // The dialog covers the wait; the thread posts the server's reply to mHandler,
                // which leads to handleMessage.
                mProgressDialog.show();
                new RequestThread(RequestThread.add_bank_card, map, mHandler).start();
                break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        mProgressDialog.dismiss();
        // The reply message carries the raw JSON response as its obj.
        final String response = (String) msg.obj;
        Gson gson = new Gson();
        WalletApiResult result = gson.fromJson(response, WalletApiResult.class);
        // "00" is the success code: the card list is told to reload through BankCardAddedEvent and
        // this screen closes.
        if ("00".equals(result.getReturncode()))
        {
            Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
            BusUtils.post(new BankCardAddedEvent());
            onBackPressed();
        }
        else if ("32".equals(result.getReturncode()))
        {
            // For return code "32" the error text is shown but the screen stays open with the form
            // as entered; any other code shows the error text and closes the screen.
            Toast.makeText(this, result.getErrtext(), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this, result.getErrtext(), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
        // Returning true tells the Handler the message is fully handled.
        return true;
    }
    
    @Subscribe
    public void onBankSelected(BankSelectedEvent event)
    {
        mBankSelectedEvent = event;
        // loadText swaps the placeholder look for the chosen-value look before the bank name is
        // shown.
        loadText(mBankTextView, event.payeebankName);
        mSubbranchSelectedEvent = null;// 支行随开户行和地区而定，须重选
        mSubbranchTextView.setText("选择开户支行");
    }
    
    @Subscribe
    public void onAreaSelected(AreaSelectedEvent event)
    {
        mAreaSelectedEvent = event;
        mSubbranchSelectedEvent = null;// 支行随开户行和地区而定，须重选
        mSubbranchTextView.setText("选择开户支行");
        // Shown as province and city joined by one space, e.g. provinceName "P" and cityName "C"
        // give "P C"; String.valueOf turns a null province into "null".
        loadText(mAreaTextView, new StringBuilder(String.valueOf(event.provinceName)).append(" ").append(event.cityName).toString());
    }
    
    @Subscribe
    public void onSubbranchSelected(SubbranchSelectedEvent event)
    {
        // Only the branch label changes; picking a branch does not clear bank or area.
        mSubbranchSelectedEvent = event;
        loadText(mSubbranchTextView, event.bankName);
    }
    
    /**
     * 初始化控件。
     */
    private void initView()
    {
        mBankTextView = (TextView) findViewById(R.id.tv_bank);
        mAreaTextView = (TextView) findViewById(R.id.tv_area);
        mSubbranchTextView = (TextView) findViewById(R.id.tv_subbranch);
        mNameEditText = (EditText) findViewById(R.id.et_name);
        mBankCardEditText = (EditText) findViewById(R.id.et_bank_card);
    }
    
    /**
     * 加载文字。
     * @param textView textView
     * @param text text
     */
    private void loadText(TextView textView, CharSequence text)
    {
        // Removing the compound drawables, left-aligning and recoloring marks the field as filled
        // rather than showing its hint.
        textView.setCompoundDrawables(null, null, null, null);
        textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        textView.setText(text);
        textView.setTextColor(Color.rgb(0x14, 0x31, 0x97));
    }
}
