/*
 * Shows the account holder's name and the chosen card number ahead of the confirm step. onCreate
 * reads the selected card from the launching intent. initView then shows its card number and
 * starts a RequestThread for user info; the reply comes back through mHandler to handleMessage,
 * which fills in the name. The OK button passes the shown name and the same card event to
 * ConfirmBankCardInformationActivity. When that screen posts BankCardInformationConfirmedEvent on
 * the bus, onBankCardInformationConfirmed closes this one too.
 */
package com.vallevan.qiyuan.wallet.ui.bankcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.UserAccessMapResult;
import com.vallevan.qiyuan.utils.BusUtils;
import com.vallevan.qiyuan.utils.ProgressDialogUtils;
import com.vallevan.qiyuan.utils.Utils;
import com.vallevan.qiyuan.wallet.entity.GetUserInfoResult;
import com.vallevan.qiyuan.wallet.event.BankCardInformationConfirmedEvent;
import com.vallevan.qiyuan.wallet.event.BankCardSelectedEvent;
import com.vallevan.qiyuan.wallet.thread.RequestThread;

import java.util.HashMap;
import java.util.Map;

public class BankCardInformationActivity extends Activity implements View.OnClickListener, Handler.Callback {
    private Handler mHandler;
    private ProgressDialog mProgressDialog;

    TextView mNameTextView;
    TextView mBankCardTextView;
    /**
     * Read once in onCreate from the "bankCardSelectedEvent" extra. It must be set before
     * initView, which shows its cardNo, and it is forwarded unchanged to the confirm screen.
     */
    private BankCardSelectedEvent mBankCardSelectedEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_information);
        mBankCardSelectedEvent = (BankCardSelectedEvent)getIntent().getExtras().getSerializable("bankCardSelectedEvent");
        // The dialog and the handler are created before initView, because initView shows the
        // dialog and hands mHandler to the request thread.
        mProgressDialog = ProgressDialogUtils.create(this);
        mHandler = new Handler(this);
        initView();
        // Registration lasts until onDestroy, so the confirmation event still reaches this
        // activity while the confirm screen is in front.
        BusUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        BusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rb_back:
                onBackPressed();
                break;
            case R.id.btn_ok:
                Intent intent = new Intent();
                intent.setClass(this, ConfirmBankCardInformationActivity.class);
                // The name is read from the text view. Before a reply with code "00" arrives, it
                // is whatever the layout shows there.
                intent.putExtra("name", mNameTextView.getText().toString());
                intent.putExtra("bankCardSelectedEvent", mBankCardSelectedEvent);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is dismissed for every reply, whatever its return code.
        mProgressDialog.dismiss();
        final String response = (String)msg.obj;
        Gson gson = new Gson();
        GetUserInfoResult result = gson.fromJson(response, GetUserInfoResult.class);
        // Any other return code leaves the name text as it is, and no message is shown.
        if ("00".equals(result.getReturncode())) {
            mNameTextView.setText(result.getUsername());
        }
        return true;
    }

    @Subscribe
    public void onBankCardInformationConfirmed(BankCardInformationConfirmedEvent event) {
        finish();
    }

    private void initView() {
        mNameTextView = (TextView)findViewById(R.id.tv_name);

        String ordersn = Utils.genKey1();
        String merchno = "YOUR_MERCHANT_NO";
        String platform = "02";

        Map<String, String> map = new HashMap<>();
        UserAccessMapResult.Model userAccessMapModel = MainApplication.getUserAccessMapModel();
        map.put("ordersn", ordersn);
        map.put("merchno", merchno);
        map.put("platform", platform);
        // The user and medium codes come from the access map model held by MainApplication, so
        // that model must be present when this screen opens.
        map.put("userno", userAccessMapModel.getAccessUserCode());
        map.put("mediumno", userAccessMapModel.getMediumno());


        mProgressDialog.show();
        new RequestThread(RequestThread.get_user_info, map, mHandler).start();

        mBankCardTextView = (TextView)findViewById(R.id.tv_bank_card);
        mBankCardTextView.setText(mBankCardSelectedEvent.cardNo);
    }


}
